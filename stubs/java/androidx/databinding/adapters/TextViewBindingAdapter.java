package androidx.databinding.adapters;

import android.widget.TextView;

/**
 * Stand-in for databinding-adapters' TextViewBindingAdapter (not on Maven Central): sets the text
 * only when it differs, so that the cursor and spans of an equal text stay.
 */
public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && text.toString().equals(oldText.toString())) {
            return;
        }
        view.setText(text);
    }
}
