/*
 * Declares two send overloads for passing string data, one with a response callback.
 */
package com.zenvotia.webview.js_bridge;

public interface WebViewJavascriptBridge {


    void send(String data, CallBackFunction responseCallback);

    void send(String data);

}
