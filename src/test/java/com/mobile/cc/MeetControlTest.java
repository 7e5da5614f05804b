package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.shown;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import conference.ui.ConferenceState;

/**
 * The user starts a meeting from the meeting page and is its host; the host's participant list shows
 * them joined (its tab counts one, a blank search keeps them), and its menu locks the room (the IM group's auth, which comes back as the room's lock state);
 * the room settings set the polling time on the meeting server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetControlTest extends ServerTest {
    @Test
    public void hostLocksTheRoomAndSetsPolling() {
        VideoConferencingActivity conf = MeetDriver.startAsHost(server);

        conf.getPortraitRenderer().remoteLayout.btnConfParticipant.performClick();
        Activity participants = next(2000);
        // the joined list (the not-joined one, hidden, holds the same id)
        RecyclerView joined = (RecyclerView) shown(participants, com.mobile.cc.meet.R.id.participantRecycleView);
        assertTrue(await(5000, () -> joined.getAdapter() != null && joined.getAdapter().getItemCount() == 1));
        // the joined tab counts the host; a blank search keeps the whole list
        assertTrue(showsText(participants.getWindow().getDecorView(), participants.getString(com.mobile.cc.meet.R.string.joined, 1)));
        ((EditText) shown(participants, com.mobile.cc.meet.R.id.etSearch)).setText(" ");
        assertEquals(1, joined.getAdapter().getItemCount());

        tap(participants, com.mobile.cc.meet.R.id.tvMoreBg);
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(com.cc.baselibrary.R.id.recyclerview);
        items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 720, items.getMeasuredHeight());
        items.getChildAt(1).performClick();   // lock the room
        assertTrue(await(5000, () -> Boolean.TRUE.equals(ConferenceState.Companion.getRoomLockedLiveData().getValue())));
        participants.finish();

        conf.getPortraitRenderer().remoteLayout.btnMoreControl.performClick();
        conf.getPortraitRenderer().getPopupWindow().getContentView().findViewById(com.mobile.cc.meet.R.id.tvRoomSetting).performClick();
        Activity settings = next(2000);
        tap(settings, com.mobile.cc.meet.R.id.llPollingTime);
        Activity polling = next(2000);
        tap(polling, com.mobile.cc.meet.R.id.rbLolling60s);
        tap(polling, com.mobile.cc.meet.R.id.system_title_right_text);
        // set only when the meeting server took it
        assertTrue(await(5000, () -> ConferenceState.Companion.getPollingInterval() == 60));
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
