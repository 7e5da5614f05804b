/*
 * Has lisi send zhangsan one text, opens that chat in the app, then clears its history from the
 * settings screen reached through the chat title's right image. The result is checked twice: the
 * open chat's message list is empty, and the native message store returns no messages for the chat
 * with 1002.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.idle;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.MsgConfig;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.SingleChatSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.message.SdkHolder;

/** A one-to-one chat's settings, from the chat's title, clear its history here and in the open chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatSettingTest extends ServerTest {
    @Test
    public void settingsClearTheChatHistory() throws Exception {
        ChatDriver.logInZhangsan(server);
        // A second fixture on the same server gives lisi a separate SDK to send from.
        ImFixture other = new ImFixture(tmp.newFolder(), server);
        SdkManager lisi = other.login("lisi", "ls123456");
        other.link(lisi);
        SendMsgBody hello = ChatDriver.toZhangsan(lisi);
        hello.mbSendMessage.AddText("你好");
        assertTrue(lisi.SendMsgToServer(hello));
        ChatRoomActivity chat = ChatDriver.openChat("1002");
        assertTrue(await(5000, () -> chat.messages.size() == 1));

        tap(chat, R.id.system_title_right_image);
        SingleChatSettingActivity settings = (SingleChatSettingActivity) next(2000);
        assertEquals("1002", settings.rosterUser.GetId());
        tap(settings, R.id.ll_clear_history);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The clear button is the first child of the bottom menu, and its label is checked before
        // the click so that the wrong entry is not pressed.
        Button clear = (Button) ((ViewGroup) menu.findViewById(R.id.bottom_menu_item_container)).getChildAt(0);
        assertEquals(settings.getString(R.string.clear_msg_history), clear.getText().toString());
        clear.performClick();
        // Lets pending work run before the checks.
        idle();

        assertEquals(0, chat.messages.size());
        ItemInfo withLisi = new ItemInfo();
        withLisi.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
        withLisi.sId = "1002";
        withLisi.sCid = "100";
        // Queries the stored messages for user 1002 with a default MsgConfig.
        assertEquals(0, JniDbMsg.JniGetMsgByConfig(SdkHolder.getSdkManager().GetSdkObJect(), withLisi, new MsgConfig()).lMsgResult.size());
    }
}
