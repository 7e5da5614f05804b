/*
 * Shows toasts with a custom layout near the bottom of the screen, and suppresses a repeat of the
 * same message within 2 seconds. A lazily created singleton keeps the first context passed to
 * getInstance and uses it to inflate every toast. Text and string-resource messages share one map
 * of last-shown times, keyed by the String or the Integer ID, so the two kinds never throttle each
 * other.
 */
package app.core.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.widget.R;

import java.util.HashMap;

public class ToastUtil {

    public static ToastUtil instance;
    public Context context;

    public ToastUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    public void showResource(int stringId) {
        showResource(stringId, Toast.LENGTH_SHORT);
    }

    /**
     * Maps each message key to the wall-clock time it was last shown; entries are never removed.
     */
    public HashMap<Object, Long> lastShownTimes = new HashMap<Object, Long>();

    public void showText(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public void showText(String text, int duration) {
        // Example: "Saved" shown at t=0 is suppressed at 1500 ms and at exactly 2000 ms, and shown
        // again at 2001 ms.
        if(lastShownTimes.get(text) == null || System.currentTimeMillis() - lastShownTimes.get(text) > 2000) {
            FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
            TextView textView = (TextView) layout.findViewById(R.id.tv_toast);
            textView.setText(text);
            Toast mToast = new Toast(context);
            mToast.setView(layout);
            //设置Toast显示时长
            mToast.setDuration(duration);
            //设置toast显示位置
            mToast.setGravity(Gravity.BOTTOM, 0, 200);
            //显示Toast
            mToast.show();
            // The time is recorded only when the toast is shown, so suppressed calls do not extend
            // the 2-second window.
            lastShownTimes.put(text, System.currentTimeMillis());
        }
    }

    public void showResource(int stringId, int duration) {
        // Same throttle as showText, keyed by the resource ID, so a resource and its literal text
        // are tracked separately.
        if(lastShownTimes.get(stringId) == null || System.currentTimeMillis() - lastShownTimes.get(stringId) > 2000) {
            FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
            TextView textView = (TextView) layout.findViewById(R.id.tv_toast);
            textView.setText(context.getString(stringId));
            Toast mToast = new Toast(context);
            mToast.setView(layout);
            //设置Toast显示时长
            mToast.setDuration(duration);
            //设置toast显示位置
            mToast.setGravity(Gravity.BOTTOM, 0, 200);
            //显示Toast
            mToast.show();
            lastShownTimes.put(stringId, System.currentTimeMillis());
        }
    }

}
