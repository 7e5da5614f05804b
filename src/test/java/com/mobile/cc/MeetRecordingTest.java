/*
 * The host starts a meeting and a second client joins by the meeting's short link. Recording is
 * toggled twice through the same more-menu item, and the second toggle is confirmed in a dialog.
 * Each toggle is checked on both sides, through the peer's recorded events and the host's
 * recording chip visibility, and both are polled with await.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.databinding.PortraitRemoteRenderLayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import conference.ui.ConferenceState;

/**
 * The host records the meeting from the more menu and stops it again; the other participant
 * (lisi) is told both times and the host's screen shows its recording chip while it records.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetRecordingTest extends ServerTest {
    @Test
    public void hostRecordsAndStops() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        VideoConferencingActivity conf = MeetDriver.startAsHost(server);
        assertEquals(0, lisi.join(ConferenceState.Companion.getShortLink()));

        // The binding is kept across both toggles, so the visibility checks read the same bar the
        // host sees.
        PortraitRemoteRenderLayoutBinding bar = conf.getPortraitRenderer().remoteLayout;
        bar.btnMoreControl.performClick();
        // The popup window comes into being with the more-control click, so it must be fetched
        // after that click and not before.
        conf.getPortraitRenderer().getPopupWindow().getContentView().findViewById(com.mobile.cc.meet.R.id.tvRecord).performClick();
        assertTrue(await(5000, () -> lisi.saw("recording START")));
        assertTrue(await(5000, () -> bar.llRecording.getVisibility() == View.VISIBLE));

        bar.btnMoreControl.performClick();
        conf.getPortraitRenderer().getPopupWindow().getContentView().findViewById(com.mobile.cc.meet.R.id.tvRecord).performClick();
        // Stopping asks for confirmation; the newest dialog's positive button gives it.
        ShadowDialog.getLatestDialog().findViewById(com.mobile.cc.meet.R.id.positiveButton).performClick();
        assertTrue(await(5000, () -> lisi.saw("recording END")));
        assertTrue(await(5000, () -> bar.llRecording.getVisibility() != View.VISIBLE));
    }
}
