package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.jnipack.JniGroup;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * A locked room: lisi locks her running meeting (its group's auth, as the app's lock does); the user joining it by its
 * number is refused, and the preview shows the room as locked with the apply button.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetLockTest extends ServerTest {
    @Test
    public void joiningALockedRoomIsRefused() throws Exception {
        SdkManager lisiIm = new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456");
        MeetPeer lisi = new MeetPeer(server, lisiIm);
        String roomId = lisi.createRoom("周会");
        assertEquals(0, lisi.join(roomId));
        StGpAction lock = new StGpAction();
        lock.sGid = "m" + roomId;
        lock.sCid = "100";
        lock.sSet.type = "auth";
        lock.sSet.value = 1;
        assertTrue(JniGroup.JniPowerGroupSet(lisiIm.GetSdkObJect(), lock, SdkManager.JniNewGuid(lisiIm.GetSdkObJect())));

        VideoConferencingActivity conf = MeetDriver.enterByNumber(server, roomId);

        TextView tips = conf.findViewById(com.mobile.cc.meet.R.id.tv_lock_tips);
        assertTrue(await(20000, tips::isShown));
        assertEquals(conf.getString(com.mobile.cc.meet.R.string.room_locked), tips.getText().toString());
        assertTrue(conf.findViewById(com.mobile.cc.meet.R.id.tvApply).isShown());
        assertFalse(lisi.saw("participant 1001"));
    }
}
