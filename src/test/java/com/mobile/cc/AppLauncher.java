package com.mobile.cc;

import static com.mobile.cc.UserDriver.launch;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.type;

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
        tap(login, R.id.ivAbout);
        Activity guide = next(2000);
        tap(guide, R.id.setServer);
        Activity addr = next(2000);
        type(addr, R.id.server_addr, "127.0.0.1");
        type(addr, R.id.server_port, String.valueOf(server.port()));
        File addrShot = Screens.capture(addr, "3-server-address");
        tap(addr, R.id.btnModify);
        addr.finish();
        guide.finish();

        type(login, R.id.et_login_name, "zhangsan");
        type(login, R.id.et_login_pwd, "zs123456");
        tap(login, R.id.iv_agree);
        tap(login, R.id.btn_login);
        Activity main = next(15000);
        File mainShot = Screens.capture(main, "4-main");

        System.out.println("APP STARTED: application=" + RuntimeEnvironment.getApplication().getClass().getName()
                + " screens=" + main.getClass().getName());
        for (File f : new File[]{launchShot, loginShot, addrShot, mainShot})
            System.out.println("screenshot: " + f.getAbsolutePath());
        server.stop();
    }
}
