/*
 * Hosts a pull-to-refresh list bound to listObjects through a BaseNormalAdapter, with this
 * fragment passed as its ItemViewHandler. onCreateView calls initParams first so a subclass can
 * set the layouts, refresh mode and title-bar flag. It then inflates the layout, finds the views
 * and applies those settings through initItems and setTitleBar. It sends no requests itself: a
 * subclass fills listObjects and calls notifyDataSetChanged.
 */
package com.dradatro.sino_library.framework.Base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.dradatro.sino_library.R;
import com.dradatro.sino_library.framework.Base.adapter.BaseNormalAdapter;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *	PullToRefreshListView的普通绑定list实现
 */
public abstract class BaseListNormalFragment extends BaseHttpFragment  implements BaseNormalAdapter.ItemViewHandler{


	//默认布局
	public int parentResId = R.layout.list_view_default;
	//item布局
	public int listItemResId;

	public PullToRefreshListView listview;
	//无数据布局
	public LinearLayout nodata_layout;
	/**
	 * Replaced by a new BaseNormalAdapter each time initItems runs, reading the same listObjects
	 * instance.
	 */
	public BaseNormalAdapter adapter = null;
	//listview绑定数据
	public List<Object> listObjects = new ArrayList<>();
	public TextView nodata_tip;
	public TextView nodata_title;
	public ImageView nodata_logo;
	public RelativeLayout ll_mainhead;
	//是否展示title布局
	public boolean isShowTitleBar = true;

//	0不开启刷新；1开启下拉刷新；2开启上下拉刷新
	public int isDownUpRefresh = 1;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		context = getActivity();
		initParams();
		View v = inflater.inflate(parentResId, container, false);
		ViewUtils.inject(this, v);
		listview = (PullToRefreshListView) v.findViewById(R.id.pullListView);
		nodata_tip = (TextView) v.findViewById(R.id.nodata_tip);
		nodata_title = (TextView) v.findViewById(R.id.nodata_title);
		nodata_layout = (LinearLayout) v.findViewById(R.id.nodata_layout);
		nodata_logo = (ImageView) v.findViewById(R.id.nodata_logo);
		ll_mainhead = (RelativeLayout) v.findViewById(R.id.ll_mainhead);
		//设置listview
		initItems();
		setTitleBar();
		return v;
	}

	/**
	 * 设置adapter、刷新模式及点击事件
	 */
	public void initItems() {

		if (adapter != null) {
			adapter = null;
		}
		adapter = new BaseNormalAdapter(getActivity(), listItemResId, listObjects, this);
		listview.setAdapter(adapter);

		// Values other than 0, 1 and 2 make no setMode call, leaving the mode the layout gave the
		// list.
		if (isDownUpRefresh == 0) {
			listview.setMode(PullToRefreshBase.Mode.DISABLED);
		}else if(isDownUpRefresh == 1){
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else if (isDownUpRefresh == 2) {
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Subtracts one from the list position, so the index matches listObjects when the
				// list carries one header row.
				itemClick(parent, view, position-1, id);
			}
		});
	}

	/**
	 * Adds the footer to the inner ListView that the pull-to-refresh wrapper holds.
	 */
	public void setFooterView(View footerView) {
		listview.getRefreshableView().addFooterView(footerView);
	}


	/**
	 * Reads isShowTitleBar when called, so a later change shows only after this runs again.
	 */
	public void setTitleBar() {
		if (isShowTitleBar) {
			ll_mainhead.setVisibility(View.VISIBLE);
		} else {
			ll_mainhead.setVisibility(View.GONE);
		}
	}

	/**
	 * Call after changing listObjects; before initItems has created the adapter it does nothing.
	 */
	public void notifyDataSetChanged() {

		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * listView的item点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	protected void itemClick(AdapterView<?> parent, View view,
							 int position, long id) {

	}


	public abstract void initParams();

}
