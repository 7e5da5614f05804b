package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import owt.conference.Participant;
import owt.conference.RemoteStream;

/**
 * The host mutes one participant: the user joins lisi's room by its number with the microphone on; lisi, the host,
 * stops the user's audio on the meeting server, and the user's microphone goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetMuteTest extends ServerTest {
    @Test
    public void hostMutesTheUser() throws Exception {
        MeetPeer host = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = host.createRoom("周会");
        assertEquals(0, host.join(roomId));
        VideoConferencingActivity conf = MeetDriver.enterByNumber(server, roomId);

        // the host sees the user's published stream
        String[] stream = new String[1];
        assertTrue(await(20000, () -> {
            Participant user = host.client.info().getParticipants().stream().filter(p -> p.userId.equals("1001")).findFirst().orElse(null);
            RemoteStream s = user == null ? null : host.client.info().getRemoteStreams().stream()
                    .filter(r -> r.origin().equals(user.id)).findFirst().orElse(null);
            return (stream[0] = s == null ? null : s.id()) != null;
        }));
        if (!conf.presenter.getMediaChecker().getMicrophoneOn())
            conf.getPortraitRenderer().remoteLayout.btnConfMicrophone.performClick();
        assertTrue(conf.presenter.getMediaChecker().getMicrophoneOn());

        assertEquals(0, host.call("UpdateStream", new JSONObject().fluentPut("room_id", roomId)
                .fluentPut("stream_id", stream[0]).fluentPut("op", "stopAudio")).getIntValue("code"));
        assertTrue(await(5000, () -> !conf.presenter.getMediaChecker().getMicrophoneOn()));
    }
}
