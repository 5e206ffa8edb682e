/*
 * Shows one restaurant's detail page (address, region, delivery minimum and time, weekly opening
 * hours, introduction) and opens a map at its location when tapped. onCreateView reads the
 * restaurant from the host activity's intent and sends a GET request for it. onSuccess parses the
 * reply into the shared field beans and posts a message to the handler, whose handleMessage calls
 * initView to fill the text views. The click handler later reads coordinates from that same beans
 * field, so before a successful reply it sees the initial empty bean.
 */
package com.ellanix.hungryking.Activity.Circle.Fragment;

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
import com.ellanix.hungryking.Model.CircleFoodInfoBean;
import com.ellanix.hungryking.Model.FoodCircleBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;

public class CircleDetailedInformationFragment extends BaseUIFragment {
	/**
	 * Comes from the launching intent's extras; only its restaurant id is used here.
	 */
	private FoodCircleBean foodCircleBean;

	@ViewInject(R.id.address)
	TextView address;
	@ViewInject(R.id.food_category_name_list)
	TextView food_category_name_list;
	@ViewInject(R.id.min_money_delivery)
	TextView min_money_delivery;
	@ViewInject(R.id.food_circle_delivery_time)
	TextView food_circle_delivery_time;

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

	@ViewInject(R.id.search_btn)
	ImageView search_btn;
	@ViewInject(R.id.ll_map)
	LinearLayout ll_map;
	@ViewInject(R.id.tv_position_detail)
	TextView tv_position_detail;

	/**
	 * Request id for the info call, reused as the handler message code, so onSuccess and
	 * handleMessage both switch on it.
	 */
	private static final int MESSAGE_01 = 0x01;// 网络请求 加载营业时间
	/**
	 * Starts as a new empty bean and is replaced by each successful reply; initView and onClick
	 * both read from it.
	 */
	private CircleFoodInfoBean beans = new CircleFoodInfoBean();
	private String restaurant_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(
				R.layout.circle_detailed_information_fragment, container,
				false);

		ViewUtils.inject(this, rootView);

		ListenerHelper.bindOnCLickListener(rootView, this, R.id.search_btn,
				R.id.ll_map);

		MyApplication.getInstance().getDefaultTracker()
				.setScreenName("美食圈詳細資料");
		MyApplication.getInstance()
				.getDefaultTracker()
				.send(new HitBuilders.AppViewBuilder().build());

		// The intent must carry a serializable FoodCircleBean under this key, otherwise reading
		// its restaurant id below throws.
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();

		foodCircleBean = (FoodCircleBean) bundle.getSerializable(
				"FoodCircleBean");

		// The delivery type arrives as a string and is parsed into the global
		// MyApplication.deliveryType, which initView passes when formatting the minimum delivery
		// money; a non-numeric string makes Integer.valueOf throw NumberFormatException.
		if (intent.hasExtra("deliveryType")) {
			MyApplication.deliveryType = Integer.valueOf(bundle
					.getString("deliveryType"));
		}
		restaurant_id = foodCircleBean.getRestaurant_id();
		init(restaurant_id);
		return rootView;
	}

	/**
	 * The reply comes back through onSuccess (or onFailure) with request id MESSAGE_01.
	 */
	public void init(String restaurant_id) {
		doGetRequest(MESSAGE_01, UrlManager.getFoodCircleInfo,
				UrlManager.getRestaurantInfo(restaurant_id));
	}

	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);
		switch (requestId) {
		case MESSAGE_01:
			// A failed result leaves beans unchanged and the views are not filled.
			if (result.isSuccess()) {
				beans = result.getBeanWithDataName("data",
						CircleFoodInfoBean.class);
				// initView is not called directly; it runs from the handler on the thread whose
				// looper the Handler was bound to when created.
				handler.sendEmptyMessage(MESSAGE_01);
			}
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_01:
				initView();
				break;
			}
		}
	};

	private void initView() {
		food_category_name_list.setText(beans.getRegion_name());
		min_money_delivery.setText(FoodCommonUtils.setDelivery_min_money(
				MyApplication.deliveryType,
				beans.getHungry_delivery_min_money(),
				beans.getHungry_delivery_min_money(),
				beans.getHungry_delivery_min_money(), false));
		// A null or empty forecast time is shown as 0; otherwise, for example, 30 becomes 30
		// followed by the minutes suffix.
		if (!TextUtils.isEmpty(beans.getHungry_delivery_forecast_time())) {
			food_circle_delivery_time.setText(beans
					.getHungry_delivery_forecast_time()
					+ context
							.getString(R.string.circle_minutes));
		} else {
			food_circle_delivery_time.setText("0"
					+ context
							.getString(R.string.circle_minutes));
		}
		// The address is trimmed only when present; a null address is passed to setText as is.
		if (beans.getAddress() != null)
			address.setText(beans.getAddress().trim());
		else {
			address.setText(beans.getAddress());
		}

		// Each weekday row shows start and end joined by a dash, for example 09:00 - 21:00.
		monday.setText(beans.getMonday_start_time() + " - "
				+ beans.getMonday_end_time());
		tuesday.setText(beans.getTuesday_start_time() + " - "
				+ beans.getTuesday_end_time());
		wednesday.setText(beans.getWednesday_start_time() + " - "
				+ beans.getWednesday_end_time());
		thursday.setText(beans.getThursday_start_time() + " - "
				+ beans.getThursday_end_time());
		friday.setText(beans.getFriday_start_time() + " - "
				+ beans.getFriday_end_time());
		saturday.setText(beans.getSaturday_start_time() + " - "
				+ beans.getSaturday_end_time());
		sunday.setText(beans.getSunday_start_time() + " - "
				+ beans.getSunday_end_time());
		tv_position_detail.setText(beans.getIntroduction());
	}

	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks that CommonUtils.isFastDoubleClick reports as too quick are ignored.
		if (!CommonUtils.isFastDoubleClick())
			switch (v.getId()) {
			case R.id.search_btn:
			// The search button and the map row share the same action.
			case R.id.ll_map:
				Intent it = new Intent();
				// Without both coordinates the click does nothing; non-numeric coordinate strings
				// make Double.valueOf throw NumberFormatException.
				if (beans.getLatitude() == null || beans.getLongitude() == null)
					break;
				it.putExtra("latitude", Double.valueOf(beans.getLatitude()));
				it.putExtra("longitude", Double.valueOf(beans.getLongitude()));
				// Passes the intent carrying latitude and longitude as doubles to nextActivity
				// with MarketActivity as the target.
				nextActivity(it, MarketActivity.class);
				break;
			}
	}

}
