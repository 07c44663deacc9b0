/*
 * Pairs a view told whether a token refresh succeeded with a presenter that starts it.
 */
package com.zenvotia.account.contract;

import com.zenvotia.common.base.BaseViewContract;

public interface RefreshTokenContract {

    interface View extends BaseViewContract {
        void refreshSucceed();

        void refreshFailed();
    }

    interface Presenter {
        void refreshToken();
    }
}
