/*
 * Drives the ReportUtils singleton against a local GongyiStubServer and checks the event rows that
 * arrive there. Each test points the app at the server through the system property
 * zenvotia.base.url, and can re-point it to another server partway through. Before each test both
 * BusinessDbService stores (1 and 2) are emptied. The helpers poll two things: the row counts of
 * those stores, and the JSON bodies the server received per path. Waits go through await, which
 * idles the Robolectric main looper between polls, so callbacks posted to the main thread run
 * while the test is waiting.
 */
package com.zenvotia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.cynebex.gongyi.stub.GongyiStubServer;
import com.google.gson.JsonObject;
import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.utils.SpUtils;
import com.zenvotia.report.annotation.CustomReport;
import com.zenvotia.report.base.BaseReportActivity;
import com.zenvotia.report.base.BaseReportApplication;
import com.zenvotia.report.base.BaseReportFragment;
import com.zenvotia.report.bean.CustomParams;
import com.zenvotia.report.bean.dbo.BusinessDbBean;
import com.zenvotia.report.bean.no.BusinessNo;
import com.zenvotia.report.db.convertor.IConvertModel;
import com.zenvotia.report.db.dbservice.BusinessDbService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Robolectric installs App as the Application, so its key "app-key" is the one the tests expect in
 * posted events and in the init report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReportUtilsTest.App.class)
public class ReportUtilsTest {
    /**
     * Path that business events are posted to; names() and the batch counts read only this route.
     */
    private static final String ACTION = "/api/log/app-action";

    public static class App extends BaseReportApplication {
        @Override
        public String getAppKey() {
            return "app-key";
        }
    }

    /**
     * Minimal reporting activity for the page-view test: no layout (0) and no presenter. Its
     * simple name "PageActivity" is the pageName that test expects.
     */
    public static class PageActivity extends BaseReportActivity<BasePresenter> {
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        public BasePresenter getPresenter() {
            return null;
        }
    }

    /**
     * Inflates a platform list-item layout so the fragment has a view once added; its simple name
     * is the expected pageName.
     */
    public static class PageFragment extends BaseReportFragment<BasePresenter> {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public BasePresenter getPresenter() {
            return null;
        }
    }

    /**
     * A new server for each test, stopped in tearDown through stop(), which lets pending replies
     * go out first.
     */
    private GongyiStubServer server;
    private ReportUtils report;

    @Before
    public void setUp() throws Exception {
        // A fixed ANDROID_ID is stored before the reporter is first fetched, so device lookups
        // during the test find a value.
        Settings.Secure.putString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server = GongyiStubServer.start();
        System.setProperty("zenvotia.base.url", server.url());
        // Both stores start empty, so rows left by an earlier test can't be counted by stored() or
        // sent along with a batch.
        new BusinessDbService(1).deleteAll();
        new BusinessDbService(2).deleteAll();
        // A singleton, so it outlives each test; tearDown releases it.
        report = ReportUtils.getInstance();
    }

    @After
    public void tearDown() throws IOException {
        report.release();
        stop(server);
        System.clearProperty("zenvotia.base.url");
    }

    @Test
    public void customEventsWaitForABatchOfTenAndReachTheServerWithTheirParams() {
        // Each of the first nine events must be in store 1 before the next is reported. The tenth
        // is expected to set off the upload of all ten, so no awaitStored(10) is done.
        for (int i = 0; i < 10; i++) {
            report.businessCustomReport("e" + i, new CustomParams().addParam("n", "" + i));
            if (i < 9) {
                awaitStored(i + 1);
            }
        }
        await(() -> server.reports(ACTION).size() == 10);
        // Index 9 is the last event, e9, whose param n was "9".
        JsonObject event = server.reports(ACTION).get(9);
        assertEquals("custom", event.get("eventType").getAsString());
        assertEquals("app-key", event.get("appKey").getAsString());
        assertEquals("e9", content(event).get("eventName").getAsString());
        assertEquals("9", content(event).get("n").getAsString());
        // Once the batch is accepted, both stores are expected to be empty.
        await(() -> stored(1) == 0 && stored(2) == 0);
    }

