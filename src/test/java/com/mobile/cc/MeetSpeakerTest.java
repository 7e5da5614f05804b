/*
 * Reads the starting speaker state from ConferenceState and clicks the speaker icon twice. Each
 * time it waits for that state to flip, then checks the AudioManager's speakerphone flag and the
 * icon's selected state.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageView;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import conference.ui.ConferenceState;

/**
 * In lisi's meeting the speaker button turns the speaker off and on again: the state, the
 * phone's audio route and the button's icon follow.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetSpeakerTest extends ServerTest {
    @Test
    public void speakerSwitches() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        VideoConferencingActivity conf = MeetDriver.joinByNumber(server, roomId);

        AudioManager audio = (AudioManager) conf.getSystemService(Context.AUDIO_SERVICE);
        ImageView speaker = conf.getPortraitRenderer().remoteLayout.ivSpeaker;
        boolean on = ConferenceState.Companion.getSpeakerOn();
        // Two passes bring the speaker back to where it began; want is a fresh final local in each
        // pass, so the await lambda can capture it.
        for (int i = 0; i < 2; i++) {
            boolean want = !on;
            speaker.performClick();
            assertTrue(await(2000, () -> ConferenceState.Companion.getSpeakerOn() == want));
            assertEquals(want, audio.isSpeakerphoneOn());
            // The icon is selected when the speaker is off, so its selection is the inverse of
            // want.
            assertEquals(!want, speaker.isSelected());
            on = want;
        }
    }
}
