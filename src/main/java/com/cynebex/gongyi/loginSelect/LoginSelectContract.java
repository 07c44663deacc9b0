/*
 * Declares the empty view and presenter contracts for the login choice screen.
 */
package com.cynebex.gongyi.loginSelect;

import com.zenvotia.common.base.BaseViewContract;

public interface LoginSelectContract {

    interface View extends BaseViewContract {

    }

    interface Presenter {

    }
}
