/*
 * Logs in through the UI against the local server, then opens the mine tab (index 4) and its skin
 * entry. It checks that tapping a skin row's name stores that skin in SkinPreference and shows
 * only that row's selected mark. Tapping row 0 returns to the default skin, which is stored as an
 * empty name.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.app.Activity;

import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.activity.SetSkinActivity;
import com.mobile.cc.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import skin.support.utils.SkinPreference;

/** Skin: the mine page's skin entry lists the app's skin; choosing it stores and marks it. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest extends ServerTest {
    @Test
    public void choosingASkinStoresAndMarksIt() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        // Login goes to the server, so up to 15 s are allowed for the main activity to be asked
        // for.
        MainFragment home = ((MainActivity) next(15000)).mainFragment;
        home.tabs.getChildAt(4).performClick();
        home.pages.get(4).getView().findViewById(R.id.ll_set_skin).performClick();
        SetSkinActivity skins = (SetSkinActivity) next(2000);

        assertEquals("Custom", skins.skinNames.get(1));
        ViewGroup rows = skins.skinListLayout;
        // Row 1 is the "Custom" skin asserted above. Its stored name carries the ".skin" suffix,
        // giving "Custom.skin".
        rows.getChildAt(1).findViewById(R.id.name).performClick();
        // Runs the work posted to the main looper before the stored name and the marks are read.
        UserDriver.idle();
        assertEquals("Custom.skin", SkinPreference.getInstance().getSkinName());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.selected).getVisibility());

        rows.getChildAt(0).findViewById(R.id.name).performClick();
        assertEquals("", SkinPreference.getInstance().getSkinName());
        assertTrue(rows.getChildAt(0).findViewById(R.id.selected).getVisibility() == View.VISIBLE);
    }
}
