/*
 * Shows a short toast from any thread: a call off the main thread reposts itself to the main
 * looper, and the toast uses the application context.
 */
package com.zenvotia.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenvotia.common.base.BaseApplication;

/**
 * 吐司，非主线程调用时转到主线程
 */
public class SdToast {

    public static void showNormal(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showNormal(msg));
            return;
        }
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
