/*
 * Receives a share's outcome: success, or failure with a message.
 */
package com.zenvotia.business.weixin.contract;

public interface WXShareCallback {
    void shareSuccess();

    void socialError(String error);
}
