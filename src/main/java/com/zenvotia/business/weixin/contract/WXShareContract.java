/*
 * Pairs a view refreshed by updateView with a presenter saving sd_utm_id and sd_utm_code.
 */
package com.zenvotia.business.weixin.contract;

import com.zenvotia.common.base.BaseViewContract;

public interface WXShareContract {

    interface View extends BaseViewContract {
        void updateView();
    }

    interface Presenter {

        void saveShareInfo(String sd_utm_id, String sd_utm_code);
    }
}
