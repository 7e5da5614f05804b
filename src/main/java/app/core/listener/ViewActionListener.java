/*
 * Callbacks for press, release and long press on a view at a given position.
 */
package app.core.listener;

import android.view.View;

public interface ViewActionListener {


    void onViewPressed(View v, int viewPosition);

    void onViewReleased(View v, int viewPosition);

    boolean onViewLongPressed(View v, int viewPosition);

}
