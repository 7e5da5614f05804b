package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cc.activity.NotifyListActivity;
import com.mobile.cc.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.web.bridge.MeetJsInterface;

/**
 * A meeting notice from the system account shows as a notification and in the
 * notifications list the meeting page opens; a tap opens the meeting's detail page and marks it read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotifyListTest extends ServerTest {
    @Test
    public void meetingNoticeInTheNotificationsList() {
        ChatDriver.logInZhangsan(server);
        // lisi booked a meeting with zhangsan on the meeting web server
        JSONObject notice = new JSONObject();
        notice.put("action", 0);
        notice.put("title", "会议邀请");
        notice.put("body", "李四邀请您参加会议");
        notice.put("roomid", "100000001");
        notice.put("roomname", "周会");
        server.meetNotice("1001", notice);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(5000, () -> shadowOf(nm).size() == 1));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("李四邀请您参加会议", shadowOf(shown).getContentTitle().toString());
        assertEquals("周会", shadowOf(shown).getContentText().toString());

        // the meeting page's message button
        WebviewActivity web = (WebviewActivity) start(new Intent("com.mobile.cc.webview")
                .putExtra("URL", "http://127.0.0.1:" + server.port() + "/meet/"));
        MeetJsInterface page = (MeetJsInterface) shadowOf(web.getWebView()).getJavascriptInterface("MeetNativeToJsObject");
        page.openMeetMessageList();
        NotifyListActivity list = (NotifyListActivity) next(2000);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(await(5000, () -> rows.getChildCount() == 1));
        View row = rows.getChildAt(0);
        assertEquals("李四邀请您参加会议", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("周会", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // (opening the list also marks the system conversation read, racing the list's own load: the dot may show or not)

        row.performClick();
        Activity detail = next(2000);
        assertTrue(detail.getIntent().getStringExtra("URL").endsWith("/detail/100000001?from=native"));
        assertTrue(await(2000, () -> rows.getChildAt(0).findViewById(R.id.tip_unread).getVisibility() == View.INVISIBLE));
    }
}
