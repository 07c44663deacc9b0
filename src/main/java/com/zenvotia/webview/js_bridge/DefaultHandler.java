/*
 * Fallback handler that ignores the incoming data and replies with a fixed string.
 */
package com.zenvotia.webview.js_bridge;

/**
 * js的handler默认响应类
 */

public class DefaultHandler implements BridgeHandler {

    private String TAG;

    @Override
    public void handler(String data, CallBackFunction function) {
        // A null callback means no reply is sent.
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }

}
