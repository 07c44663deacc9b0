package com.cynebex.gongyi;

import com.geetest.sdk.Bind.BindManager;
import com.geetest.sdk.GT3GeetestUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app's Application as a new process starts it: Robolectric makes one per test in the same
 * JVM, so the default EventBus that the previous one installed is dropped first, and so are the
 * captcha SDK's singletons that hold the previous Application.
 */
public class TestGongyiApplication extends GongyiApplication {

    @Override
    public void onCreate() {
        drop(EventBus.class, "defaultInstance");
        drop(GT3GeetestUtils.class, "gt3SingleLenton");
        drop(BindManager.class, "instance");
        super.onCreate();
    }

    private static void drop(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
