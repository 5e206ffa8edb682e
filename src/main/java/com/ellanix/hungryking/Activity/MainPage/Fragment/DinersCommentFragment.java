/*
 * Lists diner comments for the restaurant named in the host activity's Intent, page by page, in a
 * pull-to-refresh list. pageNumber is the shared cursor: init(String) sends it with each request,
 * pulling down resets it to 1, pulling up increments it, and onFailure decrements it. onSuccess
 * clears commentList for page 1 or appends to it for later pages, then posts a handler message.
 * For the first page the handler builds the adapter over commentList and enables pulling in both
 * directions; for later pages it only notifies the adapter. Because the adapter holds the same
 * list instance, appended rows show up without copying.
 */
package com.ellanix.hungryking.Activity.MainPage.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.CommentBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;

import java.util.ArrayList;
import java.util.Map;

public class DinersCommentFragment extends BaseUIFragment {

	/**
	 * Handler code for later pages, which only refreshes the existing adapter. The first page uses
	 * code 1.
	 */
	private static final int PULL_TO_REFRESH = 0x02;
	private PullToRefreshListView pullToRefresh;
	private DinersCommentAdapter dinersCommentAdapter;
	/**
	 * Rows parsed from the latest response; they are only copied into commentList.
	 */
	private ArrayList<CommentBean> commentTempList = new ArrayList<CommentBean>();
	/**
	 * The single list the adapter reads. It is cleared and refilled in place, never reassigned, so
	 * the adapter keeps seeing the current rows.
	 */
	private ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
	/**
	 * Request id used for every comment-page request; onSuccess ignores any other id.
	 */
	private static final int REQ_GETMEMBERINFO = 0x01;
	private int total = 0;
	/**
	 * Pulling down goes back to page 1; pulling up asks for the next page.
	 */
	private int pageNumber = 1;
	private Context sContext;
	public PreferencesHelper preferencesHelper;
	private RestaurantBean restaurantBean;
	private Boolean imageTag;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.diners_comment_fragment,container, false);
		ViewUtils.inject(this, view);
		sContext =  getActivity();
		preferencesHelper = new PreferencesHelper(getActivity(), null);
	    MyApplication.getInstance().getDefaultTracker().setScreenName("餐廳評論");
	    MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
		
		// 获取要接收的Intent对象
		Intent intent = getActivity().getIntent();
		
		restaurantBean = (RestaurantBean) intent.getExtras().getSerializable("RestaurantBean");
		
		String retaurantID = restaurantBean.getRestaurant_id();
		// init(View) assigns pullToRefresh, which onSuccess uses. Both calls run here before the
		// view is returned.
		init(retaurantID);
		init(view);
		

		return view;
	}

	public void init(String restaurant_id) {


		Map<String, Object> map = UrlManager.getRestaurantCommentList(restaurant_id);
		// The current page is added to the request parameters. Starting from 1, the third pull-up
		// sends page 4.
		map.put("page", pageNumber);
		doGetRequest(REQ_GETMEMBERINFO, UrlManager.getRestaurantCommentList, map);

	}
	
	
	private void init(View view){
		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.sListView);
		// OnRefreshListener2 gives a separate callback for each pull direction.
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;
				init(restaurantBean.getRestaurant_id());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber++;
				init(restaurantBean.getRestaurant_id());
			}
		});
	}
	
	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);
		// Ends the refresh indicator on every response, including unsuccessful ones.
		pullToRefresh.onRefreshComplete();

		if (requestId == REQ_GETMEMBERINFO && result.isSuccess()) {
			commentTempList = (ArrayList<CommentBean>) result.getListBeanParserData("data",
					CommentBean.class);
			if (pageNumber == 1)
				commentList.clear();
			// Page 1 replaces the list; later pages are appended to it.
			for (int i = 0; i < commentTempList.size(); i++)
				commentList.add(commentTempList.get(i));
			total = result.getListTotal("data", "total");
			// A later page only needs a notify, because the adapter already wraps commentList.
			// Page 1 goes to code 1, which also creates the adapter.
			if (pageNumber > 1)
				handler.sendEmptyMessage(PULL_TO_REFRESH);
			else
				handler.sendEmptyMessage(1);
		}
	}
	
	

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case PULL_TO_REFRESH:
				dinersCommentAdapter.notifyDataSetChanged();
				break;
			case 1:
				// first page: create the adapter and attach it to the list
				dinersCommentAdapter = new DinersCommentAdapter(commentList);
				pullToRefresh.setAdapter(dinersCommentAdapter);
				pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
				pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
				break;

			default:
				break;
			}
		}
	};

	
	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
		// Undoes a pull-up's increment so the next pull-up asks for the same page again. For
		// example, if page 3 fails, pageNumber returns to 2.
		pageNumber--;
		pullToRefresh.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	private class DinersCommentAdapter extends BaseAdapter {

		/**
		 * sContext is set in onCreateView before any adapter is created.
		 */
		private LayoutInflater mInflater = LayoutInflater.from(sContext);
		private ArrayList<CommentBean> commentAdapterList;

		public DinersCommentAdapter(ArrayList<CommentBean> rlvListTemp) {
			commentAdapterList = rlvListTemp;
		}

		@Override
		public int getCount() {
			return commentAdapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentAdapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			View view = convertView;
			// A row view is inflated only when none is recycled. Its TextViews are cached in a
			// Holder stored as the view's tag and reused afterwards.
			if (view == null) {
				holder = new Holder();
				view = mInflater.inflate(R.layout.diners_comment_item, null);
				holder.nickname = (TextView) view.findViewById(R.id.nickname);
				holder.create_time = (TextView) view.findViewById(R.id.create_time);
				holder.content_c = (TextView) view.findViewById(R.id.content_c);
				view.setTag(holder);
			} else
				holder = (Holder) view.getTag();
			holder.create_time
					.setText(commentAdapterList.get(position).getCreate_time());
			String strName = commentAdapterList.get(position).getNickname();
			StringBuffer sb = new StringBuffer();
			// mask every character of the nickname except the first one
			if (strName != null && strName.length() > 1) {

				// Appends one star per character after the first, so "abcde" (5 characters)
				// becomes "a****". Names that are null or one character long are shown unchanged.
				for (int i = 0; i < strName.length() -1; i++) {
					sb.append("*");
				}
				strName = strName.substring(0, 1) + sb.toString();
			}
			holder.nickname.setText(strName);
			holder.content_c
					.setText(commentAdapterList.get(position).getContent());
			return view;
		}

		/**
		 * Caches a row's three TextViews so a reused row skips findViewById.
		 */
		private class Holder {
			public TextView content_c;
			public TextView create_time;
			public TextView nickname;
		}
	}
}
