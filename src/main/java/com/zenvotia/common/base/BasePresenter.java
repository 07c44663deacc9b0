/*
 * Holds the current view reference between attach and detach.
 */
package com.zenvotia.common.base;

/**
 * Presenter基类：由BaseActivity/BaseFragment绑定和解绑View，解绑后getView()返回null
 */
public class BasePresenter<V extends BaseViewContract> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * Returns null before attach and after detach, so callers must check for null before using the
     * view.
     */
    public V getView() {
        return view;
    }
}
