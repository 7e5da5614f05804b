package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.idle;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.service.AudioCaptureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.mobile.cc.meet.util.MtAdapterTools;

/**
 * Screen share: the host of a meeting (a room whose settings allow sharing from phones) starts a screen share from the
 * share menu, past the warning's countdown and the system's capture prompt; the capture service starts the share and
 * lisi, in the room, sees the share stream come; the same menu item stops it and lisi sees it go.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetScreenShareTest extends ServerTest {
    @Test
    public void startsAndStopsAScreenShareSeenByTheOtherSide() throws Exception {
        VideoConferencingActivity conf = MeetDriver.startAsHost(server);
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        assertEquals(0, lisi.join(MtAdapterTools.Companion.getInstance().getRoomId()));

        conf.getPortraitRenderer().remoteLayout.btnConfChat.performClick();   // the share menu
        ShadowDialog.getLatestDialog().findViewById(com.mobile.cc.meet.R.id.ll_share_screen).performClick();
        idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        TextView ok = warning.findViewById(com.cc.baselibrary.R.id.positiveButton);
        String iKnow = conf.getString(com.mobile.cc.meet.R.string.i_know);
        assertTrue("the warning's countdown ends", await(8000, () -> iKnow.contentEquals(ok.getText())));
        ok.performClick();
        idle();

        // the system's capture prompt, granted
        ShadowActivity.IntentForResult prompt = shadowOf(conf).getNextStartedActivityForResult();
        assertNotNull("no capture prompt", prompt);
        shadowOf(conf).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent());
        idle();
        // the system starts the foreground service the app asked for
        Intent capture;
        do capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (capture != null && !capture.getComponent().getClassName().equals(AudioCaptureService.class.getName()));
        assertNotNull("no capture service started", capture);
        Robolectric.buildService(AudioCaptureService.class, capture).create().startCommand(0, 1);
        assertTrue("lisi sees the share", await(5000, () -> lisi.screenStreams().size() == 1));

        conf.getPortraitRenderer().remoteLayout.btnConfChat.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mobile.cc.meet.R.id.ll_share_screen).performClick();
        assertTrue("lisi sees the share end", await(5000, () -> lisi.screenStreams().isEmpty()));
    }
}
