/*
 * Covers the profile screen behind the mine tab's settings icon, the feedback screen reached from
 * it, logout, and the app's handling of token problems and error codes from the stub server.
 * openProfile reaches the mine tab with raw touch events, taps the settings icon and returns the
 * controller of the next started PersonActivity. openFeedback continues from there to
 * QuestionActivity. The server's route and expireToken calls let a test make requests fail in
 * chosen ways.
 */
package com.cynebex.gongyi.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynebex.gongyi.GongyiTestBase;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.login.view.LoginActivity;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.home.view.HomeFragment;
import com.cynebex.gongyi.question.QuestionActivity;
import com.cynebex.gongyi.stub.GongyiStubServer;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.utils.SpUtils;
import com.zenvotia.report.ReportUtils;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends GongyiTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap; ButterKnife's debouncing waits for the main looper before the next tap. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mine tab, then its settings icon. */
    private ActivityController<PersonActivity> openProfile(MainActivity main) {
        // Touches at five sixths of the bar's width, which is the middle of its last third, so the
        // mine tab is hit through the bar's own touch handling rather than tapTab.
        float x = main.bottomBar.getWidth() * 2.5f / 3;
        long now = SystemClock.uptimeMillis();
        main.bottomBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        main.bottomBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        idle(100);
        click(main.findViewById(R.id.iv_setting));
        return next(PersonActivity.class);
    }

    private QuestionActivity openFeedback() {
        PersonActivity person = openProfile(launch()).get();
        click(person.findViewById(R.id.rl_question));
        return next(QuestionActivity.class).get();
    }

    /**
     * Fills in content and contact, taps submit, then idles so the request and the app's reaction
     * to its answer are processed.
     */
    private void submit(QuestionActivity q, String content, String contact) {
        ((TextView) q.findViewById(R.id.et_content)).setText(content);
        ((TextView) q.findViewById(R.id.et_call_contact)).setText(contact);
        click(q.findViewById(R.id.tv_putQuestion));
        idle(300);
    }

    @Test
    public void profileShowsUserAndBindStateAndOpensFeedback() throws Exception {
        UserInfo user = login("13800000001");
        ActivityController<PersonActivity> c = openProfile(launch());
        PersonActivity person = c.get();
        // The bind state starts as 去绑定 and the user's phone number is shown as the name.
        await(() -> "去绑定".equals(text(person, R.id.tv_bindWXState)));
        assertEquals("13800000001", text(person, R.id.tv_name));
        await(() -> ((ImageView) person.findViewById(R.id.iv_head)).getDrawable() instanceof RoundedBitmapDrawable);

        // Calling the bind endpoint with the user's token and then pausing and resuming the
        // activity makes it show 已绑定.
        new URL(server.url() + "/account/wx/bind?thirdCode=wx-1&token=" + user.getSdToken()).openStream().close();
        c.pause().resume();
        await(() -> "已绑定".equals(text(person, R.id.tv_bindWXState)));

        click(person.findViewById(R.id.rl_question));
        next(QuestionActivity.class);
        // Opening feedback caches a mine_suggest event, and sending the cache makes it reach the
        // report endpoint.
        ReportUtils.getInstance().businessReportCacheSend();
        await(() -> server.reports("/api/log/app-action").toString().contains("mine_suggest"));
        click(person.findViewById(R.id.im_close));
        assertTrue(person.isFinishing());
    }

    @Test
    public void logoutUnregistersPushClearsSessionAndReturnsHome() {
        UserInfo user = login("13800000002");
        MainActivity main = launch();
        // Waits until a push client id is registered for the user, so the logout can be seen
        // removing it.
        await(() -> server.clientId(user.getUserId()) != null);
        PersonActivity person = openProfile(main).get();
        // Logout finishes the profile and clears the token, the client id and the redsize count.
        // It also leaves only the home fragment visible and resets the name.
        click(person.findViewById(R.id.tv_login_out));
        assertTrue(person.isFinishing());
        await(() -> !TokenManager.getInstance().isLogin());
        assertEquals(null, server.clientId(user.getUserId()));
        assertEquals(-1, SpUtils.getInstance().initSp("zhuzihaoke_cache_config").getIntData("redsize", -1));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_container) assertEquals(f.toString(), f instanceof HomeFragment, !f.isHidden());
        }
        assertEquals("用户名", text(main, R.id.tv_name));
    }

    @Test
    public void feedbackNeedsContentThenIsSentAndKept() {
        UserInfo user = login("13800000003");
        QuestionActivity q = openFeedback();
        // Whitespace-only content is rejected with a toast, and nothing reaches the server.
        submit(q, "   ", "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.questions().isEmpty());

        // A valid submission stores userId, content and contactWay, then finishes the activity
        // with a success toast.
        submit(q, "希望增加捐款记录导出", "qq 12345");
        await(() -> server.questions().size() == 1);
        Map<String, Object> kept = server.questions().get(0);
        assertEquals(user.getUserId(), kept.get("userId"));
        assertEquals("希望增加捐款记录导出", kept.get("content"));
        assertEquals("qq 12345", kept.get("contactWay"));
        await(q::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheNewSessionSaved() {
        UserInfo user = login("13800000004");
        MainActivity main = launch();
        server.expireToken(user.getSdToken());
        tapTab(main.bottomBar, 2); // the mine tab's two requests are both refused, each starting a refresh
        // The token changes once a refresh succeeds, and the idle lets the second refused request
        // settle as well. Afterwards the user must still be logged in, with no expiry toast and a
        // new refresh token that is also written to the cookie.
        await(() -> !user.getSdToken().equals(TokenManager.getInstance().getToken()));
        idle(1000);
        assertTrue(TokenManager.getInstance().isLogin());
        assertFalse(ShadowToast.showedToast("登陆已失效"));
        assertFalse(user.getRefreshToken().equals(TokenManager.getInstance().getRefreshToken()));
        assertTrue(CookieManager.getInstance().getCookie(".donation-platform.example")
                .contains("refreshToken=" + TokenManager.getInstance().getRefreshToken()));
    }

    @Test
    public void refusedRefreshClearsTheSession() {
        UserInfo user = login("13800000005");
        server.expireToken(user.getSdToken());
        // With the refresh token also unknown, the refresh is refused, the session is cleared and
        // the 登陆已失效 toast shows.
        TokenManager.getInstance().saveRefreshToken("r-unknown");
        launch();
        await(() -> !TokenManager.getInstance().isLogin());
        await(() -> "登陆已失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownTokenLogsOutAndOpensLogin() {
        login("13800000006");
        // An unknown access token, unlike an expired one, logs the user out and starts
        // LoginActivity.
        TokenManager.getInstance().saveToken("t-unknown");
        launch();
        await(() -> !TokenManager.getInstance().isLogin());
        next(LoginActivity.class);
    }

    @Test
    public void otherCodesShowTheirMessageAndRetryCodesAreRetried() {
        login("13800000007");
        QuestionActivity q = openFeedback();
        // A one-element array lets the route lambda count its calls.
        int[] calls = {0};
        server.route("/gongyi/question", r -> {
            calls[0]++;
            switch (calls[0]) {
                case 1: throw new GongyiStubServer.Fail(23038, "busy");
                case 2: throw new GongyiStubServer.Fail(10010, "no user");
                case 3: throw new GongyiStubServer.Fail(77788, "again");
                default: return GongyiStubServer.ok(1);
            }
        });
        submit(q, "a", "");
        // Code 23038 becomes a toast with the code appended.
        await(() -> "服务异常，请重试(23038)".equals(ShadowToast.getTextOfLatestToast()));

        submit(q, "b", "");
        // Code 10010 opens a dialog titled 提示 that shows the message and the code. Its positive
        // button leaves the feedback screen open.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("用户不存在(10010)", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        click(d.findViewById(R.id.dialog_positive_button));
        assertFalse(q.isFinishing());

        // Code 77788 is retried without a new tap: the third call fails and the fourth succeeds
        // and finishes the activity, which gives 4 calls in all.
        submit(q, "c", "");
        await(q::isFinishing);
        assertEquals(4, calls[0]);
    }
}
