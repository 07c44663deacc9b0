package com.cynebex.gongyi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.splash.SplashActivity;
import com.cynebex.gongyi.stub.GongyiStubServer;
import com.cynebex.gongyi.view.BottomBar;
import com.google.gson.Gson;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.db.dbservice.BusinessDbService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The app under Robolectric against the stand-in backend, with the device's part played: a
 * device id and the permissions a user grants.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGongyiApplication.class)
public abstract class GongyiTestBase {

    protected GongyiStubServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // Each test gets a fresh backend, and its URL is set as a system property before the app
        // is created or makes any request.
        server = GongyiStubServer.start();
        System.setProperty("zenvotia.base.url", server.url());
        app = RuntimeEnvironment.getApplication();
        TokenManager.getInstance().clearToken(); // a new process keeps no token of an earlier test in memory
        new BusinessDbService(1).deleteAll(); // the app's data starts empty, report rows too
        new BusinessDbService(2).deleteAll();
        // A fixed device id, so everything the app derives from it is the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // Both permissions are granted before launch, as by a user who accepted both prompts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopBackend() {
        // The report helper is released before the server stops, so it carries nothing into the
        // next test's Application.
        ReportUtils.getInstance().release();
        server.stop();
    }

    /** Runs the main looper for a while, giving background requests time to answer. */
    protected static void idle(long ms) {
        // The loop runs in 20 ms steps. A real sleep lets background threads answer, then the
        // looper's clock moves the same amount so posted delays fire. The total rounds up to whole
        // steps: idle(30) runs two steps, 40 ms.
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static void await(BooleanSupplier condition) {
        // The loop polls at most 250 times at 20 ms, about 5 s of both wall time and looper time.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        // The condition is checked once more, so success on the last step still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** A user logged in with the backend, as registerWithMobile leaves it saved on the device. */
    protected UserInfo login(String mobile) {
        Gson gson = new Gson();
        // The round trip through JSON turns the server's map into the app's UserInfo type.
        UserInfo user = gson.fromJson(gson.toJson(server.loginMobile(mobile)), UserInfo.class);
        UserInfoUtils.savaLocal(user);
        return user;
    }

    /** Launches the app as the launcher does: the splash screen, then the main screen it opens. */
    protected MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The splash screen must have started MainActivity within 2.1 s of looper time, or next()
        // fails.
        idle(2100);
        return (MainActivity) next(MainActivity.class).get();
    }

    /** Taps the bottom bar's tab at index (of 3) as a finger does. */
    protected static void tapTab(BottomBar bar, int index) {
        // x is the centre of that third of the bar: index 1 on a 300 px bar gives 150. A y of 10
        // keeps the touch inside the bar.
        float x = bar.getWidth() * (index + 0.5f) / 3;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and place form a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        idle(100);
    }

    /** The activity the app started last, created and shown. */
    protected <T extends Activity> ActivityController<T> next(Class<T> type) {
        // This takes the most recent started intent off the queue and gives null when there is
        // none.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The started class name is the failure message, so a wrong screen shows up by name.
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup();
    }
}
