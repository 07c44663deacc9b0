/*
 * Drives the main screen through its bottom bar and through posted events, checking after each
 * step which fragment is visible in the fl_container slot. None of the tests logs in, so the mine
 * tab is reached with no user logged in.
 */
package com.cynebex.gongyi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.cynebex.gongyi.GongyiTestBase;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.events.JumpEvent;
import com.cynebex.gongyi.loginSelect.view.LoginSelectActivity;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.home.view.HomeFragment;
import com.cynebex.gongyi.main.view.fragment.info.InfoFragment;
import com.cynebex.gongyi.main.view.fragment.mine.view.MineFragment;
import com.zenvotia.account.events.LoginEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MainScreenTest extends GongyiTestBase {

    /**
     * Returns the single visible fragment in fl_container. Hidden tab fragments stay attached, so
     * the isHidden filter is needed. If zero or several are visible, the assertion message lists
     * them.
     */
    private static Fragment shown(MainActivity main) {
        List<Fragment> visible = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_container && !f.isHidden()) visible.add(f);
        }
        assertEquals(visible.toString(), 1, visible.size());
        return visible.get(0);
    }

    @Test
    public void launchShowsSplashThenMainWithHomeTab() {
        MainActivity main = launch();
        assertTrue(shown(main) instanceof HomeFragment);
        // A positive width means the bottom bar has been measured and laid out.
        assertTrue(main.bottomBar.getWidth() > 0);
    }

    @Test
    public void bottomBarSwitchesTabsAndVetoesMineWhenLoggedOut() {
        MainActivity main = launch();
        tapTab(main.bottomBar, 1);
        assertTrue(shown(main) instanceof InfoFragment);

        // With no login, tapping index 2 leaves the info tab shown and starts LoginSelectActivity
        // instead.
        tapTab(main.bottomBar, 2);
        assertTrue(shown(main) instanceof InfoFragment);
        assertEquals(LoginSelectActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jumpAndLogoutEventsSwitchTabs() {
        MainActivity main = launch();
        // The jump event reaches the mine tab even though nobody is logged in. The idle gives the
        // posted event time to be handled before the check.
        JumpEvent.post(2);
        idle(100);
        assertTrue(shown(main) instanceof MineFragment);
        // A LoginEvent with a null user and type 1 returns the screen to the home tab without
        // finishing the activity.
        LoginEvent.post(null, 1);
        idle(100);
        assertTrue(shown(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
    }
}
