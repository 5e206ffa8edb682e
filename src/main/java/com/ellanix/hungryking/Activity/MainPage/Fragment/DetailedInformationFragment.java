/*
 * Shows a restaurant's detail tab. It reads the RestaurantBean from the host activity's Intent,
 * requests that restaurant's info by id, and on success stores the parsed RestaurantInfoBean and
 * posts a message so initView fills in the categories, address, weekly hours, introduction,
 * delivery time and minimum price. restaurantInfoList is the state shared by the request callback,
 * initView and onClick. It starts as an empty bean, so taps made before the response arrives find
 * no coordinates. Tapping the search button or the map row opens MarketActivity with the address
 * and coordinates.
 */
package com.ellanix.hungryking.Activity.MainPage.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.ellanix.hungryking.Activity.GoogleMap.MarketActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.Model.RestaurantInfoBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;

public class DetailedInformationFragment extends BaseUIFragment {

	/**
	 * Message code that onSuccess posts once the info bean is stored; handleMessage answers it
	 * with initView.
	 */
	private static final int MESSAGE_01 = 0x01;

	@ViewInject(R.id.food_category_name_list)
	TextView food_category_name_list;
	@ViewInject(R.id.restaurant_consumption_name)
	TextView restaurant_consumption_name;
	@ViewInject(R.id.address)
	TextView address;
	@ViewInject(R.id.monday)
	TextView monday;
	@ViewInject(R.id.tuesday)
	TextView tuesday;
	@ViewInject(R.id.wednesday)
	TextView wednesday;
	@ViewInject(R.id.thursday)
	TextView thursday;
	@ViewInject(R.id.friday)
	TextView friday;
	@ViewInject(R.id.saturday)
	TextView saturday;
	@ViewInject(R.id.sunday)
	TextView sunday;
	@ViewInject(R.id.tv_about)
	TextView tv_about;

	@ViewInject(R.id.tv_deliverytime)
	TextView tv_deliverytime;

	@ViewInject(R.id.tv_deliveryprice)
	TextView tv_deliveryprice;
	
