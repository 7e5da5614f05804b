/*
 * Sends a picture from the chat to lisi and gets one back, using the app for zhangsan and a second
 * ImFixture for lisi on the same server. The album pick is completed by returning a result to the
 * chat, and lisi downloads the received image through the small-file service. Lisi's reply must
 * show in the chat as a left-hand image whose tap opens a viewer with the photo list.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFile;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.submsg.MsgImage;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.ChatRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;


/** A picture from the album to a contact, the contact's picture back, shown full screen from the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatImageTest extends ServerTest {
    @Test
    public void pictureToContactAndBackShownFullScreen() throws Exception {
        ChatDriver.logInZhangsan(server);
        ImFixture other = new ImFixture(tmp.newFolder(), server);
        SdkManager lisi = other.login("lisi", "ls123456");
        ImFixture.Recorder inbox = other.link(lisi);
        ChatRoomActivity chat = ChatDriver.openChat("1002");
        // The chat starts with one adapter item before any picture is sent.
        assertTrue(await(5000, () -> chat.chatAdapter.getItemCount() == 1));

        // the extras panel's album: the picker hands back one photo
        tap(chat, R.id.tv_more);
        tap(chat, R.id.btn_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The picker launch is checked by its request code, 233, and that same intent is answered
        // with RESULT_OK and the chosen path under SELECTED_PHOTOS.
        assertEquals(233, pick.requestCode);
        File photo = picture(tmp.newFile("photo.jpg"), Color.RED);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));

        // lisi gets the picture through the small-file service
        MsgStruct got = inbox.await("onMessage", m -> m instanceof MsgStruct);
        MsgImage image = (MsgImage) got.mbMessage.lMsgSend.get(0);
        DownFile df = new DownFile();
        df.sKey = image.getKey();
        df.sUrl = image.getUrl();
        df.sMsgId = got.sMsgId;
        DownFileResult down = lisi.SdkSmallFile().JDownLoadFile(df);
        assertTrue(down.isSucc());
        int px = BitmapFactory.decodeFile(down.getLocFile()).getPixel(5, 5);
        // The picture was saved as JPEG, which is lossy, so red is checked within a margin instead
        // of as an exact colour.
        assertTrue(Color.red(px) > 240 && Color.green(px) < 16 && Color.blue(px) < 16);
        // Zhangsan's sent message must reach status 3 in the chat's list.
        assertTrue(await(5000, () -> chat.messages.size() == 1 && chat.messages.get(0).status == 3));

        // lisi's picture comes down into the chat; a tap shows it full screen
        SendMsgBody back = ChatDriver.toZhangsan(lisi);
        back.mbSendMessage.AddImage(picture(tmp.newFile("back.png"), Color.BLUE).getPath());
        assertTrue(lisi.SendMsgToServer(back));
        // Waits for the second message, a left-side image view and a local file for that image,
        // since the message can be listed before its local file is set.
        assertTrue(await(20000, () -> chat.messages.size() == 2 && chat.chatRecyclerView.findViewById(R.id.chat_left_image) != null
                && ((MsgImage) chat.messages.get(1).mbMessage.lMsgSend.get(0)).getLocFile() != null));
        String local = ((MsgImage) chat.messages.get(1).mbMessage.lMsgSend.get(0)).getLocFile();
        // The reply was saved as PNG, so the pixel must be exactly blue.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(local).getPixel(5, 5));
        // Clears the recorded started activities, the album picker's included, before the tap
        // opens the viewer.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(chat, R.id.chat_left_image);
        Activity viewer = UserDriver.next(2000);
        // The title 2/2 and index 1 mean the viewer opens on the second of two photos, which is
        // the tapped local file.
        assertEquals("2/2", viewer.getTitle().toString());
        ArrayList<String> shown = viewer.getIntent().getStringArrayListExtra("photos");
        assertNotNull(shown);
        assertEquals(local, shown.get(1));
    }

    /**
     * Writes a 40 by 30 bitmap of one colour to f, as PNG when the name ends in .png and otherwise
     * as JPEG at quality 90, and returns the same file.
     */
    private static File picture(File f, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
