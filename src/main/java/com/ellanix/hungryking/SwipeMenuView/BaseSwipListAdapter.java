/*
 * Adapter base in which every row is swipe-enabled unless a subclass overrides this.
 */
package com.ellanix.hungryking.SwipeMenuView;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
	
	public boolean getSwipEnableByPosition(int position){
		return true;
	}

}
