/*
 * Grants the camera and microphone permissions to the Robolectric application, then starts
 * VideoConferencingActivity for a MeetFixture's room. It clicks the camera view twice and, after
 * each click, checks both the presenter's media checker flag and whether the no-camera view is
 * hidden or shown.
 */
package com.mobile.cc.meet.conf.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.cc.baselibrary.BaseApplication;
import com.mobile.cc.meet.MeetFixture;
import com.mobile.cc.meet.R;
import com.mobile.cc.meet.conf.VideoConferencingActivity;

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

/** Before joining, the meeting preview's camera button turns the meeting's camera on (it starts off) and off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MeetPreviewTest {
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
    public void cameraButtonTogglesTheMeetingsCamera() {
        // Granted before the activity is built, so they are already in place when any of its
        // lifecycle runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoConferencingActivity.class)
                .putExtra("intent_room_id", meet.roomId);
        VideoConferencingActivity activity = Robolectric.buildActivity(VideoConferencingActivity.class, intent).setup().get();
        // setup() has already taken the activity through create, start and resume, so the click
        // reaches a laid-out view.
        activity.findViewById(R.id.ivCamera).performClick();
        assertTrue(activity.presenter.getMediaChecker().getCameraOn());
        // The no-camera view shows the state: it is gone while the camera is on and shown while it
        // is off.
        assertEquals(View.GONE, activity.findViewById(R.id.ivNoCamera).getVisibility());
        // The same view is clicked again, so the toggle is checked in both directions.
        activity.findViewById(R.id.ivCamera).performClick();
        assertFalse(activity.presenter.getMediaChecker().getCameraOn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivNoCamera).getVisibility());
    }
}
