/*
 * Fluent wrapper over an ARouter Postcard: newInstance builds the postcard for a path, addFlag and
 * withBundle configure it, and a navigation method starts the target. Every call before navigation
 * changes the same postcard, so flags and extras must be added before navigating.
 */
package com.zenvotia.common.modular;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter路由的封装
 */
public class SdRouter {
    private final Postcard postcard;

    private SdRouter(String path) {
        postcard = ARouter.getInstance().build(path);
    }

    public static SdRouter newInstance(String path) {
        return new SdRouter(path);
    }

    public SdRouter addFlag(int flag) {
        postcard.addFlags(flag);
        return this;
    }

    public SdRouter withBundle(SdBundle bundle) {
        postcard.with(bundle.getBundle());
        return this;
    }

    public void navigation(Context context) {
        postcard.navigation(context);
    }

    /**
     * The target comes back through the activity's onActivityResult with requestCode.
     */
    public void navigation(Activity activity, int requestCode) {
        postcard.navigation(activity, requestCode);
    }
}
