/*
 * Logs lisi into the app and wangwu into a second SDK session, opens group g1 from the groups tab,
 * and sends a text that wangwu's recorder must receive. A second send right after is refused by
 * the app: the input keeps its text and the chat's last message becomes a local tip instead of a
 * sent text.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.submsg.MsgText;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.adapt.ChatListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Group chat: a text from the groups list's chat reaches the members; a second one within a second is held back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupChatTest extends ServerTest {
    @Test
    public void groupTextAndTheOneSecondRule() throws Exception {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "lisi", "ls123456");
        Activity main = next(15000);
        ImFixture other = new ImFixture(tmp.newFolder(), server);
        SdkManager wangwu = other.login("wangwu", "ww123456");
        ImFixture.Recorder inbox = other.link(wangwu);

        // contacts tab, groups, the seeded group g1
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        tap(main, R.id.contact_tab_group);
        RecyclerView groups = main.findViewById(R.id.recy_group);
        // Allows up to 20 s, since the group list arrives from the server after login.
        assertTrue(await(20000, () -> groups.getChildCount() == 1));
        groups.getChildAt(0).performClick();
        ChatRoomActivity chat = (ChatRoomActivity) next(2000);
        assertEquals("g1", chat.chatId);
        // The chat's list must settle at one item before any typing.
        assertTrue(await(5000, () -> chat.chatAdapter.getItemCount() == 1));

        EditText input = chat.emotionFragment.getEditText();
        input.setText("大家好");
        tap(chat, R.id.bar_btn_send);
        // The group text reaches wangwu under the group's session id.
        MsgStruct got = inbox.await("onMessage", m -> m instanceof MsgStruct);
        assertEquals("g1", got.sSesId);
        assertEquals("大家好", ((MsgText) got.mbMessage.lMsgSend.get(0)).getMsgText());

        // at once again: refused with a tip, the text stays in the input
        input.setText("再说一句");
        tap(chat, R.id.bar_btn_send);
        // The refused text stays in the input, whereas a sent one is cleared.
        assertEquals("再说一句", input.getText().toString());
        MsgStruct tip = chat.messages.get(chat.messages.size() - 1);
        // ChatDisableMsg can also be read as an MsgText, whose text is the send_fast string.
        assertTrue(tip.mbMessage.lMsgSend.get(0) instanceof ChatListAdapter.ChatDisableMsg);
        assertEquals(chat.getString(R.string.send_fast), ((MsgText) tip.mbMessage.lMsgSend.get(0)).getMsgText());
    }
}
