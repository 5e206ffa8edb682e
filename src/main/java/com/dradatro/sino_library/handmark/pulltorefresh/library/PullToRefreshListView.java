/*
 * Pull-to-refresh over a plain ListView. The base class adds the indicator rows, and setAdapter
 * forwards to the inner list so callers need not call getRefreshableView first.
 */
package com.dradatro.sino_library.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshListViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView(Context context) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        // The adapter's rows sit between the indicator header and footer that
        // createRefreshableView added earlier.
        getRefreshableView().setAdapter(adapter);
    }
}
