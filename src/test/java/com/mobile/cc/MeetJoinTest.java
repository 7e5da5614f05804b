package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.sdkmanager.LogDetail;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.databinding.PortraitRemoteRenderLayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ImServer;

/**
 * Logged in: a meeting number handed to the main screen opens the join screen; joining puts the user in
 * lisi's room; in the meeting the microphone button mutes and unmutes, and leaving through the leave dialog ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetJoinTest extends ServerTest {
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
        // the number opens the join screen (JoinMeetActivity), whose join button joins
        VideoConferencingActivity conf = MeetDriver.joinByNumber(server, roomId);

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
