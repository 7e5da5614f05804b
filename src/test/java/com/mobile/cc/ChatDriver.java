package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;

import android.content.Intent;

import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.activity.SingleCardActivity;

import org.robolectric.RuntimeEnvironment;

import server.ImServer;

/** The chat tests' start: zhangsan logged in on the app, a chat with a contact opened from the contact's card. */
final class ChatDriver {
    private ChatDriver() {}

    static MainActivity logInZhangsan(ImServer server) {
        android.app.Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        return (MainActivity) next(15000);
    }

    /** The contact's card, as the contacts list opens it, and its start-chat button. */
    static ChatRoomActivity openChat(String uid) {
        android.app.Activity card = start(new Intent(RuntimeEnvironment.getApplication(), SingleCardActivity.class)
                .putExtra("uid", uid).putExtra("cid", "100"));
        tap(card, R.id.btn_start_chat);
        return (ChatRoomActivity) next(2000);
    }

    /** A message from another user's SDK to zhangsan, as that user's app builds it. */
    static SendMsgBody toZhangsan(SdkManager from) {
        SendMsgBody m = new SendMsgBody();
        m.setsMsgId(from.NewGuid());
        m.setsToId("1001");
        m.setsToCid("100");
        m.setsToNick("张三");
        m.llMsgTime = System.currentTimeMillis();
        return m;
    }
}
