package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.jnipack.JniGroup;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ImServer;

/**
 * A locked room: lisi locks her running meeting (its group's auth, as the app's lock does); the user joining it by its
 * number is refused, and the preview shows the room as locked with the apply button.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetLockTest {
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
    public void joiningALockedRoomIsRefused() throws Exception {
        SdkManager lisiIm = new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456");
        MeetPeer lisi = new MeetPeer(server, lisiIm);
        String roomId = lisi.createRoom("周会");
        assertEquals(0, lisi.join(roomId));
        StGpAction lock = new StGpAction();
        lock.sGid = "m" + roomId;
        lock.sCid = "100";
        lock.sSet.type = "auth";
        lock.sSet.value = 1;
        assertTrue(JniGroup.JniPowerGroupSet(lisiIm.GetSdkObJect(), lock, SdkManager.JniNewGuid(lisiIm.GetSdkObJect())));

        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        MainActivity main = (MainActivity) next(15000);
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("MeetPwd", roomId));
        tap(next(2000), R.id.btn_join_meet);
        VideoConferencingActivity conf = (VideoConferencingActivity) next(2000);
        tap(conf, com.mobile.cc.meet.R.id.tvJoin);

        TextView tips = conf.findViewById(com.mobile.cc.meet.R.id.tv_lock_tips);
        assertTrue(await(20000, tips::isShown));
        assertEquals(conf.getString(com.mobile.cc.meet.R.string.room_locked), tips.getText().toString());
        assertTrue(conf.findViewById(com.mobile.cc.meet.R.id.tvApply).isShown());
        assertFalse(lisi.saw("participant 1001"));
    }
}
