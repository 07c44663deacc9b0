/*
 * Pairs a view with one teardown hook and a presenter that binds or logs in using a third-party
 * code.
 */
package com.zenvotia.account.contract;

import com.zenvotia.common.base.BaseViewContract;

public interface WXContract {

    interface View extends BaseViewContract {
        void destroyView();
    }

    interface Presenter {
        void bindWithWX(String thirdCode, String thirdType);

        void loginWithWX(String thirdCode, String thirdType);
    }
}
