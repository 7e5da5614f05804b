/*
 * Logs zhangsan in through the login screen, then has two colleagues sign in through ImFixture and
 * message him. Each message must add a notification, and the two content intents must carry the
 * ids 1002 and 1003 between them. It then opens the mine tab's notify settings, flips the switch,
 * clears the shade and sends once more, expecting no new notification.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.stream.Collectors;

import app.message.SdkHolder;

/**
 * Notification settings: a message from a colleague shows a notification, which opens the chat with
 * that colleague; after the user turns notifications off in the mine page's settings, the next one shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingTest extends ServerTest {
    /**
     * Sends text from a fixture account to id 1001, nick 张三, the logged-in user; the assertion
     * fails at once if the SDK refuses the send, rather than leaving a later notification wait to
     * time out.
     */
    private static void send(SdkManager from, String text) {
        SendMsgBody smb = new SendMsgBody();
        smb.setsMsgId(from.NewGuid());
        smb.setsToId("1001");
        smb.setsToCid("100");
        smb.setsToNick("张三");
        smb.llMsgTime = System.currentTimeMillis();
        smb.mbSendMessage.AddText(text);
        assertTrue(from.SendMsgToServer(smb));
    }

    @Test
    public void notificationsOffShowsNoneForTheNextMessage() throws Exception {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        MainActivity main = (MainActivity) next(15000);
        // The app's own IM link must be up so the colleagues' messages have a live link to arrive
        // on.
        assertTrue(await(20000, () -> SdkHolder.getSdkManager().IsLinked()));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        ImFixture im = new ImFixture(tmp.newFolder(), server);
        SdkManager lisi = im.login("lisi", "ls123456");
        im.link(lisi);
        send(lisi, "在吗");
        assertTrue(await(20000, () -> shadowOf(nm).getAllNotifications().size() == 1));
        // a second colleague's message: a notification of its own, which opens the chat with him
        SdkManager wangwu = im.login("wangwu", "ww123456");
        im.link(wangwu);
        send(wangwu, "开会了");
        assertTrue(await(20000, () -> shadowOf(nm).getAllNotifications().size() == 2));
        // Each content intent is read back through its shadow, and comparing sets ignores the
        // order in which the two notifications were posted.
        assertEquals(Set.of("1002", "1003"), shadowOf(nm).getAllNotifications().stream()
                .map(n -> shadowOf(n.contentIntent).getSavedIntent().getStringExtra("id")).collect(Collectors.toSet()));

        MainFragment home = main.mainFragment;
        // Tab 4 is the mine page; its notify settings row starts the settings screen that next
        // picks up.
        home.tabs.getChildAt(4).performClick();
        home.pages.get(4).getView().findViewById(R.id.ll_set_msg_notify).performClick();
        Activity settings = next(2000);
        tap(settings, R.id.switch_show_notify);
        // Clears the two earlier notifications so that the zero count below reflects only the
        // third message.
        nm.cancelAll();

        send(wangwu, "散会");
        // The condition never holds, so this waits the full 3 seconds for a notification that must
        // not come; the result is ignored.
        await(3000, () -> false);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
