/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no registry
 * serves. A vertical container around a refreshable view: a drag down that starts while the view
 * is at its top shows the header and refreshes, a drag up that starts while it is at its end shows
 * the footer and loads more. isHeaderShown/isFooterShown tell which end was pulled until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener<T> listener;
    private float downY;
    private boolean readyStart;
    private boolean readyEnd;
    private boolean headerShown;
    private boolean footerShown;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True while the view shows its first content at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True while the view shows its last content at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Shows or hides the pull indicator of one end. */
    protected abstract void showIndicator(boolean start, boolean shown);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    public void onRefreshComplete() {
        headerShown = false;
        footerShown = false;
        showIndicator(true, false);
        showIndicator(false, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            readyStart = isReadyForPullStart();
            readyEnd = isReadyForPullEnd();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !headerShown && !footerShown) {
            int end = pulledEnd(event.getY() - downY);
            if (end != 0) {
                headerShown = end > 0;
                footerShown = end < 0;
                showIndicator(headerShown, true);
                if (listener != null) {
                    listener.onRefresh(this);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** 1 for a pull down that began at the top, -1 for a pull up that began at the end, 0 otherwise. */
    private int pulledEnd(float dy) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (dy > slop && readyStart) {
            return 1;
        }
        if (dy < -slop && readyEnd) {
            return -1;
        }
        return 0;
    }
}
