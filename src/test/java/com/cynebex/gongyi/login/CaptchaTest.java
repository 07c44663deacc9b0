/*
 * Checks the captcha step of the login screen's code request. secondRequest sends one code, moves
 * the main looper 61 s past the countdown and asks again, and at that point the backend asks for
 * the captcha. The SDK keeps its dialog in a static field of GT3GeetestUtils. dialog reads that
 * field by reflection, and page plays the captcha web page by calling the JavaScript interface
 * registered on the dialog's WebView. assertRejected checks the rejection toast, the reset send
 * button, and that the server still holds the first code. The @After method leave destroys the
 * screen so that the static dialog does not carry over into the next test.
 */
package com.cynebex.gongyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynebex.gongyi.R;
import com.cynebex.gongyi.login.view.LoginActivity;
import com.geetest.sdk.GT3GeetestListener;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GtDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.cynebex.gongyi.stub.GongyiStubServer.map;
import static com.cynebex.gongyi.stub.GongyiStubServer.ok;

/** A second code request within the backend's captcha window runs the captcha before the code is sent. */
public class CaptchaTest extends LoginTestBase {
    private static final String MOBILE = "13800000009";
    private ActivityController<LoginActivity> screen;
    private LoginActivity login;
    private String firstCode;

    /** Sends a code, waits out the 60 s countdown and asks again: the backend wants the captcha. */
    private void secondRequest() {
        screen = loginScreen();
        login = screen.get();
        type(login, R.id.et_phone, MOBILE);
        click(login, R.id.tv_send);
        awaitToast("验证码已发送");
        // The first code is kept so later checks can tell whether a second code was sent.
        firstCode = server.smsCode(MOBILE);
        // Clears the first toast, so the next awaitToast cannot match the toast from the first
        // request.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(login, R.id.tv_send);
    }

    /** Leaves the screen (cancelling the captcha, whose dialog is static) as a user does. */
    @After
    public void leave() {
        // screen is null when secondRequest never ran or when the test has already left the screen
        // itself.
        if (screen != null) screen.pause().stop().destroy();
    }

    /**
     * With a null owner this reads a static field. Any reflection failure becomes an
     * AssertionError so that the test fails.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static GtDialog dialog() {
        return (GtDialog) field(null, GT3GeetestUtils.class, "dialog");
    }

    /** The captcha page's part: calls the dialog's JavaScript interface as the page would. */
    private static void page(String method, String... args) throws Exception {
        // Takes the object the dialog registered under the name JSInterface on its WebView.
        Object js = shadowOf((WebView) field(dialog(), GtDialog.class, "webView")).getJavascriptInterface("JSInterface");
        // Every argument is passed as a String, and the method is looked up by name and by the
        // number of String parameters.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        js.getClass().getMethod(method, types).invoke(js, (Object[]) args);
        idle(100);
    }

    private void assertRejected(String message) {
        awaitToast(message);
        TextView send = login.findViewById(R.id.tv_send);
        assertTrue(send.isClickable());
        assertEquals("获取验证码", send.getText().toString());
        assertEquals(firstCode, server.smsCode(MOBILE));
    }

    @Test
    public void captchaPassedWithoutPuzzleSendsTheCode() {
        secondRequest();
        // With the default ajax result the captcha passes without a puzzle. A new code is sent and
        // no dialog is left in the static field.
        awaitToast("验证码已发送");
        assertNotEquals(firstCode, server.smsCode(MOBILE));
        assertNull(dialog());
    }

    @Test
    public void puzzleDialogIsPlayedByThePage() throws Exception {
        // The slide result makes the captcha show its puzzle dialog, which the page then drives.
        server.captcha().setAjaxResult("slide");
        secondRequest();
        await(() -> dialog() != null);
        page("gtReady");
        assertTrue(dialog().isShowing());
        // The server supplies a result that its own validation accepts.
        page("gtCallBack", "1", server.captcha().pageResult(), "");
        awaitToast("验证码已发送");
        assertNotEquals(firstCode, server.smsCode(MOBILE));
    }

    @Test
    public void refusedOrFailedStepsReject() throws Exception {
        server.captcha().setAjaxResult("slide");
        secondRequest();
        await(() -> dialog() != null);
        page("gtReady");
        // Sends a result with values the server does not accept, so the request is rejected.
        page("gtCallBack", "1", "{\"geetest_challenge\":\"x\",\"geetest_validate\":\"y\",\"geetest_seccode\":\"y|jordan\"}", "");
        assertRejected("安全验证失败");

        // An error answer from /gettype ends the next request with rejection code 206.
        server.route("/gettype", r -> map("status", "error"));
        click(login, R.id.tv_send);
        assertRejected("安全验证失败(206)");
    }

