/*
 * Checks the voice-activated setting end to end. The peer queries the room's info before and
 * after, while the host flips the switch in the video layout activity opened from the more menu.
 * The app's LiveData is polled first, then the switch's checked state, and only then the server's
 * value.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import conference.ui.ConferenceState;

/**
 * The voice-activated switch: the host turns it on in the video layout screen; it stays on, and the room's info,
 * as lisi's meeting server gives it, says voice activation is on.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetVoiceActiveTest extends ServerTest {
    @Test
    public void voiceActivationStaysOn() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        VideoConferencingActivity conf = MeetDriver.startAsHost(server);
        // The same room request object is reused for both queries; a status of 0 before and 1
        // after shows that the change reached the server.
        JSONObject room = new JSONObject().fluentPut("room_id", ConferenceState.Companion.getConferenceId());
        assertEquals(0, lisi.call("GetRoomInfo", room).getIntValue("voiceActivatedStatus"));

        conf.getPortraitRenderer().remoteLayout.btnMoreControl.performClick();
        conf.getPortraitRenderer().getPopupWindow().getContentView().findViewById(com.mobile.cc.meet.R.id.tvVideoLayout).performClick();
        Activity layouts = next(2000);
        tap(layouts, com.mobile.cc.meet.R.id.mySwitch);
        assertTrue(await(5000, () -> Boolean.TRUE.equals(ConferenceState.Companion.getVoiceActivatedLiveData().getValue())));
        // The switch is looked up after the tap to read its checked state.
        android.widget.Switch voice = layouts.findViewById(com.mobile.cc.meet.R.id.mySwitch);
        assertTrue(await(2000, voice::isChecked));
        assertEquals(1, lisi.call("GetRoomInfo", room).getIntValue("voiceActivatedStatus"));
    }
}
