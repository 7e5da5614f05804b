/*
 * Logs zhangsan into the app, opens settings and then the fixed room page, and flips its switch on
 * and off. The room id row follows the switch: hidden before, shown with an all-digit number after
 * the first click, and hidden again after the second.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.cc.kt.activity.SettingActivity;
import com.mobile.cc.meet.conf.FixedRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Fixed room: from settings the user opens a fixed meeting number (closed at first), sees it, then closes it. */
@RunWith(RobolectricTestRunner.class)
public class FixedRoomTest extends ServerTest {
    @Test
    public void opensAndClosesTheFixedRoom() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        Activity main = next(15000);
        // the settings screen, as the meeting page opens it
        Activity settings = start(new Intent(main, SettingActivity.class));
        tap(settings, R.id.llFixedRoom);
        FixedRoomActivity fixed = (FixedRoomActivity) next(2000);
        View room = fixed.findViewById(com.mobile.cc.meet.R.id.clRoomID);
        View sw = fixed.findViewById(com.mobile.cc.meet.R.id.swFixedRoom);
        // The view model's fixed room data must load first; otherwise a hidden row could mean only
        // that nothing has loaded yet.
        assertTrue(await(5000, () -> fixed.root.getViewModel().getFixedRoomData().getValue() != null));
        assertEquals(View.GONE, room.getVisibility());

        // The click is made with the switch in the pressed state, which also stays set for the
        // second click.
        sw.setPressed(true);
        sw.performClick();
        assertTrue(await(5000, () -> room.getVisibility() == View.VISIBLE));
        String number = ((TextView) fixed.findViewById(com.mobile.cc.meet.R.id.tvCurrentRoomID)).getText().toString();
        // Spaces are removed before the all-digits check, so "123 456" passes as "123456"; the
        // number itself is the failure message.
        assertTrue(number, number.replace(" ", "").matches("\\d+"));

        sw.performClick();
        assertTrue(await(5000, () -> room.getVisibility() == View.GONE));
    }
}
