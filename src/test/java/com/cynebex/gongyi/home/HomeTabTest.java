/*
 * Drives the home tab of the launched app against the test backend and checks what it shows and
 * what a tap does. launchHome reaches the main screen through the splash screen and stores the
 * HomeFragment's root view in the home field, which every other helper reads. tap performs a
 * click, runs the looper and returns the intent that was started. assertOpens checks that intent's
 * target screen and web extras, and events turns the recorded app-action reports into short
 * strings that can be compared. The tests cover the banner, followed cases and category sections,
 * taps and their reports, tab and scroll sync, the empty view with reload, donation and paging
 * rules, and image loads on rebound rows.
 */
package com.cynebex.gongyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static com.cynebex.gongyi.stub.GongyiStubServer.map;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynebex.gongyi.GongyiTestBase;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.login.view.LoginActivity;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeAttention;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeCategory;
import com.cynebex.gongyi.main.view.fragment.home.view.HomeFragment;
import com.cynebex.gongyi.stub.GongyiStubServer;
import com.cynebex.gongyi.web.GongYiWebViewActivity;
import com.cynebex.gongyi.view.EnhanceTabLayout;
import com.google.gson.JsonObject;
import com.zenvotia.business.weixin.view.WXShareActivity;
import com.zenvotia.report.ReportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class HomeTabTest extends GongyiTestBase {

    /**
     * Root view of the HomeFragment. launchHome sets it, so each test has to call launchHome
     * before it uses any of the view helpers.
     */
    private View home;

    /**
     * Looks through the main activity's fragments for the HomeFragment and takes its view. If no
     * HomeFragment is attached, home stays null and the await below fails with a
     * NullPointerException.
     */
    private View launchHome() {
        MainActivity main = launch();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = f.getView();
        }
        // Either outcome ends the wait: the empty view when the backend is down, or at least one
        // category section when data arrived. One helper therefore serves both kinds of test.
        await(() -> home.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE
                || ((ViewGroup) home.findViewById(R.id.home_category_item_container)).getChildCount() > 0);
        return home;
    }

    /**
     * findViewByPosition returns only rows that are laid out at the moment, so the positions
     * passed here have to be on screen.
     */
    private View item(int recycler, int position) {
        return ((RecyclerView) home.findViewById(recycler)).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the intent the app started (null if none). */
    private Intent tap(View view) {
        view.performClick();
        // Gives click handlers that post to the looper time to run before the started intent is
        // read. getNextStartedActivity also removes the intent, so each tap sees only its own
        // start.
        idle(300);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> screen, String url, boolean login) {
        // The default passed to getBooleanExtra is !login, so a missing extra fails in both cases.
        // For example, expecting true with no extra reads false.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("key_web_view_url"));
        assertEquals(login, intent.getBooleanExtra("key_web_view_login", !login));
    }

    private List<String> events() {
        // Keeps only reports whose content has a caseid and an eventName starting with index_,
        // written as "name index caseid" plus " show" when present. For example,
        // {eventName:index_model_case, index:1, caseid:C1005, show:0} becomes "index_model_case 1
        // C1005 0".
        List<String> out = new ArrayList<>();
        for (JsonObject e : server.reports("/api/log/app-action")) {
            JsonObject c = e.getAsJsonObject("content");
            if (c.has("caseid") && c.get("eventName").getAsString().startsWith("index_")) out.add(c.get("eventName").getAsString() + " " + c.get("index").getAsString()
                    + " " + c.get("caseid").getAsString() + (c.has("show") ? " " + c.get("show").getAsString() : ""));
        }
        return out;
    }

    @Test
    public void homeTabShowsBannerFollowedCasesAndCategories() {
        launchHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_fragment_layout).getVisibility());
        // The banner view holds its ViewPager as its first child. The three pages come from the
        // backend's banner list.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Waits until the first page has its image as background, then lets 3.1 s of looper time
        // pass. The test expects exactly one auto-advance in that time, from page 0 to page 1.
        await(() -> pager.getChildAt(0).getBackground() != null);
        idle(3100);
        assertEquals(1, pager.getCurrentItem());

        View first = item(R.id.home_attention_recycler, 0);
        assertEquals("白血病患儿小宇的救命钱", text(first, R.id.attention_item_title));
        assertEquals("186500", text(first, R.id.attention_item_donation_current));
        assertEquals("300000", text(first, R.id.attention_item_donation_total));
        assertEquals("1532人已捐", text(first, R.id.attention_item_donation_count));
        assertEquals("86", text(first, R.id.attention_item_share_count));
        await(() -> ((ImageView) first.findViewById(R.id.attention_item_pic)).getDrawable() != null);
        View bar = first.findViewById(R.id.attention_item_donation_schedule);
        // fgRect is the filled part of the progress bar, read by reflection. Its right edge should
        // be width × current / total; for a 300 px bar that is 300 × 186500 / 300000 = 186.5, so a
        // delta of 1 covers integer rounding.
        Rect done = ReflectionHelpers.getField(bar, "fgRect");
        assertEquals(bar.getWidth() * 186500 / 300000, done.right, 1);

        TabLayout tabs = ((EnhanceTabLayout) home.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        ViewGroup sections = home.findViewById(R.id.home_category_item_container);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, sections.getChildCount());
        assertEquals("助学圆梦", text(sections.getChildAt(1), R.id.home_category_item_title));
        // In section 1's recycler, child 0 is the first page, and that page's child 2 is its third
        // case row.
        View row = ((ViewGroup) ((RecyclerView) sections.getChildAt(1).findViewById(R.id.home_category_item_recycler)).getChildAt(0)).getChildAt(2);
        assertEquals("乡村学校图书角", text(row, R.id.category_item_info_title));
        assertEquals("12次转发", text(row, R.id.category_item_info_share_count));
        assertEquals("88人捐款", text(row, R.id.category_item_info_donate_count));
    }

    @Test
    public void tapsOpenCasePagesDonationAndShareAndReportThem() {
        // Waits for the home content so the taps below act on views that have been laid out.
        launchHome();
        // Sends the stored page views, so no batch goes out between the taps.
        ReportUtils.getInstance().businessReportCacheSend();
        idle(500);
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        // Banner page 0 opens the case page in the web view without asking for login.
        assertOpens(tap(pager.getChildAt(0)), GongYiWebViewActivity.class, "https://www.charity.example/welfare/case/C1001", false);
        View followed = item(R.id.home_attention_recycler, 1);
        assertOpens(tap(followed), GongYiWebViewActivity.class, "https://www.charity.example/welfare/case/C1002", false);
        // The donation button opens the donate URL with the login flag set to true.
        assertOpens(tap(followed.findViewById(R.id.attention_item_donation)), GongYiWebViewActivity.class,
                "https://www.charity.example/welfare/donate/C1002", true);
        // While no user is logged in, the share button opens LoginActivity instead of sharing.
        Intent login = tap(followed.findViewById(R.id.attention_item_share));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Saves a logged-in user on the device, so the next share tap reaches WXShareActivity.
        login("13800000001");
        Intent share = tap(followed.findViewById(R.id.attention_item_share));
        assertEquals(WXShareActivity.class.getName(), share.getComponent().getClassName());
        // The case id and page URL travel inside the Bundle extra named "bundle", not as top-level
        // extras.
        assertEquals("C1002", share.getBundleExtra("bundle").getString(WXShareActivity.KEY_CASE_ID));
        assertEquals("https://www.charity.example/welfare/case/C1002", share.getBundleExtra("bundle").getString(WXShareActivity.KEY_WEB_URL));

        View section = ((ViewGroup) home.findViewById(R.id.home_category_item_container)).getChildAt(1);
        // Second row (child 1) of the first page in category section 1.
        View row = ((ViewGroup) ((RecyclerView) section.findViewById(R.id.home_category_item_recycler)).getChildAt(0)).getChildAt(1);
        assertOpens(tap(row), GongYiWebViewActivity.class, "https://www.cynebex.com/gongyi/case/C1005", false);
        assertOpens(tap(row.findViewById(R.id.category_item_info_donate)), GongYiWebViewActivity.class,
                "https://www.cynebex.com/gongyi/donate/C1005", true);

        // Sends the cached reports from the taps. Seven events are expected: the banner, the focus
        // case, the donation, the share twice (the logged-out tap is reported too), and the model
        // case and donation, both with show 0.
        ReportUtils.getInstance().businessReportCacheSend();
        await(() -> events().size() == 7);
        assertEquals("[index_banner 0 1, index_focus_case 1 C1002, index_focus_donation 1 C1002, index_focus_share 1 C1002, "
                + "index_focus_share 1 C1002, index_model_case 1 C1005 0, index_model_donation 1 C1005 0]", events().toString());
    }

    @Test
    public void tabsAndSectionsFollowEachOther() {
        launchHome();
        TabLayout tabs = ((EnhanceTabLayout) home.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        NestedScrollView scroll = home.findViewById(R.id.home_category_item_scroll);
        // Top of section 1 inside the container, which is the scroll offset a tab click is
        // expected to reach.
        int section = ((ViewGroup) home.findViewById(R.id.home_category_item_container)).getChildAt(1).getTop();
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        idle(100);
        assertEquals(section, scroll.getScrollY());
        assertEquals(1, tabs.getSelectedTabPosition());

        // Scrolls up in 60 px steps. The second tab must stay selected while the new offset is
        // still above half the section's top. With a section top of 600, offsets 540, 480, 420 and
        // 360 are checked, and the check is skipped from 300 down.
        for (int y = section; y > 0; y -= 60) {
            scroll.scrollTo(0, y - 60);
            idle(20);
            if (y - 60 > section / 2) assertEquals(1, tabs.getSelectedTabPosition());
        }
        assertEquals(0, tabs.getSelectedTabPosition());
        // Scrolls down in 60 px steps to twice section 1's top, after which the third tab is
        // expected to be selected.
        for (int y = 0; y < 2 * section; y += 60) {
            scroll.scrollTo(0, y + 60);
            idle(20);
        }
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void noBackendOrAFailedAnswerShowsTheEmptyViewAndATapReloads() throws Exception {
        // Stopping the backend before launch makes the home requests fail, so launchHome ends on
        // the empty view.
        server.stop();
        launchHome();
        View empty = home.findViewById(R.id.ll_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_fragment_layout).getVisibility());

        // A new server is started and the base URL property points at it, so the reload requests
        // below go there.
        server = GongyiStubServer.start();
        System.setProperty("zenvotia.base.url", server.url());
        AtomicInteger asked = new AtomicInteger();
        // The first category request gets a 500 answer; later ones get an empty module list.
        server.route("/gongyi/home/category", r -> {
            if (asked.incrementAndGet() == 1) throw new GongyiStubServer.Fail(500, "busy");
            return GongyiStubServer.ok(map("moduleDetailList", Collections.emptyList()));
        });
        // The first tap reloads and hits the 500, so the empty view stays visible.
        empty.performClick();
        await(() -> asked.get() == 1);
        idle(300);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The second tap succeeds. The empty view hides even though there are no categories, and
        // the followed list shows the backend's default three cases.
        empty.performClick();
        await(() -> empty.getVisibility() == View.GONE);
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.home_attention_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void onlyOpenCasesTakeDonationsCountsAreCappedAndSectionsPageByThree() {
        List<Object> cases = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Four cases with infoStatus 3, 4, 5 and 6, each with 12000 shares and an amount of 5.
            cases.add(map("activityName", "case" + i, "infoNum", "X" + i, "infoStatus", 3 + i, "shareCount", 12000, "amount", 5));
        }
        // subList(1, 2) gives the followed list only case1, whose infoStatus is 4.
        server.route("/gongyi/home/attention", r -> GongyiStubServer.ok(map("fundraisingInfoList", cases.subList(1, 2))));
        server.route("/gongyi/home/category", r -> GongyiStubServer.ok(map("moduleDetailList",
                Collections.singletonList(map("id", 1, "name", "all", "fundraisingInfoList", cases)))));
        launchHome();
        View closed = item(R.id.home_attention_recycler, 0);
        // 12000 shares are shown as the capped text 9999+.
        assertEquals("9999+", text(closed, R.id.attention_item_share_count));
        View bar = closed.findViewById(R.id.attention_item_donation_schedule);
        // The progress bar of this non-open case has no filled part, and tapping its donation
        // button starts nothing.
        assertEquals(0, ((Rect) ReflectionHelpers.getField(bar, "fgRect")).right);
        assertNull(tap(closed.findViewById(R.id.attention_item_donation)));

        RecyclerView pages = home.findViewById(R.id.home_category_item_recycler);
        // Four cases in pages of three make two pages, which is ceil(4 / 3).
        assertEquals(2, pages.getAdapter().getItemCount());
        ViewGroup page = (ViewGroup) pages.getChildAt(0);
        assertEquals(3, page.getChildCount());
        // The status-3 case keeps its donate button enabled; the status-4 case has it disabled.
        assertTrue(page.getChildAt(0).findViewById(R.id.category_item_info_donate).isEnabled());
        assertFalse(page.getChildAt(1).findViewById(R.id.category_item_info_donate).isEnabled());
        // The last row on a page hides its divider.
        assertEquals(View.GONE, page.getChildAt(2).findViewById(R.id.category_item_info_divide).getVisibility());
        pages.scrollToPosition(1);
        idle(100);
        // The second page holds the one remaining case.
        assertEquals(1, ((ViewGroup) pages.getLayoutManager().findViewByPosition(1)).getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReboundRowShowsOnlyItsNewItemsImage() {
        List<Object> cases = new ArrayList<>();
        // Gives each category case its own image URL on the server.
        for (int i = 0; i < 4; i++) cases.add(map("activityName", "case" + i, "infoNum", "X" + i, "url", server.img("page" + i)));
        server.route("/gongyi/home/category", r -> GongyiStubServer.ok(map("moduleDetailList",
                Collections.singletonList(map("id", 1, "name", "all", "fundraisingInfoList", cases)))));
        launchHome();
        RecyclerView followed = home.findViewById(R.id.home_attention_recycler);
        ImageView pic = item(R.id.home_attention_recycler, 0).findViewById(R.id.attention_item_pic);
        await(() -> pic.getDrawable() != null);
        // mData is read by reflection, and the first followed item is bound to another image and
        // then bound back to its own.
        HomeAttention.AttentionItem first = ((List<HomeAttention.AttentionItem>) ReflectionHelpers.getField(followed.getAdapter(), "mData")).get(0);
        String image = first.image;
        first.image = server.img("late"); // bound to an item whose image is still loading, then back
        followed.getAdapter().bindViewHolder(followed.findViewHolderForAdapterPosition(0), 0);
        first.image = image;
        followed.getAdapter().bindViewHolder(followed.findViewHolderForAdapterPosition(0), 0);
        // The drawable shown after the rebind. It is compared at the end to check that the load
        // started for the late image did not replace it.
        Drawable shown = pic.getDrawable();

        RecyclerView pages = home.findViewById(R.id.home_category_item_recycler);
        List<HomeCategory.CategoryItem.CategoryItemInfo> infos = ReflectionHelpers.getField(pages.getAdapter(), "data");
        // Gives the first page's three rows new images. One holder is then bound to page 0 and at
        // once to page 1, so loads started for page 0 belong to rows that now show page 1.
        for (int i = 0; i < 3; i++) infos.get(i).image = server.img("late" + i);
        RecyclerView.ViewHolder page = pages.getAdapter().createViewHolder(pages, 0);
        pages.getAdapter().bindViewHolder(page, 0); // three rows, rebuilt as one before their images arrive
        pages.getAdapter().bindViewHolder(page, 1);
        ImageView row = page.itemView.findViewById(R.id.category_item_info_image);
        // After the row gets an image and 500 ms more pass, the followed picture must still be the
        // same drawable object.
        await(() -> row.getDrawable() != null);
        idle(500);
        assertSame(shown, pic.getDrawable());
    }
}
