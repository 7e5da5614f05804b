/*
 * Builds its own only child: a vertical LinearLayout holding a header TextView of height 0 and a
 * FrameLayout for the content that setView replaces. onTouchEvent resizes the header while the
 * view is scrolled to the top, and on release decides whether to refresh. While refreshing, new
 * pulls are ignored until stopRefresh collapses the header. onScrollChanged checks on each scroll
 * toward the end whether the bottom of the child has been reached.
 */
package com.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Scroll view with pull-to-refresh: pulling down at the top shows a header with the last refresh
 * time; releasing it pulled past its threshold calls onRefresh and keeps it shown until
 * stopRefresh. With pull-load and auto-load on, reaching the bottom calls onLoadMore.
 */
public class XScrollView extends ScrollView {
    private final TextView headerView;
    private final FrameLayout contentLayout;
    private final int refreshThreshold;
    private IXScrollViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    private boolean refreshing;
    /**
     * -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels, for example 180 px at density 3. The header must reach this height to
        // trigger a refresh, and it is held at this height while refreshing.
        refreshThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // A height of 0 hides the header until a pull grows it.
        layout.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        contentLayout = new FrameLayout(context);
        layout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(layout);
    }

    public void setView(View content) {
        contentLayout.removeAllViews();
        contentLayout.addView(content);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        headerView.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0, so pushing back past the start only closes the
        // header.
        headerView.getLayoutParams().height = Math.max(height, 0);
        headerView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If no DOWN has set lastY, this first MOVE only sets the start and gives a delta
                // of 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls are handled only at scroll position 0 and not while refreshing. Once the
                // header is open, upward moves also land here and shrink it before the content
                // scrolls.
                if (pullRefreshEnable && !refreshing && getScrollY() == 0
                        && (deltaY > 0 || headerView.getLayoutParams().height > 0)) {
                    // The header follows half the finger's travel.
                    setHeaderHeight(headerView.getLayoutParams().height + (int) (deltaY / 2));
                    // For example, a 120 px drag grows the header by 60 px. Returning true keeps
                    // ScrollView from scrolling the content during the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && headerView.getLayoutParams().height > 0) {
                    // A release at or past the threshold starts a refresh only if a listener is
                    // set; otherwise, or below the threshold, the header closes. With a 180 px
                    // threshold, a header at 200 px snaps to 180 px and onRefresh is called.
                    if (headerView.getLayoutParams().height >= refreshThreshold && listener != null) {
                        refreshing = true;
                        setHeaderHeight(refreshThreshold);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    // The release is consumed, so ScrollView does not start a fling from it.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t > oldt limits this to scrolling toward the end, and the end is reached when t plus the
        // view's height meets the child's height. For example, with a 2000 px child and an 800 px
        // view, onLoadMore fires once t reaches 1200.
        if (pullLoadEnable && autoLoadEnable && listener != null && t > oldt
                && t + getHeight() >= getChildAt(0).getHeight()) {
            listener.onLoadMore();
        }
    }

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
