/*
 * Drives a paged pull-to-refresh list. A subclass fills url, map, method, listItemResId, from and
 * ids in initParams. request then sends a GET or POST carrying pageNumber and pageSize, and
 * onSuccess appends the returned rows to datalist and shows them through a SimpleAdapterAdvance
 * wrapped in BaseAdapterWrapper. Request id 1098 restarts at page 1 and replaces the rows, while
 * 1099 fetches the next page. Pull gestures go through baselistHandler, which drops a pull while
 * isReflesh is set, and after each result the pull mode is switched so pull-up is offered only
 * while more pages remain.
 */
package com.dradatro.sino_library.framework.Base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dradatro.sino_library.R;
import com.dradatro.sino_library.framework.Base.adapter.BaseAdapterWrapper;
import com.dradatro.sino_library.framework.Base.adapter.SimpleAdapterAdvance;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.StringUtil;
import com.dradatro.sino_library.framework.Utils.ValidUtil;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	PullToRefreshListView的实现类
 */
public abstract class BaseListFragment extends BaseHttpFragment  implements BaseAdapterWrapper.ItemViewHandler{

	/**
	 * 请求地址
	 */
	public String url;
	/**
	 * 请求参数
	 */
	public Map<String, Object> map = new HashMap<>();
	/**
	 *  datalist 键值对列表
	 */
	public List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	/**
	 * 当前页
	 */
	private int currentPage = 1;
	/**
	 * 默认页面大小
	 */
	public int pageSize = 10;
	/**
	 * 总页数
	 */
	private int totalPage = 0;
	/**
	 *  是否正在刷新
	 */
	public boolean isReflesh = false;
	/**
	 * 是否开启下拉刷新
	 */
	public boolean isDownRefresh = true;
	/**
	 * 开启分页
	 */
	public boolean needNextPage = true;
	/**
	 * 请求方式
	 */
	public HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;

	/**
	 * Built in initItems with a default placeholder image and RGB_565 decoding; the scroll
	 * listener pauses its loading while the list is flung.
	 */
	public BitmapUtils bitmapUtils;
	/**
	 * Layout inflated by onCreateView; a replacement must contain pullListView, and any nodata
	 * view it lacks is left null.
	 */
	public int parentResId = R.layout.list_view_default;
	/**
	 * listview item的布局文件，使用simpleadpater
	 */
	public int listItemResId;
	/**
	 *  内容字段处理赋值
	 */
	public String[] from;
	/**
	 * Passed together with from and listItemResId to SimpleAdapterAdvance when the adapter is
	 * first created in onSuccess.
	 */
	public int[] ids;

	/**
	 * listview组件
	 */
	public PullToRefreshListView listview;
	/**
	 * 没数据时布局线性布局
	 */
	public LinearLayout nodata_layout;
	/**
	 * Created once, on the first non-empty result, and only notified afterwards, so it keeps
	 * reading the same datalist instance; that is why datalist is cleared in place rather than
	 * replaced.
	 */
	public BaseAdapterWrapper adapter;
	/**
	 *  没有数据时提示用户的文字
	 */
	public TextView nodata_tip;
	/**
	 *  没有数据时主标题
	 */
	public TextView nodata_title;
	/**
	 *  没有数据时的icon
	 */
	public ImageView nodata_logo;
	/**
	 *  title布局
	 */
	public RelativeLayout ll_mainhead;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initParams runs before inflation and initItems so a subclass can change parentResId,
		// isDownRefresh and the request fields they read.
		context = getActivity();
		initParams();
		View v = inflater.inflate(parentResId, container, false);
		ViewUtils.inject(this, v);
		listview = (PullToRefreshListView) v.findViewById(R.id.pullListView);
		nodata_tip = (TextView) v.findViewById(R.id.nodata_tip);
		nodata_title = (TextView) v.findViewById(R.id.nodata_title);
		nodata_layout = (LinearLayout) v.findViewById(R.id.nodata_layout);
		nodata_logo = (ImageView) v.findViewById(R.id.nodata_logo);
		initItems();
		// When requesting is set, the first page loads at once with the progress dialog shown.
		if (requesting) {

		    setShowDialog(true);
			request(1098);
		}

