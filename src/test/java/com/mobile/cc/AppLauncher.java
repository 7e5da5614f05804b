package com.mobile.cc;

import static com.mobile.cc.UserDriver.launch;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.ImServer;

/**
 * The start command (README): the IM server stand-in on a loopback port, then the app from its
 * manifest's launcher under its own Application; the user agrees to the policy, sets the server
 * address on SetServerAddrActivity, logs in as a seeded user and reaches the main screen.
 * Screenshots go to target/screenshots. Not a unit test: mvn -B -o test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        ImServer server = ImServer.start("stubs/im-seed.json");
        System.out.println("IM server stand-in on 127.0.0.1:" + server.port());

        Activity launch = launch();
        File launchShot = Screens.capture(launch, "1-launch-policy");
        tap(launch, R.id.btnAgree);

        Activity login = next(2000);
        File loginShot = Screens.capture(login, "2-login");
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        Activity main = next(15000);
        File mainShot = Screens.capture(main, "3-main");

        System.out.println("APP STARTED: application=" + RuntimeEnvironment.getApplication().getClass().getName()
                + " screens=" + main.getClass().getName());
        for (File f : new File[]{launchShot, loginShot, mainShot})
            System.out.println("screenshot: " + f.getAbsolutePath());
        server.stop();
    }
}
