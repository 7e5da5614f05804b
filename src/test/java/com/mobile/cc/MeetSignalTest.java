package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.renderer.RendererFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import owt.conference.Publication;


/**
 * lisi publishes in her meeting; the user joins, lisi shares her screen and stops, and the user opens the signal
 * screen from the meeting and sees the row of the room's remote (mixed) stream filled.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetSignalTest extends ServerTest {
    private static String row(ViewGroup list, String type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = ((TextView) list.getChildAt(i)).getText().toString();
            if (text.startsWith(type + ":")) return text;
        }
        return null;
    }

    @Test
    public void signalScreenShowsTheRemoteRow() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        assertEquals(0, lisi.join(roomId));
        assertNotNull(lisi.publish());
        VideoConferencingActivity conf = MeetDriver.joinByNumber(server, roomId);
        // lisi shares her screen and stops: the share ends, the room's mixed stream goes on
        Publication share = lisi.publishShare();
        assertTrue(await(10000, () -> conf.presenter.getShareState() == RendererFragment.ShareState.Shared));
        share.stop();
        assertTrue(await(10000, () -> conf.presenter.getShareState() == RendererFragment.ShareState.Unshared));

        conf.getPortraitRenderer().remoteLayout.ivSignal.performClick();
        Activity signal = next(2000);
        ViewGroup rows = (ViewGroup) ((ViewGroup) signal.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup list = (ViewGroup) rows.getChildAt(0);
        assertTrue(await(5000, () -> row(list, "remote") != null));
    }
}
