/*
 * Checks two failed logins on the same login screen: an empty account name is rejected locally
 * with a toast, and a wrong password is rejected by the server with another toast. In both cases
 * no screen is started and the login screen stays open.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.type;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Login refused: an empty account name, then a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest extends ServerTest {
    /** The text of the last toast: the app's toasts are a layout with the text in tv_toast. */
    private static String toast() {
        // ShadowToast gives the latest toast shown in the test, or null when none was shown, and
        // then this returns null too.
        Toast t = ShadowToast.getLatestToast();
        // The app's toasts use a custom view, so the text is read from its tv_toast child rather
        // than from the toast itself.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void wrongPasswordOrEmptyNameStaysOnLogin() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        // The empty name is checked before any request, so the toast is read at once with no wait.
        logIn(login, "", "zs123456");
        assertEquals(login.getString(R.string.input_account), toast());

        // The terms stay agreed: the same screen, another try.
        type(login, R.id.et_login_name, "zhangsan");
        type(login, R.id.et_login_pwd, "wrong");
        tap(login, R.id.btn_login);
        String wrong = login.getString(R.string.loginAccountOrPasswordWrong);
        // The wrong password needs the server's reply, so the test polls until the toast matches.
        assertTrue(await(15000, () -> wrong.equals(toast())));
        // getNextStartedActivity gives null when no activity was started, so no move toward the
        // main screen happened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }
}
