package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.bean.StreamType;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.renderer.PortraitRendererFragment;
import com.mobile.cc.meet.databinding.PortraitShareRenderLayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * File playback: in lisi's meeting the user opens the share menu's media item (the server's file page, whose script
 * does not run here: its play request, made with the session the app hands it in the page's address, is made by the
 * test), and the file plays into the room: lisi sees its stream come. The user's playback controls pause it and seek
 * it to the bar's place, and lisi's query of the room's playback tells both; stopping ends it and lisi sees the stream go.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetFilePlaybackTest extends ServerTest {
    @Test
    public void playsPausesSeeksAndStopsASharedFileSeenByTheOtherSide() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        assertEquals(0, lisi.join(roomId));
        VideoConferencingActivity conf = MeetDriver.joinByNumber(server, roomId);

        PortraitRendererFragment renderer = conf.getPortraitRenderer();
        renderer.remoteLayout.btnConfChat.performClick();   // the share menu
        ShadowDialog.getLatestDialog().findViewById(com.mobile.cc.meet.R.id.ll_share_intercut).performClick();
        idle();
        // the file page plays the seed's video file as the user
        Uri page = Uri.parse(shadowOf(conf.getDocWebView()).getLastLoadedUrl());
        assertEquals(roomId, page.getQueryParameter("room"));
        String token = server.commands.get("meet.GetToken").run(null, new JSONObject().fluentPut("sid", page.getQueryParameter("sid"))
                .fluentPut("uid", page.getQueryParameter("uid"))).getString("token");
        JSONObject play = new JSONObject().fluentPut("room_id", roomId).fluentPut("nowplayseq", 0).fluentPut("totalloopnum", 0)
                .fluentPut("looporder", new JSONArray().fluentAdd(0)).fluentPut("records", new JSONArray().fluentAdd(
                        new JSONObject().fluentPut("fileId", "m1").fluentPut("name", "产品介绍.mp4").fluentPut("url", "/media/m1.mp4")));
        assertEquals("success", server.commands.get("meet.InterCutPlay").run(null, new JSONObject().fluentPut("token", token)
                .fluentPut("req", play)).getString("results"));
        assertTrue("lisi sees the file's stream", await(5000, () -> lisi.screenStreams().size() == 1));
        assertTrue("the user's own playback", await(5000, () -> renderer.getMPresenter().getCurrentShareInfo() != null
                && renderer.getMPresenter().getCurrentShareInfo().getType() == StreamType.INSERT_STREAM));

        PortraitShareRenderLayoutBinding share = renderer.getShareLayout();
        share.intercutControl.videoStart.performClick();    // pause
        assertTrue("lisi is told it paused", await(5000, () -> playback(lisi, roomId).getIntValue("status") == 3));

        SeekBar bar = share.intercutControl.videoProgress;
        drag(bar, 0.5f);
        assertTrue(bar.getProgress() > 0);
        long at = 180000L * bar.getProgress() / 100;
        assertTrue("lisi is told where it is", await(5000, () -> playback(lisi, roomId).getLongValue("timestamp") == at));

        share.btnStopIntercutShare.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.cc.baselibrary.R.id.positiveButton).performClick();
        assertTrue("lisi sees the stream go", await(5000, () -> lisi.screenStreams().isEmpty()));
        assertEquals(0, playback(lisi, roomId).getIntValue("status"));
    }

    /** What lisi's meeting server answers of the room's playback. */
    private static JSONObject playback(MeetPeer peer, String roomId) {
        try {
            return peer.call("InterCutQuery", new JSONObject().fluentPut("room_id", roomId).fluentPut("recordurl", "all"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user drags the bar's thumb from its start to this fraction of its width and lets go. */
    private static void drag(SeekBar bar, float to) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 60);
        long t = SystemClock.uptimeMillis();
        float x = bar.getPaddingLeft() + to * (600 - bar.getPaddingLeft() - bar.getPaddingRight());
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, bar.getPaddingLeft()}, {MotionEvent.ACTION_MOVE, x},
                {MotionEvent.ACTION_UP, x}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, (int) e[0], e[1], 30, 0);
            bar.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle();
    }
}
