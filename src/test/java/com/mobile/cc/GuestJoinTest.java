/*
 * A guest with no login joins a meeting by number: lisi creates the room through a separate SDK
 * fixture, then the app goes from the login screen's join button to the not-logged-in join screen,
 * enters a name and the room number, and enters the conference. The test passes when the guest's
 * name shows up in the shared participant repository.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.conf.NotLoginJoinRoomActivity;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.participant.data.ParsRep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Not logged in: from the login screen's join button a guest gives a name and lisi's room number and joins it. */
@RunWith(RobolectricTestRunner.class)
public class GuestJoinTest extends ServerTest {
    @Test
    public void guestJoinsByNameAndNumber() throws Exception {
        // lisi logs in through a fixture rooted in the temp folder, and the helper returns the
        // number of the room it creates, which the guest types in below.
        String roomId = MeetJoinTest.createRoom(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"), "周会");
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        tap(login, R.id.bntJoinMeeting);
        Activity join = next(2000);
        assertEquals(NotLoginJoinRoomActivity.class, join.getClass());
        type(join, R.id.et_participant_name, "访客甲");
        type(join, R.id.et_meet_id, roomId);
        // The join button works only after the terms are agreed on this screen as well.
        tap(join, R.id.iv_agree);
        tap(join, R.id.btn_join_meet);
        VideoConferencingActivity conf = (VideoConferencingActivity) next(2000);
        // The conference screen opens first, and the guest is in the meeting only after tapping
        // its join button.
        tap(conf, com.mobile.cc.meet.R.id.tvJoin);
        // The joined list can still be null before the first participant update, so it is checked
        // first.
        assertTrue(await(15000, () -> ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> "访客甲".equals(p.getName()))));
    }
}
