package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.activity.WebviewActivity;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.participant.data.ParsRep;
import com.mobile.cc.meet.databinding.PortraitRemoteRenderLayoutBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.web.bridge.MeetJsInterface;
import conference.ui.ConferenceState;
import server.ImServer;

/**
 * Issue 7, item 7: the host records the meeting from the more menu and stops it again; the other participant
 * (lisi) is told both times and the host's screen shows its recording chip while it records.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetRecordingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImServer server;

    @Before
    public void startServer() throws Exception {
        server = ImServer.start("stubs/im-seed.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void hostRecordsAndStops() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        next(15000);
        WebviewActivity web = (WebviewActivity) start(new Intent("com.mobile.cc.webview")
                .putExtra("URL", "http://127.0.0.1:" + server.port() + "/meet/"));
        ((MeetJsInterface) shadowOf(web.getWebView()).getJavascriptInterface("MeetNativeToJsObject")).startMeet();
        VideoConferencingActivity conf = (VideoConferencingActivity) next(2000);
        tap(conf, com.mobile.cc.meet.R.id.tvJoin);
        assertTrue(await(20000, () -> ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1001") && p.isHost())));
        assertEquals(0, lisi.join(ConferenceState.Companion.getShortLink()));

        PortraitRemoteRenderLayoutBinding bar = conf.getPortraitRenderer().remoteLayout;
        bar.btnMoreControl.performClick();
        conf.getPortraitRenderer().getPopupWindow().getContentView().findViewById(com.mobile.cc.meet.R.id.tvRecord).performClick();
        assertTrue(await(5000, () -> lisi.saw("recording START")));
        assertTrue(await(5000, () -> bar.llRecording.getVisibility() == View.VISIBLE));

        bar.btnMoreControl.performClick();
        conf.getPortraitRenderer().getPopupWindow().getContentView().findViewById(com.mobile.cc.meet.R.id.tvRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mobile.cc.meet.R.id.positiveButton).performClick();
        assertTrue(await(5000, () -> lisi.saw("recording END")));
        assertTrue(await(5000, () -> bar.llRecording.getVisibility() != View.VISIBLE));
    }
}
