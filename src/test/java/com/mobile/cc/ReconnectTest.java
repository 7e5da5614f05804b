/*
 * Logs in, waits for the IM link, has the test server drop it, and expects the app to link again
 * on its own within 30 seconds.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.message.SdkHolder;

/** Background: the IM service brings the message link up again after it drops. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest extends ServerTest {
    @Test
    public void linkComesBackAfterItDrops() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        next(15000);
        assertTrue(await(20000, () -> SdkHolder.getSdkManager().IsLinked()));

        server.dropLinks();
        // Waiting for the drop first means the final check proves a new link, not the old one
        // still being up.
        assertTrue(await(5000, () -> !SdkHolder.getSdkManager().IsLinked()));
        assertTrue(await(30000, () -> SdkHolder.getSdkManager().IsLinked()));
    }
}
