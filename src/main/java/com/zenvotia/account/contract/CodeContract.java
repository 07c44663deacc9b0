/*
 * Contract between the SMS code screen and its presenter.
 */
package com.zenvotia.account.contract;

import com.zenvotia.common.base.BaseViewContract;

/**
 * 获取短信验证码
 */
public interface CodeContract {

    interface View extends BaseViewContract {
        /**
         * 需要先通过极验验证
         */
        void getJiYan(String cryptoMobile);

        /**
         * verifyFail and verifySuccess report the outcome of a code request.
         */
        void verifyFail();

        void verifySuccess();
    }

    interface Presenter {
        void getVerifyRequest(String bizType, String mobile);
    }
}
