package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding:viewbinding (Google's repository only, not Maven Central):
 * a binding's root view.
 */
public interface ViewBinding {
    View getRoot();
}
