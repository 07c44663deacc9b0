package com.cynebex.gongyi;

import com.zenvotia.common.AppManager;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Stack;

/**
 * The app's Application as a new process starts it: Robolectric makes one per test in the same
 * JVM, so the default EventBus and the activity stack that the previous one left are dropped
 * first, and ButterKnife's click debouncing starts enabled.
 */
public class TestGongyiApplication extends GongyiApplication {

    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
            Field stack = AppManager.class.getDeclaredField("activityStack"); // nor the activities of an earlier one
            stack.setAccessible(true);
            stack.set(null, new Stack<>());
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled"); // nor a click left pending
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
