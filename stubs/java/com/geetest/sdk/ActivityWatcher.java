// Stands in for the captcha SDK's activity watcher (com.geetest.sdk, outside code that can't be had),
// written from its callers in GT3GeetestUtils: between start() and stop() it notes the app's activity
// events, which getLightInfo() hands to the ajax step ("light").
package com.geetest.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    private static final ActivityWatcher INSTANCE = new ActivityWatcher();
    private final List<String> events = new ArrayList<>();
    private boolean started;

    public static ActivityWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        events.clear();
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    /** The noted events as "Activity:event", joined by ",". */
    public synchronized String getLightInfo() {
        return TextUtils.join(",", events);
    }

    private synchronized void note(Activity activity, String event) {
        if (started) {
            events.add(activity.getClass().getSimpleName() + ":" + event);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        note(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        note(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        note(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        note(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        note(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        note(activity, "destroyed");
    }
}
