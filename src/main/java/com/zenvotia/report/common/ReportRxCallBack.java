/*
 * Abstract callback for background report requests; each of the three error hooks returns true,
 * which marks network, connection and other errors as handled.
 */
package com.zenvotia.report.common;

import com.zenvotia.common.http.callback.rxjava.RxBaseCallBack;

/**
 * 后台埋点请求的回调：错误默认视为已处理，不提示用户
 */
public abstract class ReportRxCallBack<T> extends RxBaseCallBack<T> {

    @Override
    public boolean onErrorNetwork() {
        return true;
    }

    @Override
    public boolean onErrorConnect(Throwable throwable) {
        return true;
    }

    @Override
    public boolean onErrorOther(Throwable throwable) {
        return true;
    }
}
