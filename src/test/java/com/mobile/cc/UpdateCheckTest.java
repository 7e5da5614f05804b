/*
 * Runs its own local server rather than extending ServerTest, and sets the offered build to 2
 * before each test. After login it waits for the main screen's update check, then opens the about
 * page from settings and checks the update label. Tapping the update entry records a start of
 * DownLoadService, which the test runs itself. It then waits for a 65536-byte APK and an
 * ACTION_VIEW start with the package archive type.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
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
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cc.baselibrary.DownLoadService;
import com.cc.baselibrary.bean.DownLoadResult;
import com.mobile.cc.kt.activity.SettingAbout;
import com.mobile.cc.kt.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.core.util.StoragePaths;
import app.webview2.CheckUpdatePresenter;
import server.ImServer;

/**
 * About and update: the server offers a newer build; the main screen's check keeps the
 * offer, the about page shows it, and its update entry downloads the APK and asks to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private ImServer server;

    @Before
    public void startServer() throws Exception {
        server = ImServer.start("stubs/im-seed.json");
        // This build number is the offer the about page is expected to present as an update.
        server.update.put("build", 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aboutPageDownloadsTheOfferedVersion() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        Activity main = next(15000);
        // Polls CheckUpdatePresenter's done flag for up to 20 s while idling the main looper, so
        // the check's replies can land.
        assertTrue(await(20000, CheckUpdatePresenter.Companion::isCheckDone));

        Activity settings = start(new Intent(main, SettingActivity.class));
        tap(settings, R.id.llAbout);
        Activity about = next(2000);
        assertTrue(about instanceof SettingAbout);
        assertEquals(about.getString(R.string.update_immediately),
                ((TextView) about.findViewById(R.id.tvUpdate)).getText().toString());
        tap(about, R.id.llUpdate);

        Application app = RuntimeEnvironment.getApplication();
        Intent download;
        // Recorded service starts come out in order; those for other services are discarded until
        // DownLoadService's start is reached.
        do download = shadowOf(app).getNextStartedService();
        while (!DownLoadService.class.getName().equals(download.getComponent().getClassName()));
        // Robolectric only records service starts, so the test creates the service and delivers
        // the intent itself, with flags 0 and start id 1.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        File apk = new File(StoragePaths.getDownloadPath(), "app_update.apk");
        // A COMPLETE state alone is not accepted; the file must also have reached exactly 65536
        // bytes.
        assertTrue(await(20000, () -> DownLoadService.Companion.getState() == DownLoadResult.State.COMPLETE
                && apk.length() == 65536));
        // The one-slot array lets the lambda keep the intent it polled, so its type can be checked
        // after await returns.
        Intent[] install = new Intent[1];
        assertTrue(await(5000, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction())));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
