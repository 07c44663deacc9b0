/*
 * Declares the main screen's view contract and a presenter that registers push.
 */
package com.cynebex.gongyi.main;

import com.zenvotia.common.base.BaseViewContract;

/**
 * @ClassName: MainContract
 */
public interface MainContract {

    interface View extends BaseViewContract {

    }

    interface Presenter {

        void registerTui();

    }
}
