/*
 * Shows one restaurant's menus as swipeable pages, with a label giving the selected menu's name
 * and item count, and a popup for a current restaurant activity. onCreateView reads a
 * FoodCircleBean from the host intent and issues keyed GET requests whose replies arrive in
 * onSuccess: id 2 builds the pager from the menu list, id 3 updates the count label, and id 4 may
 * open a countdown dialog. Page swipes, picks from SelectRestaurantInformationActivity and
 * favourite toggles all act through the pager. The static NUM_ITEMS, temp_name and is_order carry
 * state between these callbacks.
 */
package com.ellanix.hungryking.Activity.Circle.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.ellanix.hungryking.Activity.Circle.CircleRestaurantActivity;
import com.ellanix.hungryking.Activity.MainPage.SelectRestaurantInformationActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.FoodCircleBean;
import com.ellanix.hungryking.Model.FoodMenuBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantActivityBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CircleTheMenuFragment extends BaseUIFragment {
	private ViewPager mPager;
	private FragmentListAdapter flAdapter;
	private String restaurant_id;
	private ArrayList<FoodMenuBean> foodMenuBeans = new ArrayList<FoodMenuBean>();
	private ImageView favourite_btn;
	private Context sContext;
	public PreferencesHelper preferencesHelper;
	RelativeLayout circle_search;
	private static final int REQUEST_CODE = 1;
	private static TextView selected_restaurant_information;
	/**
	 * Label text of the form name(count), rebuilt on each request 3 reply.
	 */
	private static String food_menu_name = null;
	/**
	 * Name of the menu whose count was last requested; a request 3 reply pairs it with the
	 * returned total.
	 */
	private static String temp_name = null;
	private int food_menu_id = -999;
	/**
	 * Page count reported by the adapter; starts at 1 and becomes the menu list size, including
	 * the prepended all-meals entry, once request 2 succeeds.
	 */
	static int NUM_ITEMS = 1;
	private int total = 0;
	/**
	 * One more than the selected page index, sent with each count request, so the all-meals page
	 * sends 1.
	 */
	public static int is_order = 1;
	private int favouritePosition = 0;
	/**
	 * 1 while the favourite button is active and 0 otherwise; getItem reads it whenever a page is
	 * created.
	 */
	private int favouriteTag;
	private FoodCircleBean restaurantBean;
	private String token;
	ToastDialog toastDialog;
	private RestaurantActivityBean restaurantActivityBean = new RestaurantActivityBean();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.the_menu_fragment, container,
				false);
		// The host activity must supply a FoodCircleBean extra, because restaurant_id and every
		// request depend on it.
		Intent intent = getActivity().getIntent();
		restaurantBean = (FoodCircleBean) intent
				.getExtras().getSerializable("FoodCircleBean");
		restaurant_id = restaurantBean.getRestaurant_id();
		preferencesHelper = new PreferencesHelper(getActivity(), null);
		token = preferencesHelper.getString("token", null);
		mPager = (ViewPager) view.findViewById(R.id.the_menu_viewPager);

		favourite_btn = (ImageView) view.findViewById(R.id.favourite_btn);
		circle_search = (RelativeLayout) view.findViewById(R.id.circle_search);
		MyApplication.getInstance().getDefaultTracker()
				.setScreenName("美食圈餐牌列表");
		MyApplication.getInstance().getDefaultTracker()
				.send(new HitBuilders.AppViewBuilder().build());
		// 得到全部餐单的资料
		temp_name = context.getString(R.string.circle_all_meals);
		// 判断是选择全部或者是选择的选择下面的其他的餐单
		is_order = 1;
		// The count request below uses menu id 0 and is_order 1, matching the all-meals page, so
		// the label is filled before the pager exists.
		selected_restaurant_information = (TextView) view
				.findViewById(R.id.selected_restaurant_information);
		// 取出该店所有餐牌的数量
		doGetRequest(
				3,
				UrlManager.getFoodSetList,
				UrlManager.getFoodSetList(token, restaurant_id, 0, 0, 1,
						is_order));
		ViewUtils.inject(this, view);
		sContext = getActivity();
		toastDialog=new ToastDialog(context);
		toastDialog.setBtnVisibility(true, false);
		init(view);
		return view;
	}

	/**
	 * Requests the menu list (id 2) and activity info (id 4), and wires the search bar to send the
	 * current menu list to the picker, whose reply arrives in onActivityResult.
	 */
	private void init(View view) {
		// 主餐单所有的资料
		doGetRequest(2,
				UrlManager.getFoodMenuList,
				UrlManager.getRestaurantInfo(restaurant_id));
		
		getRestaurantActivityInfo(restaurant_id);
		circle_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!CommonUtils.isFastDoubleClick()){
					Intent intent = new Intent();
					intent.putExtra("restaurant2",
							foodMenuBeans);
					nextActivityForResult(intent,
							SelectRestaurantInformationActivity.class,
							REQUEST_CODE);
				}
			}
		});
	}
	
	private void getRestaurantActivityInfo(String restaurant_id) {
		Map<String, Object> map = new HashMap<>();
		map.put("restaurant_id",restaurant_id);
		doGetRequest(4, UrlManager.getRestaurantActivityInfo, map);
	}

	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);
		// 加载餐牌列表
		if (requestId == 2) {
			if (result.isSuccess()) {
				foodMenuBeans = (ArrayList<FoodMenuBean>) result
						.getListBeanParserData("data",
								FoodMenuBean.class);
				FoodMenuBean foodBean = new FoodMenuBean();
				foodBean.setFood_menu_id("0");
				foodBean.setName(context.getString(R.string.circle_all_meals));
				// A synthetic entry with menu id "0" goes at index 0, so page 0 is all meals and
				// each server menu shifts one page right; three server menus give pages 0 to 3.
				foodMenuBeans.add(0, foodBean);
				// getCount reads this value, so it must be set before the adapter is attached.
				NUM_ITEMS = foodMenuBeans.size();

				// 加载所有餐牌列表
				if (flAdapter != null) {
					flAdapter = null;
				}
				// Each successful request 2 builds a fresh adapter over the new list.
				flAdapter = new FragmentListAdapter(getChildFragmentManager(),
						foodMenuBeans);
				mPager.setAdapter(flAdapter);

				mPager.setCurrentItem(0);
				// 适配器生命周期缓存页数
				mPager.setOffscreenPageLimit(0);
				// Each successful request 2 replaces the pager's listener.
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						// For example, selecting position 2 names the label after foodMenuBeans[2]
						// and requests its count with that menu's id and is_order 3.
						favouritePosition = position;

						temp_name = foodMenuBeans.get(position).getName();
						is_order = favouritePosition + 1;
						
							// Integer.parseInt requires every menu id to be numeric text; the
							// all-meals entry sends 0.
							doGetRequest(
									3,
									UrlManager.getFoodSetList,
									UrlManager.getFoodSetList(token,
											restaurant_id, Integer
													.parseInt(foodMenuBeans.get(
															position)
															.getFood_menu_id()),
											0, 1, is_order));
						mPager.getAdapter().notifyDataSetChanged();
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

				favourite_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CommonUtils.isFastDoubleClick()){
							// Logged-out users get the host's login dialog, which needs the host
							// to be a CircleRestaurantActivity for this cast.
							if (!MyApplication.getInstance().preferencesHelper.
									getBoolean("isLogin", false)) {
								((CircleRestaurantActivity)context).tngLoginDialog.ShowDialog();
							} else {
								// The tag stores the state as a string: null or "2" switches to
								// "1" with favouriteTag 1, while "1" switches back to "2" with
								// favouriteTag 0.
								if (favourite_btn.getTag() == null
										|| favourite_btn.getTag().equals("2")) {
									favourite_btn
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.common_favourite_active_btn3x1));
									favourite_btn.setTag("1");
									favouriteTag = 1;
								} else {
									favourite_btn
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.common_favourite_inactive_btn3x));
									favourite_btn.setTag("2");
									favouriteTag = 0;
								}
								// Rebuilding the pages hands the new favouriteTag to every
								// CircleTheMenuArrayFragment.
								mPager.getAdapter().notifyDataSetChanged();
							}
						}
					}
				});
			}
		}
		// 得到该店所有餐牌的数量
		if (requestId == 3) {
			total = result.getListTotal("data",
					"total");
			// For a name "Drinks" and a total of 5, the label reads Drinks(5).
			food_menu_name = temp_name + "(" + total + ")";
			selected_restaurant_information.setText(food_menu_name);
		}
		if(requestId==4){
			restaurantActivityBean = (RestaurantActivityBean) result.getBeanWithDataName(
					"data", RestaurantActivityBean.class);
			// The popup opens only when the activity id is non-null, non-empty and not "0",
			// deliveryType is 1, and the stored isHoliday flag is false.
			if(restaurantActivityBean!=null&&restaurantActivityBean.getRestaurant_activity_id()!=null&&!restaurantActivityBean.getRestaurant_activity_id().equals("")
					&&!restaurantActivityBean.getRestaurant_activity_id().equals("0")&&MyApplication.deliveryType==1&&!MyApplication.getInstance()
					.preferencesHelper.getBoolean("isHoliday", false)){
				toastDialog.setTitleContent(restaurantActivityBean.getTitle(), restaurantActivityBean.getContent(), context.getString(R.string.dialog_ok),
						context.getString(R.string.dialog_cancel));
				toastDialog.isShowBottomTime(true);
				// count_down_time must be integer text, or Integer.valueOf throws
				// NumberFormatException.
				int sec = Integer.valueOf(restaurantActivityBean.getCount_down_time());
				toastDialog.setBottomTime(sec);
				toastDialog.ShowDialog(1);
				toastDialog.startTimer();
			}
		}
	}

	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
	}

	public class FragmentListAdapter extends FragmentStatePagerAdapter {

		ArrayList<FoodMenuBean> foodMenuBean = new ArrayList<FoodMenuBean>();

		public FragmentListAdapter(FragmentManager fm,
				ArrayList<FoodMenuBean> foodMenuBeans) {
			super(fm);
			foodMenuBean = foodMenuBeans;
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged destroy and recreate the live pages,
			// so they pick up the current favouriteTag.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			CircleTheMenuArrayFragment af = new CircleTheMenuArrayFragment();

			// The fresh fragment receives its position, the shared menu list, the favourite flag,
			// the restaurant bean and deliveryType as a string.
			af.newInstance(position, restaurant_id, foodMenuBean,
					favouriteTag, restaurantBean, MyApplication.deliveryType + "");
			return af;
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			return super.instantiateItem(arg0, arg1);
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			super.destroyItem(arg0, arg1, arg2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled; its extras carry the target position, a menu name and a
		// numeric id string.
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			int positions = bundle.getInt("position");
			temp_name = bundle
					.getString("restaurant_name");
			food_menu_id = Integer.parseInt(bundle
					.getString("restaurant_id"));
			// When this changes the page, onPageSelected runs and refreshes the label name and
			// count.
			mPager.setCurrentItem(positions);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.favourite_btn:

			break;
		}
	}
}
