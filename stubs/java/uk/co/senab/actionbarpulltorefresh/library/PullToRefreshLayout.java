// Stand-in for ActionBar-PullToRefresh's layout
// (uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout), written from the app's calls
// only. No header view: it keeps the refreshing state, and a downward pull of PULL_DP dp (touch
// down, then a move that far down while no child can scroll up) starts a refresh and calls the
// listener.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private static final float PULL_DP = 64;

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Only sets the state; the listener is called for a pull alone. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setRefreshComplete() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Also watched here: a scrolling child may stop onInterceptTouchEvent from being called. The
     * same event seen twice has no further effect.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (handlePull(event)) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handlePull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handlePull(event);
        return true;
    }

    /** Returns true once the gesture has started a refresh. */
    private boolean handlePull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canChildScrollUp() ? -1 : event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float distance = PULL_DP * getResources().getDisplayMetrics().density;
                if (downY >= 0 && event.getY() - downY >= distance) {
                    downY = -1;
                    if (!refreshing) {
                        refreshing = true;
                        if (listener != null) {
                            listener.onRefreshStarted(this);
                        }
                    }
                    return true;
                }
                return false;
            default:
                downY = -1;
                return false;
        }
    }

    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }
}
