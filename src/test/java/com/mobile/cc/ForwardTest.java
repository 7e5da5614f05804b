/*
 * Zhangsan's app receives a picture from lisi, opens its long-press menu and forwards it to
 * wangwu's chat, where wangwu's SDK session receives it. Lisi and wangwu share one ImFixture, and
 * wangwu writes first, so his chat is one of the two sessions the forward screen lists. The
 * forward counts as done when wangwu's recorder sees a message whose first part is an image with a
 * file key.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.idle;
import static com.mobile.cc.UserDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.submsg.MsgImage;
import com.calvovex.adapter.msgdefine.submsg.MsgText;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.ForwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;


/** A picture a contact sent is forwarded, from its long-press menu, to another chat of the session list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForwardTest extends ServerTest {
    @Test
    public void pictureForwardedToAnotherSession() throws Exception {
        ChatDriver.logInZhangsan(server);
        ImFixture others = new ImFixture(tmp.newFolder(), server);
        SdkManager lisi = others.login("lisi", "ls123456"), wangwu = others.login("wangwu", "ww123456");
        // Lisi is linked too, but only wangwu's recorder is kept for the checks.
        others.link(lisi);
        ImFixture.Recorder wangwuInbox = others.link(wangwu);
        // wangwu wrote first, so his chat is in zhangsan's session list
        SendMsgBody hello = ChatDriver.toZhangsan(wangwu);
        hello.mbSendMessage.AddText("在吗");
        assertTrue(wangwu.SendMsgToServer(hello));

        ChatRoomActivity chat = ChatDriver.openChat("1002");
        // The picture is a PNG from the app's own drawables, read through a path relative to the
        // working directory, so the test must run from the module folder.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/emoji_smile.png").toPath());
        File photo = tmp.newFile("photo.png");
        Files.write(photo.toPath(), png);
        SendMsgBody picture = ChatDriver.toZhangsan(lisi);
        picture.mbSendMessage.AddImage(photo.getPath());
        assertTrue(lisi.SendMsgToServer(picture));
        // The 20 s cover both the message arriving and its image being downloaded, shown by a
        // non-null local file.
        assertTrue(await(20000, () -> chat.messages.size() == 1
                && ((MsgImage) chat.messages.get(0).mbMessage.lMsgSend.get(0)).getLocFile() != null));

        chat.chatRecyclerView.findViewById(R.id.chat_left_image).performLongClick();
        idle();
        // The menu item is found by its label text, taken from the app's strings.
        choose(ShadowDialog.getLatestDialog(), chat.getString(R.string.forward));
        ForwardActivity forward = (ForwardActivity) next(2000);
        RecyclerView sessions = forward.findViewById(R.id.session_list);
        assertTrue(await(5000, () -> sessions.getChildCount() == 2));
        // The row for session "1003" is chosen by its place in forward.sessions, which is taken to
        // match the list's child order.
        int row = forward.sessions.get(0).sSesId.equals("1003") ? 0 : 1;
        sessions.getChildAt(row).performClick();
        idle();
        // The left button of the confirmation dialog sends the forward.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        idle();
        assertTrue(forward.isFinishing());

        // Earlier text messages are skipped; only a message led by an image matches.
        MsgStruct got = wangwuInbox.await("onMessage", m -> m instanceof MsgStruct
                && ((MsgStruct) m).mbMessage.lMsgSend.get(0) instanceof MsgImage);
        assertEquals("1001", got.sSesId);
        MsgImage image = (MsgImage) got.mbMessage.lMsgSend.get(0);
        // A non-empty key shows that the forwarded image carries a file reference.
        assertTrue(image.getKey() != null && !image.getKey().isEmpty());
    }

    /** Taps the menu item with that text. */
    private static void choose(Dialog menu, String item) {
        // choose throws a NullPointerException when no view has that text.
        View hit = find(menu.getWindow().getDecorView(), item);
        hit.performClick();
        idle();
    }

    /**
     * Searches depth first with children in order, and returns the first TextView whose whole text
     * equals the given one, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }
}
