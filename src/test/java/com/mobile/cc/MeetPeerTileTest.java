/*
 * Drives a meeting from two sides: a MeetPeer logged in through ImFixture creates and joins a
 * room, and the app then enters it by number. The test waits for the app's shared participant
 * repository and presenter before it inspects the portrait renderer's video layout. Tile presence
 * is checked by a recursive text search over that view tree, polled with await because the
 * server's events arrive asynchronously.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.participant.data.ParsRep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * In lisi's meeting the user sees lisi's tile (her name on it) in the room's video once she publishes her camera, and
 * no longer once she leaves: the tiles come from the mixed stream's contributing sources.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetPeerTileTest extends ServerTest {
    @Test
    public void peersTileComesAndGoes() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        assertEquals(0, lisi.join(roomId));
        VideoConferencingActivity conf = MeetDriver.enterByNumber(server, roomId);
        // The joined list can still be null right after entry, so the null check comes before the
        // stream; user 1002 has up to 20 s to appear.
        assertTrue("joined", await(20000, () -> ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1002"))));
        assertTrue("layouts", await(5000, () -> conf.presenter.getVoiceLayouts() != null));
        ViewGroup tiles = conf.getPortraitRenderer().remoteLayout.flVideoLayout;
        assertTrue(!shows(tiles, "李四"));

        lisi.publish();
        assertTrue(await(5000, () -> shows(tiles, "李四")));
        lisi.leave();
        assertTrue(await(5000, () -> !shows(tiles, "李四")));
    }

    /**
     * Depth-first search that returns true as soon as any TextView in the subtree shows exactly
     * this text; contentEquals compares the CharSequence directly, without toString.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
