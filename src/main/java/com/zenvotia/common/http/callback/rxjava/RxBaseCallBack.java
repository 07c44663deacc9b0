/*
 * Callback whose subclasses handle the typed response.
 */
package com.zenvotia.common.http.callback.rxjava;

/**
 * 只关心返回结果的回调
 */
public abstract class RxBaseCallBack<T> extends RxCallBack {
    public abstract void onResponse(T t);
}
