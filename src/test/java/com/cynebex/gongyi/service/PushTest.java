/*
 * Robolectric tests of push handling: the push service must start with the main screen, the push
 * client id must reach the server for each logged-in user, and a delivered pass-through message
 * must raise a notification whose tap reopens the app through the splash screen into the web page.
 * A message with no payload must raise nothing. The tests use GongyiTestBase helpers (login,
 * launch, next, idle, await and the test server) and drive the push SDK's PushManager directly
 * through deliverMessage.
 */
package com.cynebex.gongyi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynebex.gongyi.GongyiTestBase;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.splash.SplashActivity;
import com.cynebex.gongyi.web.GongYiWebViewActivity;
import com.igexin.sdk.PushManager;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.account.events.LoginEvent;
import com.zenvotia.account.utils.UserInfoUtils;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PushTest extends GongyiTestBase {

    @Test
    public void pushStartsWithTheMainScreenAndRegistersAtStartAndEachLogin() {
        UserInfo first = login("13900000001");
        MainActivity main = launch();
        // getNextStartedService consumes the entry it returns, so the check after the permission
        // answer sees a second, separate start of the service.
        assertEquals(GyPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // on a first launch the permission prompt comes first, and push starts once it is answered
        main.onRequestPermissionsResult(1027, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, new int[]{0, 0});
        assertEquals(GyPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The client id is read once the service has started; await then polls until the server
        // has stored that id under the first user's id.
        String clientId = PushManager.getInstance().getClientid(app);
        assertNotNull(clientId);
        await(() -> clientId.equals(server.clientId(first.getUserId())));

        UserInfo second = login("13900000002");
        // Posting a LoginEvent with the stored user info acts as the second login; the same client
        // id must then be stored under the second user, so registration happens again on each
        // login.
        LoginEvent.post(UserInfoUtils.getUserInfo(), 0);
        await(() -> clientId.equals(server.clientId(second.getUserId())));
    }

    @Test
    public void passThroughMessageNotifiesAndItsTapOpensThePage() throws Exception {
        launch();
        String url = "https://www.charity.example/welfare/case/C1001";
        String payload = "{\"msgId\":\"m1\",\"title\":\"项目进展\",\"content\":\"小宇已完成手术\",\"url\":\"" + url + "\"}";
        // The JSON payload is handed over as UTF-8 bytes, the form in which the SDK delivers
        // pass-through data.
        assertTrue(PushManager.getInstance().deliverMessage(app, payload.getBytes(StandardCharsets.UTF_8)));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("PUSH_NOTIFY_ID", n.getChannelId());
        assertEquals("项目进展", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("小宇已完成手术", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent acts as the tap; the started activities are then taken from
        // the queue, with the splash screen first.
        n.contentIntent.send();
        next(SplashActivity.class);
        idle(100);
        // the last started comes first: the page, over the main screen
        Activity web = next(GongYiWebViewActivity.class).get();
        next(MainActivity.class);
        // Only a prefix is compared because the page adds its own query, the channel in
        // WebPageTest, before loading the payload url.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith(url + "?"));
        assertEquals("项目进展", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(web.isFinishing());
    }

    @Test
    public void messageWithoutPayloadShowsNothing() {
        launch();
        // A null payload is still accepted by deliverMessage, but no notification may appear.
        assertTrue(PushManager.getInstance().deliverMessage(app, null));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
