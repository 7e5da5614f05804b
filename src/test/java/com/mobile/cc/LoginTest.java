/*
 * A seeded user logs in through the login screen; MainActivity must come next and the login screen
 * must be finishing.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Login with a seeded user through the login screen, to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {
    @Test
    public void seededUserLogsInToMainScreen() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        // Login goes over the network to the test server, so the wait is 15 seconds.
        Activity main = next(15000);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(login.isFinishing());
    }
}
