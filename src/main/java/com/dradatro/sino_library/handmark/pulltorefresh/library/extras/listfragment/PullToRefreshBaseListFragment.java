package com.dradatro.sino_library.handmark.pulltorefresh.library.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A ListFragment whose list is a pull-to-refresh list supplied by the subclass. The supplied view
 * takes the place of the plain ListView, and its list takes the id android.R.id.list so that
 * getListView and setListAdapter work on it.
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pull-to-refresh view goes in at the removed list's index and with its layout params,
        // so the layout keeps its place.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = (ListView) layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) listView.getParent();
        int index = parent.indexOfChild(listView);
        parent.removeViewAt(index);

        T pullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
        // The inner list takes this id so that ListFragment finds it in place of the list that was
        // removed.
        pullToRefreshListView.getRefreshableView().setId(android.R.id.list);
        parent.addView(pullToRefreshListView, index, listView.getLayoutParams());
        return layout;
    }

    /**
     * Returns a new pull-to-refresh view for each onCreateView call, before that view is attached.
     */
    protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
