/*
 * Logs zhangsan in, waits until the SDK is linked, and logs off from the fifth main tab through a
 * confirmation dialog; the login screen must come back and the link must be down. Logging in again
 * from that screen, it then logs out through the settings screen's button and expects the same
 * result. Each path is run only after the link is up, so that the unlink is what gets checked.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.fragment.MainFragment;
import com.mobile.cc.kt.activity.LoginActivity;
import com.mobile.cc.kt.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.message.SdkHolder;

/**
 * Log out: the mine page's log-off button, confirmed, ends the link and returns to login; so does
 * the settings screen's log-out button (the meeting page's settings).
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends ServerTest {
    @Test
    public void logOffFromMinePageOrSettingsReturnsToLogin() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        MainActivity main = (MainActivity) next(15000);
        // The main screen can appear before the SDK link is up, so the test waits for it before
        // logging off.
        assertTrue(UserDriver.await(20000, () -> SdkHolder.getSdkManager().IsLinked()));
        MainFragment home = main.mainFragment;
        home.tabs.getChildAt(4).performClick();
        // Runs the main looper so that the mine page's fragment creates its view before it is
        // searched.
        UserDriver.idle();

        home.pages.get(4).getView().findViewById(R.id.btn_logoff).performClick();
        // The dialog's left button is the confirmation here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        UserDriver.idle();

        Activity again = next(2000);
        assertEquals(LoginActivity.class, again.getClass());
        assertTrue(main.isFinishing());
        // Checked at once: the log-off path has already dropped the link by the time the login
        // screen is up.
        assertFalse(SdkHolder.getSdkManager().IsLinked());

        // The returned login screen is reused, so the second login needs no new server setup.
        logIn(again, "zhangsan", "zs123456");
        next(15000);
        assertTrue(UserDriver.await(20000, () -> SdkHolder.getSdkManager().IsLinked()));
        Activity settings = UserDriver.start(new Intent(again, SettingActivity.class));
        UserDriver.tap(settings, R.id.btn_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        UserDriver.idle();
        assertEquals(LoginActivity.class, next(2000).getClass());
        // Here the unlink is polled instead, giving it up to five seconds after the login screen
        // appears.
        assertTrue(UserDriver.await(5000, () -> !SdkHolder.getSdkManager().IsLinked()));
    }
}