    @Test
    public void closingTheDialogRejectsAndLeavingCancels() throws Exception {
        server.captcha().setAjaxResult("slide");
        secondRequest();
        await(() -> dialog() != null);
        page("gtReady");
        page("gtClose");
        assertRejected("验证码已关闭");

        click(login, R.id.tv_send);
        await(() -> dialog() != null);
        // Leaving the screen clears the static dialog. screen is set to null so the @After method
        // does not destroy the screen a second time.
        leave();
        screen = null;
        assertNull(dialog());
    }

    @Test
    public void pageErrorFromTheBridgeThreadRejects() throws Exception {
        server.captcha().setAjaxResult("slide");
        secondRequest();
        await(() -> dialog() != null);
        page("gtReady");
        Object js = shadowOf((WebView) field(dialog(), GtDialog.class, "webView")).getJavascriptInterface("JSInterface");
        // Calls gt3Error from a thread other than the main one. After join, assertRejected runs
        // the looper so the error is handled. The test expects the code e21 to appear in the toast
        // as 21.
        Thread bridge = new Thread(() -> {
            try {
                js.getClass().getMethod("gt3Error", String.class).invoke(js, "{\"error_code\":\"e21\",\"user_error\":\"x\"}");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        assertRejected("安全验证失败(21)");
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeDialogWithoutRatioWrapsItsWidth() throws Exception {
        server.captcha().setAjaxResult("slide");
        // The aspect ratio for slide is 0, so no ratio is given and the dialog wraps its width.
        server.route("/gettype", r -> map("status", "success", "data", map("aspect_radio", map("slide", 0))));
        secondRequest();
        await(() -> dialog() != null);
        page("gtReady");
        WebView web = (WebView) field(dialog(), GtDialog.class, "webView");
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, web.getLayoutParams().width);
        // Running the layout change again keeps WRAP_CONTENT.
        GT3GeetestUtils.getInstance(login).changeDialogLayout();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, web.getLayoutParams().width);
    }

    /** api1 answers success 0 (the captcha service is down): the SDK's own validate goes to api2. */
    @Test
    public void downtimeHandshakeSendsItsChallengeToApi2() {
        // api1 answers success 0. api2 accepts only a geetest_validate equal to the MD5 of the
        // challenge c1.
        server.route("/account/captcha/api1", r -> map("success", 0, "gt", "g1", "challenge", "c1"));
        server.route("/account/captcha/api2", r -> GT3GeetestUtils.md5("c1").equals(r.param("geetest_validate"))
                ? ok(true) : map("code", 1, "message", "安全验证失败"));
        secondRequest();
        awaitToast("验证码已发送");
    }

    @Test
    public void downtimeStartGivesItsHandshakeAsJsonAndACancelledCheckEndsQuietly() throws Exception {
        server.route("/account/captcha/api1", r -> map("success", 0, "gt", "g1", "challenge", "c1"));
        // Uses the SDK directly with a plain Activity in custom mode, so that the listener
        // receives the JSON result.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GT3GeetestUtils utils = GT3GeetestUtils.getInstance(activity);
        String[] result = new String[1];
        utils.getGeetest(server.url() + "/account/captcha/api1", "", null, new GT3GeetestListener() {
            @Override
            public boolean gt3SetIsCustom() {
                return true;
            }

            @Override
            public void gt3GetDialogResult(boolean success, String json) {
                result[0] = json;
            }
        });
        utils.startDownTime();
        await(() -> result[0] != null);
        JSONObject json = new JSONObject(result[0]);
        assertEquals("c1", json.getString("geetest_challenge"));
        assertEquals(GT3GeetestUtils.md5("c1"), json.getString("geetest_validate"));

        // Starts the check task and cancels it. The wait ends when the AsyncTask reaches FINISHED,
        // which a cancelled task also reaches.
        utils.canWork("", activity);
        utils.cancelUtils();
        await(() -> ((AsyncTask<?, ?, ?>) field(utils, GT3GeetestUtils.class, "checkTask")).getStatus() == AsyncTask.Status.FINISHED);
    }
}
