/*
 * Small shared checks: the channel read from manifest metadata, null-or-empty tests for
 * collections and maps, a simple-type test and an activity liveness test.
 */
package com.zenvotia.common.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenvotia.common.base.BaseApplication;

import java.util.Collection;
import java.util.Map;

public class Utils {
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * 渠道号：取清单meta-data "CHANNEL"，没有时为official，不会为null
     */
    public static String getChannel() {
        try {
            BaseApplication app = BaseApplication.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Bundle.get returns the raw value, so numeric metadata such as 1001 comes back as an
            // Integer and is turned into "1001".
            Object channel = meta == null ? null : meta.get("CHANNEL");
            return channel == null ? DEFAULT_CHANNEL : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * 基本类型、包装类型和String视为原始类型
     */
    public static boolean isRawClass(Class clazz) {
        // Number.class.isAssignableFrom covers the numeric wrappers and every other Number
        // subclass, such as BigDecimal; int.class and Integer.class are true, while Object.class
        // is false.
        return clazz.isPrimitive() || clazz == String.class || Number.class.isAssignableFrom(clazz)
                || clazz == Boolean.class || clazz == Character.class;
    }

    public static boolean isDestroyOrFinishing(Activity activity) {
        // A null activity counts as gone, so callers can skip UI work with one check; isDestroyed
        // requires API 17.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
