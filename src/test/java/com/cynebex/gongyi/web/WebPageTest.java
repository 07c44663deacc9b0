/*
 * Robolectric tests of GongYiWebViewActivity: loading a case page with a channel query and a token
 * cookie, showing title and progress, walking back, and answering the page script's JSBridge calls
 * (setShareConfig, jump, transmit, login) by starting login or share screens for a result and then
 * calling back into the page. Helpers open a page from the home screen and then drive the shadow
 * WebView. js() calls a bridge method off the main thread, started() and result() play a screen
 * started for a result and its answer, and loaded() and called() read what the WebView last loaded
 * or evaluated. The last test exercises WebViewPresenter on its own.
 */
package com.cynebex.gongyi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynebex.gongyi.GongyiTestBase;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.login.view.LoginActivity;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.home.view.HomeFragment;
import com.cynebex.gongyi.main.view.fragment.mine.view.MineFragment;
import com.zenvotia.business.weixin.view.WXShareActivity;
import com.zenvotia.common.NetWorkStateOberver;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.utils.Utils;
import com.zenvotia.webview.common.WebViewUtils;
import com.zenvotia.webview.presenter.WebViewPresenter;
import com.zenvotia.webview.view.HProgressBarLoading;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class WebPageTest extends GongyiTestBase {

    /**
     * Case page shared by the tests; most checks compare by prefix because the activity appends a
     * channel query before loading.
     */
    private static final String CASE = "https://www.charity.example/welfare/case/C1001";
    /**
     * Kept across calls to open, so a second page opens over the same main screen and tab switches
     * can be checked on it.
     */
    private MainActivity main;
    /**
     * Current page and its WebView, set by show and read by every helper below.
     */
    private GongYiWebViewActivity page;
    private WebView web;

    /** Launches the app and taps the first banner (a followed case's donate button when gated). */
    private GongYiWebViewActivity open(boolean gated) {
        // Launching only once keeps later opens on the same main screen instead of stacking a
        // second one.
        if (main == null) main = launch();
        // Waits until the home categories have filled in, a sign that home data has loaded and the
        // banner and followed list can be tapped.
        await(() -> ((ViewGroup) main.findViewById(R.id.home_category_item_container)).getChildCount() > 0);
        // Gated: the donate button of the first followed case; otherwise the first page of the
        // banner's ViewPager.
        View tap = gated ? ((RecyclerView) main.findViewById(R.id.home_attention_recycler)).getChildAt(0)
                .findViewById(R.id.attention_item_donation)
                : ((ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0)).getChildAt(0);
        tap.performClick();
        idle(100);
        // Consumes the launch recorded on the main screen; the page itself is taken from the test
        // base's queue of started activities.
        shadowOf(main).getNextStartedActivityForResult();
        return show(next(GongYiWebViewActivity.class).get());
    }

    private GongYiWebViewActivity show(GongYiWebViewActivity activity) {
        page = activity;
        web = page.findViewById(R.id.web_view);
        return page;
    }

    /** The page's script calls window.JSBridge.method(json); WebView runs it on its JavaBridge thread. */
    private void js(String method, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("JSBridge");
        Method m = bridge.getClass().getMethod(method, String.class);
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        // A separate thread stands for WebView's JavaBridge thread, so the bridge has to post its
        // UI work itself; get() waits, and an exception thrown by the method surfaces here wrapped
        // in an ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> m.invoke(bridge, json)).get();
    }

    private IntentForResult started() {
        // Idles first so that a start posted to the main looper has happened; returns null when
        // nothing was started.
        idle(100);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private void result(IntentForResult request, int code) {
        // Delivers the answer as onActivityResult would, with no data intent, then idles for any
        // follow-up the page posts.
        shadowOf(page).receiveResult(request.intent, code, null);
        idle(100);
    }

    private static void assertScreen(Class<?> screen, int requestCode, IntentForResult started) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
    }

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private String called() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void aPageShowsItsTitleProgressAndCookiesAndBackWalksItsHistory() {
        login("13800000002");
        open(false);
        // The first load is the case URL plus a channel query, and the login token is set as a
        // cookie on the site's domain.
        assertTrue(loaded(), loaded().startsWith(CASE + "?channel=app_android_"));
        assertTrue(CookieManager.getInstance().getCookie(".charity.example").contains("token=" + TokenManager.getInstance().getToken()));
        TextView title = page.findViewById(R.id.tv_title);
        // Until the page reports a title, the bar shows the app name; a page opened from the
        // banner keeps the share icon hidden.
        assertEquals(page.getString(R.string.app_name), title.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.iv_share).getVisibility());

        HProgressBarLoading progress = page.findViewById(R.id.schedule_progress);
        // The clients are called directly, as the WebView would call them during a load; the bar's
        // private progress field is read by reflection.
        shadowOf(web).getWebViewClient().onPageStarted(web, CASE, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(50, (int) ReflectionHelpers.getField(progress, "progress"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "小宇的故事");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // After 100 percent the bar hides after a delay; idling 1100 ms lets that run, and it ends
        // INVISIBLE, not GONE.
        idle(1100);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals("小宇的故事", title.getText().toString());

        // History entries are pushed by hand so the shadow WebView has two entries, which makes
        // the back icon go back instead of closing.
        shadowOf(web).pushEntryToHistory(loaded());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CASE + "/progress");
        shadowOf(web).pushEntryToHistory(loaded());
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // Per these asserts, the back icon calls goBack exactly once and keeps the page, while the
        // system back key finishes it.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theShareIconSendsTheSettingsThePageGave() throws Exception {
        main = launch();
        // Opened with the final flag set to true, the page shows the share icon that the banner
        // page hid.
        WebViewUtils.startWebView(main, CASE, "小宇", true);
        show(next(GongYiWebViewActivity.class).get());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_share).getVisibility());
        // The second config has an empty title and a new desc; the sent bundle shows that the
        // empty title keeps the first one, the desc is replaced, and link, case number and image
        // stay from the first call.
        js("setShareConfig", "{\"title\":\"救救小宇\",\"desc\":\"d\",\"imgUrl\":\"" + server.img("share") + "\",\"link\":\"https://www.charity.example/s\",\"infoNum\":\"C1001\"}");
        js("setShareConfig", "{\"title\":\"\",\"desc\":\"每一份都是希望\"}");
        page.findViewById(R.id.iv_share).performClick();
        IntentForResult share = started();
        // Share opens for a result with request code 2; the login screen uses 1.
        assertScreen(WXShareActivity.class, 2, share);
        Bundle sent = share.intent.getBundleExtra("bundle");
        // The shared link gets the same channel query as loaded pages, built from
        // Utils.getChannel().
        assertEquals("https://www.charity.example/s?channel=app_android_" + Utils.getChannel(), sent.getString(WXShareActivity.KEY_WEB_URL));
        assertEquals("救救小宇 每一份都是希望 C1001 " + server.img("share"), sent.getString(WXShareActivity.KEY_TITLE) + " "
                + sent.getString(WXShareActivity.KEY_DESCRIPTION) + " " + sent.getString(WXShareActivity.KEY_CASE_ID)
                + " " + sent.getString(WXShareActivity.KEY_IMG_URL));
        // The bundle alone must be enough for the share screen to start without finishing at once.
        assertFalse(Robolectric.buildActivity(WXShareActivity.class, share.intent).setup().get().isFinishing());
    }

    @Test
    public void aLoginGatedPageLoadsAfterALoginAndClosesWhenItIsCancelled() {
        open(true);
        // Nothing loads on a gated page until a login; it starts the login screen for a result
        // instead.
        assertNull(loaded());
        IntentForResult login = started();
        assertScreen(LoginActivity.class, 1, login);
        login("13800000003");
        result(login, Activity.RESULT_OK);
        // After RESULT_OK the donate URL loads exactly as given, with no channel query, and the
        // new token is in the cookie.
        assertEquals("https://www.charity.example/welfare/donate/C1001", loaded());
        assertTrue(CookieManager.getInstance().getCookie(".charity.example").contains("token=" + TokenManager.getInstance().getToken()));

        // With the token cleared the next gated open asks again, and cancelling that login must
        // close the page.
        TokenManager.getInstance().clearToken();
        open(true);
        result(started(), Activity.RESULT_CANCELED);
        assertTrue(page.isFinishing());
    }

    @Test
    public void jumpClosesThePageAndSwitchesTheMainTab() throws Exception {
        open(false);
        // Malformed JSON, action 1, and an unknown view name are all ignored, so the page stays
        // open.
        for (String bad : new String[]{"{", "{\"action\":1,\"target\":{\"key\":\"view\",\"value\":\"mine\"}}",
                "{\"action\":0,\"target\":{\"key\":\"view\",\"value\":\"help\"}}"}) {
            js("jump", bad);
        }
        assertFalse(page.isFinishing());
        // Action 0 with view mine finishes the page and leaves the mine tab showing; home does the
        // same for the home tab.
        js("jump", "{\"action\":0,\"target\":{\"key\":\"view\",\"value\":\"mine\"}}");
        idle(100);
        assertTrue(page.isFinishing());
        assertTrue(shownTab() instanceof MineFragment);
        open(false);
        js("jump", "{\"action\":0,\"target\":{\"key\":\"view\",\"value\":\"home\"}}");
        idle(100);
        assertTrue(page.isFinishing());
        assertTrue(shownTab() instanceof HomeFragment);
    }

    private Fragment shownTab() {
        // The visible tab is the fragment in fl_container that is not hidden; null when none
        // matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_container && !f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void transmitSharesThePageAfterALoginIfNeededAndTellsThePage() throws Exception {
        open(false);
        // Logged out, transmit first starts login; after RESULT_OK it goes on to the share screen
        // and passes the share outcome to the named callback.
        js("transmit", "{\"cbFuncName\":\"app.onShared\"}");
        IntentForResult login = started();
        assertScreen(LoginActivity.class, 1, login);
        login("13800000004");
        result(login, Activity.RESULT_OK);
        IntentForResult share = started();
        assertScreen(WXShareActivity.class, 2, share);
        result(share, Activity.RESULT_OK);
        // The callback name is prefixed with window. and guarded by an existence check; a
        // successful share passes 0 and a cancelled one 2.
        assertEquals("javascript: window.app.onShared && window.app.onShared(0)", called());

        // Now logged in, the second transmit goes straight to the share screen.
        js("transmit", "{\"cbFuncName\":\"onShared\"}");
        share = started();
        assertScreen(WXShareActivity.class, 2, share);
        result(share, Activity.RESULT_CANCELED);
        assertEquals("javascript: window.onShared && window.onShared(2)", called());
    }

    @Test
    public void loginFromThePageLoadsItsUrlAndCallsBackWithTheOutcome() throws Exception {
        open(false);
        List<String> calls = new ArrayList<>();
        // Cancel, an unknown code 3, then OK are tried in turn; the recorded callbacks map them to
        // 2, 1 and 0, and the URL loads only after the OK.
        int[] outcomes = {Activity.RESULT_CANCELED, 3, Activity.RESULT_OK};
        for (int outcome : outcomes) {
            js("login", "{\"url\":\"" + CASE + "/donate\",\"cbFuncName\":\"onLogin\"}");
            IntentForResult login = started();
            assertScreen(LoginActivity.class, 1, login);
            // Only the OK round logs a user in, so the earlier rounds run with no token.
            if (outcome == Activity.RESULT_OK) login("13800000005");
            result(login, outcome);
            calls.add(called());
        }
        assertEquals(CASE + "/donate", loaded());
        assertFalse(page.isFinishing());
        assertEquals("[javascript: window.onLogin && window.onLogin(2), javascript: window.onLogin && window.onLogin(1), "
                + "javascript: window.onLogin && window.onLogin(0)]", calls.toString());

        // A name that is not a plain dotted identifier gets no callback: the page is already
        // logged in, so the URL loads after idling with no login screen, and the last evaluated
        // script is still the earlier OK callback.
        js("login", "{\"url\":\"" + CASE + "/share\",\"cbFuncName\":\"alert(1);x\"}");
        assertEquals(CASE + "/donate", loaded());
        idle(100);
        assertTrue(loaded(), loaded().startsWith(CASE + "/share?channel="));
        assertEquals(calls.get(2), called());
        // With a valid name and a login already held, the callback gets 0 at once and no login
        // screen with request code 1 starts.
        js("login", "{\"url\":\"" + CASE + "/share\",\"cbFuncName\":\"done\"}");
        idle(100);
        assertEquals("javascript: window.done && window.done(0)", called());
        IntentForResult last = started();
        assertFalse(last != null && last.requestCode == 1);
    }

    @Test
    public void webViewPresenterReportsConnectivityAndClearsCookiesAndCache() throws Exception {
        // Clears NetWorkStateOberver's static oberver field so this presenter registers afresh
        // instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(NetWorkStateOberver.class, "oberver", null);
        List<Boolean> states = new ArrayList<>();
        WebViewPresenter presenter = new WebViewPresenter(states::add);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Broadcasts no network, wifi, then no network; the presenter is destroyed before the
        // third broadcast, so only false and then true are reported.
        for (NetworkInfo network : new NetworkInfo[]{null, wifi, null}) {
            if (network == null && !states.isEmpty()) presenter.viewDestroy(app);
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling lets the receiver run before the next state is set.
            idle(20);
        }
        assertEquals("[false, true]", states.toString());

        CookieManager.getInstance().setCookie(".charity.example", "token=t1");
        File cache = new File(app.getFilesDir(), "webviewCache/a/b.db"), appCache = new File(app.getFilesDir(), "webcache/c");
        assertTrue(cache.getParentFile().mkdirs() && cache.createNewFile() && appCache.mkdirs());
        // The cookie must be gone right after the call, while the directories are awaited because
        // their removal may not be finished yet.
        presenter.deleteWebViewCache(app);
        assertNull(CookieManager.getInstance().getCookie(".charity.example"));
        // Both the webviewCache tree and the webcache directory must be removed.
        await(() -> !new File(app.getFilesDir(), "webviewCache").exists() && !appCache.getParentFile().exists());
    }
}