    @Test
    public void immediateReportAndCacheSendPostWhatIsKept() {
        // A null CustomParams is accepted. The cached "kept" row is expected to go out with the
        // immediate "now", and ahead of it.
        report.businessCustomReport("kept", null);
        awaitStored(1);
        report.businessCustomReportImmediately("now", null);
        await(() -> names(server).equals(Arrays.asList("kept", "now")));
        report.businessCustomReport("later", null);
        awaitStored(1);
        // Only "later" is left in the cache, so this send adds exactly one name, the third.
        report.businessReportCacheSend();
        await(() -> names(server).size() == 3);
        assertEquals("later", names(server).get(2));
    }

    @Test
    public void aRefusedBatchIsKeptForTheNextSend() throws Exception {
        // Answering "0" is taken as a refusal: the batch's row is expected back in store 1, with
        // store 2 empty.
        server.route(ACTION, r -> "0");
        report.businessCustomReportImmediately("retry", null);
        await(() -> stored(1) > 0 && stored(2) == 0);
        // A second server is needed because the first one's route keeps answering "0"; re-pointing
        // the base URL shows the kept row is sent on the next cache send.
        GongyiStubServer second = GongyiStubServer.start();
        try {
            System.setProperty("zenvotia.base.url", second.url());
            report.businessReportCacheSend();
            await(() -> !names(second).isEmpty());
            assertEquals(Arrays.asList("retry"), names(second));
        } finally {
            stop(second);
        }
    }

    @Test
    public void anUnreachableServerIsRetriedThenTheEventIsKept() throws Exception {
        // Starting a server and stopping it at once gives a URL whose port no longer accepts
        // connections.
        GongyiStubServer down = GongyiStubServer.start();
        System.setProperty("zenvotia.base.url", down.url());
        down.stop();
        report.businessCustomReportImmediately("offline", null);
        await(() -> stored(1) > 0 && stored(2) == 0);
        System.setProperty("zenvotia.base.url", server.url());
        report.businessReportCacheSend();
        await(() -> !names(server).isEmpty());
        assertEquals(Arrays.asList("offline"), names(server));
    }

    @Test
    public void withoutNetworkTheEventIsKeptOnce() {
        // The current network info is saved so it can be restored after the null info has
        // simulated being offline.
        ConnectivityManager cm = BaseApplication.getInstance().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        report.businessCustomReportImmediately("no network", null);
        awaitStored(1);
        shadowOf(cm).setActiveNetworkInfo(network);
        report.businessReportCacheSend();
        await(() -> !names(server).isEmpty());
        // Exactly one name shows that the offline event was stored once, not twice.
        assertEquals(Arrays.asList("no network"), names(server));
    }

    @Test
    public void aReportDuringASendLeavesThatBatchsRowsToIt() throws Exception {
        // The route holds the first batch's request open until the latch opens, so "second" is
        // reported while that send is still in flight.
        CountDownLatch answer = new CountDownLatch(1);
        List<String> batches = new CopyOnWriteArrayList<>();
        server.route(ACTION, r -> {
            batches.add(r.body);
            answer.await();
            return "1";
        });
        report.businessCustomReport("kept", null);
        awaitStored(1);
        report.businessCustomReportImmediately("first", null);
        await(() -> batches.size() == 1);
        report.businessCustomReportImmediately("second", null);
        Thread.sleep(500); // time for the second report to read the stores
        answer.countDown();
        await(() -> batches.size() == 2);
        // The second batch must not carry "kept", which already went with the first one; the body
        // is the failure message.
        assertFalse(batches.get(1), batches.get(1).contains("kept"));
    }

    @Test
    public void cachedEventsMoreThanSevenDaysOldAreDropped() {
        // One day is 86,400,000 ms. The 8-day row is expected to be dropped, while the 7-day row
        // is sent ahead of "new".
        long day = TimeUnit.DAYS.toMillis(1);
        new BusinessDbService(1).insertOrUpdate(Arrays.<IConvertModel<BusinessDbBean>>asList(
                cached("old8", System.currentTimeMillis() - 8 * day), cached("old7", System.currentTimeMillis() - 7 * day)));
        report.businessCustomReportImmediately("new", null);
        await(() -> names(server).size() == 2);
        assertEquals(Arrays.asList("old7", "new"), names(server));
    }

    @Test
    public void initReportSendsTheDeviceInfo() {
        // Expected to post one device-info body to /api/log/app-baseinfo, carrying the app key,
        // brand and startTime.
        report.initReport();
        await(() -> server.reports("/api/log/app-baseinfo").size() == 1);
        JsonObject init = server.reports("/api/log/app-baseinfo").get(0);
        assertEquals("app-key", init.get("appKey").getAsString());
        assertTrue(init.has("brand") && init.has("startTime"));
    }

