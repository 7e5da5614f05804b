package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.idle;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.activity.WebviewActivity;
import com.mobile.cc.meet.JoinMeetActivity;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.participant.data.ParsRep;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.web.bridge.MeetJsInterface;
import server.ImServer;

/** The meeting tests' start: zhangsan logged in on the app, in a meeting joined by its number or started as its host. */
final class MeetDriver {
    private MeetDriver() {}

    /** A room's number handed to the main screen, as a meeting link does: its join screen's join button. */
    private static void openByNumber(ImServer server, String roomId) {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        MainActivity main = (MainActivity) next(15000);
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("MeetPwd", roomId));
        Activity join = next(2000);
        assertEquals(JoinMeetActivity.class, join.getClass());
        tap(join, R.id.btn_join_meet);
    }

    /** The conference screen of the room, its join button tapped (the test awaits what it needs). */
    static VideoConferencingActivity enterByNumber(ImServer server, String roomId) {
        openByNumber(server, roomId);
        VideoConferencingActivity conf = (VideoConferencingActivity) next(2000);
        tap(conf, com.mobile.cc.meet.R.id.tvJoin);
        return conf;
    }

    /** The conference screen once zhangsan has joined the room. */
    static VideoConferencingActivity joinByNumber(ImServer server, String roomId) {
        VideoConferencingActivity conf = enterByNumber(server, roomId);
        assertTrue(await(20000, () -> joined(false)));
        return conf;
    }

    /** As joinByNumber, the conference screen kept by its controller so that the system's turns reach it. */
    static ActivityController<VideoConferencingActivity> joinByNumberKept(ImServer server, String roomId) {
        openByNumber(server, roomId);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(start);
        ActivityController<VideoConferencingActivity> screen = Robolectric.buildActivity(VideoConferencingActivity.class, start).setup();
        idle();
        tap(screen.get(), com.mobile.cc.meet.R.id.tvJoin);
        assertTrue(await(20000, () -> joined(false)));
        return screen;
    }

    /** A meeting started from the meeting page, the conference screen once zhangsan has joined it as its host. */
    static VideoConferencingActivity startAsHost(ImServer server) {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        next(15000);
        WebviewActivity web = (WebviewActivity) start(new Intent("com.mobile.cc.webview")
                .putExtra("URL", "http://127.0.0.1:" + server.port() + "/meet/"));
        ((MeetJsInterface) shadowOf(web.getWebView()).getJavascriptInterface("MeetNativeToJsObject")).startMeet();
        VideoConferencingActivity conf = (VideoConferencingActivity) next(2000);
        tap(conf, com.mobile.cc.meet.R.id.tvJoin);
        assertTrue(await(20000, () -> joined(true)));
        return conf;
    }

    private static boolean joined(boolean host) {
        return ParsRep.INSTANCE.getJoinedList() != null
                && ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1001") && (!host || p.isHost()));
    }
}
