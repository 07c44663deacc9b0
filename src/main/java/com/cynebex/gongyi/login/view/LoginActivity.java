/*
 * Runs the phone-and-code login screen, which also offers WeChat login. Sending a code validates
 * the phone, locks the send button for a 60 s countdown and asks CodePrsenter for a code. Logging
 * in validates phone and code, then calls LoginPresenter. Success posts a LoginEvent, sets
 * RESULT_OK and finishes; failure sets the login-failed result. The screen registers on EventBus
 * in preInit and unregisters in onDestroy, where the timer and the JiYan module are also torn
 * down.
 */
package com.cynebex.gongyi.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvotia.account.JiYanModule;
import com.zenvotia.account.contract.CodeContract;
import com.zenvotia.account.contract.LoginContract;
import com.zenvotia.account.events.LoginEvent;
import com.zenvotia.account.presenter.CodePrsenter;
import com.zenvotia.account.presenter.LoginPresenter;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.business.weixin.other.SocialHelper;
import com.zenvotia.business.weixin.other.SocialManager;
import com.zenvotia.common.base.BaseActivity;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.common.Constant;
import com.zenvotia.common.utils.RegUtils;
import com.zenvotia.common.utils.SdToast;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe：登录
 */
@Route(path = "/loginModule/act/login")
public class LoginActivity extends BaseActivity<LoginPresenter> implements CodeContract.View, LoginContract.View {
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_verifi_code)
    EditText mEtVerifiCode;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.im_close)
    ImageView mImClose;
    @BindView(R.id.iv_login_wx)
    ImageView mIvLoginWx;
    /**
     * Created on the first code request and reused after that; null until then.
     */
    private TimerCount timerCount;
    private CodePrsenter mCodePrsenter;
    private JiYanModule mJiYanModule;
    private SocialHelper mSocialHelper;

    private void initJiYanModule() {
        mJiYanModule = new JiYanModule();
        // An init failure is only printed; mJiYanModule stays assigned even if init threw.
        try {
            mJiYanModule.init(this, new JiYanModule.JiyanListener() {
                @Override
                public void reject(String message) {
                    // A rejected check resets the send button through verifyFail before the
                    // message is shown.
                    verifyFail();
                    SdToast.showNormal(message);
                }

                @Override
                public void resolve() {
                    SdToast.showNormal("验证码已发送");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWx() {
        mSocialHelper = SocialManager.getInstance().getSocialHelper();
    }


    private void loginToWx() {
        mSocialHelper.loginWX(this);
    }

    /**
     * A login, by WeChat too, ends with its LoginEvent: only then are RESULT_OK set and this
     * screen finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Events of any other type are ignored. loginSuccess itself posts type 0, so this also
        // runs after a phone login.
        if (event.type == 0) {
            LoginActivity.this.setResult(Activity.RESULT_OK);
            LoginActivity.this.finish();
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    @Override
    public BasePresenter[] addCommonPresenter() {
        // Kept in a field as well, because the send-code click calls it directly.
        mCodePrsenter = new CodePrsenter();
        return new BasePresenter[]{mCodePrsenter};
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected final void preInit() {
        super.preInit();
        // Must stay paired with the unregister in onDestroy, or EventBus keeps delivering to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        initJiYanModule();
        initWx();
    }

    @Override
    public void getJiYan(String s) {
        // The incoming s is passed on unchanged as cryptoMobile for the JiYan one-pass request.
        HashMap<String, String> options = new HashMap<>();
        options.put("cryptoMobile", s);
        options.put("bizType", "2");
        options.put("clientType", "native");
        mJiYanModule.getOnePass(options);
    }

    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void loginFailed() {
        // A distinct result code lets the caller tell a failed login from the close button, which
        // finishes without setting any result.
        LoginActivity.this.setResult(Constant.ACTIVITY_RESULT_LOGIN_FAILED);
        this.finish();
    }

    @Override
    public void loginSuccess() {
        LoginEvent.post(UserInfoUtils.getUserInfo(), 0);
        SdToast.showNormal("登录成功");
        LoginActivity.this.setResult(Activity.RESULT_OK);
        LoginActivity.this.finish();
    }


    @OnClick({R.id.tv_send, R.id.tv_login, R.id.im_close, R.id.iv_login_wx})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                if (verification(false)) {
                    // Locked before the request; unlocked again by TimerCount.onFinish after 60 s
                    // or by verifyFail.
                    mTvSend.setClickable(false);
                    if (timerCount == null) {
                        // 60000 ms in 1000 ms ticks, so the label counts down from about 60s to 1s
                        // before onFinish restores it.
                        timerCount = new TimerCount(TimeUnit.SECONDS.toMillis(60), TimeUnit.SECONDS.toMillis(1));//构造CountDownTimer对象
                    } else {
                        // A countdown still running from an earlier send is cancelled before
                        // restarting, so only one timer updates the button.
                        timerCount.cancel();
                    }
                    timerCount.start();
                    mCodePrsenter.getVerifyRequest("2", mEtPhone.getText().toString().trim());
                }
                break;
            case R.id.tv_login:
                // verification(true) has already required a valid phone and a non-empty code; both
                // are trimmed before sending.
                if (verification(true))
                    presenter.loginWithPhone("SDCF", mEtPhone.getText().toString().trim(),
                            mEtVerifiCode.getText().toString().trim());
                break;
            case R.id.im_close:
                // Finishes without setResult, so the caller gets RESULT_CANCELED.
                finish();
                break;
            case R.id.iv_login_wx:
                // Static field, so the LOGIN value stays set for WXEntryActivity until some other
                // code changes it.
                WXEntryActivity.LoginType = WXEntryActivity.LoginEnum.LOGIN;
                loginToWx();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops later ticks from touching the views of a destroyed screen.
        EventBus.getDefault().unregister(this);
        if (timerCount != null) {
            timerCount.cancel();
        }
        if (mJiYanModule != null) {
            mJiYanModule.destory();
        }
    }

    class TimerCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTvSend.setClickable(true);
            mTvSend.setText("获取验证码");
            // Restores the idle look, the same state verifyFail sets.
            mTvSend.setTextColor(getResources().getColor(R.color.color_gray));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 59400 ms shows as "59s".
            mTvSend.setText(millisUntilFinished / 1000 + "s");
            mTvSend.setTextColor(getResources().getColor(R.color.color_yellow));
        }
    }

    /**
     * Checks run in order: empty phone, invalid phone, then, only when isForce, empty code. The
     * first failure is toasted and false returned. Sending a code passes false, and login passes
     * true.
     */
    public boolean verification(boolean isForce) {
        String phone = mEtPhone.getText().toString();
        String msg;
        if (TextUtils.isEmpty(phone)) {
            msg = "手机号不能为空";
        } else {
            if (RegUtils.isPhone(phone)) {
                if (isForce && TextUtils.isEmpty(mEtVerifiCode.getText().toString())) {
                    msg = "验证码不能为空";
                } else {
                    return true;
                }
            } else {
                msg = "手机号码无效";
            }
        }
        SdToast.showNormal(msg);
        return false;
    }

    @Override
    public void verifyFail() {
        // Cancelling first stops a pending onTick from overwriting the reset label.
        timerCount.cancel();
        mTvSend.setClickable(true);
        mTvSend.setText("获取验证码");
        mTvSend.setTextColor(getResources().getColor(R.color.color_gray));
    }

    @Override
    public void verifySuccess() {
        SdToast.showNormal("验证码已发送");
    }
}
