/*
 * zhangsan logs in through the app, then the same account logs in from a second SDK instance that
 * reports itself as another device. The server's kick reaches the app, which shows an AlertDialog
 * titled with the other-device text, and its positive button leads back to the login screen.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.sdkmanager.LogInfo;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.kt.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The same account logs in on another phone: the kicked-out dialog, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class KickedOutTest extends ServerTest {
    @Test
    public void loginOnAnotherPhoneKicksOutToLogin() throws Exception {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        Activity main = next(15000);

        // The same account on a second phone, through the SDK as another device's app drives it.
        ImFixture other = new ImFixture(tmp.newFolder(), server);
        // A separate fixture in a new temporary folder keeps phone2's SDK state apart from the
        // app's, against the same server.
        SdkManager phone = other.sdk("phone2");
        // The device values given here make this login count as a second device for the same
        // account.
        phone.SetDevInfo("zhangsan", "1.0", "phone2", "Android", "15");
        LogInfo account = new LogInfo();
        account.m_sLogName = "zhangsan";
        account.m_sPwd = "zs123456";
        // The SDK's Login returns whether the request went out; the kick itself is checked through
        // the dialog below.
        assertTrue(phone.Login(account));

        // The kick arrives asynchronously, so the test polls until the latest dialog is an
        // AlertDialog.
        assertTrue(await(15000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title view is looked up by AppCompat's alertTitle id, since AlertDialog offers no
        // getter for it.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(main.getString(R.string.youAccountLoginOnOtherDevice), title.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, next(2000).getClass());
    }
}
