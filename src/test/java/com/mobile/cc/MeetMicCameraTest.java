/*
 * zhangsan enters lisi's room by number, and the test waits until lisi has seen a stream, taking
 * its id from the first "stream " line she recorded. With watchStreams on, each of four microphone
 * taps must add exactly one audio.status update whose last word matches the app's new microphone
 * state. The camera tap must then bring one "video.status active" update. After 61 s of
 * main-looper time, the camera and video must still be on, with no further video.status update.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.databinding.PortraitRemoteRenderLayoutBinding;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * In lisi's meeting the user's microphone goes off and on twice, each change reaching the
 * conference server (lisi sees the stream's audio status), and a camera turned on stays on past the 60 s check.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetMicCameraTest extends ServerTest {
    @Test
    public void micAndCameraReachTheServerAndStay() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        assertEquals(0, lisi.join(roomId));
        VideoConferencingActivity conf = MeetDriver.enterByNumber(server, roomId);
        // the app's camera and microphone stream reaches lisi
        assertTrue(await(20000, () -> lisi.saw("stream ")));
        // Splitting on spaces makes the second word the stream id; for example "stream s1 x" gives
        // s1.
        String stream = lisi.seen("stream ").get(0).split(" ")[1];
        lisi.watchStreams();

        PortraitRemoteRenderLayoutBinding bar = conf.getPortraitRenderer().remoteLayout;
        for (int i = 0; i < 4; i++) {
            // before counts the updates seen so far, so each tap must add one line at index
            // before; on the third tap before is 2 and entry 2 is checked.
            int before = lisi.seen("update " + stream + " audio.status").size();
            bar.btnConfMicrophone.performClick();
            // The expected status is read after the click, so it follows whatever state the tap
            // produced: on gives active and off gives inactive.
            String status = conf.presenter.getMediaChecker().getMicrophoneOn() ? "active" : "inactive";
            assertTrue("tap " + (i + 1), await(3000, () -> {
                List<String> audio = lisi.seen("update " + stream + " audio.status");
                return audio.size() == before + 1 && audio.get(before).endsWith(" " + status);
            }));
        }

        bar.btnConfCamera.performClick();
        assertTrue(conf.presenter.getMediaChecker().getCameraOn());
        assertTrue(await(3000, () -> lisi.saw("update " + stream + " video.status active")));
        // past the camera's 60 s check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // This await always fails and its result is ignored; it only gives background work up to
        // 500 ms to settle.
        await(500, () -> false);
        assertTrue(conf.presenter.getMediaChecker().getCameraOn());
        assertTrue(conf.presenter.isVideoOn());
        // There must be exactly one video.status line, so the camera must not have been reported
        // off or reported again after the check.
        assertEquals(1, lisi.seen("update " + stream + " video.status").size());
    }
}
