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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.activity.WebviewActivity;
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

import app.web.bridge.MeetJsInterface;
import conference.ui.ConferenceState;
import server.ImServer;

/**
 * Room-wide mute: the user hosts a meeting lisi joins; the participant list's mute-all mutes the room (lisi's client
 * is told) and its label flips to unmute; tapped again it unmutes the room and flips back.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetRoomMuteTest {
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
    public void hostMutesAndUnmutesTheRoom() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        next(15000);
        WebviewActivity web = (WebviewActivity) start(new Intent("com.mobile.cc.webview")
                .putExtra("URL", "http://127.0.0.1:" + server.port() + "/meet/"));
        ((MeetJsInterface) shadowOf(web.getWebView()).getJavascriptInterface("MeetNativeToJsObject")).startMeet();
        VideoConferencingActivity conf = (VideoConferencingActivity) next(2000);
        tap(conf, com.mobile.cc.meet.R.id.tvJoin);
        assertTrue(await(20000, () -> ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1001") && p.isHost())));
        assertEquals(0, lisi.join(ConferenceState.Companion.getConferenceId()));

        conf.getPortraitRenderer().remoteLayout.btnConfParticipant.performClick();
        Activity participants = next(2000);
        TextView muteAll = participants.findViewById(com.mobile.cc.meet.R.id.tvMuteAll);
        String mute = participants.getString(com.mobile.cc.meet.R.string.room_mute);
        String unmute = participants.getString(com.mobile.cc.meet.R.string.room_unmute);
        assertEquals(mute, muteAll.getText().toString());
        muteAll.performClick();
        assertTrue(await(5000, () -> unmute.equals(muteAll.getText().toString())));
        assertTrue(await(5000, () -> lisi.events.stream().anyMatch(e -> e.startsWith("room") && e.contains("\"inactive\""))));
        muteAll.performClick();
        assertTrue(await(5000, () -> mute.equals(muteAll.getText().toString())));
    }
}
