/*
 * Drives the app through its own screens under Robolectric against the shared test server: it
 * agrees to the terms, points the app at the server, logs lisi in and opens the contacts group
 * list until the SDK holds g1's details. It then opens g1's chat as a discussion and goes to the
 * group settings through the title button, where the owner's button must read dissolve. A second
 * SDK client, zhangsan, creates and disbands a different group that lisi belongs to, and g1's
 * settings must stay open. Finally lisi dissolves g1 through the confirmed dialog, and the screen
 * closes.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.launch;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.group.StCreate;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.GroupSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.message.SdkHolder;

/** The owner of a group opens its settings from the chat screen's title and dissolves it. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingTest extends ServerTest {
    @Test
    public void ownerDissolvesTheGroup() throws Exception {
        // The first launched screen asks for agreement, and tapping agree leads to the login
        // screen, which the steps below keep using.
        tap(launch(), R.id.btnAgree);
        Activity login = next(2000);
        tap(login, R.id.ivAbout);
        Activity guide = next(2000);
        // The server address is set from the guide screen's server entry, before any login, so
        // that the login goes to the test server on its loopback port.
        tap(guide, R.id.setServer);
        Activity addr = next(2000);
        type(addr, R.id.server_addr, "127.0.0.1");
        type(addr, R.id.server_port, String.valueOf(server.port()));
        tap(addr, R.id.btnModify);
        // lisi owns the seeded group g1
        type(login, R.id.et_login_name, "lisi");
        type(login, R.id.et_login_pwd, "ls123456");
        tap(login, R.id.iv_agree);
        tap(login, R.id.btn_login);
        // Login makes a network round trip to the test server, so the main screen gets the longest
        // wait.
        Activity main = next(15000);
        // the contacts tab's group list asks for the groups
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        tap(main, R.id.contact_tab_group);
        ItemInfo g1 = new ItemInfo();
        g1.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
        g1.sId = "g1";
        g1.sCid = "100";
        // Polls until the SDK can return g1's details, which only arrive after the group tab asks
        // for the groups, so the chat and settings screens open with g1 known.
        assertTrue(await(20000, () -> SdkHolder.getSdkManager().SdkGroup().GetGroupDetails(g1) != null));

        // a discussion group's chat, as its session opens it: the title's right button is the group settings
        Activity chat = start(new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("id", "g1").putExtra("cid", "100").putExtra("type", ItemInfo.EM_ITEMOWNER.EIW_DISCUSSION.ordinal()));
        tap(chat, R.id.system_title_right_image);
        GroupSettingActivity settings = (GroupSettingActivity) next(2000);
        // quitButton is filled in after the screen starts, so the test waits for it instead of
        // reading it at once.
        assertTrue(await(5000, () -> settings.quitButton != null));
        // For lisi, g1's owner, the button shows the dissolve text rather than a quit text.
        assertEquals(settings.getString(R.string.dissolve_group), settings.quitButton.getText().toString());

        // zhangsan dissolves another group that lisi is in: g1's settings stay open
        ImFixture other = new ImFixture(tmp.newFolder(), server);
        // A fresh temporary folder gives zhangsan an SDK state of his own on the same server,
        // apart from the app's.
        SdkManager zhangsan = other.login("zhangsan", "zs123456");
        ImFixture.Recorder heard = other.link(zhangsan);
        StCreate create = new StCreate();
        create.name = "项目组";
        create.maxnum = 500;
        StUser lisi = new StUser();
        lisi.uid = "1002";
        lisi.cid = "100";
        create.user.add(lisi);
        assertTrue(zhangsan.SdkGroup().CreateGroup(create, zhangsan.NewGuid()));
        // Waits for the group-info event that the recorder hears after the create call; its gid
        // and cid name the new group to disband.
        StGpInfo made = heard.await("onGpInfo", (StGpInfo i) -> i.cmd == 4101);
        ItemInfo group = new ItemInfo();
        group.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
        group.sId = made.gid;
        group.sCid = made.cid;
        assertTrue(zhangsan.SdkGroup().SetDisbanded(group, zhangsan.NewGuid()));
        heard.await("onGpAction", (StGpAction a) -> a.iCmd == 4127);
        // await gives false once 2000 ms pass without the condition holding, so this passes only
        // if the settings screen did not start finishing after the other group's disband.
        assertFalse(await(2000, settings::isFinishing));

        tap(settings, R.id.quit_group);
        // The dialog's left button confirms the dissolve, and the screen only finishes once the
        // server accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        // the screen closes only when the server took the dissolve
        assertTrue(await(5000, settings::isFinishing));
    }
}
