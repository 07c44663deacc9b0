// Stands in for the captcha SDK's log helper (com.geetest.sdk.Bind, outside code that can't be had),
// written from its callers: a debug line in logcat.
package com.geetest.sdk.Bind;

import android.util.Log;

public class GT3Log {
    public static void show(String tag, String message) {
        Log.d(tag, message);
    }
}
