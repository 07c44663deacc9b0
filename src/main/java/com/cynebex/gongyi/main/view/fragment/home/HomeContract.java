/*
 * Declares the home screen's presenter and view pair: the presenter fetches home data and hands
 * the assembled HomeVoBean to the view.
 */
package com.cynebex.gongyi.main.view.fragment.home;

import com.zenvotia.common.base.BaseViewContract;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeVoBean;

public interface HomeContract {

    interface IHomePresenter {
        void getHomeData();
    }

    interface IHomeView extends BaseViewContract {
        void returnHomeData(HomeVoBean homeVoBean);
    }

}
