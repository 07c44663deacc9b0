/*
 * Static, writable defaults for dialog width, text size and colours.
 */
package com.zenvotia.common;

import android.content.res.Resources;

/**
 * 产品统一的弹窗尺寸和文字样式
 */
public class ProductViewSetting {
    /**
     * Computed once at class load, as 80% of the system screen width; 1080px gives 864.
     */
    public static int dialogWidth_px = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.8f);
    public static float defaultTextSize_sp = 16f;
    public static int defaultThemeColor = 0xFFFF5D5E;
    public static int defaultTextColor = 0xFF333333;
}
