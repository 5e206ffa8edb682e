/*
 * Hands the shared list base a plain ExpandableListView, which the base then gives its start and
 * end indicator rows. Both constructors only pass through to that base.
 */
package com.dradatro.sino_library.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、上拉加载的ExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshListViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createListView(Context context) {
        return new ExpandableListView(context);
    }
}
