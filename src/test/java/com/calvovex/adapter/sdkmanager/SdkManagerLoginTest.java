/*
 * Logs in seeded users through SdkManager.Login and checks the error code and text left by each
 * failure. The captcha case fetches a captcha id from the native layer and maps it to the slider's
 * goal with finishProgress. It then submits the goal plus an offset as the captcha value.
 */
package com.calvovex.adapter.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.JniNet;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Logging in through SdkManager.Login(LogInfo), as NetService.login does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkManagerLoginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImFixture im;

    @Before
    public void setUp() throws Exception {
        im = new ImFixture(tmp.getRoot());
    }

    @After
    public void tearDown() {
        im.close();
    }

    private static LogInfo info(String name, String pwd, int captcha) {
        LogInfo li = new LogInfo();
        li.m_sLogName = name;
        li.m_sPwd = pwd;
        li.m_iCaptcha = captcha;
        return li;
    }

    /** Where CustomImageVerify puts the slider's goal for each captcha image id. */
    private static int finishProgress(String id) {
        // The id must be "CAPTCHA" followed by digits, or parseInt throws. For example, CAPTCHA4
        // gives 87, CAPTCHA12 gives 86 and CAPTCHA2 gives 85.
        int n = Integer.parseInt(id.substring("CAPTCHA".length()));
        return n == 4 ? 87 : n >= 9 ? 86 : 85;
    }

    @Test
    public void seededUserLogsInAndWrongPasswordGivesCodeAndText() {
        SdkManager sdk = im.sdk("phone");
        assertFalse(sdk.Login(info("zhangsan", "wrong", 0)));
        assertEquals(JniErrCode.BIZ_AUTH_PWDERROR, sdk.GetLastErrorCode());
        assertEquals("password error", sdk.GetLastErrorInfo());
        // A failed login leaves the login detail reporting that the user is not logged in.
        assertFalse(sdk.GetLogDetail("").is_login());

        assertTrue(sdk.Login(info("zhangsan", "zs123456", 0)));
        LogDetail d = sdk.GetLogDetail("");
        assertTrue(d.is_login() && d.is_have_sesid());
        assertEquals("zhangsan", d.getM_sLogName());
        assertEquals("1001", d.m_sUid);
        assertEquals("100", d.m_sCid);
    }

    /** After three wrong passwords the server wants the slider captcha the app shows for the id it fetched. */
    @Test
    public void thirdFailureAsksForCaptchaWhichMustMatch() {
        SdkManager sdk = im.sdk("phone");
        // Three wrong passwords fail, and the fourth try is refused with BIT_NEEDCAPTCHA even with
        // the right password, because no captcha value was given.
        for (int i = 0; i < 3; i++) assertFalse(sdk.Login(info("lisi", "wrong", 0)));
        assertFalse(sdk.Login(info("lisi", "ls123456", 0)));
        assertEquals(JniErrCode.BIT_NEEDCAPTCHA, sdk.GetLastErrorCode());

        int pos = finishProgress(JniNet.JniGetCaptchaId(sdk.GetSdkObJect(), "lisi", 20));
        // A value 10 past the goal is rejected. After a fresh id is fetched, a value 1 past the
        // new goal is accepted, with the last error text as the assertion message.
        assertFalse(sdk.Login(info("lisi", "ls123456", pos + 10)));
        assertEquals(JniErrCode.BIT_CAPTCHAERROR, sdk.GetLastErrorCode());
        pos = finishProgress(JniNet.JniGetCaptchaId(sdk.GetSdkObJect(), "lisi", 20));
        assertTrue(sdk.GetLastErrorInfo(), sdk.Login(info("lisi", "ls123456", pos + 1)));
    }
}
