/*
 * After login the keep-alive job is pending in JobScheduler. The test then calls
 * onServiceDisconnected directly on the app's own ServiceManager connection, as if the system had
 * dropped NetService, and waits for the job to be pending again after the service is bound anew.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ServiceConnection;

import com.mobile.cc.services.NetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Logged in, the keep-alive job is scheduled; when the system takes NetService away, the keep-alive
 * broadcast reaches AlarmReceiver, which binds NetService again, and
 * the bound service schedules the job again.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest extends ServerTest {
    @Test
    public void lostServiceIsStartedAgainByTheKeepAliveBroadcast() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        next(15000);
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Job id 10 is the id the app schedules the keep-alive under, and it must already be
        // pending once the main screen is up.
        assertNotNull(jobs.getPendingJob(10));

        // The connection is found by its class name's prefix, which also matches inner or
        // anonymous classes; get() throws if no such binding exists.
        ServiceConnection manager = shadowOf(app).getBoundServiceConnections().stream()
                .filter(c -> c.getClass().getName().startsWith("app.service.ServiceManager")).findFirst().get();
        manager.onServiceDisconnected(new ComponentName(app, NetService.class));
        // Waits for the rebound service to schedule the job again.
        assertTrue(await(20000, () -> jobs.getPendingJob(10) != null));
    }
}
