package com.cynebex.gongyi;

import com.geetest.sdk.Bind.BindManager;
import com.geetest.sdk.GT3GeetestUtils;
import com.zenvotia.common.AppManager;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Stack;

/**
 * The app's Application as a new process starts it: Robolectric makes one per test in the same
 * JVM, so the default EventBus, the activity stack and the captcha SDK's singletons that the
 * previous one left are dropped first, and ButterKnife's click debouncing starts enabled.
 */
public class TestGongyiApplication extends GongyiApplication {

    /**
     * The resets come before super.onCreate, so the app registers into fresh singletons instead of
     * the previous test's.
     */
    @Override
    public void onCreate() {
        set(EventBus.class, "defaultInstance", null);
        set(GT3GeetestUtils.class, "instance", null);
        set(BindManager.class, "instance", null);
        set(AppManager.class, "activityStack", new Stack<>());
        set(DebouncingOnClickListener.class, "enabled", true);
        super.onCreate();
    }

    /**
     * This writes a static field. A renamed or missing field fails the test at once instead of
     * leaving old state behind.
     */
    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