    @Test
    public void loginReportSendsTheStoredUser() {
        // The login report is expected to read these stored keys: user_userId goes out as userid,
        // user_mobile as mobile, and user_login_type as paramType.
        SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").putData("user_userId", "u1")
                .putData("user_mobile", "13800000000").putData("user_login_type", "2");
        report.loginReport();
        await(() -> server.reports("/api/log/app-login").size() == 1);
        JsonObject login = server.reports("/api/log/app-login").get(0);
        assertEquals("u1", login.get("userid").getAsString());
        assertEquals("13800000000", login.get("mobile").getAsString());
        assertEquals("2", login.get("paramType").getAsString());
    }

    @Test
    public void activityAndFragmentReportTheirPageViews() {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageFragment fragment = new PageFragment();
        // Adding and then removing the fragment is expected to store its page view, one row.
        // Destroying the activity stores the second row, so the fragment's page comes first.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        awaitStored(1);
        controller.pause().stop().destroy();
        awaitStored(2);
        report.businessReportCacheSend();
        await(() -> server.reports(ACTION).size() == 2);
        List<String> pages = new ArrayList<>();
        for (JsonObject event : server.reports(ACTION)) {
            assertEquals("nativeView", event.get("eventType").getAsString());
            pages.add(content(event).get("pageName").getAsString());
        }
        assertEquals(Arrays.asList("PageFragment", "PageActivity"), pages);
    }

    @CustomReport(eventName = "share_click", extraParams = "#{params}")
    void shareClicked(CustomParams params) {
    }

    /**
     * The event name comes from the argument name, so the null passed in the test leaves no event
     * name.
     */
    @CustomReport(eventName = "#{name}", extraParams = "#{params}")
    void named(String name, CustomParams params) {
    }

    @Test
    public void anAnnotatedMethodReportsThroughTheWovenAspect() {
        named(null, new CustomParams()); // no event name: nothing is reported, and the call goes on
        shareClicked(new CustomParams().addParam("caseid", "c1"));
        awaitStored(1);
        report.businessReportCacheSend();
        await(() -> server.reports(ACTION).size() == 1);
        assertEquals("share_click", content(server.reports(ACTION).get(0)).get("eventName").getAsString());
        assertEquals("c1", content(server.reports(ACTION).get(0)).get("caseid").getAsString());
    }

    /** 服务器按顺序处理请求：先发一个请求等它回复，之前的回复就已写出，再停 */
    private static void stop(GongyiStubServer s) throws IOException {
        HttpURLConnection ping = (HttpURLConnection) new URL(s.url() + "/ping").openConnection();
        ping.getResponseCode();
        // The body is drained from the error stream, so /ping is expected to answer with an error
        // status; getErrorStream gives null when there is no error body.
        InputStream in = ping.getErrorStream();
        while (in.read() != -1) {
        }
        s.stop();
    }

    /**
     * Builds a row shaped like a stored custom event. currentTime is set here, and the age test
     * reads it against the seven-day limit.
     */
    private static BusinessNo cached(String name, long time) {
        BusinessNo no = new BusinessNo();
        no.eventType = "custom";
        no.content = new JsonObject();
        no.content.addProperty("eventName", name);
        no.currentTime = time;
        return no;
    }

    private static JsonObject content(JsonObject event) {
        return event.getAsJsonObject("content");
    }

    private static List<String> names(GongyiStubServer s) {
        List<String> names = new ArrayList<>();
        for (JsonObject event : s.reports(ACTION)) {
            names.add(content(event).get("eventName").getAsString());
        }
        return names;
    }

    /**
     * A fresh service on each call, so every poll reads the store's current rows.
     */
    private static int stored(int store) {
        return new BusinessDbService(store).queryAll().size();
    }

    /** 非立即上报结束时：行数在库1，库2已清空 */
    private static void awaitStored(int n) {
        await(() -> stored(1) == n && stored(2) == 0);
    }

    private static void await(BooleanSupplier done) {
        // Ten-second deadline, about 500 polls of 20 ms each.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs tasks posted to the main thread. The sleep then gives background senders time
            // to move.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
