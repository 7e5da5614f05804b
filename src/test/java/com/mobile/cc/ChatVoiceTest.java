/*
 * Drives one voice exchange end to end: zhangsan's app records a clip by pressing and releasing
 * the record button, lisi's SDK session receives it and downloads the uploaded file, and then lisi
 * sends a clip back that zhangsan taps to play. The recorder writes to chat.recordFilePath, and
 * the test fills that file with CLIP while the button is held, so the downloaded bytes can be
 * compared with it. Time moves only when the main looper is idled, so touch and each wait advance
 * it explicitly.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFile;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.submsg.MsgVoice;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.ChatRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;


/**
 * A voice clip held on the record button goes to a contact; the contact's clip plays from
 * the chat. No microphone here: the app's recorder runs (Robolectric's MediaRecorder) and the test
 * writes the clip into the file it records to, as the microphone would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatVoiceTest extends ServerTest {
    /**
     * The exact bytes put into each recording: the downloaded clip is compared with them and the
     * reply's file is built from them.
     */
    private static final byte[] CLIP = "#!AMR\n<three seconds of speech>".getBytes();
    @Test
    public void voiceToContactAndContactsVoicePlays() throws Exception {
        ChatDriver.logInZhangsan(server);
        ImFixture other = new ImFixture(tmp.newFolder(), server);
        SdkManager lisi = other.login("lisi", "ls123456");
        ImFixture.Recorder inbox = other.link(lisi);
        ChatRoomActivity chat = ChatDriver.openChat("1002");
        // The chat's list must show its single first item before the recording begins.
        assertTrue(await(5000, () -> chat.chatAdapter.getItemCount() == 1));

        // voice mode, then hold the record button: the clip counts a second per tick of its timer, from its start
        tap(chat, R.id.iv_audio);
        View record = chat.findViewById(R.id.btn_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        touch(record, MotionEvent.ACTION_DOWN);
        // After this 300 ms idle the press has started recording and shown the sound layout, and
        // recordFilePath is read as the file to fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(chat.findViewById(R.id.sound_layout).isShown());
        // The file is written while the button is still held, so it holds CLIP when the release
        // ends the recording.
        Files.write(new File(chat.recordFilePath).toPath(), CLIP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        touch(record, MotionEvent.ACTION_UP);
        assertFalse("the screen lock goes with the recording", ShadowPowerManager.getLatestWakeLock().isHeld());

        MsgStruct got = inbox.await("onMessage", m -> m instanceof MsgStruct);
        MsgVoice voice = (MsgVoice) got.mbMessage.lMsgSend.get(0);
        // The button is held for 300 + 2500 = 2800 ms; with one count at the timer's start and one
        // per full second (0, 1000 and 2000 ms), the clip reports 3.
        assertEquals(3, voice.getMisc());
        // Lisi fetches the uploaded clip through the SDK with the key, URL and message id from the
        // received message; equal bytes show that the file the recorder wrote was the one sent.
        DownFile df = new DownFile();
        df.sKey = voice.getKey();
        df.sUrl = voice.getUrl();
        df.sMsgId = got.sMsgId;
        DownFileResult down = lisi.SdkSmallFile().JDownLoadFile(df);
        assertTrue(down.isSucc());
        assertArrayEquals(CLIP, Files.readAllBytes(new File(down.getLocFile()).toPath()));

        // lisi's clip: unheard until tapped, then it plays and counts as heard
        File clip = tmp.newFile("reply.amr");
        Files.write(clip.toPath(), CLIP);
        SendMsgBody back = ChatDriver.toZhangsan(lisi);
        // The reply is sent with 2 as AddVoice's second argument.
        back.mbSendMessage.AddVoice(clip.getPath(), 2);
        assertTrue(lisi.SendMsgToServer(back));
        // Waits for both messages and for a received-side voice row to be laid out; the unheard
        // dot is then looked up in that list.
        assertTrue(await(5000, () -> chat.messages.size() == 2 && chat.chatRecyclerView.findViewById(R.id.ll_left_view) != null));
        View dot = chat.chatRecyclerView.findViewById(R.id.read_status);
        assertEquals(View.VISIBLE, dot.getVisibility());
        tap(chat, R.id.ll_left_view);
        MsgStruct heard = chat.messages.get(1);
        // The status and playingMsgId are expected right after the tap with no wait, while the dot
        // hiding and the local file are awaited below.
        assertEquals(4, heard.status);
        assertEquals(heard.sMsgId, chat.chatAdapter.playingMsgId);
        assertTrue(await(5000, () -> chat.chatRecyclerView.findViewById(R.id.read_status).getVisibility() == View.GONE
                && ((MsgVoice) heard.mbMessage.lMsgSend.get(0)).getLocFile() != null));
    }

    /**
     * Sends one event at the view's centre, with down time and event time both now, then idles the
     * main looper so whatever the event posted runs before the caller's next check.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
