package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.mobile.cc.push.huawei.CCHmsMessageService;
import com.mobile.cc.push.xiaomi.XMPushMsgReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.message.SdkHolder;

/**
 * Push: the main screen registers with the push service (XinGe on this ROM), and its
 * receiver hands the token to the IM server; a Xiaomi or Huawei token goes the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest extends ServerTest {
    @Test
    public void pushTokensReachTheServer() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        Activity main = next(15000);
        // The main screen registers when the link comes up; here it opens after the first link, so
        // the link is brought up again while it is showing.
        assertTrue(await(20000, () -> SdkHolder.getSdkManager().IsLinked()));
        server.dropLinks();
        assertTrue(await(20000, () -> main.getSharedPreferences("xg_push", Context.MODE_PRIVATE)
                .getString("token", "?").equals(server.pushToken("zhangsan"))));

        new XMPushMsgReceiver().onReceiveRegisterResult(main,
                new MiPushCommandMessage("register", Collections.singletonList("mi-token"), 0L));
        assertTrue(await(5000, () -> "mi-token".equals(server.pushToken("zhangsan"))));

        Robolectric.buildService(CCHmsMessageService.class).create().get().onNewToken("hms-token");
        assertTrue(await(5000, () -> "hms-token".equals(server.pushToken("zhangsan"))));
    }
}
