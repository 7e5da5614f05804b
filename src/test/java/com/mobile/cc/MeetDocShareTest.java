package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.JniGroup;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.renderer.RendererFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import app.messages.Layer;
import net263.annotation.Annotation;

/**
 * lisi hosts a meeting, lets its members annotate, uploads a document on the meeting's upload page and shares it
 * (her screen shows it). The user joins, opens the shared document on the landscape doodle board, draws a stroke
 * that reaches lisi as a protobuf layer, and clears the board, which lisi is told too.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetDocShareTest extends ServerTest {
    @Test
    public void drawsOnASharedDocument() throws Exception {
        SdkManager lisiIm = new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456");
        MeetPeer lisi = new MeetPeer(server, lisiIm);
        String roomId = lisi.createRoom("周会");
        JSONObject room = lisi.call("GetRoomInfo", new JSONObject().fluentPut("room_id", roomId));
        StGpAction note = new StGpAction();
        note.iCmd = 1429;
        note.sGid = room.getString("groupId");
        note.sCid = room.getString("cid");
        note.sSet.type = "note";
        note.sSet.value = 1;
        assertTrue(JniGroup.JniPowerGroupSet(lisiIm.GetSdkObJect(), note, SdkManager.JniNewGuid(lisiIm.GetSdkObJect())));
        String sid = lisiIm.GetLogDetail("").m_sAuthsid;
        String fileId = JSON.parseObject(post("Mupload?sid=" + sid + "&room=" + roomId, "方案.pptx")).getString("fileId");
        assertEquals("方案.pptx", lisi.call("MeetSharingFileList", new JSONObject().fluentPut("roomId", roomId).fluentPut("type", 0))
                .getJSONArray("data").getJSONObject(0).getString("filename"));
        assertEquals(0, JSON.parseObject(post("share?sid=" + sid + "&room=" + roomId + "&fileId=" + fileId, "")).getIntValue("code"));
        assertEquals(0, lisi.join(roomId));

        ActivityController<VideoConferencingActivity> screen = MeetDriver.joinByNumberKept(server, roomId);
        lisi.publishShare();
        assertTrue(await(10000, () -> screen.get().presenter.getShareState() == RendererFragment.ShareState.Shared));

        // the shared document on the landscape doodle board, the pen and a stroke
        screen.get().getPortraitRenderer().remoteLayout.ivExpandRemoteRenderer.performClick();
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        idle();
        View board = screen.get().getLandscapeRenderer().requireView();
        // the window's layout pass, which Robolectric leaves to the test: the drawing view takes its size
        android.util.DisplayMetrics dm = screen.get().getResources().getDisplayMetrics();
        View decor = screen.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        board.findViewById(com.mobile.cc.meet.R.id.imgPen).performClick();
        View drawing = board.findViewById(com.mobile.cc.meet.R.id.drawingView);
        long t = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 140, 0));
        idle();
        assertTrue(await(5000, () -> layers(lisi).stream().anyMatch(l -> l.paintType_ == Annotation.PaintType.pPoint.getNumber()
                && l.items_.size() == 3)));

        // the clear button, confirmed: lisi is told to clear
        board.findViewById(com.mobile.cc.meet.R.id.btnButtom).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mobile.cc.meet.R.id.positiveButton).performClick();
        assertTrue(await(5000, () -> layers(lisi).stream().anyMatch(l -> l.paintType_ == Annotation.PaintType.pClear.getNumber())));
    }

    /** The layers lisi received as the room's text messages. */
    private static List<Layer> layers(MeetPeer peer) {
        return peer.events.stream().filter(e -> e.startsWith("text ")).map(e -> {
            try {
                return Layer.parseMessage(Base64.decode(e.substring(5), Base64.NO_WRAP));
            } catch (Exception x) {
                throw new AssertionError(x);
            }
        }).collect(Collectors.toList());
    }

    /** A request of lisi's upload page (its script, which the page runs in her browser) to the document server. */
    private String post(String page, String body) throws Exception {
        URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), server.port(), "/file/web/" + page);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
