/*
 * Writes cookie name/value pairs into the shared WebView CookieManager, grouped by domain, and can
 * remove all WebView cookies. syncWebCookie walks a map of domain to cookie map and hands each
 * pair to setDomainCookie. setDomainCookie sets each cookie and then persists the store.
 */
package com.zenvotia.common.utils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zenvotia.common.base.BaseApplication;

import java.util.Map;

/**
 * Suppresses warnings for removeAllCookie and CookieSyncManager.
 */
@SuppressWarnings("deprecation")
public class CookieUtils {

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private CookieUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 清除所有的WebView的Cookie
     */
    public static void destroyWebCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    public static void setDomainCookie(String domainUrl, Map<String, String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!Utils.isMapEmpty(cookies)) {
            for (Map.Entry<String, String> cookieKey : cookies.entrySet()) {
                // Pairs with an empty key or value are skipped. Each kept pair becomes one
                // "name=value" cookie; for example, key sid with value abc sets "sid=abc".
                if (!TextUtils.isEmpty(cookieKey.getKey()) && !TextUtils.isEmpty(cookieKey.getValue()))
                    cookieManager.setCookie(domainUrl, cookieKey.getKey() + "=" + cookieKey.getValue());
            }
        }
        // Below API 21, CookieSyncManager performs the sync. From API 21, CookieManager.flush
        // writes cookies to persistent storage.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(BaseApplication.getInstance().getApplicationContext()).sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * Synchronize the cookie to the WebView
     *
     * @param domainCookies Map<domain,cookieMap>
     */
    public static void syncWebCookie(Map<String, Map<String, String>> domainCookies) {
        // When Utils.isMapEmpty reports the map empty, nothing is done, not even setAcceptCookie.
        if (!Utils.isMapEmpty(domainCookies)) {
            //Synchronized cookie
            CookieManager.getInstance().setAcceptCookie(true);
            for (Map.Entry<String, Map<String, String>> domainEntry : domainCookies.entrySet()) {
                // Domains with an empty key are skipped. A domain whose cookie map is empty still
                // reaches setDomainCookie and triggers a sync or flush.
                if (!TextUtils.isEmpty(domainEntry.getKey()))
                    setDomainCookie(domainEntry.getKey(), domainEntry.getValue());
            }
        }
    }
}
