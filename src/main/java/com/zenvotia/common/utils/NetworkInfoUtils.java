/*
 * Both queries read the active network from the ConnectivityManager of the application instance
 * and apply the same connected test. As a result, getAPNType is NONE exactly when
 * isNetworkConnected is false.
 */
package com.zenvotia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvotia.common.base.BaseApplication;

/**
 * Connectivity of the device, as the system reports it.
 */
public class NetworkInfoUtils {

    public enum NETWORK_TYPE {
        NONE, WIFI, MOBILE
    }

    /**
     * Returns null when the service is unavailable or when no network is active.
     */
    private static NetworkInfo activeInfo() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static NETWORK_TYPE getAPNType() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE.NONE;
        }
        // Any connected type other than TYPE_WIFI, such as ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE.WIFI : NETWORK_TYPE.MOBILE;
    }
}
