package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * In lisi's meeting the user turns the screen to landscape with the remote renderer's expand button and back with
 * the landscape bar's turn button: the conference screen takes each turn itself (its renderer fragment of the
 * orientation shown), the meeting goes on (still joined, the microphone toggles in both) and lisi sees no one drop.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetRotationTest extends ServerTest {
    @Test
    public void rotatesToLandscapeAndBackInAMeeting() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        assertEquals(0, lisi.join(roomId));
        lisi.publish();
        // the conference screen, kept by its controller so that the system's turn reaches it
        ActivityController<VideoConferencingActivity> screen = MeetDriver.joinByNumberKept(server, roomId);
        assertTrue(await(5000, () -> lisi.saw("participant 1001")));

        screen.get().getPortraitRenderer().remoteLayout.ivExpandRemoteRenderer.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, screen.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        idle();
        VideoConferencingActivity land = screen.get();
        assertTrue(land.getLandscapeRenderer() != null && land.getLandscapeRenderer().isVisible());
        assertTrue(land.presenter.isJoined());
        boolean micOn = land.presenter.getMediaChecker().getMicrophoneOn();
        land.getLandscapeRenderer().mRemoteLayout.btnConfMicrophone.performClick();
        assertEquals(!micOn, land.presenter.getMediaChecker().getMicrophoneOn());

        land.getLandscapeRenderer().mRemoteLayout.ivTurnVertical.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, land.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        idle();
        VideoConferencingActivity port = screen.get();
        assertTrue(port.getPortraitRenderer().isVisible());
        port.getPortraitRenderer().remoteLayout.btnConfMicrophone.performClick();
        assertEquals(micOn, port.presenter.getMediaChecker().getMicrophoneOn());
        assertTrue(port.presenter.isJoined());
        assertFalse(lisi.saw("disconnected"));
    }
}
