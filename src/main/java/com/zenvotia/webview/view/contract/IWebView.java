/*
 * Declares the callback that passes a change in network connectivity to a web view.
 */
package com.zenvotia.webview.view.contract;

public interface IWebView {
    void networkStateChanged(boolean isConnected);
}
