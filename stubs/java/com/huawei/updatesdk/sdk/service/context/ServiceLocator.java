// Stand-in for the Huawei update SDK's ServiceLocator: holds the application context the SDK works in.
package com.huawei.updatesdk.sdk.service.context;

import android.content.Context;

public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private volatile Context context;

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** 宿主在使用 SDK 前调用。 */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
