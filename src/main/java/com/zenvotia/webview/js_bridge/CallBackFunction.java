/*
 * Single-method callback that receives a string reply from a BridgeHandler implementation.
 */
package com.zenvotia.webview.js_bridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
