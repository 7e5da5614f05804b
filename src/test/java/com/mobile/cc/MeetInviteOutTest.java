/*
 * Logs lisi in through ImFixture with a recorder linked to her session, then has the app start and
 * join a meeting as host through MeetDriver.startAsHost. The test goes from the participant list's
 * add button to the invite screen and then to the member picker, picks 李四 under 研发部, and confirms,
 * which must close both the picker and the invite screen. Lisi's recorder must then receive a
 * group action with command 4103 from user 1001 whose info JSON names the app's current room id.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.nextForResult;
import static com.mobile.cc.UserDriver.pick;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.group.StGpAction;
import com.mobile.cc.activity.InviteParticipantActivity;
import com.mobile.cc.activity.SelectMemberActivity;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.util.MtAdapterTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Invite from the running meeting: the host opens the participant list's add button, picks a colleague in the
 * organisation and confirms; the colleague (a plain client) is called into the host's room.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetInviteOutTest extends ServerTest {
    @Test
    public void hostInvitesAColleague() throws Exception {
        ImFixture im = new ImFixture(tmp.getRoot(), server);
        // The recorder starts recording lisi's callbacks here, before the invite exists;
        // lisi.await at the end reads from it.
        ImFixture.Recorder lisi = im.link(im.login("lisi", "ls123456"));

        VideoConferencingActivity conf = MeetDriver.startAsHost(server);

        conf.getPortraitRenderer().remoteLayout.btnConfParticipant.performClick();
        Activity participants = next(2000);
        tap(participants, com.mobile.cc.meet.R.id.ivAddParticipant);
        InviteParticipantActivity invite = (InviteParticipantActivity) next(2000);
        tap(invite, R.id.tv_select);
        // The picker is taken as a screen started for a result from the invite screen, so the
        // confirmed pick goes back to it.
        SelectMemberActivity picker = (SelectMemberActivity) nextForResult(invite, 2000);
        RecyclerView list = picker.findViewById(R.id.recy_org_ext);
        pick(list, "研发部", "李四");
        // Confirm must become enabled within 2 s after the pick; tapping it while disabled would
        // do nothing.
        assertTrue(await(2000, () -> picker.findViewById(R.id.confirm).isEnabled()));
        tap(picker, R.id.confirm);
        assertTrue(picker.isFinishing());
        assertTrue(invite.isFinishing());

        StGpAction call = lisi.await("onGpAction", (StGpAction a) -> a.iCmd == 4103);
        assertEquals("1001", call.sOuid);
        // The roomid in the action's JSON info must equal MtAdapterTools' room id, which ties the
        // call to the host's running room.
        assertEquals(MtAdapterTools.Companion.getInstance().getRoomId(), JSON.parseObject(call.info).getString("roomid"));
    }
}
