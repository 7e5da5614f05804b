/*
 * Logs in and taps each of the main screen's five tabs, from last to first. After each tap it
 * checks that the pager's current item, the tab's selected state and the page fragment's resumed,
 * shown and user-visible state all match that index.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Each of the main screen's five tabs shows its page when tapped. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends ServerTest {
    @Test
    public void eachTabShowsItsPage() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        MainFragment home = ((MainActivity) next(15000)).mainFragment;
        // Counting down from 4 means tab 0 is tapped last, after its page has been left, rather
        // than while it may still be showing.
        for (int i = 4; i >= 0; i--) {
            home.tabs.getChildAt(i).performClick();
            // Runs the main looper so that the pager switch and the fragment lifecycle changes
            // happen before the checks.
            UserDriver.idle();
            Fragment page = home.pages.get(i);
            assertEquals(i, home.pager.getCurrentItem());
            assertTrue(home.tabs.getChildAt(i).isSelected());
            // All three must hold together: the fragment is resumed, its view is on screen, and
            // the pager marked it visible to the user.
            assertTrue(page.isResumed() && page.getView().isShown() && page.getUserVisibleHint());
        }
    }
}
