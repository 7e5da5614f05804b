/*
 * Logs zhangsan in, opens the chat with user 1002 from the contact card, taps the call button and
 * checks that the next started activity is a call intent to that contact's number.
 */
package com.mobile.cc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mobile.cc.activity.ChatRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The chat's call button dials the colleague's number (the system's dialer is the host). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatCallTest extends ServerTest {
    @Test
    public void callButtonDialsTheColleague() {
        ChatDriver.logInZhangsan(server);
        ChatRoomActivity chat = ChatDriver.openChat("1002");
        chat.findViewById(R.id.btn_call).performClick();
        // The intent is read from the application's record of started activities rather than
        // actually launched.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }
}
