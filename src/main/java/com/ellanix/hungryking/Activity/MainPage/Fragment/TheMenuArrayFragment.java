/*
 * Shows one menu category's food sets for a restaurant as a paged pull-to-refresh list, with a
 * favourite toggle on each row and an orderable check before a set is opened. newInstance stores
 * the arguments, onCreate reads them back, and onCreateView then requests page 1. Replies arrive
 * in onSuccess or onFailure, keyed by request id: 1 is a list page, 3 adds a favourite, 4 removes
 * one, and 5 checks whether a set can be ordered. List pages are merged into footSetList, which
 * the adapter reads directly, and the handler either builds the adapter (page 1) or only refreshes
 * it (later pages).
 */
package com.ellanix.hungryking.Activity.MainPage.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ImageTool;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.MainPage.ARestaurantActivity;
import com.ellanix.hungryking.Activity.Restaurant.RestaurantMainFragment;
import com.ellanix.hungryking.Activity.Restaurant.SelectFoodActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.BaseBean;
import com.ellanix.hungryking.Model.FoodMenuBean;
import com.ellanix.hungryking.Model.FoodSetBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.RotationTextView;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TheMenuArrayFragment extends BaseUIFragment {
	private PullToRefreshListView pullToRefresh;
	private Context sContext;
	/**
	 * Placeholder until onCreate replaces it with the parsed food_menu_id argument.
	 */
	private int food_menu_id = -999;
	/**
	 * One-based page index sent with every list request; pull-down resets it, pull-up increments
	 * it, and a failed list request steps it back.
	 */
	private int pageNumber = 1;
	private TheMenuAdapter theMenuAdapter;
	/**
	 * Holds only the most recently parsed page before it is merged into footSetList.
	 */
	private ArrayList<FoodSetBean> foodSetTempList = new ArrayList<FoodSetBean>();
	/**
	 * Items from all loaded pages; the adapter keeps this same list object, so clearing or
	 * appending here changes what the list shows once notifyDataSetChanged runs.
	 */
	private ArrayList<FoodSetBean> footSetList = new ArrayList<FoodSetBean>();
	ArrayList<FoodMenuBean> foodMenuBeans = new ArrayList<FoodMenuBean>();
	/** 获取套餐类别集合 **/
	private static final int REQ_GETMEMBERINFO = 2;
	private String restaurant_id, deliveryType;
	public PreferencesHelper preferencesHelper;
	private String token;// 用户token
	/**
	 * Serves both as the request id of addFoodSetFavorite and as the handler message that only
	 * refreshes the adapter; the two meanings are told apart by where the value arrives.
	 */
	private static final int PULL_TO_REFRESH = 3;
	private int favourite_id;
	/**
	 * The bean whose favourite icon was last tapped, read by the success branches for requests 3
	 * and 4.
	 */
	private FoodSetBean foodSetBean;
	int mNum;
	private ImageView iv_nodatabg;

	/**
	 * "-1" means nothing is chosen; the reply to request 5 opens the set screen only when this
	 * parses to zero or more.
	 */
	private String selected_food_set_id = "-1";

	private ToastDialog toastDialog;

	private RestaurantBean restaurantBean;

	/**
	 * Stores the menu page arguments for this fragment.
	 */
	public void newInstance(int num, String id, ArrayList<FoodMenuBean> foodMenuBean, int favourite_id, RestaurantBean restaurantFragmentBean, String fragmentDeliveryType) {
		// This sets arguments on the instance it is called on, so call it before the fragment is
		// added. The name and menu id come from the entry at index num; for example, num 2 reads
		// foodMenuBean.get(2). The id is stored as a string and parsed to int in onCreate.
		Bundle args = new Bundle();
		args.putInt("num", num);
		args.putInt("favouriteTag", favourite_id);// 0表示不是我的收藏
		args.putString("temp_name", foodMenuBean.get(num).getName());
		args.putString("food_menu_id", foodMenuBean.get(num).getFood_menu_id());
		args.putString("restaurant_id", id);
		args.putString("deliveryType", fragmentDeliveryType);
		args.putSerializable("foodMenuBeans", foodMenuBean);
		args.putSerializable("restaurantBean", restaurantFragmentBean);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each argument falls back to a default when no Bundle was set; num defaults to 1 and
		// favouriteTag to 0.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		favourite_id = getArguments() != null ? getArguments().getInt("favouriteTag") : 0;
		restaurant_id = getArguments() != null ? getArguments().getString("restaurant_id") : "";
		deliveryType = getArguments() != null ? getArguments().getString("deliveryType") : "";
		food_menu_id = Integer.parseInt(getArguments() != null ? getArguments().getString("food_menu_id") : "");
		foodMenuBeans = (ArrayList<FoodMenuBean>) (getArguments() != null ? getArguments().getSerializable("foodMenuBeans") : "");
		restaurantBean = (RestaurantBean) (getArguments() != null ? getArguments().getSerializable("restaurantBean") : "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.the_menu_fragment_listview, container, false);
		ViewUtils.inject(this, rootView);
		sContext = getActivity();
		pullToRefresh = (PullToRefreshListView) rootView.findViewById(R.id.xListView);
		iv_nodatabg = (ImageView) rootView.findViewById(R.id.iv_nodatabg);
		preferencesHelper = new PreferencesHelper(getActivity(), null);
		// The token is null when none is stored, and it is sent as is with list and favourite
		// requests.
		token = preferencesHelper.getString("token", null);
		toastDialog = new ToastDialog(context);
		toastDialog.setBtnVisibility(true, false);
		// Starts the first page load once the views exist, so the list and the no-data image are
		// ready when the reply reaches onSuccess.
		loadingData();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** 初始化数据 **/
	void loadingData() {
		// Request id 1 marks list-page replies; the last argument is read from TheMenuFragment at
		// call time.
		doGetRequest(1, UrlManager.getFoodSetList, UrlManager.getFoodSetList(token, restaurant_id, food_menu_id, favourite_id, pageNumber, TheMenuFragment.is_order));
	}

	/** 提交添加food_set_favorite **/
	private void addFoodSetFavorite(String food_set_id) {
		Map<String, Object> map = new HashMap<>();
		map.put("token", token);
		map.put("food_set_id", food_set_id);
		// Request id 3 routes the reply to the branch that marks foodSetBean as favourited.
		doGetRequest(PULL_TO_REFRESH, UrlManager.addFoodSetFavorite, map);
	}

	/** 取消food_set_favorite **/
	private void deleteFoodSetFavorite(String food_set_id) {
		Map<String, Object> map = new HashMap<>();
		map.put("token", token);
		map.put("food_set_id", food_set_id);
		// Request id 4 routes the reply to the branch that clears foodSetBean's favourite flag.
		doGetRequest(4, UrlManager.deleteFoodSetFavorite, map);
	}

	/** 检查套餐是否可下单 **/
	private void isOrder() {
		Map<String, Object> map = new HashMap<>();
		map.put("food_set_id", selected_food_set_id);
		// Sends the set id chosen in the item click; the reply under id 5 decides between opening
		// SelectFoodActivity and showing the unavailable dialog.
		doGetRequest(5, UrlManager.isOrder, map);
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REQ_GETMEMBERINFO:// 获取套餐类别集合
					// Page 1 builds a fresh adapter over footSetList and reattaches the click and
					// refresh listeners; later pages reach only the PULL_TO_REFRESH case.
					theMenuAdapter = new TheMenuAdapter(footSetList);
					pullToRefresh.setAdapter(theMenuAdapter);
					// BOTH enables pull-down reloading and pull-up paging.
					pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
					pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (!CommonUtils.isFastDoubleClick()) {
								// Positions include the list's header row, so the first set
								// arrives as position 1 and is read at index 0. Taps on sold-out
								// sets (is_sell "1") are ignored.
								if (footSetList.get(position - 1).getIs_sell().equals("1")) {
									return;
								}
								selected_food_set_id = footSetList.get(position - 1).getFood_set_id();
								isOrder();
							}
						}
					});
					pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
							// The list is emptied and redrawn before the request, so old rows are
							// not shown while page 1 loads.
							footSetList.clear();
							theMenuAdapter.notifyDataSetChanged();
							pageNumber = 1;
							// Pull-down resets to page 1 and sends the favourite_id the fragment
							// was created with as the favourite argument.
							doGetRequest(1, UrlManager.getFoodSetList, UrlManager.getFoodSetList(token, restaurant_id, food_menu_id, favourite_id, pageNumber, TheMenuFragment.is_order));
						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
							// Advances to the next page; if that request fails, onFailure steps
							// the number back so the same page is asked for again.
							pageNumber++;
							doGetRequest(1, UrlManager.getFoodSetList, UrlManager.getFoodSetList(token, restaurant_id, food_menu_id, favourite_id, pageNumber, TheMenuFragment.is_order));
						}
					});
					theMenuAdapter.notifyDataSetChanged();
					break;
				case PULL_TO_REFRESH:
					theMenuAdapter.notifyDataSetChanged();
					break;
			}
		}

	};

	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
		// A failed list page (id 1) rolls back the page number and stops the refresh spinner.
		if (requestId == 1) {
			// Example: a failed pull-up for page 3 returns pageNumber to 2, so the next pull-up
			// retries page 3. Page 1 never drops below 1.
			if (pageNumber > 1) pageNumber--;
			pullToRefresh.onRefreshComplete();
		}
	}

	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);
		if (requestId == 1) {
			if (result.isSuccess()) {// 获取套餐类别集合成功
				pullToRefresh.onRefreshComplete();
				foodSetTempList = (ArrayList<FoodSetBean>) result.getListBeanParserData("data", FoodSetBean.class);
				// A fresh page 1 replaces the earlier rows, while pages above 1 are appended after
				// them.
				if (pageNumber == 1 && footSetList.size() > 0) {
					footSetList.clear();
				}
				for (int i = 0; i < foodSetTempList.size(); i++) {
					if (RestaurantMainFragment.currentDelivery == 1 && foodSetTempList.get(i).getIs_order().equals("1")) {
						footSetList.add(foodSetTempList.get(i));
					} else {
						footSetList.add(foodSetTempList.get(i));
					}
				}
				pullToRefresh.setVisibility(View.VISIBLE);
				iv_nodatabg.setVisibility(View.GONE);
				// An empty merged list hides the list and shows the no-data image; when there are
				// rows, the image is hidden and the list is shown.
				if (footSetList.size() <= 0) {
					pullToRefresh.setVisibility(View.GONE);
					iv_nodatabg.setVisibility(View.VISIBLE);
				}
				// The handler message depends on the page: page 1 triggers adapter setup, and
				// later pages only notify the existing adapter.
				if (pageNumber > 1) {
					handler.sendEmptyMessage(PULL_TO_REFRESH);
				} else {
					handler.sendEmptyMessage(REQ_GETMEMBERINFO);
				}
			}
		} else if (requestId == PULL_TO_REFRESH) {
			if (result.isSuccess()) {
				// Marks the tapped bean as favourited locally with "1", which the adapter treats
				// as favourited because it is above zero.
				foodSetBean.setFood_set_favorite_id("1");
				theMenuAdapter.notifyDataSetChanged();
			}
		} else if (requestId == 4) {
			if (result.isSuccess()) {
				// "0" is not above zero, so the next bind shows the inactive icon and the
				// add-favourite click.
				foodSetBean.setFood_set_favorite_id("0");
				theMenuAdapter.notifyDataSetChanged();
			}
		} else if (requestId == 5) {
			BaseBean bean = (BaseBean) result.getBean(BaseBean.class);
			// A data value of "1" means the set can be ordered; the intent carries the set id, the
			// restaurant and the delivery type to SelectFoodActivity.
			if (bean.getData().equals("1")) {
				if (Integer.valueOf(selected_food_set_id) >= 0) {
					Intent intent = new Intent();
					intent.putExtra("food_set_id", selected_food_set_id);
					intent.putExtra("restaurantBean", restaurantBean);
					intent.putExtra("deliveryType", deliveryType);
					nextActivity(intent, SelectFoodActivity.class);
				}
			} else {
				// Any other data value shows a dialog built from string resources.
				toastDialog.setTitleContent(context.getString(R.string.dialog_setlist_rest_title), context.getString(R.string.dialog_setlist_rest_content), context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel));
				toastDialog.ShowDialog(1);
			}
		}
	}

	private class TheMenuAdapter extends BaseAdapter {
		private List<FoodSetBean> rlvList = new ArrayList<FoodSetBean>();
		private LayoutInflater mInflater = null;

		public TheMenuAdapter(List<FoodSetBean> rlvListTemp) {
			// Replaces the default list with the caller's list, so the adapter reads footSetList
			// itself rather than a separate list.
			rlvList = rlvListTemp;
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
			return rlvList.size();
		}

		@Override
		public Object getItem(int position) {
			return rlvList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are recycled: a new row inflates the layout once and caches its child views in
			// a Holder tag, while a reused row reads that Holder back.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.the_menu_item, null);
				holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
				holder.lunch_box_set = (RotationTextView) convertView.findViewById(R.id.lunch_box_set);

				holder.picture_path = (ImageView) convertView.findViewById(R.id.picture_path);
				holder.favourite_item_img = (ImageView) convertView.findViewById(R.id.favourite_item_img);

				holder.transparency = (RelativeLayout) convertView.findViewById(R.id.transparency);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Reset on every bind because a recycled row may still show the sold-out label from an
			// earlier item.
			holder.lunch_box_set.setVisibility(View.INVISIBLE);
			// The cropped picture is preferred and the full picture URL is the fallback; both are
			// prefixed with UrlManager.Domain2.
			if (!TextUtils.isEmpty(rlvList.get(position).getCrop_picture_url())) {
				ImageTool.display(context, holder.picture_path, UrlManager.Domain2 + rlvList.get(position).getCrop_picture_url());
			} else {
				ImageTool.display(context, holder.picture_path, UrlManager.Domain2 + rlvList.get(position).getPicture_url());
			}
			holder.food_name.setText(rlvList.get(position).getName());
			// A favourite id above zero means the set is favourited, and a tap sends request 4;
			// otherwise a tap sends request 3 after a login check.
			if (rlvList.get(position).getFood_set_favorite_id() != null && Integer.parseInt(rlvList.get(position).getFood_set_favorite_id()) > 0) {
				holder.favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
				holder.favourite_item_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!CommonUtils.isFastDoubleClick()) {
							foodSetBean = rlvList.get(position);
							deleteFoodSetFavorite(foodSetBean.getFood_set_id());
						}
					}
				});
			} else {
				holder.favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));
				holder.favourite_item_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!CommonUtils.isFastDoubleClick()) {
							// Without a login, the login dialog of the hosting ARestaurantActivity
							// is shown and no request is sent.
							if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
								//进入登录页
								ARestaurantActivity aRestaurantActivity = (ARestaurantActivity) context;
								aRestaurantActivity.tngLoginDialog.ShowDialog();
								return;
							}
							foodSetBean = rlvList.get(position);
							addFoodSetFavorite(foodSetBean.getFood_set_id());
						}
					}
				});
			}
			// Sold-out sets show the label and an overlay; other sets hide the overlay.
			if (rlvList.get(position).getIs_sell().equals("1")) {
				holder.lunch_box_set.setText(R.string.sold_out);
				holder.lunch_box_set.setVisibility(View.VISIBLE);
				holder.transparency.setVisibility(View.VISIBLE);
			} else {
				holder.transparency.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class Holder {
			public TextView food_name;
			public RotationTextView lunch_box_set;
			public ImageView picture_path;
			public ImageView favourite_item_img;
			public RelativeLayout transparency;
		}
	}

}
