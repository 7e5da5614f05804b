/*
 * Detects the soft keyboard by comparing the root view's height with the window's visible frame on
 * each global layout pass. It remembers whether the keyboard is open and notifies listeners only
 * when that state flips, using a 200 dp threshold converted to pixels with the display density.
 * The constructor registers the detector at once, and listeners added later receive only later
 * transitions.
 */
package app.core.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeightInPx);

        void onKeyboardHidden();
    }

    public final View rootView;
    /**
     * Tracks the last reported state, so repeated layout passes with the keyboard still up or down
     * do not notify again.
     */
    public boolean keyboardOpened;
    /**
     * Listeners are notified in the order they were added; duplicates are kept and called once per
     * entry.
     */
    public final List<KeyboardListener> listeners = new LinkedList<>();

    /**
     * Registers itself at once; context comes from the root view, and onGlobalLayout needs it to
     * convert the 200 dp threshold.
     */
    public KeyboardVisibilityDetector(View activityRootView, boolean isSoftKeyboardOpened) {
        rootView = activityRootView;
        keyboardOpened = isSoftKeyboardOpened;
        context = activityRootView.getContext();

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public Context context;

    /**
     * Starts with the keyboard assumed closed and uses the given context, instead of the root
     * view's, to convert the threshold.
     */
    public KeyboardVisibilityDetector(View activityRootView, Context context) {
        this(activityRootView, false);
        this.context = context;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // Example: a 1920 px root with a visible frame from 0 to 1100 gives 820 px; at density 2
        // the threshold is 400 px, so the keyboard counts as shown.
        int keyboardHeight = screenHeight - (r.bottom - r.top);

        // Strict comparisons both ways: a height exactly equal to the threshold changes neither
        // state.
        if (!keyboardOpened && keyboardHeight > dpToPx(context, 200)) {
            keyboardOpened = true;
            notifyKeyboardShown(keyboardHeight);
        } else if (keyboardOpened && keyboardHeight < dpToPx(context, 200)) {
            keyboardOpened = false;
            notifyKeyboardHidden();
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public final void notifyKeyboardShown(int keyboardHeightInPx) {
        for (KeyboardListener listener : listeners) {

            // Null entries are allowed in the list and skipped here rather than failing the loop.
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeightInPx);
            }
        }
    }

    public final void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }


    /**
     * Pixels equal dp times display density, for example 200 dp at density 3 gives 600 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }
}
