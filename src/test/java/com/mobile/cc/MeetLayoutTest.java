/*
 * zhangsan starts a meeting as host through MeetDriver, and lisi joins that room, found through
 * ConferenceState, and publishes. Once ParsRep lists lisi with her video available, the test goes
 * through the more-control popup, the layout list, the layout editor and the participant picker.
 * The steps use result-returning starts so that each choice flows back to the screen that asked
 * for it. After the editor's title-bar confirm closes it, lisi's GetRoomStatus call must report
 * mix layout 5, marked manual, with picture 1 holding user 1002.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.nextForResult;
import static com.mobile.cc.UserDriver.returnResult;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.ImFixture;
import com.cc.baselibrary.bean.WillParticipant;
import com.mobile.cc.meet.MeetPeer;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.conf.participant.data.ParsRep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import conference.ui.ConferenceState;

/**
 * Layouts: the user hosts a meeting lisi joins with her camera; the more menu's video layout picks the focus layout of
 * six pictures (the app's layout_info.json) and puts lisi in its first, large picture; lisi's meeting server gives the
 * room's mix that layout with her in it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetLayoutTest extends ServerTest {
    @Test
    public void hostPutsAParticipantInAFixedLayout() throws Exception {
        MeetPeer lisi = new MeetPeer(server, new ImFixture(tmp.getRoot(), server).login("lisi", "ls123456"));
        VideoConferencingActivity conf = MeetDriver.startAsHost(server);
        // startAsHost returns only the screen, so the room id is read from ConferenceState.
        String roomId = ConferenceState.Companion.getConferenceId();
        assertEquals(0, lisi.join(roomId));
        lisi.publish();
        // The layout steps start only after ParsRep lists 1002 with video AVAILABLE.
        assertTrue(await(20000, () -> ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1002")
                && p.getVideoStatus() == WillParticipant.AVState.AVAILABLE)));

        conf.getPortraitRenderer().remoteLayout.btnMoreControl.performClick();
        conf.getPortraitRenderer().getPopupWindow().getContentView().findViewById(com.mobile.cc.meet.R.id.tvVideoLayout).performClick();
        Activity layouts = next(2000);
        // Tapping row 10 leads to the layout that the room's mix reports as layoutid 5 at the end.
        tapRow(layouts.findViewById(com.mobile.cc.meet.R.id.recyclerView), 10);   // the focus layout of six pictures
        Activity change = nextForResult(layouts, 2000);
        ((ViewGroup) change.findViewById(com.mobile.cc.meet.R.id.fl_video_layout)).findViewWithTag("1").performClick();
        Activity designated = nextForResult(change, 2000);
        RecyclerView people = designated.findViewById(com.mobile.cc.meet.R.id.recyclerView);
        int[] row = {-1};
        // Each pass binds every row into a fresh view holder, instead of reading the list's child
        // views, to get its name label. The last row labelled 李四 wins, and the await retries until
        // the adapter exists and lists her.
        assertTrue(await(5000, () -> {
            for (int i = 0; people.getAdapter() != null && i < people.getAdapter().getItemCount(); i++) {
                // View type 0 is assumed for every row.
                RecyclerView.ViewHolder h = people.getAdapter().createViewHolder(people, 0);
                people.getAdapter().bindViewHolder(h, i);
                if ("李四".equals(((android.widget.TextView) h.itemView.findViewById(com.mobile.cc.meet.R.id.tv_participant_name)).getText().toString()))
                    row[0] = i;
            }
            return row[0] >= 0;
        }));
        tapRow(people, row[0]);
        // Hands the picker's choice back to the layout editor before the editor's confirm is
        // tapped.
        returnResult(designated, change);
        tap(change, com.mobile.cc.meet.R.id.system_title_right_text);
        assertTrue(await(5000, change::isFinishing));

        // The mix is read through lisi's own peer, so the layout is checked as the meeting server
        // holds it rather than as the app shows it.
        JSONObject mix = lisi.call("GetRoomStatus", new JSONObject().fluentPut("room_id", roomId)).getJSONArray("mixInfos").getJSONObject(0);
        assertEquals("5", mix.getString("layoutid"));
        assertTrue(mix.getBooleanValue("manual"));
        JSONObject first = mix.getJSONArray("curLayout").getJSONObject(0);
        assertEquals("1", first.getString("id"));
        assertEquals("1002", first.getString("uid"));
    }
}
