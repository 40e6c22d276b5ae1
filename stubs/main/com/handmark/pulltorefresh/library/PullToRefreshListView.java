/*
 * Stand-in for the pull-to-refresh library's list (see PullToRefreshBase). Its ListView holds one
 * header row, the pull-down indicator, and one footer row, the pull-up indicator.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.R;

/**
 * Wraps a ListView whose pull indicators are a header row and a footer row of plain centered text,
 * gone until showIndicator reveals one; the library's own indicators are animated loading layouts
 * with an icon and a label.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView header;
    private TextView footer;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        header = indicator(context, R.string.pull_to_refresh_refreshing_label);
        footer = indicator(context, R.string.pull_to_refresh_from_bottom_refreshing_label);
        list.addHeaderView(header, null, false);
        list.addFooterView(footer, null, false);
        return list;
    }

    private static TextView indicator(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getChildCount();
        return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    protected void showIndicator(boolean start, boolean shown) {
        (start ? header : footer).setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
