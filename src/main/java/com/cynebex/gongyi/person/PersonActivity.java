/*
 * Shows the signed-in user's avatar and name on a screen that also lets the user close it, sign
 * out, bind a WeChat account or open the question screen. Each resume reloads the avatar, nickname
 * and mobile from stored user data and asks the presenter to check the WeChat binding.
 * updateWXView paints the binding label from the stored flag. Taps arrive in onViewClicked through
 * the bound views: sign-out clears state through exit before finishing, and binding goes through
 * loginToWx, which needs the API object that preInit creates.
 */
package com.cynebex.gongyi.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenvotia.account.events.LoginEvent;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.utils.SpUtils;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.base.BaseReportActivity;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.question.QuestionActivity;
import com.cynebex.gongyi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PersonActivity extends BaseReportActivity<PersonPresenter> implements PersonContract.View {

    @BindView(R.id.im_close)
    ImageView mImClose;
    @BindView(R.id.tv_login_out)
    TextView mTvLoginOut;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.rl_bindWx)
    RelativeLayout mRlBindWx;
    @BindView(R.id.tv_bindWXState)
    TextView mTvWXState;
    @BindView(R.id.rl_question)
    RelativeLayout mRlQuestion;

    /**
     * Created in preInit; loginToWx uses it with no null check, so preInit must have run before
     * the bind row is tapped.
     */
    private IWXAPI mIWXAPI;
    /**
     * Holds the most recent auth request and is replaced on each send attempt.
     */
    private SendAuth.Req req;

    /**
     * Starts the screen with an intent carrying no extras; everything shown is read from stored
     * user data.
     */
    public static void startActivity(Context context) {
        Intent starter = new Intent(context, PersonActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_person;
    }

    @Override
    protected final void preInit() {
        super.preInit();
        initWx();
    }

    /**
     * Builds a new presenter on every call.
     */
    @Override
    public PersonPresenter getPresenter() {
        return new PersonPresenter();
    }

    /**
     * Unregisters through the presenter, removes the "redsize" entry from the named preference
     * store, then posts a LoginEvent with null and 1.
     */
    private void exit() {
        presenter.unRegisterTui();
        SpUtils.getInstance().initSp("zhuzihaoke_cache_config").remove("redsize");
        LoginEvent.post(null, 1);
    }

    /**
     * Name fallback example: name "" with mobile "abc" shows "abc", and both empty or null shows
     * the default "用户名" text.
     */
    public void initUserInfo(String headUrl, String name, String mobile) {
        // Logged-out users get the default name and the launcher icon, and no image request is
        // made.
        if (!TokenManager.getInstance().isLogin()) {
            mTvName.setText("用户名");
            mIvHead.setImageResource(R.mipmap.ic_launcher);
            return;
        }
        //头像
        Glide.with(getContext()).load(headUrl).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(new BitmapImageViewTarget(mIvHead) {
            @Override
            protected final void setResource(Bitmap bitmap) {

                // Skips drawing when there is no context, since building the drawable needs its
                // resources.
                if (PersonActivity.this.getContext() == null) {
                    return;
                }
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(PersonActivity.this.getContext().getResources(), bitmap);
                circularBitmapDrawable.setCircular(true);
                mIvHead.setImageDrawable(circularBitmapDrawable);

            }
        });

        //昵称
        if (TextUtils.isEmpty(name)) {
            name = mobile;
        }
        if (!TextUtils.isEmpty(name)) {
            mTvName.setText(name);
        } else {
            mTvName.setText("用户名");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading stored values on every resume, not once, refreshes the header after returning
        // from another screen.
        initUserInfo(UserInfoUtils.getStringData("user_headImgUrl"), UserInfoUtils.getStringData("user_nickname"), UserInfoUtils.getStringData("user_mobile"));

        // Rechecks the binding on each resume; the contract pairs this call with updateWXView on
        // the view side.
        presenter.isBindWX();

    }

    @OnClick({R.id.im_close, R.id.rl_bindWx, R.id.tv_login_out, R.id.rl_question})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_close:
                finish();
                break;
            // exit runs before finish, so state is cleared while the activity still exists.
            case R.id.tv_login_out:
                exit();
                finish();
                break;
            case R.id.rl_bindWx:
                // An already bound account only gets a toast, and the request is sent only when
                // the flag is false.
                boolean bindWx = UserInfoUtils.getBooleanData("user_bind_wx");
                if (bindWx) {
                    SdToast.showNormal("已绑定");
                    return;
                }
                // The bind mode is stored on a static field of WXEntryActivity and must be
                // assigned before the request goes out.
                WXEntryActivity.LoginType = WXEntryActivity.LoginEnum.BIND;
                loginToWx();
                break;
            case R.id.rl_question:
                // Opens the question screen, then records a custom report event named
                // "mine_suggest" with no extra data.
                QuestionActivity.startActivity(getContext());
                ReportUtils.getInstance().businessCustomReport("mine_suggest", null);
                break;
        }
    }

    @Override
    public void updateWXView() {
        // The label follows only the stored flag, so it shows whatever UserInfoUtils holds at the
        // time of the call.
        boolean bindWx = UserInfoUtils.getBooleanData("user_bind_wx");
        if (bindWx) {
            mTvWXState.setText("已绑定");
            mTvWXState.setBackgroundResource(R.drawable.yellow_oval_stroke_button);
        } else {
            mTvWXState.setText("去绑定");
            // Clearing the background removes the outlined style left over from an earlier bound
            // state.
            mTvWXState.setBackground(null);
        }
    }

    private void initWx() {
        // Creates the API with signature checking off, then registers the same app id before any
        // request can be sent.
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mIWXAPI.registerApp("YOUR_WX_APP_ID");

    }

    private void loginToWx() {
        // If the WeChat app is not installed, a toast is shown and nothing is sent.
        if (!mIWXAPI.isWXAppInstalled()) {
            SdToast.showNormal(getResources().getString(R.string.wx_no_install));
            return;
        }
        try {
            req = new SendAuth.Req();
            // Requests the user-info scope; the fixed state string travels with the request.
            req.scope = "snsapi_userinfo";
            req.state = "zhuzihaoke";
            mIWXAPI.sendReq(req);
        } catch (Exception e) {
            LogUtils.error("gongyi", e.getMessage());
        }
    }
}
