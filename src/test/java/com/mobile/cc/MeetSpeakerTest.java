package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageView;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.participant.data.ParsRep;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import conference.ui.ConferenceState;
import server.ImServer;

/**
 * Issue 7, item 5: in lisi's meeting the speaker button turns the speaker off and on again: the state, the
 * phone's audio route and the button's icon follow.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetSpeakerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImServer server;

    @Before
    public void startServer() throws Exception {
        server = ImServer.start("stubs/im-seed.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void speakerSwitches() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        android.app.Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        MainActivity main = (MainActivity) next(15000);
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("MeetPwd", roomId));
        tap(next(2000), R.id.btn_join_meet);
        VideoConferencingActivity conf = (VideoConferencingActivity) next(2000);
        tap(conf, com.mobile.cc.meet.R.id.tvJoin);
        assertTrue(await(20000, () -> ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1001"))));

        AudioManager audio = (AudioManager) conf.getSystemService(Context.AUDIO_SERVICE);
        ImageView speaker = conf.getPortraitRenderer().remoteLayout.ivSpeaker;
        boolean on = ConferenceState.Companion.getSpeakerOn();
        for (int i = 0; i < 2; i++) {
            boolean want = !on;
            speaker.performClick();
            assertTrue(await(2000, () -> ConferenceState.Companion.getSpeakerOn() == want));
            assertEquals(want, audio.isSpeakerphoneOn());
            assertEquals(!want, speaker.isSelected());
            on = want;
        }
    }
}
