/*
 * Opens the web view screen through the router path WEB_VIEW_START, passing the URL, the title,
 * the login-check flag and the share flag in a bundle under the KEY_ constants. When ModuleManager
 * reports that the web module is not registered, it returns without navigating, and ModuleManager
 * shows a toast.
 */
package com.zenvotia.common.modular.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.modular.LauncherPaths;
import com.zenvotia.common.modular.ModuleManager;
import com.zenvotia.common.modular.SdBundle;
import com.zenvotia.common.modular.SdRouter;

public class WebViewLauncher implements LauncherPaths {
    public static final String KEY_LOGIN = "key_web_view_login";
    public static final String KEY_URL = "key_web_view_url";
    public static final String KEY_TITLE = "key_web_view_title";
    public static final String KEY_SHARE = "key_web_view_isShare";

    private static boolean hasWebModule(){
        return ModuleManager.getInstance().hasModule(ModuleManager.WebModule);
    }

    public static void launcherWebView(Context context, int flag, boolean loginCheck, String url, String title, boolean isShare)
    {
        if (!hasWebModule()){
            return;
        }
        SdRouter router = SdRouter.newInstance(WEB_VIEW_START);

        // An Activity context can start the screen in its own task, so caller flags are added only
        // when nonzero.
        if(context instanceof Activity){
            if(flag!=0) {
                router = router.addFlag(flag);
            }
        }else {
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity,
            // and caller flags are ORed in. For example, passing FLAG_ACTIVITY_CLEAR_TOP gives
            // NEW_TASK|CLEAR_TOP.
            router = router.addFlag((flag==0?Intent.FLAG_ACTIVITY_NEW_TASK:Intent.FLAG_ACTIVITY_NEW_TASK|flag));
            // A null context also takes this branch, so it gets NEW_TASK and is then replaced by
            // the application context.
            if(context==null) context = BaseApplication.getInstance().getApplicationContext();
        }
        router.withBundle(
                new SdBundle()
                        .put(KEY_LOGIN,loginCheck)
                        .put(KEY_URL,url)
                        .put(KEY_TITLE,title)
                        .put(KEY_SHARE,isShare)
        ).navigation(context);
    }
}
