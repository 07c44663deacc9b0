/*
 * Presenter contract for clearing the web view cache and for cleanup when the view is destroyed.
 */
package com.zenvotia.webview.presenter.contract;

import android.content.Context;

public interface IWebViewPresenter {
    void deleteWebViewCache(Context context);

    void viewDestroy(Context context);
}
