package com.zenvotia.common.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zenvotia.common.base.BaseApplication;

/**
 * Conversions use the application's display metrics.
 */
public class DensityUtils {
    private static final String TAG = DensityUtils.class.getSimpleName();

    private DensityUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * dp to px
     *
     * @param dpValue dp value
     * @return px value
     */
    public static int dp2px(float dpValue) {
        // The result is truncated, not rounded: 1.5dp at density 3.0 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * sp to px
     *
     * @param spValue sp value
     * @return px value
     */
    public static float sp2px(float spValue) {
        // Truncated to an int like dp2px, then returned as a float.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * px to dp
     *
     * @param pxValue px value
     * @return dp value
     */
    public static float px2dp(float pxValue) {
        // Divides by density: 90px at density 3.0 gives 30dp.
        float scale = BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        return (pxValue / scale);
    }

    /**
     * px to sp
     *
     * @param pxValue px value
     * @return sp value
     */
    public static float px2sp(float pxValue) {
        // scaledDensity includes the user's font size setting, so results change with it.
        float fontScale = BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / fontScale);
    }

    /**
     * get screen density
     *
     * @return screen density
     */
    public static float getDensity() {
        DisplayMetrics displayMetrics = BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        LogUtils.infoMemory(TAG, "Density is " + displayMetrics.density);
        return displayMetrics.density;
    }

    /**
     * get screen densityDpi
     *
     * @return screen densityDpi
     */
    public static int getDensityDpi() {
        DisplayMetrics displayMetrics = BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        LogUtils.infoMemory(TAG, "DensityDpi is " + displayMetrics.densityDpi);
        return displayMetrics.densityDpi;
    }
}