	/**
	 * Starts empty and is replaced as a whole by each successful response, never merged.
	 */
	private RestaurantInfoBean restaurantInfoList = new RestaurantInfoBean();
	private RestaurantBean restaurantBean;
	@ViewInject(R.id.search_btn)
	ImageView search_btn;
	@ViewInject(R.id.ll_deliveryprice)
	LinearLayout ll_deliveryprice;
	@ViewInject(R.id.ll_deliverytime)
	LinearLayout ll_deliverytime;
	@ViewInject(R.id.ll_map)
	LinearLayout ll_map;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.detailed_information_fragment,container, false);
		ViewUtils.inject(this, view);
		// Routes taps on both views to this fragment's onClick.
		ListenerHelper.bindOnCLickListener(view, this, R.id.search_btn,R.id.ll_map);
		String retaurantID = "";
		MyApplication.getInstance().getDefaultTracker()
				.setScreenName("餐廳詳細信息");
		MyApplication.getInstance().getDefaultTracker()
				.send(new HitBuilders.AppViewBuilder().build());

		// 获取要接收的Intent对象
		Intent intent = getActivity().getIntent();

		// The activity must carry a Serializable RestaurantBean extra under "RestaurantBean". With
		// no extras, or no such key, this line or the next throws.
		restaurantBean = (RestaurantBean) intent.getExtras().getSerializable(
				"RestaurantBean");
		
		retaurantID = restaurantBean.getRestaurant_id();
		// Both rows are reset to VISIBLE before the check, so each new view reflects the current
		// deliveryType.
		ll_deliveryprice.setVisibility(View.VISIBLE);
		ll_deliverytime.setVisibility(View.VISIBLE);
		if (MyApplication.deliveryType == 3 || MyApplication.deliveryType == 2) {
			ll_deliveryprice.setVisibility(View.GONE);
			ll_deliverytime.setVisibility(View.GONE);
		}
		init(retaurantID);

		return view;
	}

	public void init(String restaurant_id) {
			// Request id 1 is the only id onSuccess acts on. The result comes back through
			// onSuccess or onFailure.
			doGetRequest(1, UrlManager.getRestaurantInfo,
					UrlManager.getRestaurantInfo(restaurant_id));
	}

	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);
		if (requestId == 1 && result.isSuccess()) {
			restaurantInfoList = result.getBeanWithDataName(
					"data", RestaurantInfoBean.class);
			// initView runs when the handler processes this message, not directly inside the
			// callback.
			handler.sendEmptyMessage(MESSAGE_01);
		}
	}
	

	/**
	 * Created with the no-argument constructor, so it delivers messages on the looper of the
	 * thread that creates the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MESSAGE_01:
				initView();
				break;

			default:
				break;
			}
		}
	};

	private void initView() {
		food_category_name_list.setText(restaurantInfoList
				.getFood_category_name_list());
		restaurant_consumption_name.setText(restaurantInfoList
				.getRestaurant_consumption_name());

		// The address is set only when it is non-empty; otherwise the layout's own text stays.
		// trim removes leading and trailing whitespace from the server value.
		if (!TextUtils.isEmpty(restaurantInfoList.getAddress()))
			address.setText(restaurantInfoList.getAddress().trim());
		// Each day shows the start time, " - ", then the end time, for example "10:00 - 22:00".
		monday.setText(restaurantInfoList.getMonday_start_time() + " - "
				+ restaurantInfoList.getMonday_end_time());
		tuesday.setText(restaurantInfoList.getTuesday_start_time() + " - "
				+ restaurantInfoList.getTuesday_end_time());
		wednesday.setText(restaurantInfoList.getWednesday_start_time() + " - "
				+ restaurantInfoList.getWednesday_end_time());
		thursday.setText(restaurantInfoList.getThursday_start_time() + " - "
				+ restaurantInfoList.getThursday_end_time());
		friday.setText(restaurantInfoList.getFriday_start_time() + " - "
				+ restaurantInfoList.getFriday_end_time());
		saturday.setText(restaurantInfoList.getSaturday_start_time() + " - "
				+ restaurantInfoList.getSaturday_end_time());
		sunday.setText(restaurantInfoList.getSunday_start_time() + " - "
				+ restaurantInfoList.getSunday_end_time());
		tv_about.setText(restaurantInfoList.getIntroduction());

		// The returned text is split on commas and only the part before the first comma is shown.
		// For example, "30,45" would display as "30". The true flag and the two "0" strings are
		// passed as fixed values.
		String[] DeliveryTimes = FoodCommonUtils.setDeliveryTime(
				MyApplication.deliveryType,
				restaurantInfoList.getHungry_delivery_forecast_time(),
				restaurantInfoList.getDelivery_forecast_time(), true,
				 "0",  "0").split(",");

		tv_deliverytime.setText(DeliveryTimes[0]);

		// The minimum order price also depends on deliveryType. getDelivery_min_money is passed
		// for both of the last two money arguments.
		tv_deliveryprice
				.setText(FoodCommonUtils.setDelivery_min_money(
						MyApplication.deliveryType,
						restaurantInfoList.getHungry_delivery_min_money(),
						restaurantInfoList.getDelivery_min_money(),
						restaurantInfoList.getDelivery_min_money(), false));

	}

	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap for which CommonUtils.isFastDoubleClick returns true does nothing.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			// Both views fall through to the same map-opening code.
			case R.id.search_btn:
			case R.id.ll_map:
				Intent it = new Intent();
				it.putExtra("address_name", restaurantInfoList.getAddress());
				// Until the info request has finished, latitude and longitude are empty and the
				// tap is ignored; Double.valueOf still throws if either is not numeric.
				if (TextUtils.isEmpty(restaurantInfoList.getLatitude())
						|| TextUtils.isEmpty(restaurantInfoList.getLongitude()))
					break;
				// The coordinates are sent as Double extras parsed from the bean's strings, so
				// "22.3" becomes 22.3.
				it.putExtra("latitude",
						Double.valueOf(restaurantInfoList.getLatitude()));
				it.putExtra("longitude",
						Double.valueOf(restaurantInfoList.getLongitude()));
				nextActivity(it, MarketActivity.class);
				break;
			default:
				break;

			}
		}
	}
}
