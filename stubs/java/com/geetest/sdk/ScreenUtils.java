// Stands in for the captcha SDK's screen helper (com.geetest.sdk, outside code that can't be had),
// written from its callers in GtDialog and CaptchaDialog: the screen size in pixels.
package com.geetest.sdk;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
