/*
 * Supplies a PullToRefreshListView, built on the hosting activity, as the view that the generic
 * base list fragment wraps.
 */
package com.dradatro.sino_library.handmark.pulltorefresh.library.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Used to wrap a PullToRefreshListView inside of a list fragment.
 * 
 */
public class PullToRefreshListFragment extends
		PullToRefreshBaseListFragment<PullToRefreshListView> {

	/**
	 * The inflater and saved state go unused; the view is constructed directly.
	 */
	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

}
