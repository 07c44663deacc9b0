/*
 * Exercises the mine tab: the header figures, the paged donation history with a nested record list
 * per case, and the empty and failure states. It also covers resets on logout and login, and the
 * report events its clicks send. openTab launches the main screen, taps tab 2 and keeps the
 * activity, the MineFragment's root view and its rc_helpHistory list in fields that the helpers
 * read. donor logs a user in and gives them a number of new cases, each with one donation of 10,
 * so header totals and row counts follow directly from the setup.
 */
package com.cynebex.gongyi.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynebex.gongyi.GongyiTestBase;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.home.view.HomeFragment;
import com.cynebex.gongyi.main.view.fragment.mine.view.MineFragment;
import com.cynebex.gongyi.person.PersonActivity;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.account.events.LoginEvent;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.modular.launcher.WebViewLauncher;
import com.zenvotia.report.ReportUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MineTabTest extends GongyiTestBase {

    private MainActivity main;
    private View root;
    private RecyclerView rv;

    private void openTab() {
        main = launch();
        tapTab(main.bottomBar, 2);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) root = f.getView();
        }
        rv = root.findViewById(R.id.rc_helpHistory);
    }

    /**
     * Returns the HomeFragment of the current activity, or null when none has been added.
     */
    private Fragment findHome() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) return f;
        return null;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private int rows() {
        return rv.getAdapter().getItemCount();
    }

    /**
     * Scrolls first because the layout manager returns views only for laid-out positions. The idle
     * lets the scroll be laid out before the lookup.
     */
    private View row(int i) {
        rv.scrollToPosition(i);
        idle(100);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /**
     * True in the empty-history state: the placeholder is visible and the refresh layout holding
     * the list is gone.
     */
    private boolean emptyHistory() {
        return root.findViewById(R.id.rl_help_emptyHistory).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.sr_history_refresh).getVisibility() == View.GONE;
    }

    /** Sends the cached report events and waits until the backend has these. */
    private void awaitEvents(String... names) {
        // The idle comes before sending so that events still being cached are included in the
        // send.
        idle(300);
        ReportUtils.getInstance().businessReportCacheSend();
        await(() -> {
            List<String> out = new ArrayList<>();
            for (JsonObject e : server.reports("/api/log/app-action")) {
                JsonObject c = e.getAsJsonObject("content");
                // Each event becomes its name, plus a space and the caseid when present, as in
                // "mine_case C1002". The wait ends once every requested string has appeared.
                out.add(c.get("eventName").getAsString() + (c.has("caseid") ? " " + c.get("caseid").getAsString() : ""));
            }
            return out.containsAll(Arrays.asList(names));
        });
    }

    /**
     * Case ids are the mobile number followed by the loop index, so two donors never share a case.
     */
    private UserInfo donor(String mobile, int cases) {
        UserInfo user = login(mobile);
        for (int i = 0; i < cases; i++) {
            server.addCase(mobile + i, "案例" + i, 3);
            server.addDonation(user.getUserId(), mobile + i, 10);
        }
        return user;
    }

    @Test
    public void showsHeaderFiguresAndPagedHistoryAndOpensCase() {
        // Ten cases at 10 each, plus 50 and 30 on C1001, give 180 across 11 projects. C1001 and
        // C1002 exist on the stub server without any addCase call.
        UserInfo user = donor("13900000001", 10);
        server.addDonation(user.getUserId(), "C1001", 50);
        server.addDonation(user.getUserId(), "C1001", 30);
        openTab();
        await(() -> "180".equals(text(root, R.id.tv_money_amount)) && rows() == 10);
        assertEquals("11", text(root, R.id.tv_project_count));
        assertEquals("180", text(root, R.id.tv_impact));
        assertEquals("13900000001", text(root, R.id.tv_name));
        await(() -> ((ImageView) root.findViewById(R.id.iv_head)).getDrawable() instanceof RoundedBitmapDrawable);
        assertTrue(((RoundedBitmapDrawable) ((ImageView) root.findViewById(R.id.iv_head)).getDrawable()).isCircular());
        // The case donated to most recently, C1001, comes first. It carries two nested records
        // totalling 80, and the second record is the donation of 30 with a full timestamp.
        View first = row(0);
        assertEquals("白血病患儿小宇的救命钱", text(first, R.id.tv_title));
        assertEquals("募款中", text(first, R.id.tv_help_state));
        assertEquals("总计转发0次，帮助金额80元", text(first, R.id.tv_content));
        RecyclerView history = first.findViewById(R.id.rv_help_history);
        assertEquals(2, history.getAdapter().getItemCount());
        View line = history.getLayoutManager().findViewByPosition(1);
        assertEquals("捐款30元", text(line, R.id.tv_content));
        assertTrue(text(line, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        SmartRefreshLayout refresh = root.findViewById(R.id.sr_history_refresh);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        refresh.autoLoadMore(); // offline: the same page is asked for next time
        shadowOf(cm).setActiveNetworkInfo(network);
        // Back online, loading more brings in the 11th case. The next load finds nothing, toasts
        // 加载完成 and leaves the count at 11.
        refresh.autoLoadMore();
        await(() -> rows() == 11);
        refresh.autoLoadMore();
        await(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows());

        // A new donation to C1002 puts that case first after the refresh. Clicking it opens its
        // case page and reports mine_case with its id.
        server.addDonation(user.getUserId(), "C1002", 5);
        refresh.autoRefresh();
        rv.scrollBy(0, 500); // the list was emptied for the refresh
        await(() -> rows() == 10 && text(row(0), R.id.tv_title).equals("帮助烧伤的李阿姨重获新生"));
        row(0).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.charity-platform.example/case/C1002", web.getStringExtra(WebViewLauncher.KEY_URL));
        awaitEvents("mine_case C1002");
    }

    @Test
    public void emptyHistoryGoesHomeFiguresReportAndSettingsOpenProfile() {
        login("13900000002");
        openTab();
        // With no donations the placeholder shows, and clicking it switches the main screen to the
        // home tab.
        await(this::emptyHistory);
        root.findViewById(R.id.rl_help_emptyHistory).performClick();
        idle(100);
        assertFalse(findHome().isHidden());

        // The pauses keep the taps apart because ButterKnife debounces clicks, as ProfileTest's
        // click helper notes. The three header blocks report mine_help, mine_donation and
        // mine_power, and the impact block also toasts an explanation.
        idle(300);
        root.findViewById(R.id.ll_helpProjectAmount).performClick();
        idle(300);
        root.findViewById(R.id.ll_helpMoneyAmount).performClick();
        idle(300);
        root.findViewById(R.id.ll_tv_impact).performClick();
        assertEquals("案例通过你的转发后影响到的人", ShadowToast.getTextOfLatestToast());
        awaitEvents("mine_help", "mine_donation", "mine_power");

        // The settings icon opens PersonActivity.
        root.findViewById(R.id.iv_setting).performClick();
        assertEquals(PersonActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutResetsHeaderAndALoginFillsItAgain() {
        // Eleven cases at 10 each give a total of 110 and two pages of history, first 10 rows and
        // then 11.
        donor("13900000003", 11);
        openTab();
        SmartRefreshLayout refresh = root.findViewById(R.id.sr_history_refresh);
        await(() -> "110".equals(text(root, R.id.tv_money_amount)) && rows() == 10);
        refresh.autoLoadMore();
        await(() -> rows() == 11);
        root.findViewById(R.id.iv_setting).performClick();
        // Logging out from the profile screen resets the name to 用户名, blanks the three figures and
        // shows the empty history.
        next(PersonActivity.class).get().findViewById(R.id.tv_login_out).performClick();
        idle(300);
        assertEquals("用户名", text(root, R.id.tv_name));
        assertEquals("", text(root, R.id.tv_money_amount));
        assertEquals("", text(root, R.id.tv_impact));
        assertEquals("", text(root, R.id.tv_project_count));
        assertTrue(emptyHistory());

        // A second donor plus a login event refill the header and restart paging from the first
        // page.
        donor("13900000004", 11);
        LoginEvent.post(UserInfoUtils.getUserInfo(), 0);
        await(() -> "110".equals(text(root, R.id.tv_money_amount)) && rows() == 10);
        assertEquals("13900000004", text(root, R.id.tv_name));
        assertEquals("11", text(root, R.id.tv_project_count));
        refresh.autoLoadMore();
        await(() -> rows() == 11);
    }

    @Test
    public void recordsShowTheLabelOfEachState() {
        UserInfo user = login("13900000005");
        // Cases are added from state 8 down to 0, so state 0 is the newest and is listed first.
        // Row i then shows labels[i], and state 8 has an empty label.
        for (int state = 8; state >= 0; state--) {
            server.addCase("S" + state, "状态" + state, state);
            server.addDonation(user.getUserId(), "S" + state, 1);
        }
        openTab();
        await(() -> rows() == 9);
        String[] labels = {"编辑中", "已创建", "审核通过", "募款中", "执行中", "项目结束", "驳回", "暂停募捐", ""};
        for (int i = 0; i < 9; i++) assertEquals(labels[i], text(row(i), R.id.tv_help_state));
    }

    @Test
    public void failedRequestsSayTheNetworkIsBadAndShowNoHistory() {
        login("13900000006");
        // Every help-history request throws on the server. The tab answers with the net_bad toast
        // and an empty history.
        server.route("/gongyi/user/help-history", r -> {
            throw new IllegalStateException("down");
        });
        openTab();
        await(() -> app.getString(R.string.net_bad).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(emptyHistory());
    }
}
