// Stands in for the captcha SDK's device-info helper (com.geetest.sdk, outside code that can't be had),
// written from its callers: the SDK version and the phone facts GT3Geetest sends with the ajax step.
package com.geetest.sdk;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class GT3GainIp {
    public static String gt3_version = "3.0.0";

    /** os, os_version, model, sdk and the install's uuid (kept by GT3GeetestUtils.getInstance). */
    public static Map<String, String> getPhoneInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("sdk", gt3_version);
        info.put("uuid", context.getSharedPreferences("mydata", Context.MODE_PRIVATE).getString("uuid", ""));
        return info;
    }
}
