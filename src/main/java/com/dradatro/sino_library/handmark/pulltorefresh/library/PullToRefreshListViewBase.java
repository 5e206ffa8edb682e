/*
 * Builds a list whose pull indicators are header and footer rows, and reports to the shared pull
 * logic when the list rests at either end. Subclasses only supply the bare list;
 * createRefreshableView is final, so the indicator rows are added on every list built here. Both
 * ready checks read the child views laid out now, so they reflect the current scroll position. The
 * listener setters forward to the inner list.
 */
package com.dradatro.sino_library.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Pull-to-refresh over a ListView. The indicators are the list's first header row and last footer
 * row, so item positions given to listeners count the header as row 0.
 */
public abstract class PullToRefreshListViewBase<T extends ListView> extends PullToRefreshBase<T> {

    public PullToRefreshListViewBase(Context context) {
        super(context);
    }

    public PullToRefreshListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the list itself; the indicator rows are added to it afterwards.
     */
    protected abstract T createListView(Context context);

    @Override
    protected final T createRefreshableView(Context context, AttributeSet attrs) {
        T listView = createListView(context);
        // Passing false for isSelectable keeps the header and footer indicator rows from being
        // clicked or selected as items.
        listView.addHeaderView(getStartIndicator(), null, false);
        listView.addFooterView(getEndIndicator(), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T listView = getRefreshableView();
        // A list with no laid-out child views counts as resting at both ends, so a pull is allowed
        // at once.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // At the top only when position 0, the header indicator, is visible and its top edge is
        // not above the top padding, so a partly scrolled-off header gives false.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // getCount includes header and footer, so the last position is the footer indicator. For
        // example, 10 items give a count of 12 and a last position of 11, and that row's bottom
        // must be within the bottom padding.
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    protected void onEndIndicatorResized() {
        ListView listView = getRefreshableView();
        // Selecting the last position, the footer, scrolls the resized end indicator back into
        // view.
        listView.setSelection(listView.getCount() - 1);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
