/*
 * Opens the login page through SdRouter, using a start that returns a result when an activity is
 * given and a start in a new task from the application context when it is not.
 */
package com.zenvotia.common.modular.launcher;

import android.app.Activity;
import android.content.Intent;

import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.modular.LauncherPaths;
import com.zenvotia.common.modular.SdRouter;

public class LoginLauncher implements LauncherPaths {
    /**
     * 登录页返回结果用的请求码
     */
    public static final int REQUEST_CODE_LOGIN = 1;

    /**
     * 有Activity时用startActivityForResult（请求码1）打开登录页，flag只作为Intent flag；
     * 没有Activity时用应用context并加上NEW_TASK
     */
    public static void launcherLogin(Activity activity, int flag) {
        SdRouter router = SdRouter.newInstance(LOGIN);
        if (activity != null) {
            // Zero means no extra flag, so nothing is added.
            if (flag != 0) {
                router.addFlag(flag);
            }
            router.navigation(activity, REQUEST_CODE_LOGIN);
        } else {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
            // OR-ing keeps the caller's flags, and flag 0 leaves only NEW_TASK.
            router.addFlag(Intent.FLAG_ACTIVITY_NEW_TASK | flag)
                    .navigation(BaseApplication.getInstance().getApplicationContext());
        }
    }
}
