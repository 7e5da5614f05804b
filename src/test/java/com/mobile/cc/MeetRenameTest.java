/*
 * Combines the app's UI with direct SDK calls. The host's participant activity drives the rename
 * and the owner transfer, while a second ImFixture login for lisi, with a Recorder linked to it,
 * captures the group actions the server pushes to her. Each UI step is a click followed by a
 * lookup of the newest dialog, so the order of the clicks decides which dialog is found. Rows are
 * found by their shown name through the helper at the bottom, which returns null until the list
 * has bound that row.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.shown;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpUserDetails;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.util.MtAdapterTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import conference.ui.ConferenceState;

/**
 * Rename: the host starts a meeting, lisi (a plain client) joins it; the host renames lisi from the participant
 * list, and the new name shows in the host's list and in lisi's member list of the meeting's group; then the
 * host makes lisi the host (the meeting group's owner).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetRenameTest extends ServerTest {
    @Test
    public void hostRenamesAParticipant() throws Exception {
        VideoConferencingActivity conf = MeetDriver.startAsHost(server);

        ImFixture im = new ImFixture(tmp.getRoot(), server);
        SdkManager lisi = im.login("lisi", "ls123456");
        // The recorder is linked before lisi joins, so the group actions that follow the rename
        // are recorded.
        ImFixture.Recorder link = im.link(lisi);
        assertEquals(0, new MeetPeer(server, lisi).join(MtAdapterTools.Companion.getInstance().getRoomId()));

        conf.getPortraitRenderer().remoteLayout.btnConfParticipant.performClick();
        Activity participants = next(2000);
        RecyclerView joined = (RecyclerView) shown(participants, com.mobile.cc.meet.R.id.participantRecycleView);
        assertTrue(await(5000, () -> row(joined, "李四") != null));
        row(joined, "李四").performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(com.mobile.cc.meet.R.id.tvModifyAlias).performClick();
        Dialog alias = ShadowDialog.getLatestDialog();
        ((EditText) alias.findViewById(com.mobile.cc.meet.R.id.etAlias)).setText("小李");
        alias.findViewById(com.mobile.cc.meet.R.id.positiveButton).performClick();

        assertTrue(await(5000, () -> row(joined, "小李") != null));
        // Waits for the group action with command 4131 whose details read vcard; its first member
        // carries the new name.
        StGpAction renamed = link.await("onGpAction", (StGpAction a) -> a.iCmd == 4131 && "vcard".equals(a.sDetails));
        assertEquals("小李", renamed.lgMember.get(0).name);
        // Builds a group item from the meeting's group cid and id, so that lisi's own SDK can
        // download the member list and the name is checked on the server side as well as in the
        // UI.
        ItemInfo group = new ItemInfo();
        group.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
        group.sCid = ConferenceState.Companion.getGroupCid();
        group.sId = ConferenceState.Companion.getGroupId();
        assertTrue(lisi.SdkGroup().DownLoadGpUsers(group));
        StGpUserDetails me = lisi.SdkGroup().GetGroupDetails(group).lGpUsers.stream()
                .filter(u -> u.uid.equals("1002")).findFirst().get();
        assertEquals("小李", me.uname);

        row(joined, "小李").performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mobile.cc.meet.R.id.tv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mobile.cc.meet.R.id.positiveButton).performClick();
        // Accepts either owner or kick, so that a wrong menu item shows up as a failed equality
        // below rather than as a timeout.
        StGpAction owner = link.await("onGpAction", (StGpAction a) -> "owner".equals(a.sDetails) || "kick".equals(a.sDetails));
        assertEquals("owner", owner.sDetails);
        assertEquals("1002", owner.lgMember.get(0).uid);
    }

    /** The row of the participant list that shows this name. */
    private static android.view.View row(RecyclerView list, String name) {
        // Only rows currently laid out as children are searched; the clickable item view inside
        // the matching row is returned, not the row itself.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(com.mobile.cc.meet.R.id.tvNameItem);
            if (t != null && name.equals(t.getText().toString())) return list.getChildAt(i).findViewById(com.mobile.cc.meet.R.id.CL_ParticipantItem);
        }
        return null;
    }
}
