package com.cynebex.gongyi.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cynebex.gongyi.GongyiTestBase;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.host.ShadowWXApi;
import com.cynebex.gongyi.login.view.LoginActivity;
import com.cynebex.gongyi.loginSelect.view.LoginSelectActivity;
import com.cynebex.gongyi.main.view.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login screens as a user reaches them, with WeChat installed (the host's stand-in). */
public abstract class LoginTestBase extends GongyiTestBase {

    @Before
    public void wechat() {
        // WeChat requests sent in an earlier test are cleared.
        ShadowWXApi.reset();
    }

    /** Taps a bottom-bar tab as a finger does. */
    public static void tap(MainActivity main, int index) {
        // x is the centre of the tab's third of the bar: index 2 on 300 px gives 250.
        float x = main.bottomBar.getWidth() * (index + 0.5f) / 3;
        long now = SystemClock.uptimeMillis();
        main.bottomBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        main.bottomBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        idle(100);
    }

    /** The login screen, opened by the login choice screen's phone choice. */
    protected ActivityController<LoginActivity> loginScreen() {
        // The choice screen is built on its own, not reached from the main screen.
        LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        click(select, R.id.rl_phone_login);
        return next(LoginActivity.class);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A click, then the main looper runs (ButterKnife takes no click until its re-enabling post ran). */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected static void awaitToast(String text) {
        // This matches the latest toast only.
        await(() -> text.equals(toast()));
    }
}
