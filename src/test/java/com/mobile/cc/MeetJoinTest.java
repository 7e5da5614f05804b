package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.sdkmanager.LogDetail;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.meet.JoinMeetActivity;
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

import server.ImServer;

/**
 * Jobs 8 and 9, logged in: a meeting number handed to the main screen opens the join screen; joining puts the user in
 * lisi's room; in the meeting the microphone button mutes and unmutes, and leaving through the leave dialog ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetJoinTest {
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

    /** Another user's meeting room on the server stand-in, made as the meeting SDK asks for one. */
    static String createRoom(ImServer server, SdkManager host, String topic) throws Exception {
        LogDetail d = host.GetLogDetail("");
        JSONObject token = server.commands.get("meet.GetToken").run(null, new JSONObject().fluentPut("sid", d.m_sAuthsid).fluentPut("uid", d.m_sUid));
        JSONObject room = server.commands.get("meet.CreateRoom").run(null, new JSONObject().fluentPut("token", token.getString("token"))
                .fluentPut("req", new JSONObject().fluentPut("name", topic)));
        return room.getString("roomid");
    }

    @Test
    public void joinsARoomByItsNumber() throws Exception {
        String roomId = createRoom(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"), "周会");
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        MainActivity main = (MainActivity) next(15000);
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("MeetPwd", roomId));
        Activity join = next(2000);
        assertEquals(JoinMeetActivity.class, join.getClass());
        tap(join, R.id.btn_join_meet);
        VideoConferencingActivity conf = (VideoConferencingActivity) next(2000);
        tap(conf, com.mobile.cc.meet.R.id.tvJoin);
        assertTrue(await(20000, () -> ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1001"))));

        // the portrait renderer's bar (the landscape layout holds views of the same ids)
        PortraitRemoteRenderLayoutBinding bar = conf.getPortraitRenderer().remoteLayout;
        boolean micOn = conf.presenter.getMediaChecker().getMicrophoneOn();
        bar.btnConfMicrophone.performClick();
        assertEquals(!micOn, conf.presenter.getMediaChecker().getMicrophoneOn());
        bar.btnConfMicrophone.performClick();
        assertEquals(micOn, conf.presenter.getMediaChecker().getMicrophoneOn());

        bar.ivLeaveRoom.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mobile.cc.meet.R.id.tv_leave).performClick();
        assertTrue(await(5000, conf::isFinishing));
    }
}
