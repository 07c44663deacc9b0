/*
 * Holds two static helpers. The status check treats 35001 through 35050 inclusive as no
 * permission: 35050 gives false and 35051 gives true. The logout clears the token and then opens
 * the login screen with the task cleared.
 */
package com.zenvotia.common;

import android.content.Intent;

import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.modular.launcher.LoginLauncher;

public class CommonOperation {
    /**
     * 判断权限
     * @return true 有权限
     *          false 无权限
     */
    public static boolean hasPermission(int status) {
        // 35001 ~ 35050 为无权限状态码
        if (status >= 35001 && status <= 35050) {
            return false;
        }
        return true;
    }

    /**
     * 退出操作
     */
    public static void logoutOperate() {
        TokenManager.getInstance().clearToken();
        LoginLauncher.launcherLogin(null, Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
