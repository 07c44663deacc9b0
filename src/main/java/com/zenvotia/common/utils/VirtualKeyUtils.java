/*
 * Measures the height taken by the virtual navigation keys as the gap between the display's real
 * height and its reported usable height.
 */
package com.zenvotia.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class VirtualKeyUtils {

    /**
     * 虚拟按键的高度（屏幕真实高度减去可用高度），没有时为0
     */
    public static int getVirtualKeyHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // For example, a real height of 2340 and a usable height of 2214 give 126; max keeps the
        // result at 0 or above.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
