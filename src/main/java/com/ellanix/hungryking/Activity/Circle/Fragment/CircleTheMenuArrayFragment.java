/*
 * Shows the food sets of one restaurant menu as a paged pull-to-refresh list, with a favourite
 * toggle on each row and a tap that checks whether the set can be ordered before it opens the food
 * selection screen. onCreate reads the arguments that newInstance stored, and onCreateView loads
 * the first page. Every server call goes through doGetRequest with a numeric request id, and
 * onSuccess and onFailure branch on it: 1 for a list page, 3 and 4 for adding and removing a
 * favourite, 5 for the order check. A first page makes the handler build the adapter and attach
 * listeners; later pages only redraw it.
 */
package com.ellanix.hungryking.Activity.Circle.Fragment;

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
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ImageTool;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.Circle.CircleRestaurantActivity;
import com.ellanix.hungryking.Activity.Restaurant.SelectFoodActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.BaseBean;
import com.ellanix.hungryking.Model.FoodCircleBean;
import com.ellanix.hungryking.Model.FoodMenuBean;
import com.ellanix.hungryking.Model.FoodSetBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleTheMenuArrayFragment extends BaseUIFragment {
	/**
	 * Index of this fragment's menu within foodMenuBeans, set from the "num" argument.
	 */
	int mNum;
	private int food_menu_id = -999;
	private int pageNumber = 1;
	/**
	 * Holds only the rows of the most recent page; footSetList accumulates every loaded page and
	 * is the list the adapter shows.
	 */
	private ArrayList<FoodSetBean> foodSetTempList = new ArrayList<FoodSetBean>();
	private ArrayList<FoodSetBean> footSetList = new ArrayList<FoodSetBean>();
	ArrayList<FoodMenuBean> foodMenuBeans = new ArrayList<FoodMenuBean>();

	private PullToRefreshListView pullToRefresh;
	private ImageView iv_nodatabg;
	private TheMenuAdapter theMenuAdapter;
	private static final int REQ_GETMEMBERINFO = 2;
	private static final int PULL_TO_REFRESH = 3;

	private String token;
	private int favourite_id;
	private String restaurant_id;
	private String deliveryType;
	/**
	 * Row whose favourite add or remove is pending; the success branch for request 3 or 4 updates
	 * whichever row was clicked last.
	 */
	private FoodSetBean foodSetBean;

	public PreferencesHelper preferencesHelper;
	private Context sContext;

	/**
	 * Fills this fragment's arguments rather than creating a fragment, so it must be called before
	 * the fragment is attached. The name and menu id come from foodMenuBean at index num.
	 */
	public void newInstance(int num, String id, ArrayList<FoodMenuBean> foodMenuBean, int favourite_id, FoodCircleBean restaurantFragmentBean, String fragmentDeliveryType) {
		Bundle args = new Bundle();
		args.putInt("num", num);
		args.putInt("favouriteTag", favourite_id);
		args.putString("temp_name", foodMenuBean.get(num).getName());
		args.putString("food_menu_id", foodMenuBean.get(num).getFood_menu_id());
		args.putString("restaurant_id", id);
		args.putString("deliveryType", fragmentDeliveryType);
		args.putSerializable("foodMenuBeans", foodMenuBean);
		args.putSerializable("restaurantBean", restaurantFragmentBean);
		setArguments(args);
	}

	private FoodCircleBean restaurantBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each value falls back to a default when no arguments were set, for example mNum becomes
		// 1.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		favourite_id = getArguments() != null ? getArguments().getInt("favouriteTag") : 0;
		restaurant_id = getArguments() != null ? getArguments().getString("restaurant_id") : "";
		deliveryType = getArguments() != null ? getArguments().getString("deliveryType") : "";
		// The menu id is stored as a string by newInstance and parsed to an int here for the list
		// request.
		food_menu_id = Integer.parseInt(getArguments() != null ? getArguments().getString("food_menu_id") : "");
		foodMenuBeans = (ArrayList<FoodMenuBean>) (getArguments() != null ? getArguments().getSerializable("foodMenuBeans") : "");
		restaurantBean = (FoodCircleBean) (getArguments() != null ? getArguments().getSerializable("restaurantBean") : "");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.the_menu_fragment_listview, container, false);
		ViewUtils.inject(this, view);
		sContext = getActivity();
		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.xListView);
		iv_nodatabg = (ImageView) view.findViewById(R.id.iv_nodatabg);
		// The token read here is sent with every list and favourite request; a missing value is
		// passed on as null.
		preferencesHelper = new PreferencesHelper(getActivity(),null);
		token = preferencesHelper.getString("token", null);
		toastDialog = new ToastDialog(context);
		toastDialog.setBtnVisibility(true, false);
		
		
		// Loading starts from onCreateView, so the first page is requested each time the view is
		// created.
		loadingData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * @category 加载套餐数据
	 */
	void loadingData() {
		footSetList.clear();
		pageNumber = 1;
		doGetRequest(1, UrlManager.getFoodSetList, UrlManager.getFoodSetList(token, restaurant_id, food_menu_id, favourite_id, pageNumber,CircleTheMenuFragment.is_order));
	}

	private void addFoodSetFavorite(String food_set_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		map.put("food_set_id", food_set_id);
		doGetRequest(3, UrlManager.addFoodSetFavorite, map);
	}

	private void deleteFoodSetFavorite(String food_set_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		map.put("food_set_id", food_set_id);
		doGetRequest(4, UrlManager.deleteFoodSetFavorite, map);
	}

	private String selected_food_set_id = "-1";
	/**
	 * Asks the server whether the tapped set can be ordered; the answer arrives in onSuccess under
	 * id 5 and decides between opening SelectFoodActivity and showing a dialog.
	 */
	private void isOrder() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("food_set_id", selected_food_set_id);
		doGetRequest(5, UrlManager.isOrder, map);
	}
	private ToastDialog toastDialog;
	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
		// A failed list page (id 1) rolls back the page number and stops the refresh spinner.
		if (requestId == 1) {
			if (pageNumber > 1) pageNumber--;
			pullToRefresh.onRefreshComplete();
		}
	}

	@Override
	protected void onSuccess(int requestId, com.dradatro.sino_library.framework.Base.callback.ResultObject result) {
		super.onSuccess(requestId, result);
		if (requestId == 1) {
			if (result.isSuccess()) {
				pullToRefresh.onRefreshComplete();
				foodSetTempList = (ArrayList<FoodSetBean>) result.getListBeanParserData("data",FoodSetBean.class);
				// A first page replaces whatever was shown before, so a reload does not append
				// duplicates to the old rows.
				if (pageNumber == 1 && footSetList.size() > 0) {
					footSetList.clear();
				}
				footSetList.addAll(foodSetTempList);
				pullToRefresh.setVisibility(View.VISIBLE);
				iv_nodatabg.setVisibility(View.GONE);
				// When no rows are left after merging, the list is hidden and the empty-data image
				// is shown in its place.
				if (footSetList.size() <= 0) {
					pullToRefresh.setVisibility(View.GONE);
					iv_nodatabg.setVisibility(View.VISIBLE);
				}
				// Page 1 takes the REQ_GETMEMBERINFO path, which builds a new adapter and
				// listeners; later pages only need the existing adapter redrawn.
				if (pageNumber > 1) {
					handler.sendEmptyMessage(PULL_TO_REFRESH);
				} else {
					handler.sendEmptyMessage(REQ_GETMEMBERINFO);
				}
			}
		} else if (requestId == 3) {
			if (result.isSuccess()) {
				// The favourite id is set locally to "1" or "0" so the row's icon changes without
				// reloading the list.
				foodSetBean.setFood_set_favorite_id("1");
				theMenuAdapter.notifyDataSetChanged();
			}
		} else if (requestId == 4) {
			if (result.isSuccess()) {
				foodSetBean.setFood_set_favorite_id("0");
				theMenuAdapter.notifyDataSetChanged();
			}
		} else if (requestId == 5) {
			BaseBean bean = (BaseBean) result.getBean(BaseBean.class);
			// A data value of "1" lets the order go ahead; any other value shows the dialog
			// instead.
			if (bean.getData().equals("1")) {
				
				// selected_food_set_id starts at "-1", so no screen opens until a row has been
				// tapped.
				if(Integer.valueOf(selected_food_set_id) >= 0) {
					Intent intent = new Intent();
					intent.putExtra("food_set_id", selected_food_set_id);
					// Builds a RestaurantBean from the FoodCircleBean passed in the arguments,
					// copying only the name, id and minimum delivery amount that the next screen
					// receives.
					RestaurantBean restaurantBeanS = new RestaurantBean();
					restaurantBeanS.setName(restaurantBean.getName());
					restaurantBeanS.setRestaurant_id(restaurantBean.getRestaurant_id());
					restaurantBeanS.setdelivery_min_money(restaurantBean.getHungry_delivery_min_money());
					intent.putExtra("restaurantBean", restaurantBeanS);
					intent.putExtra("deliveryType", deliveryType);
					nextActivity(intent, SelectFoodActivity.class);
				}
			}
			else {
				toastDialog.setTitleContent(context.getString(R.string.dialog_setlist_rest_title), context.getString(R.string.dialog_setlist_rest_content), context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel));
				toastDialog.ShowDialog(1);
			}
		}
	};

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQ_GETMEMBERINFO:
				// Runs for every first page, including a pull-down refresh, so the adapter and all
				// listeners are replaced each time.
				theMenuAdapter = new TheMenuAdapter(footSetList);
				pullToRefresh.setAdapter(theMenuAdapter);
				// BOTH turns on pulling down and pulling up, which call the two methods of the
				// refresh listener below.
				pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
				pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (CommonUtils.isFastDoubleClick()) {
							return;
						} else {
							// The click position is one higher than the list index, so position 1
							// selects footSetList index 0.
							selected_food_set_id = footSetList.get(position-1).getFood_set_id();
							isOrder();
						}
					}
				});
				pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Old rows are cleared and redrawn before the request, so the list is
						// empty while the new first page loads.
						footSetList.clear();
						theMenuAdapter.notifyDataSetChanged();
						pageNumber = 1;
						// Paging requests send favourite_id in the favourite position, as
						// loadingData does, so a pulled refresh returns the same set as the
						// first load did.
						doGetRequest(1, UrlManager.getFoodSetList, UrlManager.getFoodSetList(token, restaurant_id, food_menu_id, favourite_id, pageNumber, CircleTheMenuFragment.is_order));
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// pageNumber is raised before the request; onFailure lowers it again.
						pageNumber++;
						doGetRequest(1, UrlManager.getFoodSetList, UrlManager.getFoodSetList(token, restaurant_id, food_menu_id, favourite_id, pageNumber, CircleTheMenuFragment.is_order));
					}
				});
				theMenuAdapter.notifyDataSetChanged();
				break;
			case PULL_TO_REFRESH:
				theMenuAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private class TheMenuAdapter extends BaseAdapter {

		private List<FoodSetBean> rlvList = new ArrayList<FoodSetBean>();
		private LayoutInflater mInflater;

		public TheMenuAdapter(List<FoodSetBean> rlvListTemp) {
			mInflater = LayoutInflater.from(sContext);
			// Keeps a reference to the list it was given, so rows added to footSetList appear
			// after notifyDataSetChanged.
			this.rlvList = rlvListTemp;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.the_menu_item, null);
				holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
				holder.picture_path = (ImageView) convertView.findViewById(R.id.picture_path);
				holder.favourite_item_img = (ImageView) convertView.findViewById(R.id.favourite_item_img);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The cropped picture is preferred; when its URL is empty the original picture is
			// shown, both prefixed with UrlManager.Domain2.
			if (!TextUtils.isEmpty(rlvList.get(position).getCrop_picture_url())) {
				ImageTool.display(context, holder.picture_path,(UrlManager.Domain2 + rlvList.get(position).getCrop_picture_url())); // 圖片CROP圖
			} else {
				ImageTool.display(context, holder.picture_path,(UrlManager.Domain2 + rlvList.get(position).getPicture_url())); // 圖片原圖
			}
			holder.food_name.setText(rlvList.get(position).getName());

			// A favourite id such as "3" counts as favourited and shows the active icon, while "0"
			// or null shows the inactive one. The click listener is set again on every call
			// because recycled rows would otherwise keep the previous row's action.
			if (rlvList.get(position).getFood_set_favorite_id() != null
					&& Integer.parseInt(rlvList.get(position).getFood_set_favorite_id()) > 0) {
				holder.favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
				holder.favourite_item_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!CommonUtils.isFastDoubleClick()) {
							foodSetBean = rlvList.get(position);
							// Tapping an active icon removes the favourite under request id 4.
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
							// Adding a favourite requires a login; otherwise the host activity's
							// login dialog is shown and no request is sent.
							if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
								((CircleRestaurantActivity) CircleTheMenuArrayFragment.this.context).tngLoginDialog.ShowDialog();
							}else {
								foodSetBean = rlvList.get(position);
								// Tapping an inactive icon adds the favourite under request id 3.
								addFoodSetFavorite(foodSetBean.getFood_set_id());
							}
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Caches the row's views in the view tag so recycled rows skip findViewById.
		 */
		private class Holder {
			public TextView food_name;
			public ImageView picture_path;
			public ImageView favourite_item_img;
		}

	}
}
