package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.submsg.MsgText;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.fragment.SessionFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/**
 * A text with an emoji to a contact from the chat screen, the contact's reply in the session list and the chat,
 * and a web address in the contact's text as a link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTextTest extends ServerTest {
    @Test
    public void textToContactAndReplyInSessionList() throws Exception {
        MainActivity main = ChatDriver.logInZhangsan(server);
        // lisi on his own phone
        ImFixture other = new ImFixture(tmp.newFolder(), server);
        SdkManager lisi = other.login("lisi", "ls123456");
        ImFixture.Recorder inbox = other.link(lisi);

        // lisi's card: start a chat, type, send
        ChatRoomActivity chat = ChatDriver.openChat("1002");
        assertEquals("李四", ((TextView) chat.findViewById(R.id.system_title_text)).getText().toString());
        EditText input = chat.emotionFragment.getEditText();
        input.setText("你好，李四");
        input.setSelection(input.length());
        // the emoji panel: its first face goes in at the cursor as a picture
        tap(chat, R.id.tv_emotion);
        GridView faces = chat.findViewById(R.id.gv_emotion);
        assertTrue(chat.findViewById(R.id.fl_emotion_classic).isShown());
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        assertEquals("你好，李四[smile]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        tap(chat, R.id.bar_btn_send);
        MsgStruct got = inbox.await("onMessage", m -> m instanceof MsgStruct);
        assertEquals("1001", got.sSesId);
        assertEquals("你好，李四[smile]", ((MsgText) got.mbMessage.lMsgSend.get(0)).getMsgText());
        assertTrue(await(5000, () -> chat.messages.size() == 1 && chat.messages.get(0).status == 3));
        chat.finish();

        // lisi replies: the session list shows it with one unread, the face as a picture
        SendMsgBody reply = ChatDriver.toZhangsan(lisi);
        reply.mbSendMessage.AddText("收到[smile]");
        assertTrue(lisi.SendMsgToServer(reply));
        SessionFragment sessions = (SessionFragment) main.mainFragment.pages.get(0);
        RecyclerView list = sessions.getView().findViewById(R.id.rv_sessions);
        assertTrue(await(5000, () -> list.getChildCount() == 1
                && "收到[smile]".equals(text(list, R.id.session_content)) && "1".equals(text(list, R.id.session_unread_num))));
        assertEquals("李四", text(list, R.id.session_name));
        TextView content = list.getChildAt(0).findViewById(R.id.session_content);
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);

        // the session opens the chat with both messages
        list.getChildAt(0).performClick();
        // kept by its controller, so that leaving it reaches it
        ActivityController<ChatRoomActivity> kept = Robolectric.buildActivity(ChatRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ChatRoomActivity again = kept.get();
        assertTrue(await(5000, () -> again.messages.size() == 2));
        assertEquals(reply.sMsgId, again.messages.get(1).sMsgId);

        // an address in lisi's next message is one link over the address alone (its digits no number to dial)
        SendMsgBody link = ChatDriver.toZhangsan(lisi);
        link.mbSendMessage.AddText("site:www.163.com");
        assertTrue(lisi.SendMsgToServer(link));
        assertTrue(await(5000, () -> shown(again.chatRecyclerView, "site:www.163.com") != null));
        Spanned linked = shown(again.chatRecyclerView, "site:www.163.com");
        ClickableSpan[] links = linked.getSpans(0, linked.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(5, linked.getSpanStart(links[0]));
        assertEquals(linked.length(), linked.getSpanEnd(links[0]));

        // a message of two texts is one row
        SendMsgBody two = ChatDriver.toZhangsan(lisi);
        two.mbSendMessage.AddText("第一段");
        two.mbSendMessage.AddText("第二段");
        assertTrue(lisi.SendMsgToServer(two));
        assertTrue(await(5000, () -> again.messages.size() == 4 && two.sMsgId.equals(again.messages.get(3).sMsgId)));

        // leaving while older history loads (as the list's scroll to its top starts it): nothing fails after it
        List<Throwable> failed = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed.add(e));
        synchronized (again.messages) {
            again.loadHistoryMessages();
            kept.pause().stop().destroy();
        }
        await(1000, () -> false);
        assertTrue(failed.toString(), failed.isEmpty());
    }

    /** The text of lisi's message with this text in the chat's list, or null. */
    private static Spanned shown(RecyclerView chat, String text) {
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView t = chat.getChildAt(i).findViewById(R.id.chat_left_content);
            if (t != null && text.contentEquals(t.getText())) return (Spanned) t.getText();
        }
        return null;
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
