/*
 * Static shortcuts that open a web page through WebViewLauncher, always passing 0 as the second
 * argument. The variants differ only in the login flag, which is true for the Login methods, and
 * in the share flag, which is false unless given.
 */
package com.zenvotia.webview.common;

import android.app.Activity;
import android.content.Context;

import com.zenvotia.common.modular.launcher.WebViewLauncher;

public class WebViewUtils {
    /**
     * Throws so that even reflective instantiation fails, since the class only holds static
     * methods.
     */
    private WebViewUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    /**
     * start web view
     */
    public static void startWebView(Context context, String url, String title) {
        // Passes a fixed 0 and no login flag; not shared unless the isShare overload is used.
        WebViewLauncher.launcherWebView(context, 0, false, url, title, false);
    }

    public static void startWebView(Context context, String url, String title, boolean isShare) {
        WebViewLauncher.launcherWebView(context, 0, false, url, title, isShare);
    }

    /**
     * Takes an Activity rather than any Context, unlike the non-login variants.
     */
    public static void startWebViewLogin(Activity activity, String url, String title) {
        WebViewLauncher.launcherWebView(activity, 0, true, url, title, false);
    }

    public static void startWebViewLogin(Activity activity, String url, String title, boolean
            isShare) {
        WebViewLauncher.launcherWebView(activity, 0, true, url, title, isShare);
    }

}
