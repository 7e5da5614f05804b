package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.participant.data.ParsRep;
import com.mobile.cc.meet.util.MtAdapterTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * The user is in lisi's meeting when lisi, its host, ends it for all: the conference screen tells the user the host
 * ended it (9006, not the generic 9007 of a lost connection) and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetHostEndsTest extends ServerTest {
    @Test
    public void hostEndsTheMeeting() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        assertEquals(0, lisi.join(roomId));
        VideoConferencingActivity conf = MeetDriver.enterByNumber(server, roomId);
        assertTrue(await(20000, () -> ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1001"))
                && "1002".equals(MtAdapterTools.Companion.getInstance().getRoomStatusFromCache().compere_uid)));

        assertEquals(0, lisi.call("DeleteRoom", new JSONObject().fluentPut("room_id", roomId)).getIntValue("code"));
        assertTrue(await(5000, conf::isFinishing));
        // the app's toasts are its own view (ToastUtil)
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.mobile.widget.R.id.tv_toast);
        assertEquals(conf.getString(com.mobile.cc.meet.R.string.conference_error, "9006"), toast.getText().toString());
    }
}
