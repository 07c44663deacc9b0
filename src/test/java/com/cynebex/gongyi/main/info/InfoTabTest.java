/*
 * Exercises the info tab of the main screen: its paged message list, pull-to-refresh, the
 * logged-out prompt and the red dot on the bottom bar. It also checks how login events and server
 * answers switch the tab between list, empty view and prompt. openTab taps tab 1 and keeps the
 * InfoFragment's root view and its rv_course list in fields, so the rows, text and prompt helpers
 * work only after it has run. Judging by these tests, each fresh login already owns one message on
 * the stub server, and the row counts below include it.
 */
package com.cynebex.gongyi.main.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynebex.gongyi.GongyiTestBase;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.loginSelect.view.LoginSelectActivity;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.info.InfoFragment;
import com.cynebex.gongyi.view.BottomBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.account.events.LoginEvent;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.modular.launcher.WebViewLauncher;
import com.zenvotia.common.utils.SpUtils;

import java.lang.reflect.Field;

import org.junit.Test;

public class InfoTabTest extends GongyiTestBase {

    private View root;
    private RecyclerView rv;

    private MainActivity openTab() {
        return openTab(launch());
    }

    /**
     * Takes an already launched activity so a test can act on it, such as posting a logout, before
     * the tab is first opened.
     */
    private MainActivity openTab(MainActivity main) {
        tapTab(main.bottomBar, 1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InfoFragment) root = f.getView();
        }
        rv = root.findViewById(R.id.rv_course);
        return main;
    }

    private int rows() {
        return rv.getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * True in the logged-out state, where both the empty layout and the login link inside it are
     * visible. A logged-in user with no data gets ll_empty with tv_info_login gone instead.
     */
    private boolean prompt() {
        return root.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.tv_info_login).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads BottomBar's private redIndex by reflection. The tests treat -1 as no red dot and a tab
     * index as the tab carrying the dot.
     */
    private static int red(BottomBar bar) throws Exception {
        Field f = BottomBar.class.getDeclaredField("redIndex");
        f.setAccessible(true);
        return f.getInt(bar);
    }

    /**
     * Seeds the stored message count under key redsize, which the red-dot tests show launch
     * comparing with and then overwriting.
     */
    private static void cachedCount(int n) {
        SpUtils.getInstance().initSp("zhuzihaoke_cache_config").putData("redsize", n);
    }

    @Test
    public void listsPagesRefreshesAndOpensMessage() {
        UserInfo user = login("13800000001");
        // Adds 11 messages, of which only the newest has an image. With the message from login,
        // the server holds 12.
        for (int i = 1; i <= 11; i++) server.addMessage(user.getUserId(), "消息" + i, "内容" + i, "https://www.charity.example/m" + i, i == 11 ? server.img("m11") : null);
        openTab();
        SmartRefreshLayout refresh = root.findViewById(R.id.refresh_course);
        // The first page holds 10 rows, newest first, so row 0 shows 消息11 with its image.
        await(() -> rows() == 10);
        idle(300);
        View first = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("消息11", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("内容11", ((TextView) first.findViewById(R.id.tv_text)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_date)).getText().toString().matches("\\d{2}月\\d{2}日"));
        assertNotNull(((ImageView) first.findViewById(R.id.iv_img)).getDrawable());

        // Loading more brings in the last two of the 12 messages.
        assertTrue(refresh.autoLoadMore());
        await(() -> rows() == 12);
        // After a thirteenth message is added, a refresh resets the list to one page of 10. One
        // more load brings it to 13, and a further load returns false because nothing is left.
        server.addMessage(user.getUserId(), "新消息", "新内容", "https://www.charity.example/new", null);
        refresh.autoRefresh();
        rv.scrollBy(0, 500); // the list was emptied for the refresh
        await(() -> rows() == 10);
        assertTrue(refresh.autoLoadMore());
        await(() -> rows() == 13);
        assertFalse(refresh.autoLoadMore());
        idle(300);
        first = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("新消息", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        // the row that showed 消息11's image, now text-only
        assertEquals(R.mipmap.info_def, shadowOf(((ImageView) first.findViewById(R.id.iv_img)).getDrawable()).getCreatedFromResId());
        // Clicking a row starts the web view with that row's url under WebViewLauncher.KEY_URL.
        first.findViewById(R.id.ll_root).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.charity.example/new", web.getStringExtra(WebViewLauncher.KEY_URL));
    }

    @Test
    public void loggedOutPromptOpensLoginAndLoginEventsLoadOrEmptyTheList() {
        // Without login the tab shows the prompt, whose text contains course_no_login, and
        // clicking it opens LoginSelectActivity.
        openTab();
        assertTrue(prompt());
        assertTrue(text(R.id.tv_empty).contains(app.getString(R.string.course_no_login)));
        root.findViewById(R.id.ll_empty).performClick();
        assertEquals(LoginSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After a login, a type 0 LoginEvent loads the one seeded message, hides the empty view
        // and shows the list.
        login("13800000002");
        LoginEvent.post(UserInfoUtils.getUserInfo(), 0);
        await(() -> rows() == 1);
        assertEquals(View.GONE, root.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.VISIBLE, rv.getVisibility());

        // Type 1 acts as a logout here: the list is emptied and the prompt comes back.
        LoginEvent.post(null, 1);
        UserInfoUtils.clear();
        idle(100);
        assertEquals(0, rows());
        assertTrue(prompt());
    }

    @Test
    public void logoutBeforeTheTabIsOpenedShowsThePrompt() {
        // The logout arrives before the tab has been created, yet opening the tab afterwards must
        // still show the prompt.
        login("13800000006");
        MainActivity main = launch();
        LoginEvent.post(null, 1);
        UserInfoUtils.clear();
        openTab(main);
        assertTrue(prompt());
    }

    @Test
    public void redDotWhenSplashListGrewSinceLastCountAndClearedOnOpening() throws Exception {
        // The added message plus the seeded one gives 2, which is above the cached 1. So launch
        // puts the red dot on tab 1 and stores 2, and opening that tab resets the dot to -1.
        UserInfo user = login("13800000003");
        server.addMessage(user.getUserId(), "消息", "内容", "https://www.charity.example/m", null);
        cachedCount(1);
        MainActivity main = launch();
        assertEquals(1, red(main.bottomBar));
        assertEquals(2, SpUtils.getInstance().initSp("zhuzihaoke_cache_config").getIntData("redsize", 0));
        tapTab(main.bottomBar, 1);
        assertEquals(-1, red(main.bottomBar));
    }

    @Test
    public void noRedDotWhenCountUnchanged() throws Exception {
        // Only the seeded message exists, so the server count of 1 equals the cached 1 and no dot
        // is set.
        login("13800000004");
        cachedCount(1);
        assertEquals(-1, red(launch().bottomBar));
    }

    @Test
    public void wrongUserShowsEmptyViewAndUnknownTokenThePrompt() {
        login("13800000005");
        openTab();
        SmartRefreshLayout refresh = root.findViewById(R.id.refresh_course);
        await(() -> rows() == 1);
        // Replacing the stored user id makes the next refresh return nothing for that id. The tab
        // then shows emp_no_data with the login link hidden.
        UserInfoUtils.setStringData("user_userId", "10000");
        refresh.autoRefresh();
        await(() -> root.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.emp_no_data), text(R.id.tv_empty));
        assertEquals(View.GONE, root.findViewById(R.id.tv_info_login).getVisibility());

        // An unrecognised token makes the next refresh fall back to the logged-out prompt.
        TokenManager.getInstance().saveToken("unknown");
        refresh.autoRefresh();
        await(this::prompt);
    }
}
