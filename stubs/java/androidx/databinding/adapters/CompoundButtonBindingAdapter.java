package androidx.databinding.adapters;

import android.widget.CompoundButton;

/**
 * Stand-in for databinding-adapters' CompoundButtonBindingAdapter (not on Maven Central): checks the
 * button only when the state changes, so no listener hears a repeat.
 */
public class CompoundButtonBindingAdapter {
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
