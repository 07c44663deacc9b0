/*
 * Shows a login choice screen with three tappable views. Close finishes the activity. Phone login
 * reports an event, opens LoginActivity and finishes. WeChat login reports an event, marks
 * WXEntryActivity.LoginType as LOGIN and hands off to the shared SocialHelper before finishing.
 * The helper comes from the SocialManager singleton in preInit, so it is set before any click
 * arrives, and the presenter holds no logic.
 */
package com.cynebex.gongyi.loginSelect.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvotia.business.weixin.other.SocialHelper;
import com.zenvotia.business.weixin.other.SocialManager;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.base.BaseReportActivity;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.login.view.LoginActivity;
import com.cynebex.gongyi.loginSelect.LoginSelectContract;
import com.cynebex.gongyi.loginSelect.presenter.LoginSelectPresenter;
import com.cynebex.gongyi.wxapi.WXEntryActivity;

public class LoginSelectActivity extends BaseReportActivity<LoginSelectPresenter> implements LoginSelectContract.View {

    @BindView(R.id.im_close)
    ImageView mImClose;
    @BindView(R.id.rl_wx_login)
    RelativeLayout mRlWxLogin;
    @BindView(R.id.rl_phone_login)
    RelativeLayout mRlPhoneLogin;

    private SocialManager mSocialManager;
    private SocialHelper mSocialHelper;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoginSelectActivity.class));
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_login_select;
    }

    @Override
    protected final void preInit() {
        super.preInit();
        // Must run before any click, since loginToWx uses mSocialHelper without a null check.
        initWx();
    }

    @Override
    public LoginSelectPresenter getPresenter() {
        return new LoginSelectPresenter();
    }

    @OnClick({R.id.im_close, R.id.rl_phone_login, R.id.rl_wx_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_close:
                finish();
                break;
            case R.id.rl_wx_login:
                ReportUtils.getInstance().businessCustomReport("loginChoose_weixin", null);

                // Set before loginToWx so the static flag already reads LOGIN when the WeChat
                // login starts.
                WXEntryActivity.LoginType = WXEntryActivity.LoginEnum.LOGIN;
                loginToWx();
                break;
            case R.id.rl_phone_login:
                ReportUtils.getInstance().businessCustomReport("loginChoose_mobile", null);

                LoginActivity.startActivity(getContext());
                finish();
                break;
        }
    }

    private void initWx() {
        mSocialManager = SocialManager.getInstance();
        mSocialHelper = mSocialManager.getSocialHelper();
    }

    private void loginToWx() {
        // This screen finishes right after starting the WeChat login, so no result comes back to
        // it.
        mSocialHelper.loginWX(this);
        finish();
    }
}
