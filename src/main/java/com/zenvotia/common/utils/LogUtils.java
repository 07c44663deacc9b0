/*
 * Writes to Android Log at info, debug or error level; a null message is logged as the text "null"
 * through String.valueOf.
 */
package com.zenvotia.common.utils;

import android.util.Log;

/**
 * Log helpers; a null tag logs under the default one.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "zenvotia";

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    /**
     * Gives the same output as info; this variant, infoLogView and errorMemory add no other
     * destination here.
     */
    public static void infoMemory(String tag, String msg) {
        info(tag, msg);
    }

    public static void infoLogView(String tag, String msg) {
        info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void errorMemory(String tag, String msg) {
        error(tag, msg);
    }
}
