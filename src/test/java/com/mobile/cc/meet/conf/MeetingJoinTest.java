/*
 * Opens VideoConferencingActivity under Robolectric for a MeetFixture's room, clicks the join
 * view, waits for ParsRep's joined list to fill, requires a participant with user id 1001, then
 * waits until the activity's preview fragment is gone.
 */
package com.mobile.cc.meet.conf;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calvovex.adapter.ImFixture;
import com.cc.baselibrary.BaseApplication;
import com.mobile.cc.meet.MeetFixture;
import com.mobile.cc.meet.R;
import com.mobile.cc.meet.conf.participant.data.ParsRep;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The conference screen's preview joins the room it is started with; the user is then a joined participant. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MeetingJoinTest {
    /**
     * Public as JUnit requires; each test gets a fresh folder for its fixture, and the folder is
     * deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MeetFixture meet;

    @Before
    public void setUp() throws Exception {
        meet = new MeetFixture(tmp.getRoot(), "zhangsan", "zs123456");
    }

    @After
    public void tearDown() {
        meet.close();
    }

    @Test
    public void joinsTheRoom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoConferencingActivity.class)
                .putExtra("intent_room_id", meet.roomId);
        VideoConferencingActivity activity = Robolectric.buildActivity(VideoConferencingActivity.class, intent).setup().get();
        // setup() has already run create, start and resume, so the join view exists and takes the
        // click.
        activity.findViewById(R.id.tvJoin).performClick();
        // Null is ruled out along with empty before the assertion streams the list.
        ImFixture.until(() -> ParsRep.INSTANCE.getJoinedList() != null && !ParsRep.INSTANCE.getJoinedList().isEmpty());
        assertTrue(ParsRep.INSTANCE.getJoinedList().stream().anyMatch(p -> p.getUserId().equals("1001")));
        ImFixture.until(() -> activity.getPreviewFragment() == null);
    }
}
