package com.cynebex.gongyi;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app's Application as a new process starts it: Robolectric makes one per test in the same
 * JVM, so the default EventBus that the previous one installed is dropped first, and ButterKnife's
 * click debouncing starts enabled.
 */
public class TestGongyiApplication extends GongyiApplication {

    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
            // ButterKnife's tap debouncing is re-enabled by a runnable a previous test may not have run
            field = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            field.setAccessible(true);
            field.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
