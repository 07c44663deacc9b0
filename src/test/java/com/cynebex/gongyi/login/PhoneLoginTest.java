/*
 * Covers the phone-number login path. The login choice screen is opened from the info tab's empty
 * view and from the third bottom-bar tab. Further tests cover the code request's input checks,
 * countdown and reset after a failure, a successful login and what it updates on the main screen,
 * and a wrong code. events collects the event names reported to /api/log/app-action, and info
 * finds the InfoFragment's view.
 */
package com.cynebex.gongyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynebex.gongyi.R;
import com.cynebex.gongyi.host.ShadowWXApi;
import com.cynebex.gongyi.login.view.LoginActivity;
import com.cynebex.gongyi.loginSelect.view.LoginSelectActivity;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.info.InfoFragment;
import com.cynebex.gongyi.stub.GongyiStubServer;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.common.Constant;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.report.ReportUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PhoneLoginTest extends LoginTestBase {
    private static final String MOBILE = "13800000001";

    @Test
    public void loginChoiceOpensPhoneOrWechatOrCloses() {
        MainActivity main = launch();
        tap(main, 1);
        // While no user is logged in, tapping the info tab's empty view opens the login choice
        // screen.
        info(main).findViewById(R.id.ll_empty).performClick();
        LoginSelectActivity select = next(LoginSelectActivity.class).get();
        click(select, R.id.im_close);
        assertTrue(select.isFinishing());

        // While no user is logged in, the third tab opens the login choice screen.
        tap(main, 2);
        select = next(LoginSelectActivity.class).get();
        click(select, R.id.rl_phone_login);
        assertTrue(select.isFinishing());
        next(LoginActivity.class);

        tap(main, 2);
        select = next(LoginSelectActivity.class).get();
        // The WeChat choice sends a SendAuth request, which ShadowWXApi records, with the
        // snsapi_userinfo scope.
        click(select, R.id.rl_wx_login);
        assertTrue(select.isFinishing());
        assertEquals("snsapi_userinfo", ((SendAuth.Req) ShadowWXApi.sent.get(0)).scope);

        // Sends the cached reports so the two choice events reach the server.
        ReportUtils.getInstance().businessReportCacheSend();
        await(() -> events().contains("loginChoose_weixin"));
        assertTrue(events().contains("loginChoose_mobile"));
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (JsonObject e : server.reports("/api/log/app-action")) {
            names.add(e.getAsJsonObject("content").get("eventName").getAsString());
        }
        return names;
    }

    @Test
    public void sendingACodeChecksThePhoneThenCountsDown() {
        LoginActivity login = loginScreen().get();
        click(login, R.id.tv_send);
        // No await is needed, because click ran the looper and the check gives its toast at once.
        assertEquals("手机号不能为空", toast());
        type(login, R.id.et_phone, "1380000");
        click(login, R.id.tv_send);
        // A seven-digit number is rejected, and the server stores no code for it.
        assertEquals("手机号码无效", toast());
        assertNull(server.smsCode("1380000"));

        type(login, R.id.et_phone, MOBILE);
        click(login, R.id.tv_send);
        TextView send = login.findViewById(R.id.tv_send);
        // The button stops taking clicks as soon as it is clicked, before the server answers.
        assertFalse(send.isClickable());
        awaitToast("验证码已发送");
        assertEquals(6, server.smsCode(MOBILE).length());
        // The text 5Xs means 50 to 59 seconds are left, so the countdown has just started.
        assertTrue(send.getText().toString().matches("5\\ds"));
    }

    @Test
    public void refusedOrUnreachableCodeRequestResetsTheButton() {
        // Every code request fails with the BAD_MOBILE code, and the button must become clickable
        // again with its first text.
        server.route("/account/verify-code/send", r -> {
            throw new GongyiStubServer.Fail(GongyiStubServer.BAD_MOBILE, "手机号码无效");
        });
        LoginActivity login = loginScreen().get();
        TextView send = login.findViewById(R.id.tv_send);
        type(login, R.id.et_phone, MOBILE);
        click(login, R.id.tv_send);
        await(send::isClickable);
        assertEquals("获取验证码", send.getText().toString());

        // A failed connection also resets the button.
        server.stop();
        click(login, R.id.tv_send);
        await(send::isClickable);
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void loginWithTheSmsCodeSavesTheSessionAndUpdatesTheTabs() {
        // Logs in on the server first to get the user id and record a 50 donation to C1001. The
        // app's later login with the same mobile is expected to give the same user.
        String userId = (String) server.loginMobile(MOBILE).get("userId");
        server.addDonation(userId, "C1001", 50);
        MainActivity main = launch();
        tap(main, 1);
        tap(main, 2);
        click(next(LoginSelectActivity.class).get(), R.id.rl_phone_login);
        LoginActivity login = next(LoginActivity.class).get();
        type(login, R.id.et_phone, MOBILE);
        click(login, R.id.tv_send);
        awaitToast("验证码已发送");
        // Reads the code the server sent for this mobile, as a user would read the SMS.
        type(login, R.id.et_verifi_code, server.smsCode(MOBILE));
        click(login, R.id.tv_login);
        await(login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(TokenManager.getInstance().isLogin());
        assertEquals(userId, UserInfoUtils.getUserInfo().getUserId());
        assertEquals(MOBILE, UserInfoUtils.getStringData("user_mobile"));

        // Waits until the server holds a client id for the user, which the app registers after
        // login.
        await(() -> server.clientId(userId) != null);
        assertEquals(MOBILE, ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // The donation recorded earlier shows up as one help-history row, one course item and an
        // amount of 50.
        await(() -> count(main, R.id.rc_helpHistory) == 1 && ((RecyclerView) info(main).findViewById(R.id.rv_course)).getAdapter().getItemCount() == 1);
        await(() -> "50".equals(((TextView) main.findViewById(R.id.tv_money_amount)).getText().toString()));
        assertEquals(1, server.reports("/api/log/app-login").size());
    }

    /**
     * Returns null when no InfoFragment is attached.
     */
    private static View info(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InfoFragment) return f.getView();
        }
        return null;
    }

    private static int count(MainActivity main, int list) {
        return ((RecyclerView) main.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void loginNeedsTheRightCode() {
        LoginActivity login = loginScreen().get();
        type(login, R.id.et_phone, MOBILE);
        click(login, R.id.tv_login);
        assertEquals("验证码不能为空", toast());
        assertFalse(login.isFinishing());

        // A wrong code finishes the screen with ACTIVITY_RESULT_LOGIN_FAILED and saves no token.
        type(login, R.id.et_verifi_code, "000000");
        click(login, R.id.tv_login);
        await(login::isFinishing);
        assertEquals(Constant.ACTIVITY_RESULT_LOGIN_FAILED, shadowOf(login).getResultCode());
        assertFalse(TokenManager.getInstance().isLogin());
    }
}
