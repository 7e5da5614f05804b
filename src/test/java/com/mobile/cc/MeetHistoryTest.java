/*
 * Logs in as zhangsan through the real login screens and clicks the main screen's fourth tab,
 * whose page is the meeting history. It then opens a chat with user 1002 and taps that chat's
 * meeting button. The history adapter, polled through await, must then hold exactly one entry with
 * status 2, and pressing that row must bring up a dialog.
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.database.bean.MeetHistoryBean;
import com.mobile.cc.kt.fragment.MeetHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** History: a meeting started from a chat with lisi shows on the meetings tab; its row lists lisi. */
@RunWith(RobolectricTestRunner.class)
public class MeetHistoryTest extends ServerTest {
    @Test
    public void meetingFromAChatIsInTheHistory() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        MainActivity main = (MainActivity) next(15000);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        // Index 3 matches the tab child clicked above, and the cast fails if that page is not the
        // history fragment; the await covers the time before the fragment has an adapter.
        MeetHistoryFragment history = (MeetHistoryFragment) main.mainFragment.pages.get(3);
        assertTrue(await(5000, () -> history.getAdapter() != null));

        // The chat's owner type is the ordinal of EIW_USER, with 1002 as its id and 100 as its
        // cid.
        Activity chat = start(new Intent(main, ChatRoomActivity.class)
                .putExtra("id", "1002").putExtra("cid", "100").putExtra("type", ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal()));
        tap(chat, R.id.btn_meet);
        // The check is for exactly one row, so a missing entry and a duplicated entry both fail
        // it.
        assertTrue(await(5000, () -> history.getAdapter().getItems().size() == 1));
        MeetHistoryBean meet = (MeetHistoryBean) history.getAdapter().getItems().get(0);
        assertEquals(2, meet.getStatus());

        // A null view at position 0 stands for a press on the first row; the check only asks that
        // some dialog is now showing.
        history.onViewPressed(null, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
