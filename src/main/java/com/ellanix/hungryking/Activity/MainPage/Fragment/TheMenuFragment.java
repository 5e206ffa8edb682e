/*
 * Shows one restaurant's menu as a swipeable pager with one page per food category, headed by an
 * added "all meals" page, plus a label with the current category's name and item count. On view
 * creation it reads the restaurant from the host activity's intent and the login token from
 * preferences, then sends requests 2, 3 and 4, whose replies all return through onSuccess and are
 * told apart by id. Request 2 builds the category list and pager, request 3 returns the count that
 * rewrites the label, and request 4 may open a timed promotion dialog. Page swipes, the favourite
 * toggle and the category picker activity each lead back to request 3 or a full page rebuild,
 * sharing temp_name, is_order and favouriteTag.
 */
package com.ellanix.hungryking.Activity.MainPage.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.ellanix.hungryking.Activity.MainPage.ARestaurantActivity;
import com.ellanix.hungryking.Activity.MainPage.SelectRestaurantInformationActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.FoodMenuBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantActivityBean;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Menu Fragment
 * 
 */
public class TheMenuFragment extends BaseUIFragment {


	private static TextView selected_restaurant_information;
	private FragmentListAdapter flAdapter;
	private ArrayList<FoodMenuBean> foodMenuBeans = new ArrayList<FoodMenuBean>();
	private ViewPager mPager;
	private Context sContext;
	private static final int REQUEST_CODE = 1;
	private String restaurant_id;
	RelativeLayout circle_search;
	private static String food_menu_name = null;// 當前食物分類的名字(total)
	private static String temp_name = null;// 當前食物分類的名字
	private String token;// 登陸令牌
	/**
	 * Starts at -999 and is overwritten only by the category picker's result.
	 */
	private int food_menu_id = -999;
	/**
	 * Page count read by the adapter's getCount; starts at 1 and is set to the category count plus
	 * one on each successful request 2.
	 */
	static int NUM_ITEMS = 1;
	private RestaurantBean restaurantBean;
	private ImageView favourite_btn;// 我的最愛
	public PreferencesHelper preferencesHelper;// 持久化
	private int total = 0;
	/**
	 * One-based index of the selected page, sent as the last argument of getFoodSetList, so page 0
	 * sends 1; it is static and so is reset to 1 on each view creation.
	 */
	public static int is_order =1;

