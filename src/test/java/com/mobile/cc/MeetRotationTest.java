package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.idle;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ImServer;

/**
 * In lisi's meeting the user turns the screen to landscape with the remote renderer's expand button and back with
 * the landscape bar's turn button: the conference screen takes each turn itself (its renderer fragment of the
 * orientation shown), the meeting goes on (still joined, the microphone toggles in both) and lisi sees no one drop.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetRotationTest {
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
    public void rotatesToLandscapeAndBackInAMeeting() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        assertEquals(0, lisi.join(roomId));
        lisi.publish();
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        MainActivity main = (MainActivity) next(15000);
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("MeetPwd", roomId));
        tap(next(2000), R.id.btn_join_meet);
        // the conference screen, kept by its controller so that the system's turn reaches it
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(start);
        ActivityController<VideoConferencingActivity> screen = Robolectric.buildActivity(VideoConferencingActivity.class, start).setup();
        idle();
        tap(screen.get(), com.mobile.cc.meet.R.id.tvJoin);
        assertTrue(await(10000, () -> ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1001"))));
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
