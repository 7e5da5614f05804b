/*
 * Creates a group through the app as wangwu: the groups tab starts with one group, the create
 * screen takes a name, the member picker returns a chosen colleague, and the app then opens the
 * new group's chat. The result is checked twice: once on the server through SdkHolder's group
 * details, and once in the groups tab's adapter, which must grow from one group to two.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.nextForResult;
import static com.mobile.cc.UserDriver.openTab;
import static com.mobile.cc.UserDriver.pick;
import static com.mobile.cc.UserDriver.returnResult;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.shown;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpUserDetails;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.CreateGroupActivity;
import com.mobile.cc.activity.SelectMemberActivity;
import com.mobile.cc.adapt.GroupAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.message.SdkHolder;

/** Create a group from the groups tab with a colleague picked in the organisation, and see it listed. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest extends ServerTest {
    @Test
    public void createsGroupWithPickedMember() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "wangwu", "ww123456");
        Activity main = next(15000);
        openTab(main, 1);
        tap(main, R.id.contact_tab_group);
        RecyclerView groups = (RecyclerView) shown(main, R.id.recy_group);
        // wangwu is in the seed's 研发群
        assertTrue(await(5000, () -> groups.getAdapter().getItemCount() == 1));

        shown(main, R.id.btn_create).performClick();
        CreateGroupActivity create = (CreateGroupActivity) next(2000);
        type(create, R.id.edit_name, "项目组");
        tap(create, R.id.system_title_right_text);
        // The picker is started for a result, so it is taken with nextForResult, and after confirm
        // its result is handed back to the create screen by returnResult.
        SelectMemberActivity picker = (SelectMemberActivity) nextForResult(create, 2000);
        RecyclerView list = picker.findViewById(R.id.recy_org_ext);
        pick(list, "研发部", "李四");
        assertTrue(await(2000, () -> picker.findViewById(R.id.confirm).isEnabled()));
        tap(picker, R.id.confirm);
        returnResult(picker, create);

        // created on the server: the chat opens on the new group, which lists its owner and the picked member
        ChatRoomActivity chat = (ChatRoomActivity) next(10000);
        // The new group's id is read from the chat's "id" extra and used for the server query
        // below.
        String gid = chat.getIntent().getStringExtra("id");
        assertTrue(create.isFinishing());
        ItemInfo info = new ItemInfo();
        // The query names a group by its owner type, the new id and sCid "100".
        info.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
        info.sId = gid;
        info.sCid = "100";
        List<String> members = new ArrayList<>();
        // The list is cleared on each poll so a retried read never stacks members from an earlier
        // one; the poll succeeds only when the details list exactly two users.
        assertTrue(await(5000, () -> {
            StGpDetails g = SdkHolder.getSdkManager().SdkGroup().GetGroupDetails(info);
            members.clear();
            if (g != null && g.lGpUsers != null) for (StGpUserDetails u : g.lGpUsers) members.add(u.uid);
            return members.size() == 2;
        }));
        // Membership is checked by id, so the order in which the server lists users does not
        // matter.
        assertTrue(members.contains("1003") && members.contains("1002"));
        // and the groups tab shows it beside the one wangwu had
        assertTrue(await(5000, () -> groups.getAdapter().getItemCount() == 2));
        List<String> names = new ArrayList<>();
        // Names are read from the first two adapter items and matched with contains, so either
        // group may come first.
        for (int i = 0; i < 2; i++) names.add(((GroupAdapter) groups.getAdapter()).getItem(i).dgi_.name);
        assertTrue(names.contains("项目组") && names.contains("研发群"));
    }
}
