package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.idle;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.mobile.cc.meet.conf.VideoConferencingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * A phone call during a meeting: when the call ends (the system's phone-state broadcast, which reaches the app's
 * receiver through its manifest declaration) the speaker comes back on; with a wired headset plugged in (the system's
 * headset broadcast) it stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetPhoneCallTest extends ServerTest {
    @Test
    public void aCallEndingPutsTheSpeakerBackOnUnlessAHeadsetIsIn() {
        VideoConferencingActivity conf = MeetDriver.startAsHost(server);

        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        call(app, audio);
        assertTrue("the speaker is back on", await(5000, audio::isSpeakerphoneOn));

        audio.setWiredHeadsetOn(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        call(app, audio);
        assertFalse("the speaker stays off", await(3000, audio::isSpeakerphoneOn));
    }

    /** A phone call comes and ends: the call takes the audio off the speaker; the system tells of each state. */
    private static void call(Application app, AudioManager audio) {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        audio.setSpeakerphoneOn(false);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle();
    }
}
