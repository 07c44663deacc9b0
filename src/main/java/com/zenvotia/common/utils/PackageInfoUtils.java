/*
 * Returns the app's own versionName from PackageManager, or "" when the manifest sets none or the
 * lookup throws NameNotFoundException.
 */
package com.zenvotia.common.utils;

import android.content.pm.PackageManager;

import com.zenvotia.common.base.BaseApplication;

public class PackageInfoUtils {

    public static String getVersionName() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
