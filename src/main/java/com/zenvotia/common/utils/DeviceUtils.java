/*
 * Reads device details: model, OS release, screen size and language, plus the IMEI and MAC.
 * Missing services, null values and exceptions in those last two become empty strings.
 */
package com.zenvotia.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 分辨率，例如 1080*1920
     */
    public static String getScreenString() {
        // Resources.getSystem gives the metrics of the whole display, not of any activity window,
        // so the result does not depend on the caller's window.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 没有权限或取不到时返回""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // The catch also covers the SecurityException thrown when phone-state permission is not
        // granted.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null connection info would throw here, and the catch below turns that into "" as
            // well.
            String mac = wm == null ? null : wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
