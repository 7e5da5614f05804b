/*
 * Drives the launcher as a user does. The first start shows the policy page and, once agreed,
 * leads to login, while a later start goes from the splash to login with no policy page. Two tests
 * hand ccmeet links to the launch activity and inspect the intent it starts. A plain join link
 * opens the guest join screen with the path's number as the meeting password. A link with an
 * origin parameter opens the video conference screen with the room, passcode and visitor name
 * taken from its query.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.launch;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mobile.cc.meet.conf.NotLoginJoinRoomActivity;
import com.mobile.cc.kt.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The launch: the policy page once, then login; a room link before login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {
    @Test
    public void policyOnceThenLoginScreen() {
        Activity login = agreeToPolicy();
        assertEquals(LoginActivity.class, login.getClass());
        // Agreed once: the next start routes on after the splash, with no policy page.
        Activity again = launch();
        // After one agreement the relaunched screen has no agree button, so findViewById returns
        // null.
        assertNull(again.findViewById(R.id.btnAgree));
        assertEquals(LoginActivity.class, next(3000).getClass());
    }

    @Test
    public void roomLinkBeforeLoginOpensGuestJoin() {
        // Agrees to the policy first, so the link start below is not held at the policy page.
        agreeToPolicy().finish();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ccmeet://join/123456"));
        // The launch activity is named directly, so start uses this class rather than resolving
        // the intent.
        link.setClassName(RuntimeEnvironment.getApplication(), "com.mobile.cc.app.activity.LaunchActivity");
        start(link);
        Intent join = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotLoginJoinRoomActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("123456", join.getStringExtra("MeetPwd"));
    }

    @Test
    public void originLinkOpensTheMeetingAsItsVisitor() {
        agreeToPolicy().finish();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("ccmeet://join/ignored?origin=huirui&roomID=777&name=Guest&code=42&label=Lobby"));
        link.setClassName(RuntimeEnvironment.getApplication(), "com.mobile.cc.app.activity.LaunchActivity");
        start(link);
        Intent meeting = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.mobile.cc.meet.conf.VideoConferencingActivity", meeting.getComponent().getClassName());
        assertEquals("777", meeting.getStringExtra("intent_room_id"));
        assertEquals("42", meeting.getStringExtra("intent_passcode"));
        assertEquals("Guest", meeting.getStringExtra("visitor_name"));
    }
}
