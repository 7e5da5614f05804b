/*
 * Takes a group through creation, rename, invite, quit and disband across three logged-in users,
 * and after each call waits for the callback that a member's recorder records. The group's id and
 * company id come from the info lisi receives on creation. They are reused in one group ItemInfo
 * for the quit, member download, details and disband calls. Invite and quit both reach members
 * with the same action code, so the test tells them apart by the details text and the member uid.
 */
package com.calvovex.adapter.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.group.StAttribute;
import com.calvovex.adapter.group.StCreate;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.group.StGpObject;
import com.calvovex.adapter.group.StGpUserDetails;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Create a group, rename it, invite, quit and dissolve; the members hear of each step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkGroupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImFixture im;

    @Before
    public void setUp() throws Exception {
        im = new ImFixture(tmp.getRoot());
    }

    @After
    public void tearDown() {
        im.close();
    }

    /**
     * Builds a member entry whose company id is "100", the company id used throughout these tests.
     */
    private static StUser user(String uid, String name) {
        StUser u = new StUser();
        u.uid = uid;
        u.cid = "100";
        u.name = name;
        return u;
    }

    /**
     * Returns the recorded onGpAction whose iCmd equals cmd, as found by the recorder's await.
     */
    private static StGpAction action(ImFixture.Recorder r, int cmd) {
        return r.await("onGpAction", (StGpAction a) -> a.iCmd == cmd);
    }

    @Test
    public void groupLifeReachesTheMembers() {
        SdkManager a = im.login("zhangsan", "zs123456"), b = im.login("lisi", "ls123456"), c = im.login("wangwu", "ww123456");
        ImFixture.Recorder ra = im.link(a), rb = im.link(b), rc = im.link(c);

        // as GroupManager.createGroup fills it
        StCreate create = new StCreate();
        create.name = "项目组";
        create.topic = "发布";
        create.type = StCreate.GPY_MEET;
        create.maxnum = 500;
        create.auth = StCreate.GPY_AUTH_YES;
        create.user.addAll(Arrays.asList(user("1002", "李四"), user("1003", "王五")));
        assertTrue(a.SdkGroup().CreateGroup(create, a.NewGuid()));
        StGpInfo joined = rb.await("onGpInfo", (StGpInfo i) -> i.cmd == 4101);
        assertEquals("项目组", joined.name);
        // Wangwu's recorder is matched by group id rather than by command, which ties it to the
        // group lisi joined.
        rc.await("onGpInfo", (StGpInfo i) -> i.gid.equals(joined.gid));
        ItemInfo group = new ItemInfo();
        group.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
        group.sId = joined.gid;
        group.sCid = joined.cid;

        StAttribute rename = new StAttribute();
        rename.gid = joined.gid;
        rename.cid = joined.cid;
        rename.name = "新项目组";
        assertTrue(a.SdkGroup().SetAttribute(rename, a.NewGuid()));
        assertEquals("新项目组", action(rb, 4129).sGname);

        StGpObject invite = new StGpObject();
        invite.gid = joined.gid;
        invite.cid = joined.cid;
        invite.lMember.add(user("1004", "赵六"));
        assertTrue(a.SdkGroup().Invite(invite, a.NewGuid()));
        StGpAction added = action(rb, 4121);
        assertEquals("1004", added.lgMember.get(0).uid);

        // After wangwu leaves, lisi sees the 4121 action with details "quit" naming 1003, and
        // wangwu's own recorder also gets a 4121 action.
        assertTrue(c.SdkGroup().Quit(group, c.NewGuid()));
        StGpAction left = action(rb, 4121);
        assertEquals("quit", left.sDetails);
        assertEquals("1003", left.lgMember.get(0).uid);
        action(rc, 4121);

        // The roster is updated before the member download, and the expected member list below
        // reads each name from sru.
        assertTrue(JniRoster.JniUpdateRoster(b.GetSdkObJect(), false));
        assertTrue(b.SdkGroup().DownLoadGpUsers(group));
        StGpDetails details = b.SdkGroup().GetGroupDetails(group);
        assertEquals("新项目组", details.dgi_.name);
        assertEquals(1, details.sgs.iRole);
        List<String> members = new ArrayList<>();
        for (StGpUserDetails u : details.lGpUsers) members.add(u.uid + ":" + u.sort + ":" + u.sru.sName);
        // Creator 1001 has sort 3 and the others have sort 1; 1003 is gone after quitting, and the
        // invited 1004 is listed.
        assertEquals(Arrays.asList("1001:3:张三", "1002:1:李四", "1004:1:赵六"), members);

        // After the disband, both lisi and the creator hear 4127, and lisi's details lookup then
        // returns null.
        assertTrue(a.SdkGroup().SetDisbanded(group, a.NewGuid()));
        action(rb, 4127);
        ra.await("onGpAction", (StGpAction x) -> x.iCmd == 4127);
        assertNull(b.SdkGroup().GetGroupDetails(group));
    }
}
