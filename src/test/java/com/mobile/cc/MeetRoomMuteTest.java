/*
 * The host's participant activity carries the mute-all label. The test reads both label strings
 * from resources, so it compares against whatever the locale provides. It then clicks twice,
 * polling the label each time and, once, the peer's event log.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import conference.ui.ConferenceState;

/**
 * Room-wide mute: the user hosts a meeting lisi joins; the participant list's mute-all mutes the room (lisi's client
 * is told) and its label flips to unmute; tapped again it unmutes the room and flips back.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetRoomMuteTest extends ServerTest {
    @Test
    public void hostMutesAndUnmutesTheRoom() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        VideoConferencingActivity conf = MeetDriver.startAsHost(server);
        // The peer joins by the conference id, so its event log records the room-level change.
        assertEquals(0, lisi.join(ConferenceState.Companion.getConferenceId()));

        conf.getPortraitRenderer().remoteLayout.btnConfParticipant.performClick();
        Activity participants = next(2000);
        TextView muteAll = participants.findViewById(com.mobile.cc.meet.R.id.tvMuteAll);
        String mute = participants.getString(com.mobile.cc.meet.R.string.room_mute);
        String unmute = participants.getString(com.mobile.cc.meet.R.string.room_unmute);
        assertEquals(mute, muteAll.getText().toString());
        muteAll.performClick();
        assertTrue(await(5000, () -> unmute.equals(muteAll.getText().toString())));
        // A room event whose text contains the quoted inactive state is taken as lisi being told
        // of the mute.
        assertTrue(await(5000, () -> lisi.events.stream().anyMatch(e -> e.startsWith("room") && e.contains("\"inactive\""))));
        muteAll.performClick();
        // After unmuting only the label is checked; the peer's events are not read again.
        assertTrue(await(5000, () -> mute.equals(muteAll.getText().toString())));
    }
}
