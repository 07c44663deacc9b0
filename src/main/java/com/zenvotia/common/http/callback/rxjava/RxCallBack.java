/*
 * Base request callback that stores an API type and offers three error hooks, for network,
 * connection and other failures, each returning false unless a subclass overrides it.
 */
package com.zenvotia.common.http.callback.rxjava;

import com.zenvotia.common.base.BaseRequest;
import com.zenvotia.common.http.HConst;

public abstract class RxCallBack extends BaseRequest {

    private HConst.API_TYPE apiType;

    public boolean onErrorNetwork() {
        return false;
    }

    public boolean onErrorConnect(Throwable throwable) {
        return false;
    }

    public boolean onErrorOther(Throwable throwable) {
        return false;
    }

    private HConst.API_TYPE getApiType() {
        return apiType;
    }

    public final void setApiType(HConst.API_TYPE api) {
        this.apiType = api;
    }
}