		return v;
	}

	public void setNoDataTip(String title, String tip) {
		if (!StringUtil.isEmpty(title)) {
			nodata_title.setText(title);
		}
		if (!StringUtil.isEmpty(tip)) {
			nodata_tip.setText(tip);
		}
	}

	/**
	 * 设置Scroll
	 */
	public void initItems() {
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.logo_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_default);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Pauses image loading on flings but not on slow scrolls, then forwards both callbacks to
		// the overridable hooks.
		listview.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,false,true) {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				onItemScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				onItemScrollStateChanged(view, scrollState);
			}

		});

		// Only pull-down is enabled here; pull-up is turned on later by onSuccess once totalPage
		// is known.
		if (isDownRefresh) {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one from the list position before passing it on, so the index matches
				// datalist when the list carries one header row.
				itemClick(parent, view, position-1, id);
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullDown();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullUp();
			}
		});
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

	protected void pullDown() {

		// A refresh goes through baselistHandler rather than calling request directly, so the
		// handler can drop a pull that arrives while a request is running.
		baselistHandler.sendEmptyMessageAtTime(1, 1500);
	}

	protected void pullUp() {
		baselistHandler.sendEmptyMessageAtTime(2, 1500);
	}

	protected void requestEnd() {

	}

	protected void onItemScrollStateChanged(AbsListView view, int scrollState) {

	}

	protected void onItemScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);

		//下拉刷新为1098；上拉加载更多为1099
		if (requestId == 1098 || requestId == 1099 ) {

			// Stops the pull spinner for every list result, including an empty page.
			listview.onRefreshComplete();
			//如果为空判断datalist是否有数据
			if (result.getListMap().size() == 0) {
				// An empty page shows the no-data view only when nothing is loaded yet. An empty
				// later page leaves existing rows visible.
				isReflesh = false;
				if (datalist == null || datalist.size() == 0) {

					if (nodata_layout != null) {
						nodata_layout.setVisibility(View.VISIBLE);
					}
					listview.setVisibility(View.GONE);
				}
			} else {
				//下拉刷新时清空datalist
				if (requestId == 1098) {
					// totalPage is read only on a first-page load and kept for the pages that
					// follow.
					if (ValidUtil.isNumeric(result.getTotalPage() + "")) {
						totalPage = result.getTotalPage();				//获取总页数
					}
					datalist.clear();
					initFistList();
				}
				//判断是否需要刷新的方式
				if (totalPage == currentPage) {
					// On the last page pull-up is removed. Example: with totalPage 3, currentPage
					// 1 gives BOTH (PULL_FROM_END without pull-down), and currentPage 3 gives
					// PULL_FROM_START (MANUAL_REFRESH_ONLY). A totalPage of 0 never equals
					// currentPage, so pull-up stays offered and the handler simply closes it.
					if (isDownRefresh) {
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						listview.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					}
				} else {
					if (isDownRefresh) {
						listview.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				}

				// Rows are appended; for 1098 the list was cleared above, so the first page
				// replaces the old rows instead of extending them.
				datalist.addAll(result.getListMap());
				//listview是否有数据判断
				if (datalist.size() == 0) {
					if (nodata_layout != null) {
						nodata_layout.setVisibility(View.VISIBLE);
					}
					listview.setVisibility(View.GONE);
				} else {
					if (nodata_layout != null) {
						nodata_layout.setVisibility(View.GONE);
					}
					listview.setVisibility(View.VISIBLE);
				}

				// Hook that runs after datalist holds the new rows but before the adapter is
				// created or notified.
				loadBeforeHandler();

				//设置listview的adapater等（使用simpleadpater）
				if (adapter == null) {
					SimpleAdapterAdvance sadapter = new SimpleAdapterAdvance(getActivity(),
							datalist,
							listItemResId,
							from,
							ids);

					adapter = new BaseAdapterWrapper(sadapter, this);

					listview.setAdapter(adapter);
				} else {		//简单的adapter刷新数据，可以继承BaseAdapterWrapper进行单独使用
					adapter.notifyDataSetChanged();
				}

				isReflesh = false;
				// Reached only for a non-empty result.
				requestEnd();
			}

		}

	}
	protected void loadBeforeHandler() {

	}

	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
		listview.onRefreshComplete();
		if (requestId == 1098 || requestId == 1099) {
			// A failed next-page load steps currentPage back, so the next pull-up asks for the
			// same page again.
			if (requestId == 1099 && currentPage > 1) {
				currentPage--;
			}
			isReflesh = false;
		}
		if (nodata_layout != null) {
			nodata_layout.setVisibility(View.VISIBLE);
		}
	}

	public abstract void initParams();

	//初始化数据，继承该方法
	public void initFistList(){

	}

	public void doSearch() {

	    setShowDialog(true);
		request(1098);
	}

	public void request(int requestId) {

		// With isNeedRequest off, no request is sent and only the pull spinner is closed.
		if (!isNeedRequest) {
			listview.onRefreshComplete();
		} else {
			isReflesh = true;
			//当前页面为第一页时，默认从第一页开始
			if (requestId == 1098) {
				currentPage = 1;
			}
			// 分页获取
			if (needNextPage) {
				// The values are written into the shared map and so stay in it for later requests;
				// with needNextPage off, they are not added.
				map.put("pageNumber", currentPage);
				map.put("pageSize", pageSize);
			}
			//post，get请求分开调用
			if (method == HttpRequest.HttpMethod.POST) {
				// Any method other than POST, DELETE and PUT included, is sent as a GET with map
				// as query parameters.
				doPostRequest(requestId, url, map);
			} else {
				doGetRequest(requestId, url, map);
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; message 1 is a pull-down and
	 * 2 a pull-up.
	 */
	private Handler baselistHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {																		//下拉刷新
				// A pull-down during a running request only closes the spinner; otherwise page 1
				// is reloaded without the dialog.
				if (isReflesh) {
					listview.onRefreshComplete();
				}else{

				    setShowDialog(false);
					request(1098);
				}
			} else if(msg.what == 2){																	//上拉加载
				if (currentPage < totalPage && !isReflesh) {
					// Example: currentPage 1 and totalPage 3 put pageNumber 1 and advance
					// currentPage to 2, then request overwrites pageNumber with 2, so page 2 is
					// fetched.
					map.put("pageNumber", currentPage++);
					//是否需要显示进度条，默认false；需要时单独设置 true
				    setShowDialog(false);
					request(1099);
				}else {
					listview.onRefreshComplete();
				}
			}
		}

	};

}