	ToastDialog toastDialog;
	private RestaurantActivityBean restaurantActivityBean = new RestaurantActivityBean();



	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.the_menu_fragment, container, false);
		Intent intent = getActivity().getIntent();
		// The host intent must carry a "RestaurantBean" extra, or this line throws.
		restaurantBean = (RestaurantBean) intent.getExtras().getSerializable("RestaurantBean");
		restaurant_id = restaurantBean.getRestaurant_id();
		preferencesHelper = new PreferencesHelper(getActivity(), null);
		token = preferencesHelper.getString("token", null);
		mPager = (ViewPager) view.findViewById(R.id.the_menu_viewPager);
		favourite_btn = (ImageView) view.findViewById(R.id.favourite_btn);
		circle_search = (RelativeLayout) view.findViewById(R.id.circle_search);
		// temp_name is set before request 3 is sent because the reply builds the label from
		// whatever name is current when it arrives.
		temp_name = context.getString(R.string.circle_all_meals);
		is_order = 1;
		selected_restaurant_information = (TextView) view.findViewById(R.id.selected_restaurant_information);
		// Menu id 0 matches the "all meals" entry that request 2's reply puts at page 0.
		doGetRequest(3, UrlManager.getFoodSetList, UrlManager.getFoodSetList(token, restaurant_id, 0, 0, 1, is_order));



		ViewUtils.inject(this, view);
		sContext = getActivity();

		toastDialog = new ToastDialog(context);
		toastDialog.setBtnVisibility(true,false);
		MyApplication.getInstance().getDefaultTracker().setScreenName("餐牌列表頁");
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

		init(view);

		return view;
	}

	private void init(View view) {
		// Request 2's reply builds the pager; request 4's may show the promotion dialog.
		doGetRequest(2, UrlManager.getFoodMenuList, UrlManager.getRestaurantInfo(restaurant_id));
		getRestaurantActivityInfo(restaurant_id);
		circle_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick())
					return;

				Intent intent = new Intent();
				// The field is replaced when request 2 succeeds, so before that the picker
				// receives an empty list.
				intent.putExtra("restaurant2", foodMenuBeans);
				nextActivityForResult(intent, SelectRestaurantInformationActivity.class, REQUEST_CODE);
			}
		});

	}

	private void getRestaurantActivityInfo(String restaurant_id) {
		Map<String, Object> map = new HashMap<>();
		map.put("restaurant_id", restaurant_id);
		doGetRequest(4, UrlManager.getRestaurantActivityInfo, map);
	}
	
		@Override
	protected void onSuccess(int requestId, ResultObject result) {
			super.onSuccess(requestId, result);
		if(requestId == 2 ){
			if (result.isSuccess()) {
				Log.e(result.getResultString(), "onSuccess ");
				foodMenuBeans = (ArrayList<FoodMenuBean>) result.getListBeanParserData("data", FoodMenuBean.class);
				FoodMenuBean foodBean = new FoodMenuBean();
				foodBean.setFood_menu_id("0");
				foodBean.setName(context.getString(R.string.circle_all_meals));
				// Inserting at index 0 makes page n show list entry n; e.g. 4 server categories
				// give 5 pages, with the real ones at 1 to 4.
				foodMenuBeans.add(0, foodBean);

				NUM_ITEMS = foodMenuBeans.size();
				
				if (flAdapter != null) {
					flAdapter=null;
					
				}
				// A fresh adapter is built over the new list on each successful reply.
				flAdapter = new FragmentListAdapter(getChildFragmentManager(), foodMenuBeans);
				
				
					
				mPager.setAdapter(flAdapter);
		
				mPager.setCurrentItem(0);
				// ViewPager treats a limit below 1 as 1, so neighbouring pages stay built.
				mPager.setOffscreenPageLimit(0);
				
				// Each successful request-2 reply replaces the pager's listener.
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						
						favouritePosition = position;
						// Name and order are set before the request so the reply labels this
						// category; e.g. position 2 gives is_order 3 and the id parsed from entry
						// 2, which must be a numeric string.
						temp_name = foodMenuBeans.get(position).getName();
						is_order = favouritePosition+1;
						doGetRequest(3, UrlManager.getFoodSetList,UrlManager.getFoodSetList(token, restaurant_id, Integer.parseInt(foodMenuBeans.get(position).getFood_menu_id()),0, 1, is_order));
						// Because getItemPosition returns POSITION_NONE, this recreates every live
						// page.
						mPager.getAdapter().notifyDataSetChanged();


					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
					}
					@Override
					public void onPageScrollStateChanged(int state) {
			
					}
				});
				
				
				favourite_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) { 
						if (CommonUtils.isFastDoubleClick()) {
							return;
						}
						// The host must be an ARestaurantActivity, since its login dialog is shown
						// for users who are not logged in.
						if(!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)){
							((ARestaurantActivity)context).tngLoginDialog.ShowDialog();
						}else{
							// The tag goes from null to "1", then alternates between "1" and "2";
							// favouriteTag is 1 while active and 0 while inactive.
							if (favourite_btn.getTag() == null || favourite_btn.getTag().equals("2")) {// 我的最愛
								
								favourite_btn.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
								favourite_btn.setTag("1");
								favouriteTag = 1;
							} else if (favourite_btn.getTag() !=null || favourite_btn.getTag().equals("1")) {
								favourite_btn.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));
								favourite_btn.setTag("2");
								favouriteTag = 0;
							} 
							// Rebuilt pages receive the new favouriteTag through getItem.
							mPager.getAdapter().notifyDataSetChanged();
						}
					};
				});
				
			} 
		}
			if (requestId == 3){
				// The count is read from "total" inside "data"; e.g. temp_name "Drinks" and total
				// 12 give the label "Drinks(12)".
				total = result.getListTotal("data","total");

				food_menu_name = temp_name + "(" + total + ")";
				selected_restaurant_information.setText(food_menu_name);
			}

			
			if(requestId == 4){
				restaurantActivityBean = (RestaurantActivityBean)result.getBeanWithDataName("data", RestaurantActivityBean.class);

				// The dialog opens only when an activity id is present and not "0", the delivery
				// type is 1 and the "isHoliday" preference is false.
				if (restaurantActivityBean != null && !TextUtils.isEmpty(restaurantActivityBean.getRestaurant_activity_id()) && !restaurantActivityBean.getRestaurant_activity_id().equals("0") && MyApplication.deliveryType == 1 && !MyApplication.getInstance().preferencesHelper.getBoolean("isHoliday", false)) {

					toastDialog.setTitleContent(restaurantActivityBean.getTitle(), restaurantActivityBean.getContent(), context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel));
					toastDialog.isShowBottomTime(true);
					// The countdown must be a decimal string; e.g. "30" shows a 30-second timer,
					// started after the dialog opens.
					int sec = Integer.valueOf(restaurantActivityBean.getCount_down_time());
					toastDialog.setBottomTime(sec);
					toastDialog.ShowDialog(1);
					toastDialog.startTimer();
				}
			}
	}
		@Override
	protected void onFailure(int requestId, ResultObject result) {
			// Failures of all three requests are only passed to the base class.
			super.onFailure(requestId, result);
	}
		
		public class FragmentListAdapter extends FragmentStatePagerAdapter {
			ArrayList<FoodMenuBean> foodMenuBean = new ArrayList<FoodMenuBean>();
			public FragmentListAdapter(FragmentManager fm, ArrayList<FoodMenuBean> foodMenuBeans) {
				super(fm);
				foodMenuBean = foodMenuBeans;

			}
				@Override
		    public int getCount() {
		        // Returns the static count, not the size of the list held here; both are set
		        // together in request 2's reply.
		        return NUM_ITEMS;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged drop and recreate every page.
				return POSITION_NONE;
			}

		    @Override
			public Fragment getItem(int position) {
				// newInstance is called on the fresh instance to pass position, list, favourite
				// state, restaurant and delivery type as a string, e.g. 1 becomes "1".
				TheMenuArrayFragment fragment = new TheMenuArrayFragment();
				fragment.newInstance(position, restaurant_id, foodMenuBean,favouriteTag,restaurantBean,"" + MyApplication.deliveryType);
				return fragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return super.instantiateItem(container, position);
			}


			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch tests the result code, so it acts only when the picker returns a code equal
		// to REQUEST_CODE, 1.
		switch (resultCode) {
		case REQUEST_CODE:
			Bundle bundle = data.getExtras();
			int positions = (int) bundle.getInt("position");
			temp_name = bundle.getString("restaurant_name");
			food_menu_id = Integer.parseInt(bundle.getString("restaurant_id"));
			// When this moves the pager, the page listener sets the name from the list again and
			// asks for the new count.
			mPager.setCurrentItem(positions);
			
			break;
		}
	}
/**
 * Defaults to 0, the inactive state, until the favourite button is tapped.
 */
private int favouriteTag;
private int favouritePosition = 0;

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}
}
