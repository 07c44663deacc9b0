/*
 * Robolectric tests of CaptchaDialog: it loads a captcha page in a WebView, swaps the wait view
 * for that WebView when the page reports ready, passes results, errors and timeouts to the
 * listener, and shows success, overtime or timeout views before closing. Each test starts with the
 * dialog shown over a plain activity and a listener that records events in order. The page's calls
 * are then played through reflection on the shadow WebView's JSInterface.
 */
package com.geetest.sdk.Bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.geetest.sdk.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptchaDialogTest {
    /**
     * Events in call order; tests compare the whole list as a string.
     */
    private final List<String> events = new ArrayList<>();
    private CaptchaDialog dialog;

    @Before
    public void showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new CaptchaDialog(activity);
        dialog.setGtListener(new CaptchaDialog.CaptchaListener() {
            public void onSuccessAnimationEnd() { events.add("animationEnd"); }
            public void onStatus(String status, Boolean service) { events.add("status " + status + " " + service); }
            public void onResult(boolean result, String msg) { events.add("result " + result + " " + msg); }
            public void onOvertime() { events.add("overtime"); }
            public void onTimeout() { events.add("timeout"); }
            public void onWebReady() { events.add("webReady"); }
            public void onClose() { events.add("close"); }
        });
        // Width percent 60 and a timeout of 10000, which the timeout test reaches by idling ten
        // seconds; the wait view shows first.
        dialog.configure(config(60), 10000, null);
        dialog.show();
        assertNotNull(dialog.findViewById(R.id.gt3_wait_ll));
    }

    private static CaptchaConfig config(int widthPercent) {
        return new CaptchaConfig() {
            public String getGt() { return "gt-1"; }
            public String getChallenge() { return "ch-1"; }
            // The loaded URL uses api.geetest.com for this empty server, and the bracketed static
            // list goes out without its brackets.
            public String getApiServer() { return ""; }
            public String getStaticServers() { return "[static.example,static2.example]"; }
            public String getType() { return "slide"; }
            public String getExtraParam() { return "/static/slide.js"; }
            public int getWidthPercent() { return widthPercent; }
        };
    }

    private WebView web() throws Exception {
        // The WebView is a private field and is read by reflection.
        Field f = CaptchaDialog.class.getDeclaredField("webView");
        f.setAccessible(true);
        return (WebView) f.get(dialog);
    }

    /** The captcha page calling its JavaScript interface. */
    private void page(String name, String... args) throws Exception {
        Object js = shadowOf(web()).getJavascriptInterface("JSInterface");
        Class<?>[] types = new Class<?>[args.length];
        // Every interface method called here takes only strings, so the signature is built from
        // the argument count.
        java.util.Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
        // Idles the main looper so that work the interface posts has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pageReadyThenResultThenSuccessView() throws Exception {
        WebView web = web();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("gt=gt-1") && url.contains("challenge=ch-1")
                && url.contains("api_server=api.geetest.com") && url.contains("static_servers=static.example,static2.example"));
        page("gtReady");
        // Once ready, the WebView replaces the wait view as the content's first child.
        assertSame(web, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
        // Height is width times 0.6, following the configured 60 percent.
        assertEquals((int) (0.6f * web.getLayoutParams().width), web.getLayoutParams().height);
        // Result 1 reports an empty status with service true, then result true carrying the JSON.
        page("gtCallBack", "1", "{\"geetest_validate\":\"v1\"}", "ok");
        dialog.showSuccess();
        assertNotNull(dialog.findViewById(R.id.gt3_success_lll));
        // Success closes the dialog after its animation; 700 ms covers it and fires animationEnd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(dialog.isShowing());
        assertEquals("[status  true, result true {\"geetest_validate\":\"v1\"}, animationEnd]", events.toString());
    }

    @Test
    public void pageErrorShowsOvertimeWithItsCodeThenCloses() throws Exception {
        page("gt3Error", "{\"error_code\":\"e21\",\"user_error\":\"加载超时\"}");
        // The leading e of the error code is dropped for display, so e21 shows as 21.
        assertEquals("21", text(R.id.tv_test_geetest_cord));
        assertEquals("加载超时", text(R.id.gt3_ot_tv1));
        // Idling alone does not bring the overtime, so the loop sleeps in real time, up to about
        // three seconds, idling after each sleep until it arrives.
        for (int i = 0; i < 60 && !events.contains("overtime"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        assertEquals("[status 21 false, overtime]", events.toString());
    }

    @Test
    public void unreadablePageErrorIsDroppedAndOvertimeClosesWithoutListener() throws Exception {
        // Text that is not JSON changes nothing, and the wait view stays.
        page("gt3Error", "not json");
        assertNotNull(dialog.findViewById(R.id.gt3_wait_ll));
        // With the listener removed, overtime still closes the dialog and records no event.
        dialog.setGtListener(null);
        page("gt3Error", "{\"error_code\":\"e21\",\"user_error\":\"加载超时\"}");
        for (int i = 0; i < 60 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        assertTrue(events.isEmpty());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWithoutWidthPercentWrapsTheWidth() throws Exception {
        // A width percent of 0 in landscape leaves the width at WRAP_CONTENT, both on ready and
        // after adjustLayout.
        dialog.configure(config(0), 10000, null);
        page("gtReady");
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, web().getLayoutParams().width);
        dialog.adjustLayout();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, web().getLayoutParams().width);
    }

    @Test
    public void pageThatNeverLoadsTimesOutOnceAndLateReadyIsIgnored() throws Exception {
        // A callback before ready yields no result; ten seconds with no ready show the timeout
        // view with code 204.
        page("gtCallBack", "x", "r", "m");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("204", text(R.id.tv_test_geetest_cord));
        // A late ready and another show keep the timeout view, and timeout is reported only once.
        page("gtReady");
        assertNotNull(dialog.findViewById(R.id.tv_test_geetest_cord));
        dialog.show();
        assertEquals("[timeout, status 204 false]", events.toString());
    }
}
