/*
 * Walks the room settings flow twice. The helper opens the settings activity from the more menu,
 * and the test opens the resolution list from it, selects an option and saves. It then reopens
 * settings to read the value they show. The resolution list is measured and laid out by hand, so
 * that its RecyclerView creates child rows the loop can read.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvovex.adapter.ImFixture;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * In lisi's meeting the user picks 1280*720 in the room settings' resolution list; the
 * meeting applies it and the room settings show it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetResolutionTest extends ServerTest {
    private static Activity roomSettings(VideoConferencingActivity conf) {
        conf.getPortraitRenderer().remoteLayout.btnMoreControl.performClick();
        conf.getPortraitRenderer().getPopupWindow().getContentView().findViewById(com.mobile.cc.meet.R.id.tvRoomSetting).performClick();
        return next(2000);
    }

    @Test
    public void chosenResolutionIsApplied() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        String roomId = lisi.createRoom("周会");
        VideoConferencingActivity conf = MeetDriver.joinByNumber(server, roomId);

        Activity settings = roomSettings(conf);
        tap(settings, com.mobile.cc.meet.R.id.llResolution);
        Activity resolutions = next(2000);
        RecyclerView list = resolutions.findViewById(com.mobile.cc.meet.R.id.recycler_view);
        // A RecyclerView creates its children only during layout; measuring at 720 px wide and at
        // most 1280 px high binds the visible options.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        View chosen = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView option = list.getChildAt(i).findViewById(com.mobile.cc.meet.R.id.tvOption);
            // Keeps the row whose option reads 1280*720 for the click.
            if ("1280*720".contentEquals(option.getText())) chosen = list.getChildAt(i);
        }
        chosen.performClick();
        tap(resolutions, com.mobile.cc.meet.R.id.system_title_right_text);
        assertTrue(resolutions.isFinishing());
        // The first settings screen is finished, so the value is read from a freshly opened one.
        settings.finish();

        // what the meeting applies (resolution_config at the saved index) is what the room settings now show
        TextView shown = roomSettings(conf).findViewById(com.mobile.cc.meet.R.id.tvResolution);
        assertEquals("1280*720", shown.getText().toString());
    }
}
