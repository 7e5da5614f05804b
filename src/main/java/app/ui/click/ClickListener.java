/*
 * Wraps an ItemClickCallback as a View.OnClickListener; each instance passes its construction-time
 * viewId with the clicked view, and that id need not equal the view's own id.
 */
package app.ui.click;

import android.view.View;

/**
 * View 的点击事件会有不同的id来管理，所以一个回调就可以。
 */

public final class ClickListener implements View.OnClickListener {

    public final ItemClickCallback callback;
    public final int viewId;

    public ClickListener(final ItemClickCallback listener, final int viewId) {
        callback = listener;
        this.viewId = viewId;
    }

    @Override
    public void onClick(final View view) {
        callback.onViewClicked(viewId, view);
    }

    public interface ItemClickCallback {
        void onViewClicked(int viewId, View view);
    }
}
