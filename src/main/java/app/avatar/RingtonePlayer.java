/*
 * Plays a looping ring sound through one shared MediaPlayer, built from the raw ring resource on
 * the first getInstance call.
 */
package app.avatar;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.mobile.cc.R;

import java.util.HashMap;
import java.util.Map;

public class RingtonePlayer {
    public static MediaPlayer mediaPlayer;

    public static RingtonePlayer instance;

    private Map<String, String> map;

    private RingtonePlayer() {
        map = new HashMap<>();
    }

    public static RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (instance == null) {
                    instance = new RingtonePlayer();
                    initPlayer(context);
                }
            }
        }
        return instance;
    }

    public static void initPlayer(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mediaPlayer = MediaPlayer.create(context, R.raw.ring);
    }

    public void play() {
        if (mediaPlayer != null) {
            // create returns a prepared player, so stopping it first puts it in the state where
            // prepare is required; play therefore works on first use and after stop.
            mediaPlayer.stop();
        }
        // Errors from prepare or start are caught and dropped, leaving the ring silent with no
        // signal to the caller.
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        } catch (Exception ex) {

        }
    }

    public void stop() {
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

}
