/*
 * WebView subclass that exposes the three standard constructors, so it can be created in code or
 * from XML layouts; it adds no behaviour of its own.
 */
package com.zenvotia.webview.js_bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 与页面交互的WebView基类，页面通过addJavascriptInterface注册的对象调用原生方法
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
