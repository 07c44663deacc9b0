/*
 * Pairs the view callback that PersonActivity implements with the presenter calls it makes for
 * sign-out cleanup and binding checks.
 */
package com.cynebex.gongyi.person;

import com.zenvotia.common.base.BaseViewContract;

public interface PersonContract {
    interface View extends BaseViewContract {

        void updateWXView();
    }

    interface Presenter {

        void unRegisterTui();

        /**
         * 判断是否绑定微信
         */
        void isBindWX();
    }
}
