/*
 * Builds the host side outside the app: zhangsan logs in through ImFixture, is linked, and creates
 * and joins a room through MeetPeer. The app itself is then logged in as lisi, and zhangsan's SDK
 * sends a group invitation carrying the room's group id, its cid, lisi as the member, and the room
 * id and name in the extra info. The app must show CalledActivity with 张三 as the caller. Accepting
 * leads to the conference screen, whose join button must put both 1001 and 1002 in ParsRep's
 * joined list while the host peer records participant 1002.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.group.StGpObject;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.CalledActivity;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.participant.data.ParsRep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Invite into a running meeting: zhangsan (a plain client) holds a meeting and invites his colleague as the app's
 * invite does (the room's group, the colleague, the room in the invitation's info); the colleague's app, logged in
 * as lisi, shows the call screen, and accepting joins the same room.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetInviteTest extends ServerTest {
    @Test
    public void invitedColleagueJoinsTheRunningMeeting() throws Exception {
        ImFixture im = new ImFixture(tmp.getRoot(), server);
        SdkManager zhangsan = im.login("zhangsan", "zs123456");
        im.link(zhangsan);
        MeetPeer host = new MeetPeer(server, zhangsan);
        // CreateRoom's answer supplies roomid, groupid and cid, and all three go into the
        // invitation below.
        JSONObject room = host.call("CreateRoom", new JSONObject().fluentPut("name", "周会"));
        String roomId = room.getString("roomid");
        // The host must already be in the room, with the join returning 0, before lisi is invited
        // to it.
        assertEquals(0, host.join(roomId));

        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "lisi", "ls123456");
        // The app's first screen after login is awaited so that the invitation is sent only once
        // the app is logged in as lisi.
        next(15000);

        // GroupMeetNotifier.inviteParticipants, as the host's app sends it
        StGpObject invite = new StGpObject();
        invite.gid = room.getString("groupid");
        invite.cid = room.getString("cid");
        StUser lisi = new StUser();
        // 1002 is the user id that the joined list and the host peer are later checked for.
        lisi.uid = "1002";
        lisi.cid = "100";
        invite.lMember.add(lisi);
        invite.cancel = false;
        invite.setExinfo("roomid", roomId);
        invite.setExinfo("roomName", "周会");
        // Invite must return true; the call screen that opens next shows that the invitation
        // reached the app.
        assertTrue(zhangsan.SdkGroup().Invite(invite, "invite-1"));

        Activity called = next(5000);
        assertEquals(CalledActivity.class, called.getClass());
        assertTrue(((TextView) called.findViewById(R.id.tv_caller)).getText().toString().contains("张三"));
        tap(called, R.id.btn_accept);
        VideoConferencingActivity conf = (VideoConferencingActivity) next(2000);
        tap(conf, com.mobile.cc.meet.R.id.tvJoin);
        // Both ids must be listed: 1002 shows the app joined, and 1001 shows it joined the host's
        // room.
        assertTrue(await(20000, () -> ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1002"))
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1001"))));
        // The host's peer must also have seen lisi as a participant, so the join is checked from
        // both sides.
        assertTrue(host.saw("participant 1002"));
    }
}
