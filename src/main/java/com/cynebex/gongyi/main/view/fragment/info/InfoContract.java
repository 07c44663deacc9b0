/*
 * Declares the calls between the info list screen and its presenter: the presenter asks for the
 * page after an anchor id, and the view shows the rows, an empty layout or a logged-out layout.
 */
package com.cynebex.gongyi.main.view.fragment.info;

import com.zenvotia.common.base.BaseViewContract;
import com.cynebex.gongyi.main.view.fragment.info.entity.InfoEntity;

public interface InfoContract {
    interface View extends BaseViewContract {
        void displayEmptyLayout();

        void displayUnLogin();

        void fillData(InfoEntity entity);

        void setEnableLoadMore(boolean b);
    }

    interface Presenter {
        void req(int anchorId);
    }
}
