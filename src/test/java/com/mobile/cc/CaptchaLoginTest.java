/*
 * Drives the login screen through three wrong-password toasts and then the captcha slider dialog,
 * and expects the main activity after the slide. Wrong attempts are counted from all toasts the
 * application has shown, so each round waits for the count to reach the attempt number.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.widget.CustomImageVerify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * Captcha: after three wrong passwords the server asks for a captcha (3031); the login
 * screen shows the slider, and the slide to the right place with the right password logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaLoginTest extends ServerTest {
    /**
     * Counts the shown toasts whose tv_toast text equals the wrong-password string; the count
     * covers every toast shown so far, not only the latest one.
     */
    private static long wrongToasts(Activity login) {
        String wrong = login.getString(R.string.loginAccountOrPasswordWrong);
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts().stream().filter(t -> wrong.equals(
                ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString())).count();
    }

    @Test
    public void slideAfterThreeWrongPasswordsLogsIn() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "wrong");
        for (int i = 0; i < 3; i++) {
            // The first attempt comes from logIn, and later rounds only tap the login button
            // again.
            if (i > 0) {
                await(2100, () -> false);   // the same toast shows again only after 2 s
                tap(login, R.id.btn_login);
            }
            int tries = i + 1;
            assertTrue(await(20000, () -> wrongToasts(login) == tries));
        }
        type(login, R.id.et_login_pwd, "zs123456");
        tap(login, R.id.btn_login);

        // Waits for a showing dialog that contains the image_verify view, which the correct
        // password brings up after three failures.
        assertTrue(await(15000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.image_verify) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        CustomImageVerify slider = dialog.findViewById(R.id.image_verify);
        SeekBar bar = (SeekBar) slider.getChildAt(0);
        // setProgress does not call onStopTrackingTouch, so the slider's stop callback is called
        // by hand to submit the position 86.
        bar.setProgress(86);
        slider.onStopTrackingTouch(bar);

        assertEquals(MainActivity.class, next(15000).getClass());
    }
}
