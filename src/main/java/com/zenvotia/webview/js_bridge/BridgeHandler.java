/*
 * Contract for handlers that receive string data and may reply through a CallBackFunction.
 */
package com.zenvotia.webview.js_bridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
