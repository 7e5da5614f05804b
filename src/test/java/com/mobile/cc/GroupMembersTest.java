/*
 * Logs lisi, the owner of g1, into the app, opens the group from the groups tab and changes its
 * speak flag from 0 to 1 with the title button, waiting for the server's value to come back into
 * chat.groupDetails. It then starts a discussion chat for g1 directly, goes through that chat's
 * settings to the member list, and taps the second member to open that member's card.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.openTab;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.shown;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.GroupMemberListActivity;
import com.mobile.cc.activity.SingleCardActivity;
import com.mobile.cc.adapt.GroupAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The owner opens a group from the groups tab and allows members to speak; the group's member list to a card. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest extends ServerTest {
    @Test
    public void ownerSetsSpeakingAndListsMembers() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        // lisi owns the seeded group g1 (members lisi and wangwu)
        logIn(login, "lisi", "ls123456");
        Activity main = next(15000);
        openTab(main, 1);
        tap(main, R.id.contact_tab_group);
        RecyclerView groups = (RecyclerView) shown(main, R.id.recy_group);
        assertTrue(await(20000, () -> groups.getAdapter().getItemCount() == 1));
        // The adapter's item holds the group's name in dgi_.name.
        assertEquals("研发群", ((GroupAdapter) groups.getAdapter()).getItem(0).dgi_.name);

        tapRow(groups, 0);
        ChatRoomActivity chat = (ChatRoomActivity) next(2000);
        // The flag is 0 before the owner's tap.
        assertEquals(0, chat.groupDetails.dgi_.speak);
        // only the owner has the title's speak switch; the server's setting comes back to the chat
        tap(chat, R.id.system_title_right_image);
        assertTrue(await(5000, () -> chat.groupDetails.dgi_.speak == 1));

        // the group's settings (a discussion chat's title button) open the member list
        Activity discussion = start(new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("id", "g1").putExtra("cid", "100").putExtra("type", ItemInfo.EM_ITEMOWNER.EIW_DISCUSSION.ordinal()));
        tap(discussion, R.id.system_title_right_image);
        Activity settings = next(2000);
        tap(settings, R.id.ll_member);
        GroupMemberListActivity members = (GroupMemberListActivity) next(2000);
        ListView list = members.findViewById(R.id.member_list);
        // The adapter is checked for null first, since the list is filled after the member query.
        assertTrue(await(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Index 1 of members is 王五, and the tap below uses the same position.
        assertEquals("王五", members.members.get(1).uname);
        // Position and id are both 1, so the item click handler receives the second row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        SingleCardActivity card = (SingleCardActivity) next(2000);
        assertEquals("王五", ((TextView) card.findViewById(R.id.card_name)).getText().toString());
    }
}
