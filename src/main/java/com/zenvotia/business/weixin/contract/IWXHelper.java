/*
 * Contract for WX login, sharing a ShareEntity with callbacks, and teardown.
 */
package com.zenvotia.business.weixin.contract;

import com.zenvotia.business.weixin.model.ShareEntity;

public interface IWXHelper {
    void loginToWx();

    void share(WXShareCallback shareCallback, ShareEntity shareEntity);

    void onDestroy();
}
