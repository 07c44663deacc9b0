package com.zenvotia.common.base;

import android.app.Application;

/**
 * The application every module reaches through {@link #getInstance()}.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate. getInstance returns null before this, for example inside a
        // ContentProvider's onCreate.
        instance = this;
    }

    /**
     * Called by AppManager when the app exits.
     */
    public void onDestroyApplication() {
    }
}
