/*
 * WebView subclass whose three constructors all apply the same settings. It stores databases and
 * the app cache under the app files directory and uses the default cache mode. On Lollipop and
 * later it allows mixed content in compatibility mode. It turns JavaScript and DOM storage on and
 * remote debugging off. The directory suffixes are public so WebViewPresenter can delete the same
 * paths.
 */
package com.zenvotia.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.zenvotia.webview.js_bridge.BridgeWebView;

public class SdWebView extends BridgeWebView {
    /**
     * Appended to getFilesDir() both here and in WebViewPresenter.deleteWebViewCache; changing it
     * moves the directory that cleanup removes.
     */
    public static final String WEBVIEW_CACHE_DIR = "/webviewCache";
    public static final String APP_CACAHE_DIR = "/webcache";
    /**
     * Name that SdWebViewActivity passes to removeJavascriptInterface when it is destroyed.
     */
    public static final String BRIDGE_NAME = "JSBridge";


    public SdWebView(Context context) {
        super(context);
        init(context);
    }

    public SdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @SuppressLint("WrongConstant")
    private void init(Context context) {
        WebSettings webSettings = getSettings();

        //设置数据库路径
        webSettings.setDatabasePath(context.getFilesDir().getAbsolutePath() + WEBVIEW_CACHE_DIR);
        //打开数据库
        webSettings.setDatabaseEnabled(true);
        //开启 Application Caches 功能
        webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIR);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // setWebContentsDebuggingEnabled is static, so this applies to every WebView in the
        // process, not only this one.
        setWebContentsDebuggingEnabled(false);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDomStorageEnabled(true);

    }
}
