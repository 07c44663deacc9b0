// Stand-in for the Huawei update SDK's Logger2: debug logging to logcat.
package com.huawei.updatesdk.sdk.foundation.log.core.impl;

import android.util.Log;

public final class Logger2 {

    private Logger2() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
