/*
 * Supplies a PullToRefreshExpandableListView, built on the hosting activity, as the view that the
 * generic base list fragment wraps.
 */
package com.dradatro.sino_library.handmark.pulltorefresh.library.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

/**
 * Used to wrap a PullToRefreshExpandableListView inside of a list fragment.
 * 
 */
public class PullToRefreshExpandableListFragment extends
		PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	/**
	 * The inflater and saved state go unused; the view is constructed directly.
	 */
	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}

}
