/*
 * Contract between the phone login screen and its presenter.
 */
package com.zenvotia.account.contract;

import com.zenvotia.common.base.BaseViewContract;

/**
 * 手机号验证码登录
 */
public interface LoginContract {

    interface View extends BaseViewContract {
        void loginFailed();

        void loginSuccess();
    }

    interface Presenter {
        /**
         * bizType is passed through together with the mobile number and code.
         */
        void loginWithPhone(String bizType, String mobile, String verifyCode);
    }
}
