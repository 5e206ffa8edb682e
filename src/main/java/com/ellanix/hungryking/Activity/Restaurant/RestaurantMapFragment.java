/*
 * Shows restaurants as map markers, with a detail card for the tapped restaurant. The list comes
 * from the server using the shared search and filter statics held in RestaurantMainFragment. A
 * location fix or a finished camera move updates mLatitude and mLongitude, and getRestaurantMap
 * then sends request 1. onSuccess rebuilds the markers through addMarker and records each one in
 * markerMap, so onMarkerClick can look up the bean and fill the card in initShopInfo. The
 * favourite toggle sends request 2 or 3 and redraws the card, while the search screen and the
 * no-data dialog rewrite the shared filters and reload. Lifecycle callbacks forward to MapView and
 * drop the location manager on pause or hide.
 */
package com.ellanix.hungryking.Activity.Restaurant;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.aps.w;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.MainPage.ARestaurantActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.MainPage.SearchActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ToastDialog;
import com.ellanix.hungryking.View.ToastDialog.OnSelectedKeyListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the map's marker-click and camera listener and as the location listener, so
 * map taps, camera moves and location fixes all arrive back in this one fragment.
 */
public class RestaurantMapFragment extends BaseUIFragment implements
		OnMarkerClickListener, AMapLocationListener,OnCameraChangeListener{
	/**
	 * The ViewInject fields are filled by ViewUtils.inject in onCreateView, so every one of them
	 * is null before that call.
	 */
	@ViewInject(R.id.distribution_img) ImageView distribution_img;//外卖状态
	@ViewInject(R.id.distribution_text) TextView distribution_text;//外卖状态
	@ViewInject(R.id.map) MapView mapView;
	@ViewInject(R.id.tv_no_date)TextView tv_no_date;
	@ViewInject(R.id.iv_nodatabg_map)ImageView iv_nodatabg_map;
	@ViewInject(R.id.search_relative)RelativeLayout search_relative;
	@ViewInject(R.id.favourite_btn)ImageView favourite_btn;
	
	@ViewInject(R.id.picture_path)ImageView picture_path;//商户图标
	@ViewInject(R.id.favourite_item_img)ImageView favourite_item_img;//收藏图标
	@ViewInject(R.id.restaurant_name)TextView restaurant_name;
	@ViewInject(R.id.food_category_name_list)TextView food_category_name_list;
	@ViewInject(R.id.address)TextView address;//地址
	@ViewInject(R.id.score) TextView score;//得分
	@ViewInject(R.id.score_rating) RatingBar score_rating;
	@ViewInject(R.id.distance)TextView distance;//距离
	@ViewInject(R.id.min_money_delivery)TextView min_money_delivery;//最低送餐
	@ViewInject(R.id.layout_info)RelativeLayout layout_info;
	@ViewInject(R.id.total_temp)TextView total_temp;//在map上搜索到的數目
	@ViewInject(R.id.layout_map)RelativeLayout layout_map;
	@ViewInject(R.id.transparency) RelativeLayout transparency;
	@ViewInject(R.id.restaurant_text) TextView restaurant_text;
	
	public int pageNumber = 1;//页码
	/**
	 * Holds the server-reported total, read from the "data" object's "total", which is shown in
	 * total_temp and can differ from the number of markers drawn.
	 */
	private int restaurantBeansCount = 0;

	//当前外卖类别
	public int currentDelivery;
	/**
	 * Passed as the request code when SearchActivity is started, but onActivityResult compares the
	 * result code with it, so the reload happens only when SearchActivity finishes with this value
	 * as its result code.
	 */
	private static final int REQUEST_RESTAURANT_ROOM = 2;//下级页面请求码
	private AMapLocation aMapLocation;
	/**
	 * Set to null by stopLocation; onResume and onHiddenChanged test for null to decide whether to
	 * request location again.
	 */
	private LocationManagerProxy aMapLocManager = null;
	View view;
	private AMap aMap;
	/**
	 * Set only in onLocationChanged; once it is non-null, resuming or reshowing the fragment no
	 * longer restarts location updates.
	 */
	private LatLng myPosition;
	/**
	 * Replaced on every successful list response; the confirm dialog's listener indexes into
	 * whatever list is current when its button is pressed.
	 */
	private ArrayList<RestaurantBean> restaurantBeans = new ArrayList<RestaurantBean>();// 商家列表数据源
	/**
	 * The coordinates sent with the list request start at 0.0 and are overwritten by each location
	 * fix and each finished camera move.
	 */
	double mLatitude = 0.0;
	double mLongitude = 0.0;
	public RestaurantBean favBean;
	
	/**
	 * The marker currently drawn with the big icon; it is reset to the normal icon when another
	 * marker or empty map is tapped, and set to null when a reload does not keep the selection.
	 */
	private Marker marker_ck;// 與map交互
	/**
	 * Maps each restaurant marker to its bean; the current-location marker is never put in it, so
	 * looking that marker up gives null.
	 */
	private Map<Marker, RestaurantBean> markerMap = new HashMap<Marker, RestaurantBean>();
	/**
	 * Id of the restaurant whose card was last shown; an empty string means no selection, and
	 * addMarker uses it to redraw that restaurant highlighted after a reload.
	 */
	private String onckID = "";
	/**
	 * Set by a marker tap and consumed by the next onCameraChangeFinish, which then skips one
	 * reload so the card that was just opened is not cleared by a refetch.
	 */
	private boolean isMarkerClick = false;
	
	/**
	 * toastDialog opens the restaurant whose list position is stored in its tag;
	 * searchNoDataToastDialog appears when a filtered search returns nothing.
	 */
	ToastDialog toastDialog,searchNoDataToastDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.restaurant_map_fragment, container, false);
		
		// Injection must come before the click binding and initSetting, since both use the
		// injected views.
		ViewUtils.inject(this, view);
		ListenerHelper.bindOnCLickListener(view, this, R.id.search_relative,R.id.favourite_btn);//地图按钮
		// MapView.onCreate has to run before initSetting, because initSetting calls
		// mapView.getMap.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initSetting();
		initListener();
		return view;
	}
	
	/**
	 * 初始化数据
	 */
	private void initSetting() {
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// Starts location updates with this fragment as listener; each fix arrives in
		// onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationData("lbs", -1, 10, this);
		
		// The map object and its listeners are wired only once per fragment instance, while aMap
		// is still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setMyLocationEnabled(true);// 显示定位层并且可以触发定位,默认是flase
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// Location Type
		}
		
		// The no-data background is swapped only when the stored SelectedLanguage preference
		// equals LanguageLocaleUtil.Language_HK.
		if (LanguageLocaleUtil.Language_HK.equals(MyApplication
				.getInstance()
				.preferencesHelper.getString("SelectedLanguage", null))) {
			iv_nodatabg_map.setImageResource(R.drawable.wowdeli_none_bg_tc3x);
		}
		
		// Both dialogs are created here and given listeners in initListener, so initSetting must
		// run before initListener.
		toastDialog = new ToastDialog(context);
		toastDialog.setTitleContent(context.getString(R.string.dialog_restaurant_rest_title), context.getString(R.string.dialog_restaurant_rest_content), context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel));
		searchNoDataToastDialog = new ToastDialog(context);
		searchNoDataToastDialog.setBtnVisibility(true, false);
		searchNoDataToastDialog.setTitleContent(context.getString(R.string.dialog_nodataresult_title), 
				context.getString(R.string.dialog_nodataresult_content), 
				context.getString(R.string.dialog_ok), 
				context.getString(R.string.dialog_cancel));
	}
	
	private void initListener() {
		toastDialog.setOnSelectedKeyListener(new OnSelectedKeyListener() {
			@Override
			public void SelectedKey(int key, int viewTag) {
				if (key == 1) {
					// The dialog's tag must hold a valid position in the current restaurantBeans;
					// the value sent to the next screen is read from the list only when key 1 is
					// pressed.
					int pos = Integer.valueOf(toastDialog.getToastTag());
					// Copies the shared delivery type into MyApplication before opening the
					// restaurant screen.
					MyApplication.deliveryType = RestaurantMainFragment.currentDelivery;
					Intent intent = new Intent();
					intent.putExtra("RestaurantBean", (Serializable) restaurantBeans.get(pos));
					nextActivity(intent, ARestaurantActivity.class);
				}

			}
		});
		
		searchNoDataToastDialog.setOnSelectedKeyListener(new OnSelectedKeyListener() {
			@Override
			public void SelectedKey(int key, int viewTag) {
				// Any button resets the search to all areas, no keyword and no filter, then reloads
				// the map from scratch.
				RestaurantMainFragment.searchContent = context.getString(R.string.search_all_areas);
				RestaurantMainFragment.searchKeyword = "";
				RestaurantMainFragment.searchIsBusiness = "0";
				// A chained assignment that sets the district, category list and consumption
				// filters to empty strings in one statement.
				RestaurantMainFragment.searchDistrict_id = RestaurantMainFragment.searchFood_category_id_list = RestaurantMainFragment.searchRestaurant_consumption_id = "";
				getRestaurantMap(false);
			}
		});
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Drops clicks that CommonUtils reports as a fast double click, so a quick second tap does
		// not open the search twice or toggle favourites back.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.search_relative:
				// Sends the current filters so the search screen opens prefilled; the chosen
				// values come back through onActivityResult.
				Intent searchIntent = new Intent();
				searchIntent.putExtra("is_business", RestaurantMainFragment.searchIsBusiness);
				searchIntent.putExtra("district_idS", RestaurantMainFragment.searchDistrict_id);
				searchIntent.putExtra("food_category_id_listS",RestaurantMainFragment.searchFood_category_id_list);
				searchIntent.putExtra("restaurant_consumption_id", RestaurantMainFragment.searchRestaurant_consumption_id);
				searchIntent.putExtra("key", RestaurantMainFragment.searchKeyword);
				nextActivityForResult(searchIntent, SearchActivity.class, REQUEST_RESTAURANT_ROOM);
				break;
			case R.id.favourite_btn:
				// A user who is not logged in only gets the login dialog, and the favourites mode
				// stays unchanged; the cast requires the host to be MainPageActivity.
				if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
					((MainPageActivity)context).tngLoginDialog.ShowDialog();
					return;
				}
				// Flips the shared favourites mode, which getRestaurantMap turns into is_favorite
				// "1" and which onSuccess and initShopInfo use to pick the icons.
				if (!RestaurantMainFragment.is_favoriteList) {
					RestaurantMainFragment.is_favoriteList = true;
				} else {
					RestaurantMainFragment.is_favoriteList = false;
				}
				pageNumber = 1;
				// Reloads with true, so the selected restaurant stays highlighted and its card
				// stays open.
				getRestaurantMap(true);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Turns the map's location layer back on at each resume.
		aMap.setMyLocationEnabled(true);// 显示定位层并且可以触发定位,默认是flase
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// Location Type
		// Location is requested again only when it was stopped and no fix has yet been received.
		if (aMapLocManager == null && myPosition == null) {
			aMapLocManager = LocationManagerProxy.getInstance(getActivity());
			aMapLocManager.requestLocationData("lbs", -1, 10, this);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Location stops on every pause; it is paired with the restart check in onResume.
		stopLocation();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding pauses and hides the map and stops location; the map is made visible again by
		// onSuccess, not by the show branch.
		if (hidden) {
			mapView.onPause();
			mapView.setVisibility(View.GONE);
			stopLocation();
		}else {
			mapView.onResume();
			if (aMapLocManager == null && myPosition == null) {
				aMapLocManager = LocationManagerProxy.getInstance(getActivity());
				aMapLocManager.requestLocationData("lbs", -1, 10, this);
			}
			// Showing the fragment again always refetches and clears the current selection and
			// card.
			getRestaurantMap(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Copies every filter returned by the search screen into the shared statics, then reloads
		// from the first page with the selection cleared.
		switch (resultCode) {
		case REQUEST_RESTAURANT_ROOM:
			Bundle bundle = data.getExtras();
			RestaurantMainFragment.searchDistrict_id = bundle.getString("district_idS");
			RestaurantMainFragment.searchFood_category_id_list = bundle.getString("food_category_id_listS");
			RestaurantMainFragment.searchRestaurant_consumption_id = bundle.getString("restaurant_consumption_idS");
			RestaurantMainFragment.searchKeyword = bundle.getString("key");
			RestaurantMainFragment.searchIsBusiness = bundle.getString("is_business");
			RestaurantMainFragment.searchContent = bundle.getString("title");
			pageNumber = 1;
			getRestaurantMap(false);
			break;

		}
	}
	
	/**
	 * 显示商家详情
	 */
	private void initShopInfo(final RestaurantBean bean){
		// A null bean, such as the one for the current-location marker, returns before the card is
		// touched.
		if (bean == null)return;

		// Records the shown restaurant so that later reloads redraw its marker highlighted.
		onckID = bean.getRestaurant_id();
		layout_info.setVisibility(View.VISIBLE);
		picture_path.setVisibility(View.GONE);
			// 布局参数
			restaurant_name.setText(bean.getName());
			address.setText(bean.getAddress());// 地址
			distance.setText(bean.getDistance());// 距離
			if (bean.getFood_category_name_list() != null && !bean.getFood_category_name_list().equals("")) {
				food_category_name_list.setText(bean.getFood_category_name_list());// 食物種類
			}else{
				food_category_name_list.setText("--/--");
			}
			
			// In favourites mode the heart is always active; otherwise it is active only when the
			// favourite id parses to a number above zero, so "0" stays inactive and "12" turns
			// active.
			if (RestaurantMainFragment.is_favoriteList) {
				favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
			}else {
				if (bean.getRestaurant_favorite_id() != null && Integer.parseInt(bean.getRestaurant_favorite_id()) > 0 && !RestaurantMainFragment.is_favoriteList) {
					favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
				}else {
					favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));
				}
			}

			distribution_text.setText(FoodCommonUtils.setDelivery_min_money(RestaurantMainFragment.currentDelivery,bean.getHungry_delivery_min_money(),bean.getDelivery_min_money(),bean.getPick_up_min_money(),true));
			// The helper's comma-separated result is split so that part 0 goes into the score text
			// and part 1 sets the star count; for example "x,3.7" gives 3 stars, because the cast
			// to int truncates.
			String[] DeliveryTimes =FoodCommonUtils.setDeliveryTime(RestaurantMainFragment.currentDelivery,
					bean.getHungry_delivery_forecast_time(),
					bean.getDelivery_forecast_time(),
					false,bean.getDelivery_score(),bean.getPick_up_score()).split(",");
			score.setText(DeliveryTimes[0]);
			score.setTextColor(context.getResources().getColor(R.color.grey));
			// When currentDelivery is 1, the score is shown in a different colour and the rating
			// bar is hidden, so part 1 of the split is not read in that case.
			if (RestaurantMainFragment.currentDelivery==1) {
				//外送
				score.setTextColor(context.getResources().getColor(R.color.my_order_refuse));
				score_rating.setVisibility(View.GONE);
			}else {				
				//外带，自取
				score_rating.setVisibility(View.VISIBLE);
				// An empty or zero second part falls back to 4 stars; a part that is not a number
				// makes Double.valueOf throw.
				if (!TextUtils.isEmpty(DeliveryTimes[1]) && Double.valueOf(DeliveryTimes[1]) != 0) {
					double star = Double.valueOf(DeliveryTimes[1]);
					score_rating.setNumStars((int)star);
				}else{					
					score_rating.setNumStars(4);
				}
				
			}

			// The overlay is cleared first, and the first branch that matches wins; these branches
			// read the field currentDelivery, which getRestaurantMap copies from the shared value.
			transparency.setVisibility(View.INVISIBLE);
			// The "too far" overlay needs the shared coordinates not both zero, delivery type 1
			// and is_delivery_distance "2".
			if ((0.0 != RestaurantMainFragment.latitude || 0.0 != RestaurantMainFragment.longitude) 
					&& currentDelivery==1 && bean.getIs_delivery_distance().equals("2")) {
				transparency.setVisibility(View.VISIBLE);
				restaurant_text.setBackgroundColor(context.getResources().getColor(R.color.shopcar_food_name_text));
				restaurant_text.setText(context.getString(R.string.the_distance_is_too_far));
				restaurant_text.setGravity(Gravity.CENTER);
			}else if((currentDelivery==1 && bean.getIs_busy().equals("1"))) {
				transparency.setVisibility(View.VISIBLE);
				restaurant_text.setBackgroundColor(context.getResources().getColor(R.color.shopcar_food_name_text));
				restaurant_text.setText(context.getString(R.string.is_busy));
				restaurant_text.setGravity(Gravity.CENTER);
			}else if(currentDelivery==2 && bean.getIs_delivery_distance().equals("2")) {
				restaurant_text.setBackgroundColor(context.getResources().getColor(R.color.shopcar_food_name_text));
				restaurant_text.setText(context.getString(R.string.may_be_to_far));
				restaurant_text.setGravity(Gravity.CENTER);
			}else{
				transparency.setVisibility(View.INVISIBLE);
				restaurant_text.setBackgroundColor(context.getResources().getColor(R.color.all_btn_yellow_new));
				restaurant_text.setText("");
			}
			// The delivery image changes only for type 1; for other types it keeps whatever image
			// it already had.
			if (currentDelivery==1) {
				distribution_img.setImageDrawable(getResources().getDrawable(R.drawable.common_delivery_ppl_icon3x));
			}

			// The listener is replaced on each call and bound to this bean; it removes the
			// favourite when the id is set and not "0", and adds it otherwise.
			favourite_item_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastDoubleClick()) {
						if (MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
							if (bean.getRestaurant_favorite_id() != null && !bean.getRestaurant_favorite_id().equals("0")) {
								deleteRestaurantFavorite(bean);
							}else {
								restaurantFavorite(bean);
							}
						}else {
							((MainPageActivity)context).tngLoginDialog.ShowDialog();
						}
					}
				}
			});

			// Card taps go through the same branch order as the overlay above, so restaurants
			// shown as too far or busy ignore the tap.
			layout_info.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastDoubleClick()) {						
						// The first tap with gpsTag set while either shared coordinate is still
						// zero opens a prompt to the system location settings instead of the
						// restaurant.
						if (MyApplication.gpsTag && (0.0 == RestaurantMainFragment.latitude || 0.0 == RestaurantMainFragment.longitude)) {
							
							ToastDialog toastDialog = new ToastDialog(getActivity());
							toastDialog.setTitleContent(context.getString(R.string.gps_redirect_title),
									context.getString(R.string.gps_redirect_content),
									context.getString(R.string.gps_redirect_ok),
									context.getString(R.string.gps_redirect_cancel));
							toastDialog.setOnSelectedKeyListener(new OnSelectedKeyListener() {
								@Override
								public void SelectedKey(int key, int viewTag) {
									if (key == 1) {
										//开启GPS
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										startActivity(intent);
									}
								}
							});
							toastDialog.ShowDialog(1);
							// Clearing gpsTag means the next tap skips this prompt and falls
							// through to the later branches.
							MyApplication.gpsTag = false;
							
						} else if ((0.0 != RestaurantMainFragment.latitude || 0.0 != RestaurantMainFragment.longitude) 
								&& currentDelivery==1 && bean.getIs_delivery_distance().equals("2")) {
							// 距离太远，不可进入
						}else if((currentDelivery==1 && bean.getIs_busy().equals("1"))) {
							// 商家繁忙，不可进入
						}else if(currentDelivery==2 && bean.getIs_delivery_distance().equals("2")) {
							// For delivery type 2 with a far restaurant, the restaurant opens only
							// after the user confirms with key 1.
							ToastDialog toastDialog = new ToastDialog(getActivity());
							toastDialog.setTitleContent(context.getString(R.string.distance_title),
									context.getString(R.string.distance_content),
									context.getString(R.string.distance_ok),
									context.getString(R.string.gps_redirect_cancel));
							toastDialog.setOnSelectedKeyListener(new OnSelectedKeyListener() {
								@Override
								public void SelectedKey(int key, int viewTag) {
									if (key == 1) {
										Intent intent = new Intent(getActivity(),
												ARestaurantActivity.class);
										intent.putExtra("RestaurantBean", bean);
										intent.putExtra("deliveryType",""+RestaurantMainFragment.currentDelivery);
										nextActivity(intent, ARestaurantActivity.class);
									}
								}
							});
							toastDialog.ShowDialog(1);
						}else {
							Intent intent = new Intent(getActivity(),
									ARestaurantActivity.class);
							intent.putExtra("RestaurantBean", bean);
							// The delivery type is passed as a string, for example "2".
							intent.putExtra("deliveryType",""+RestaurantMainFragment.currentDelivery);
							nextActivity(intent, ARestaurantActivity.class);
						}
                        
					}
				}
			});

			// The map-click listener is set only after a card has been shown; it hides the card
			// and restores the normal icon, but keeps onckID, so the next reload highlights that
			// restaurant again.
			aMap.setOnMapClickListener(new OnMapClickListener() {

				@Override
				public void onMapClick(LatLng latLng) {
					layout_info.setVisibility(View.GONE);// 隐藏详情布局
					if (marker_ck != null) {
						marker_ck.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_chose_restaurant_icon));// 恢复其他图片
					}
				}
			});
	}
	
	/**
	 * 获取商家列表地图
	 */
	public void getRestaurantMap(boolean isKeepMarker) {
		// Copies the shared delivery type into the field that initShopInfo's branches read.
		currentDelivery = RestaurantMainFragment.currentDelivery;
		// With false, the selection is cleared and the card hidden; with true, onckID survives, so
		// addMarker redraws the selected marker big.
		if (!isKeepMarker) {
			marker_ck = null;
			onckID = "";
			layout_info.setVisibility(View.GONE);
		}
		// List reloads run with isShowDialog false, whereas the favourite requests set it to true.
		isShowDialog = false;
		// Stays null unless favourites mode is on, in which case it is "1".
		String is_favorite = null;
		if (RestaurantMainFragment.is_favoriteList) {
			is_favorite = "1";
		}
		
		// If either stored coordinate is at or below zero, both are replaced by the shared
		// coordinates from RestaurantMainFragment; for example, a longitude of 0.0 before the
		// first fix triggers this.
		if (mLongitude <= 0 || mLatitude <= 0) {
			mLongitude = RestaurantMainFragment.longitude;
			mLatitude = RestaurantMainFragment.latitude;
		}
		String token = MyApplication.getInstance().preferencesHelper.getString(
				"token", null);
		// Request id 1 sends the response to the list branch of onSuccess.
		doGetRequest(1, UrlManager.getMapRestaurantList, UrlManager.getRestaurantMap(token,
				RestaurantMainFragment.searchDistrict_id, RestaurantMainFragment.searchKeyword, RestaurantMainFragment.searchFood_category_id_list
				,RestaurantMainFragment.searchIsBusiness,is_favorite,RestaurantMainFragment.searchRestaurant_consumption_id,
				currentDelivery+"",mLongitude, mLatitude));
	}
	
	/**
	 * 商家收藏
	 * 
	 * @param bean
	 */
	public void restaurantFavorite(final RestaurantBean bean) {
		// favBean records which bean onSuccess must update when the reply to request 2 arrives; if
		// two requests overlap, the later call's bean wins.
		isShowDialog = true;
		favBean = bean;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper.getString(
				"token", null));
		map.put("restaurant_id", bean.getRestaurant_id());

		doGetRequest(2,
				UrlManager.addRestaurantFavorite, map);
	}
	
	/**
	 * 取消收藏商家
	 * 
	 * @param bean
	 */
	public void deleteRestaurantFavorite(final RestaurantBean bean) {
		isShowDialog = true;
		favBean = bean;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper.getString(
				"token", null));
		map.put("restaurant_id", bean.getRestaurant_id());

		// Request id 3 sends the reply to the branch that clears the favourite id.
		doGetRequest(3,
				UrlManager.deleteRestaurantFavorite, map);
	}
	
	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);

		// Any unsuccessful result, whatever its request id, only shows the server's error message
		// as a toast.
		if (result.isSuccess()) {
			if (requestId == 1) {
				restaurantBeans.clear();
				restaurantBeans = (ArrayList<RestaurantBean>) result.getListBeanParserData("data",RestaurantBean.class);
				// A missing list is replaced by an empty one, so the size checks below never see
				// null.
				if (restaurantBeans == null) {
					restaurantBeans = new ArrayList<RestaurantBean>();
				}
				// Markers are rebuilt only for a non-empty list; after an empty result the old
				// markers stay on the map, but the map view is hidden below.
				if (restaurantBeans != null && restaurantBeans.size() != 0) {
					addMarker(restaurantBeans);
				}
				
				if (!RestaurantMainFragment.is_favoriteList) {
					favourite_btn.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));			
				}else {
					favourite_btn.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));			
				}
				
				// For example, searchContent "All areas" with a total of 37 shows "All areas(37)".
				restaurantBeansCount=result.getListTotal("data", "total");
				total_temp.setText(RestaurantMainFragment.searchContent+"("+restaurantBeansCount+")");

                // The normal list state is restored first and then overridden when the list is
                // empty.
                mapView.setVisibility(View.VISIBLE);
				iv_nodatabg_map.setVisibility(View.GONE);
                tv_no_date.setVisibility(View.GONE);
				//没有商家数据
				if (restaurantBeans.size()<=0) {
					mapView.setVisibility(View.GONE);
                    tv_no_date.setVisibility(View.VISIBLE);
					iv_nodatabg_map.setVisibility(View.VISIBLE);
					// An empty result with delivery type 1 shows both the text and the image;
					// other types show only the image.
					if (RestaurantMainFragment.currentDelivery==1) {
						iv_nodatabg_map.setImageResource(R.drawable.wowdeli_none_bg_stc3x);
					}else {
						tv_no_date.setVisibility(View.GONE);
						iv_nodatabg_map.setImageResource(R.drawable.wowdeli_none_bg_tc3x);
					}
				}
				// The no-data dialog appears only for an empty result while the business filter is
				// "1" or a keyword is set; its button resets the filters and reloads.
				if ((RestaurantMainFragment.searchIsBusiness.equals("1")&&restaurantBeans.size()<=0)
						||(!TextUtils.isEmpty(RestaurantMainFragment.searchKeyword)&&restaurantBeans.size()<=0)) {
                    searchNoDataToastDialog.ShowDialog(2);
				}
				
			} else if (requestId == 2) {
				// The favourite state is changed locally and the card redrawn without refetching,
				// so the markers stay as they are.
				favBean.setRestaurant_favorite_id("1");
				initShopInfo(favBean);
			} else if (requestId == 3) {
				favBean.setRestaurant_favorite_id("0");
				initShopInfo(favBean);
			}
		}else {
			ToastUtil.showShortMsg(context, result.getErrorMessage());
		}
	}

	@Override
	protected void onFailure(int requestId, ResultObject result) {
	}
	
	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// The proxy is destroyed and dropped, so later location updates need a new instance.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
	
	/**
	 * 根据经纬度加上Marker点
	 */
	private void addMarker(List<RestaurantBean> bean){
		// Clearing the map also removes the current-location marker, which is added back at the
		// end when a fix exists.
		aMap.clear();
		markerMap.clear();
		for (int i = 0; i < bean.size(); i++) {
			LatLng latLng = null;
			try {
				// Element 1 of the returned array is used as latitude and element 0 as longitude;
				// any Throwable falls back to the bean's own coordinates.
				double[] des = w.a(bean.get(i).getLongitude(),
						bean.get(i).getLatitude());// 转成高德地图专用经纬度
				latLng = new LatLng(des[1], des[0]);
			} catch (Throwable e) {
				e.printStackTrace();
				latLng = new LatLng(bean.get(i).getLatitude(), bean.get(i).getLongitude());
			}
			Marker marker;
			// The selected restaurant is drawn big only when its is_business is "1"; marker_ck is
			// pointed at the new marker, because clear removed the old one.
			if (onckID.equals(bean.get(i).getRestaurant_id()) && "1".equals(bean.get(i).getIs_business())) {
				marker = aMap
						.addMarker(new MarkerOptions()
								.position(latLng)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.map_chose_restaurant_icon_big)));
				marker_ck = marker;
			}else{
				// An is_business of "2" gets the closed icon; every other value gets the normal
				// icon.
				if ("2".equals(bean.get(i).getIs_business())) {
					marker = aMap
							.addMarker(new MarkerOptions()
									.position(latLng)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.map_closed_restaurant_icon)));
				}else {
					marker = aMap
							.addMarker(new MarkerOptions()
									.position(latLng)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.map_chose_restaurant_icon)));
				}
				
			}
			// Each restaurant marker is recorded so that onMarkerClick can find its bean.
			markerMap.put(marker, bean.get(i));
		}
		// myPosition is only set by onLocationChanged, so this marker follows the last fix, not the
		// camera centre.
		if (myPosition != null) {
			aMap.addMarker(new MarkerOptions().position(myPosition)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_current_location_icon2x)));
		}
	}

	/**
	 * 点击Marker显示商家详情
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The flag is set before the card is filled, so the next finished camera move does not
		// reload and clear this card.
		isMarkerClick = true;
		initShopInfo(markerMap.get(marker));
		// 当前位置的Marker没有对应的商家
		if (markerMap.get(marker) == null) {
			return false;
		}
		// Only restaurants with is_business "1" get the big icon and become marker_ck; for others,
		// the previous highlight is reset but marker_ck still points to it.
		if ("1".equals(markerMap.get(marker).getIs_business())) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon_big));
			if (marker_ck != null && marker.getId() != marker_ck.getId()) {
				marker_ck.setIcon((BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon)));
			}
			marker_ck = marker;
		}else {
			if (marker_ck != null && marker.getId() != marker_ck.getId()) {
				marker_ck.setIcon((BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon)));
			}
		}
		// Returning false lets the map carry on with its own default marker-click handling.
		return false;
	}
	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// MapView needs each of these lifecycle calls forwarded to it from the fragment.
		mapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// A fix updates the query coordinates and myPosition, then centres the camera on it at
			// zoom 15.
			mLatitude = aMapLocation.getLatitude();// mLatitude为更新后的地图类的纬度
			mLongitude = aMapLocation.getLongitude();
			myPosition = new LatLng(aMapLocation.getLatitude(),
					aMapLocation.getLongitude());
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 15));// 移动到指定点
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// The camera centre becomes the query location and overrides the last fix.
		mLatitude = cameraPosition.target.latitude;
		mLongitude = cameraPosition.target.longitude;
		// A camera move that directly follows a marker tap is skipped once; every other move
		// reloads while keeping the current selection.
		if (isMarkerClick) {
			isMarkerClick = false;
		}else {
			getRestaurantMap(true);
		}
	}
}
