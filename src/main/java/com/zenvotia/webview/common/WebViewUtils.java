package com.zenvotia.webview.common;

import android.app.Activity;
import android.content.Context;

import com.zenvotia.common.modular.launcher.WebViewLauncher;

public class WebViewUtils {
    private WebViewUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    /**
     * start web view
     */
    public static void startWebView(Context context, String closeUrl, String url) {
        // Passes a fixed 0 and no login flag; portrait unless the landscape overload is used.
        WebViewLauncher.launcherWebView(context, 0, false, closeUrl, url, false);
    }

    public static void startWebView(Context context, String closeUrl, String url, boolean landscape) {
        WebViewLauncher.launcherWebView(context, 0, false, closeUrl, url, landscape);
    }

    /**
     * Same launch with the login flag set, and it takes an Activity rather than any Context.
     */
    public static void startWebViewLogin(Activity activity, String closeUrl, String url) {
        WebViewLauncher.launcherWebView(activity, 0, true, closeUrl, url, false);
    }

    public static void startWebViewLogin(Activity activity, String closeUrl, String url, boolean
            landscape) {
        WebViewLauncher.launcherWebView(activity, 0, true, closeUrl, url, landscape);
    }

}
