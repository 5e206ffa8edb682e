/*
 * Shows restaurants of the food circle either as a paged pull-to-refresh list or as markers on an
 * AMap map, and lets the user filter them by search, by favourites and by region. Every server
 * call goes through doGetRequest or doPostRequest with a numeric id, and onSuccess branches on
 * that id to fill the list, draw markers, toggle favourites or walk the region-expansion dialogs.
 * The filter fields keyword, district_id and is_favorite, plus pageNumber, feed the list query,
 * and the same filters feed the map query. The map query also uses the camera centre recorded in
 * onCameraChangeFinish. Location fixes move the camera, and the map view's lifecycle calls are
 * forwarded from the fragment's own callbacks.
 */
package com.ellanix.hungryking.Activity.Circle;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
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
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.MainPage.FoodCircleSearchActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.ShoppingCartActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.FoodCircleBean;
import com.ellanix.hungryking.Model.FoodCircleExpandPlaceBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RegionBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ExpandCircleDialog2;
import com.ellanix.hungryking.View.ExpandCircleDialog3;
import com.ellanix.hungryking.View.TNGLoginDialog;
import com.ellanix.hungryking.View.ToastDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own marker-click, location, camera-change and timeout listener, so the same instance
 * is registered with AMap, with LocationManagerProxy and with handler_timeout.
 */
public class CircleMainFragment extends BaseUIFragment implements AMap.OnMarkerClickListener, AMapLocationListener, Runnable,  AMap.OnCameraChangeListener {
	
	/**
	 * Card shown over the map for the tapped restaurant. initShopInfo fills it and makes it
	 * visible, and a map tap or a reload without kept markers hides it again.
	 */
	@ViewInject(R.id.layout_info) private RelativeLayout layout_info;
	@ViewInject(R.id.favourite_btn) private ImageView favourite_btn;
	
	/**
	 * Views inside layout_info, found by initView; they are separate from the per-row views that
	 * the adapter's Holder looks up in each list item.
	 */
	public TextView name;
	public TextView address;
	public TextView distance;
	public TextView is_delivery;
	public TextView food_circle_delivery_time;
	public ImageView favourite_item_img;
	
	@ViewInject(R.id.layout_list) private RelativeLayout layout_list;
	@ViewInject(R.id.layout_map) private RelativeLayout layout_map;
	@ViewInject(R.id.search_relative) private RelativeLayout search_btn;
	@ViewInject(R.id.leftImagebg) private TextView leftImagebg;
	@ViewInject(R.id.total_temp) private TextView total_temp;
	@ViewInject(R.id.rightImage) private TextView  rightImage;
	@ViewInject(R.id.rightImage_2) private TextView rightImage_2;

	public PreferencesHelper preferencesHelper;
	private Context sContext;
	/**
	 * Message codes for handler: REQ_GETMEMBERINFO rebuilds the adapter after page 1 arrives, and
	 * PULL_TO_REFRESH only notifies it after a later page.
	 */
	private static final int REQ_GETMEMBERINFO = 1;
	private static final int PULL_TO_REFRESH = 2;
	private PullToRefreshListView pullToRefresh;
	/**
	 * Read by the adapter: false makes every row show the active heart, and true lets each row
	 * follow its restaurant_favorite_id. getFoodCircleList sets it to true each time it sends a
	 * request.
	 */
	private Boolean imageTag;
	/**
	 * Compared against the resultCode in onActivityResult, where a search screen returning 2
	 * carries new filters. It shares the value 2 with PULL_TO_REFRESH, but the two are read in
	 * different places.
	 */
	private static final int REQUEST_RESTAURANT_ROOM = 2;
	/**
	 * Static, so the label is shared by every instance of this fragment; it heads the count text,
	 * written as title(total).
	 */
	private static String title = null;
	
	/**
	 * foodCircleListTemp holds one page as parsed. foodCircleList is the ordered list the adapter
	 * reads, and it is rebuilt from haveSetUpShop and notSetUpShop after every page.
	 */
	private ArrayList<FoodCircleBean> foodCircleListTemp = new ArrayList<FoodCircleBean>();
	private ArrayList<FoodCircleBean> foodCircleList = new ArrayList<FoodCircleBean>();
	private CircleMainAdapter bigStomachKingRoomAdapter;
	private int total = 0;
	/**
	 * One-based page sent by getFoodCircleList. Pull-up raises it; pull-down, mode switches and
	 * new filters reset it to 1; and a failed list request lowers it by one, so a failed pull-up
	 * from page 2 ends back on 2.
	 */
	public int pageNumber = 1;
	/**
	 * Filters sent with both the list and the map queries. is_favorite is "1" while the favourites
	 * filter is on and null once it is switched off; the map query leaves out null entries but
	 * sends empty strings.
	 */
	private String district_id = "";
	private String keyword = "";
	private String is_favorite = "";
	
	/**
	 * Bean of the most recent add-favourite or remove-favourite request. The response for id 4 or
	 * 5 changes this bean, so only the bean of the latest request is updated.
	 */
	private FoodCircleBean foodCircleBean;
	
	/**
	 * Maps each restaurant marker to its bean so onMarkerClick can find the restaurant; addMarker
	 * clears it and fills it again with every map result.
	 */
	private Map<Marker, FoodCircleBean> markerMap = new HashMap<Marker, FoodCircleBean>();
	
	/**
	 * Both groups collect results across pages and are cleared only when page 1 arrives, so each
	 * later page adds to them.
	 */
	private ArrayList<FoodCircleBean> haveSetUpShop = new ArrayList<FoodCircleBean>();//营运中的餐馆
	private ArrayList<FoodCircleBean> notSetUpShop = new ArrayList<FoodCircleBean>();//关门的餐馆
	private ArrayList<RegionBean> regionList = new ArrayList<RegionBean>();
	private ArrayList<FoodCircleExpandPlaceBean> foodCircleExpandPlaceBean = new ArrayList<FoodCircleExpandPlaceBean>();
	private ExpandCircleDialog2 expandCircleDialog;
	/**
	 * Null whenever location is stopped. onHiddenChanged uses this null, together with a missing
	 * myPosition, to decide whether to ask for location again.
	 */
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler_timeout = new Handler();
	public boolean isMapMode = false;
	private boolean isMarkerClick = false;
	/**
	 * Camera centre taken from onCameraChangeFinish and sent as the coordinates of the map query;
	 * both stay 0.0 until the camera first settles.
	 */
	Double latitude = 0.0;
	Double longitude = 0.0;
	/**
	 * Restaurant id of the selected map card, or empty when nothing is selected. addMarker
	 * compares each bean against it to redraw the selected open restaurant with the big icon.
	 */
	private String onckID = "";
	private LatLng myPosition;
	private ImageView iv_nodatabg;
	private ImageView iv_nodatabg_map;
	private AMap aMap;
	private MapView map_circle;
	private AMapLocation aMapLocation; 
	@ViewInject(R.id.tv_notification_red) private TextView tv_notification_red;
	/**
	 * Filled from the FOOD_CIRCLE_CLOSE config value (request id 8). When it is "1", closing the
	 * expansion dialogs switches MainPageActivity back to view 0.
	 */
	private String isCircleClose = "2"; //"1" 关门， "2" 没有关门
	ToastDialog searchNoDataToastDialog;
	/**
	 * fragment初始化
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters. Views must be injected and pullToRefresh found before init(), which
		// attaches the refresh listener and sends the first list and config requests. init(view)
		// also relies on the injected header views.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.circlemain_fragment, container,false);
		ViewUtils.inject(this,view);	
		setHeadView(view,R.drawable.common_map_btn3x, "", context.getString(R.string.circle_title), R.drawable.common_cart_btn3x, "", this,null);
		title = context.getString(R.string.search_all_areas);
		sContext = getActivity();
		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.circle_listView);
		iv_nodatabg = (ImageView) view.findViewById(R.id.iv_nodatabg);
		iv_nodatabg_map = (ImageView) view.findViewById(R.id.iv_nodatabg_map);
		search_btn = (RelativeLayout) view.findViewById(R.id.search_relative);
		favourite_btn = (ImageView) view.findViewById(R.id.favourite_btn);
		search_btn.setOnClickListener(this);
		favourite_btn.setOnClickListener(this);	
		init();
		init(view);
		initView(view);
		map_circle = (MapView) view.findViewById(R.id.map_circle);
		// MapView.onCreate receives the saved state before getMap is called below. Pause, resume,
		// destroy, low-memory and save-state calls are forwarded to the map later from the
		// fragment's callbacks.
		map_circle.onCreate(savedInstanceState);
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// Registers this fragment for fixes from the lbs provider; they arrive in
		// onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationData(
		    "lbs", -1, 10, this);
		// After 12 seconds run() is called on this fragment, and it stops location when
		// aMapLocation is null.
		handler_timeout.postDelayed(this, 12000);
        if (aMap == null) {
            aMap = map_circle.getMap();
            setUpMap();
        }
        // Asks for confirmation when a restaurant that is not open is tapped in the list; the item
        // click stores the list index as the toast tag.
        toastDialog = new ToastDialog(context);
		toastDialog.setTitleContent(context.getString(R.string.dialog_restaurant_rest_title), context.getString(R.string.dialog_restaurant_rest_content), context.getString(R.string.dialog_ok),context.getString(R.string.dialog_cancel));
		toastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {
			@Override
			public void SelectedKey(int key, int viewTag) {
				// Key 1 opens that restaurant anyway with delivery type 1, and other keys do
				// nothing here. Example: tapping list position 3 stores "2" as the tag, so
				// foodCircleList.get(2) is sent.
				if (key == 1) {
					int pos = Integer.valueOf(toastDialog.getToastTag());
					MyApplication.deliveryType = 1;
    	        	Intent intent = new Intent();
    	        	intent.putExtra("FoodCircleBean", (Serializable) foodCircleList.get(pos));
    	        	intent.putExtra("deliveryType", "1");
    	        	nextActivity(intent, CircleRestaurantActivity.class);
				}
			}
		});
        
        // Offered when a keyword search returns nothing. The list result shows it with 1 and the
        // map result with 2. On any key the keyword and title are reset and the matching query is
        // repeated without the keyword, while district_id and is_favorite are kept.
        searchNoDataToastDialog = new ToastDialog(context);
        searchNoDataToastDialog.setBtnVisibility(true,false);
        searchNoDataToastDialog.setTitleContent(context.getString(R.string.dialog_nodataresult_title), context.getString(R.string.dialog_nodataresult_content), context.getString(R.string.dialog_ok),context.getString(R.string.dialog_cancel));
        searchNoDataToastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {
			@Override
			public void SelectedKey(int key, int viewTag) {
				title = context.getString(R.string.search_all_areas);
                keyword = "";
                if (viewTag == 1){
                	
                	getFoodCircleList();
                } else {
                	getMapFoodCircleList(false);
                }
			}
		});
        
        // With the HK language setting, both empty-result images are swapped for another drawable.
        if (LanguageLocaleUtil.Language_HK.equals(MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage",null))) {
        	iv_nodatabg.setImageResource(R.drawable.wowdeli_none_bg_tc3x);
        	iv_nodatabg_map.setImageResource(R.drawable.wowdeli_none_bg_tc3x);
        }
        
		return view;
	} 
	/**
	 * fragment初始化方法
	 */
	private void init() {	
		// Sets delivery type 1 before the first list request goes out.
		MyApplication.deliveryType = 1;
		getFoodCircleList();
		getConfigInfo();
		// Pull-down empties the shown list and starts again at page 1. Pull-up asks for the next
		// page, and onSuccess merges that page into the existing shop groups.
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				foodCircleList.clear();
				if (bigStomachKingRoomAdapter != null) bigStomachKingRoomAdapter.notifyDataSetChanged();
	            pageNumber = 1;
	            getFoodCircleList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber++;
				getFoodCircleList();
			}
		});
	}
	/**
	 * fragment初始化方法
	 */
	private void init(View view) {
		leftImagebg.setOnClickListener(this);
		rightImage_2.setVisibility(View.VISIBLE);
		rightImage_2.setBackgroundResource(R.drawable.common_add_circle_btn3x);
        // Starts the region-expansion flow: the region list (id 2), then the expansion places (id
        // 3), then ExpandCircleDialog2. The performClick in the config response reaches this same
        // listener.
        rightImage_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getRegionList();
				if (CommonUtils.isFastDoubleClick())
					return;
			}
		});
        rightImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick())
					return;
				nextActivity(ShoppingCartActivity.class);
			}
		});
        
        expandCircleDialog = new ExpandCircleDialog2(getActivity());
        // Key 2 opens the place search with the region list, and its answer comes back as result
        // code 3. Key 1 posts the building tag and text as an expansion vote (id 6). Any other key
        // leaves for view 0 when the circle is closed.
        expandCircleDialog.setOnSelectedKeyListener(new ExpandCircleDialog2.OnSelectedKeyListener() {
			public void SelectedKey(int key) {
				if (key == 2) {
					Intent intent = new Intent();
					intent.putExtra("regionList", regionList);
					nextActivityForResult(intent, SearchFoodCircleExpandPlaceActivity.class, 3);
				} else if (key == 1) {
					doPostRequest(6, UrlManager.addFoodCircleExpandUser, UrlManager.addFoodCircleExpandUser((expandCircleDialog.building.getTag().toString().trim()), expandCircleDialog.building.getText().toString().trim()));
				} else {
					if (!TextUtils.isEmpty(isCircleClose) && isCircleClose.equals("1")) {
						((MainPageActivity)context).setChangeCurrView(0);
						((MainPageActivity)context).SetCurrentShowFragment(0);		
					}
				}
			}
		});
	}
	/**
	 * fragment初始化方法
	 */
	private void initView(View convertView){
		name = ((TextView) convertView.findViewById(R.id.name));
		address = ((TextView) convertView.findViewById(R.id.address));
		distance = ((TextView) convertView.findViewById(R.id.distance));
		is_delivery = ((TextView) convertView.findViewById(R.id.is_delivery));
		food_circle_delivery_time = ((TextView) convertView.findViewById(R.id.food_circle_delivery_time));
		favourite_item_img = (ImageView) convertView.findViewById(R.id.favourite_item_img);
	}
	/**
	 * 显示地图上选中餐馆的信息
	 */
	private  void initShopInfo(final FoodCircleBean bean){
		if (bean != null) {
			onckID = bean.getRestaurant_id();
			layout_info.setVisibility(View.VISIBLE);
			name.setText(bean.getName());
			address.setText(bean.getAddress());
			distance.setText(bean.getDistance());
			if (bean.getRestaurant_favorite_id() > 0) {
				favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));	
			} else {
				favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));	
			}
			// The same minimum delivery amount is passed for all three amount arguments.
			is_delivery.setText(FoodCommonUtils.setDelivery_min_money(MyApplication.deliveryType, bean.getHungry_delivery_min_money(), bean.getHungry_delivery_min_money(), bean.getHungry_delivery_min_money(), true));
			food_circle_delivery_time.setText(context.getString(R.string.circle_delivery_time) + "：" + bean.getHungry_delivery_forecast_time() + context.getString(R.string.circle_minutes));
			favourite_item_img.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                if(!CommonUtils.isFastDoubleClick()) {
	                	// Chooses add or remove from the bean's favourite id at the moment of the
	                	// tap. The response updates that same bean and calls initShopInfo again,
	                	// which redraws the heart.
	                	if (bean.getRestaurant_favorite_id() <= 0) {
	                		restaurantFavorite(bean);
	                	} else {
	                		deleteRestaurantFavorite(bean);
	                	}
	                }
	            }
	        });
			layout_info.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	            	if(!CommonUtils.isFastDoubleClick()) {
	            		Intent intent = new Intent(getActivity(), CircleRestaurantActivity.class);	
			        	intent.putExtra("FoodCircleBean", bean);
			        	intent.putExtra("deliveryType", "1");
			        	nextActivity(intent, CircleRestaurantActivity.class);
	            	}
	            }
	        });
			// Replaced on every call. A map tap hides the card and returns the last selected
			// marker to the normal open icon, while onckID keeps its value.
			aMap.setOnMapClickListener(new AMap.OnMapClickListener(){
				@Override
				public void onMapClick(LatLng latLng) {
					layout_info.setVisibility(View.GONE);
					if (marker_ck != null) {
						marker_ck.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon));	
					}	
				}
			});
		}
	
	}

	@Override
	public void onResume() {
		super.onResume();
		tv_notification_red.setVisibility(View.GONE);
		// The badge shows the cart count only when the shopping cart set holds items; otherwise it
		// stays hidden.
		if (MyApplication.getInstance().getShopcarFoodSetInfos().size() > 0) {
			tv_notification_red.setVisibility(View.VISIBLE);
			tv_notification_red.setText(FoodCommonUtils.ShopCarSetCount() + "");
		}
	}
	/**
	 * fragment切换时调用的方法
	 */
	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
        	// The map is paused and location stopped while hidden. Location is asked for again when
        	// shown, if no fix had arrived.
        	map_circle.onPause();
        	map_circle.setVisibility(View.GONE);
        	stopLocation();
        } else {
        	map_circle.onResume();
        	// Location is requested again only when it was stopped and no fix has ever arrived;
        	// once myPosition is set, showing the fragment does not restart it.
        	if (aMapLocManager == null && myPosition == null) {
        		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
        		aMapLocManager.requestLocationData("lbs", -1, 10, this);
        	}
        	if (isMapMode) {
        		map_circle.setVisibility(View.VISIBLE);
			} else {
				 // In list mode, showing the fragment reloads the config and page 1. In map mode
				 // only the map view is shown again, with no new query.
				 getConfigInfo();
				 pageNumber = 1;
				 getFoodCircleList();
			}
        }
		
    }
	
	/**
	 * 控制切换地图或者listview方法
	 */
	public void showMode() {
		
		// The list layout's visibility decides the direction: GONE means the map is showing, so
		// this switches to the list; otherwise it switches to the map. Both branches then query
		// fresh data, and the map query clears the selected marker.
		if (layout_list.getVisibility() == View.GONE) {
			isMapMode = false;
			leftImagebg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_map_btn3x, 0, 0, 0);
			layout_list.setVisibility(View.VISIBLE);
			map_circle.setVisibility(View.VISIBLE);
			layout_map.setVisibility(View.GONE);
			layout_info.setVisibility(View.GONE);
		} else {
			isMapMode = true;
			leftImagebg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_list_btn3x, 0, 0, 0);
			layout_map.setVisibility(View.VISIBLE);
			layout_list.setVisibility(View.GONE);
		}
		
		if (isMapMode) {
			getMapFoodCircleList(false);
		} else {
			foodCircleList.clear();
			pageNumber = 1;
			getFoodCircleList();
		}
	}
	
    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
	        switch (v.getId()) {
	            case R.id.search_relative:
	                Intent intent = new Intent();		
		        	intent.putExtra("district_idS", district_id);
		        	intent.putExtra("key", keyword);
		        	nextActivityForResult(intent, FoodCircleSearchActivity.class, REQUEST_RESTAURANT_ROOM);
	                break;    
	                
	            case R.id.leftImagebg:
	            	showMode();
	                break;
	                
	            case R.id.favourite_btn:
	            	// Without a stored login, the main page's login dialog is shown and the filter
	            	// does not change.
	            	if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
	            		((MainPageActivity) context).tngLoginDialog.ShowDialog();
						return;
	            	}
	            	// The tag tracks the filter. Starting with no tag, the first tap turns
	            	// favourites on (tag "1", is_favorite "1"). The second tap turns them off (tag
	            	// "2", is_favorite null), and further taps keep alternating.
	            	if (favourite_btn.getTag() != null && !favourite_btn.getTag().equals("2")) {
						favourite_btn.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));		
						favourite_btn.setTag("2");
						imageTag = true;
						is_favorite = null;
					} else {
						favourite_btn.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));		
						favourite_btn.setTag("1");
						imageTag = false;
						is_favorite = "1";
										
					} 
					// The map reload keeps the selected marker, and the list restarts at page 1.
					if (isMapMode) {
						getMapFoodCircleList(true);
			        } else {
			        	foodCircleList.clear();
			        	pageNumber = 1;
			        	getFoodCircleList();
			        }
	            	break;
				default:
					break;
	        }
        }
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode rather than requestCode. A code of 2 brings the search screen's
		// district, keyword and title, and a code of 3 brings a region id and name for the
		// expansion dialog.
		switch (resultCode) {
			case REQUEST_RESTAURANT_ROOM:
					foodCircleList.clear();
					Bundle b = data.getExtras();
					district_id = b.getString("district_idS");
					keyword = b.getString("key");
					title = b.getString("title");
					if (isMapMode) {
						getMapFoodCircleList(true);
			        } else {
			        	foodCircleList.clear();
			        	pageNumber = 1;
			        	getFoodCircleList();
			        }
				break;
				case 3:
					Bundle bundle = data.getExtras();
					expandCircleDialog.setCurrentRegion(bundle.getString("region_id"), bundle.getString("region_name"));
				break;
			default:
				break;
		}
	}
    
    public void getFoodCircleList(){
    	// Sends list request id 1 for pageNumber, with the stored token and the current filters.
    	doGetRequest(1, UrlManager.getFoodCircleList, UrlManager.getFoodCircleList(MyApplication.getInstance().preferencesHelper.getString("token",null),keyword, district_id,is_favorite,pageNumber));
		imageTag = true;
    }
    public void getRegionList(){
    	// Request id 2; when it succeeds, onSuccess chains request id 3.
    	doGetRequest(2, UrlManager.getRegion, null);
    }
    public void deleteRestaurantFavorite(FoodCircleBean bean){
    	foodCircleBean = bean;
    	Map<String,Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper.getString("token",null));
		map.put("restaurant_id", bean.getRestaurant_id());
    	doGetRequest(5, UrlManager.deleteRestaurantFavorite, map);
    }
    public void restaurantFavorite(FoodCircleBean bean){
    	foodCircleBean = bean;
    	Map<String,Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper.getString("token",null));
		map.put("restaurant_id", bean.getRestaurant_id());
    	doGetRequest(4, UrlManager.addRestaurantFavorite, map);
    }
    
    
    /**
     * With false, the selected marker and the card are cleared before the query. With true, onckID
     * is kept so addMarker can mark the same restaurant again. isShowDialog is set to false before
     * this request is sent.
     */
    public void getMapFoodCircleList(boolean isKeepMarker) {
    	if (!isKeepMarker) {
    		marker_ck = null;
    		onckID = "";
			layout_info.setVisibility(View.GONE);
		}
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("latitude", latitude);
    	map.put("longitude", longitude);
    	map.put("token", MyApplication.getInstance().preferencesHelper.getString("token",null));
    	if (district_id != null) {
    		map.put("region_id", district_id);
		}
		if (keyword != null) {
			map.put("keyword", keyword);
		}
		if (district_id != null) {
			map.put("region_id", district_id);
		}
		if (is_favorite != null) {
			map.put("is_favorite", is_favorite);
		}
		isShowDialog = false;
		doGetRequest(7, UrlManager.getMapFoodCircleList, map);
	}
    
    public void getConfigInfo(){
    	Map<String, Object> map = new HashMap<String, Object>();
		// Asks for the FOOD_CIRCLE_CLOSE setting; the response (id 8) sets isCircleClose.
		map.put("name", "FOOD_CIRCLE_CLOSE");
		doGetRequest(8, UrlManager.getConfigInfo, map);
    }
	
	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);
		// An unsuccessful result, whatever its id, only shows its error message here.
		if (result.isSuccess()) {
			if (requestId == 1) {
				pullToRefresh.onRefreshComplete();
				foodCircleListTemp = (ArrayList<FoodCircleBean>)result.getListBeanParserData("data", FoodCircleBean.class);
				// Page 1 restarts both groups, and later pages add to them. Example: page 1
				// returns A(1), B(2), C(1), and page 2 returns D(2), E(1). The list becomes A, C,
				// B, and then A, C, E, B, D, so open restaurants stay above closed ones across
				// pages. Items whose is_business is neither "1" nor "2" are not shown.
				if (pageNumber == 1) {
					haveSetUpShop.clear();
		            notSetUpShop.clear();
				}
				for (int i = 0; i < foodCircleListTemp.size(); i++) {
					if ("1".equals(foodCircleListTemp.get(i).getIs_business())) {
						haveSetUpShop.add(foodCircleListTemp.get(i));
					} else if ("2".equals(foodCircleListTemp.get(i).getIs_business())) {
						notSetUpShop.add(foodCircleListTemp.get(i));
					}
				}
				//修改第一条数据
				if (notSetUpShop != null && notSetUpShop.size() > 0) {
					FoodCircleBean foodCircleBean = notSetUpShop.get(0);
					foodCircleBean.setNotSetUpShopTag("F");
					notSetUpShop.set(0, foodCircleBean);
				}
				foodCircleList.clear();
				foodCircleList.addAll(haveSetUpShop);//营运中的放在上面
				foodCircleList.addAll(notSetUpShop);//关门的放在下面
				total = result.getListTotal("data", "total");
				// After page 1 the handler builds a new adapter. Later pages only notify the
				// existing adapter, which reads the same foodCircleList object.
				if (pageNumber > 1) {
					handler.sendEmptyMessage(PULL_TO_REFRESH);
				} else {
					handler.sendEmptyMessage(REQ_GETMEMBERINFO);
				}
				
			}else if (requestId == 5) {
				// The favourite id is set locally, to 0 after a removal or to 1 after an add, and
				// the card or the list is redrawn from it.
				foodCircleBean.setRestaurant_favorite_id(0L);
				if(isMapMode){
					initShopInfo(foodCircleBean);
				}else{
					bigStomachKingRoomAdapter.notifyDataSetChanged();
				}
			} else if (requestId == 4) {
				foodCircleBean.setRestaurant_favorite_id(1L);
				if(isMapMode){
					initShopInfo(foodCircleBean);
				}else{
					bigStomachKingRoomAdapter.notifyDataSetChanged();
				}
			} else if (requestId == 2) {
				// Keeps the regions, then requests the expansion places (id 3).
				regionList = (ArrayList<RegionBean>) result.getListBean("data", RegionBean.class);
				doGetRequest(3, UrlManager.getFoodCircleExpandPlaceList, null);
			} else if (requestId == 3) {
				foodCircleExpandPlaceBean = (ArrayList<FoodCircleExpandPlaceBean>) result.getListBeanParserData("data", FoodCircleExpandPlaceBean.class);
				// For each region, the first expansion place with the same region_id replaces it
				// with a new RegionBean that carries only district_name and region_id. Regions
				// with no match keep their original bean.
				for (int i = 0; i < regionList.size(); i ++) {
					for (int j = 0; j < foodCircleExpandPlaceBean.size(); j ++) {
						if (regionList.get(i).getRegion_id().equals(foodCircleExpandPlaceBean.get(j).getRegion_id())) {
							RegionBean regionBean = new RegionBean();
							regionBean.setDistrict_name(regionList.get(i).getDistrict_name());
							regionBean.setRegion_id(regionList.get(i).getRegion_id());
							regionList.set(i, regionBean);
							break;
						}
					}
				}
				if(regionList != null && regionList.size() > 0) {
					expandCircleDialog.ShowDialog(regionList,foodCircleExpandPlaceBean);
				}else {//分区为空
					ToastUtil.showShortMsg(context,
	                        context.getString(R.string.m800_countrycode));
				}
			} else if (requestId == 6) {
				// Code 0 means the vote was accepted: the first dialog closes and
				// ExpandCircleDialog3 follows, and its key 1 leaves for view 0 when the circle is
				// closed.
				if (result.getCode() == 0) {
					expandCircleDialog.CloseDialog();	
					ExpandCircleDialog3 expandCircleDialog3 = new ExpandCircleDialog3(getActivity());
					expandCircleDialog3.ShowDialog();
					expandCircleDialog3.setOnSelectedKeyListener(new ExpandCircleDialog3.OnSelectedKeyListener() {
						public void SelectedKey(int key) {
							if (key == 1) {
								if (!TextUtils.isEmpty(isCircleClose) && isCircleClose.equals("1")) {
									((MainPageActivity)context).setChangeCurrView(0);
									((MainPageActivity)context).SetCurrentShowFragment(0);		
								}
							}
						}
					});
				} else {
					ToastUtil.showShortMsg(context,
							context.getString(R.string.circle_vote));
				}
			}else if (requestId == 7) {
				// A local list hides the field of the same name here. Markers are redrawn from it,
				// the count label uses total, and an empty result swaps the map for the no-data
				// image. With a keyword and no results, the no-data dialog is shown with tag 2, so
				// its reset repeats the map query.
				ArrayList<FoodCircleBean> foodCircleListTemp = (ArrayList<FoodCircleBean>) result.getListBeanParserData("data", FoodCircleBean.class);
				addMarker(foodCircleListTemp);
				total = result.getListTotal("data", "total");
				total_temp.setText(title+"("+total+")");
				layout_map.setVisibility(View.VISIBLE);
			    iv_nodatabg_map.setVisibility(View.GONE);
			    map_circle.setVisibility(View.VISIBLE);
				if(foodCircleListTemp != null && foodCircleListTemp.size() <= 0){
			    	iv_nodatabg_map.setVisibility(View.VISIBLE);
			    	map_circle.setVisibility(View.GONE);
			    }
				if (!TextUtils.isEmpty(keyword) && foodCircleListTemp.size() <= 0){
					
					searchNoDataToastDialog.ShowDialog(2);
				}
			} else if (requestId == 8) {
				isCircleClose = (String) result.getDataMap().get("value");
				// A closed circle opens the expansion flow at once by clicking rightImage_2 from
				// code.
				if (!TextUtils.isEmpty(isCircleClose) && isCircleClose.equals("1")) {
					rightImage_2.performClick();
				}
			}
		} else
			ToastUtil.showShortMsg(context, result.getErrorMessage());
	}
	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
		// A failed list page (id 1) rolls back the page number and stops the refresh spinner.
		if (requestId==1) {
			pageNumber--;
			pullToRefresh.onRefreshComplete();
		}
	}
	/**
	 * Applies the list updates that onSuccess posts with one of the two message codes.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQ_GETMEMBERINFO:
				total_temp.setText(title+"("+total+")");
				// A new adapter is made on each page-1 result. It stores the foodCircleList
				// reference itself rather than a copy, so later pages show up after
				// notifyDataSetChanged.
				bigStomachKingRoomAdapter = new CircleMainAdapter(foodCircleList);
				pullToRefresh.setAdapter(bigStomachKingRoomAdapter);
				pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
				//设置点击事件
				pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(!CommonUtils.isFastDoubleClick()){
							if(!"1".equals(foodCircleList.get(position-1).getIs_business())){
								toastDialog.setToastTag(String.valueOf(position -1));
								toastDialog.ShowDialog(1);
							} else {
								MyApplication.deliveryType = 1;
					        	Intent intent = new Intent();
					        	intent.putExtra("FoodCircleBean", (Serializable) foodCircleList.get(position-1));
					        	intent.putExtra("deliveryType", "1");
					        	nextActivity(intent, CircleRestaurantActivity.class);
							}
				        	
				        }
					}
				});
				
				// The no-data image is the default, and the list replaces it only when
				// foodCircleList has items.
				iv_nodatabg.setVisibility(View.VISIBLE);
				pullToRefresh.setVisibility(View.GONE);
				if(foodCircleList.size() > 0) {
					iv_nodatabg.setVisibility(View.GONE);
					pullToRefresh.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(keyword)&& foodCircleList.size() <= 0){
					
					searchNoDataToastDialog.ShowDialog(1);
				}
				break;
			case PULL_TO_REFRESH:
				bigStomachKingRoomAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	//继承baseAdapter重写适配器
	private class CircleMainAdapter extends BaseAdapter{
		/**
		 * Shown when a logged-out user taps a row's heart. Its tag carries the row position, and
		 * key 1 then adds or removes that row's favourite.
		 */
		TNGLoginDialog tngLoginDialog;
		private class Holder{
			public TextView restaurant_text;
			public TextView name;
			public TextView address;
			public TextView distance;
			public TextView is_delivery;
			public TextView food_circle_delivery_time;
			public ImageView favourite_item_img;
		}
		private LayoutInflater mInflater = LayoutInflater.from(sContext);
		private List<FoodCircleBean> foodCircleBeanAdapterList;
		public CircleMainAdapter(List<FoodCircleBean> rlvListTemp){
			super();
			foodCircleBeanAdapterList = rlvListTemp;
			tngLoginDialog = new TNGLoginDialog(context);
			tngLoginDialog.setOnSelectedKeyListener(new TNGLoginDialog.OnSelectedKeyListener() {
				
				@Override
				public void SelectedKey(int key) {
					int pos = tngLoginDialog.getTag();
					if (key == 1) {
						if (pos >= 0) {
							if (foodCircleBeanAdapterList.get(pos).getRestaurant_favorite_id() <= 0) {
								restaurantFavorite(foodCircleBeanAdapterList.get(pos));
							} else {
								deleteRestaurantFavorite(foodCircleBeanAdapterList.get(pos));
							}
						}
					}
				}
			});
		}
		
		@Override
		public int getCount() {
			return foodCircleBeanAdapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return foodCircleBeanAdapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.circlemain_item, null);
				holder.restaurant_text = ((TextView) convertView.findViewById(R.id.restaurant_text));
				holder.name = ((TextView) convertView.findViewById(R.id.name));
				holder.address = ((TextView) convertView.findViewById(R.id.address));
				holder.distance = ((TextView) convertView.findViewById(R.id.distance));
				holder.is_delivery = ((TextView) convertView.findViewById(R.id.is_delivery));
				holder.food_circle_delivery_time = ((TextView) convertView.findViewById(R.id.food_circle_delivery_time));
				holder.favourite_item_img = (ImageView) convertView.findViewById(R.id.favourite_item_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// Only the row at position 0 with is_business "1" gets the open label, and only the
			// closed row tagged "F" gets the closed label. Every other row with a status hides
			// restaurant_text, so each group gets a single heading.
			if (foodCircleBeanAdapterList.get(position).getIs_business() != null) {
				if ("1".equals(foodCircleBeanAdapterList.get(position).getIs_business()) && position == 0) {//营运中
					holder.restaurant_text.setVisibility(View.VISIBLE);
					holder.restaurant_text.setBackgroundColor(context.getResources().getColor(R.color.all_bg_yellow));
					holder.restaurant_text.setText(context.getResources().getString(R.string.have_set_up_shop));
				} else if ("2".equals(foodCircleBeanAdapterList.get(position).getIs_business()) 
						&& foodCircleBeanAdapterList.get(position).getNotSetUpShopTag() != null && foodCircleBeanAdapterList.get(position).getNotSetUpShopTag().equals("F")) {//关门
					holder.restaurant_text.setVisibility(View.VISIBLE);
					holder.restaurant_text.setBackgroundColor(context.getResources().getColor(R.color.my_order_cancel));
					holder.restaurant_text.setText(context.getResources().getString(R.string.not_set_up_shop));
				} else {
					holder.restaurant_text.setVisibility(View.GONE);
				}
			}
			holder.name.setText(foodCircleBeanAdapterList.get(position).getName());
			holder.address.setText(foodCircleBeanAdapterList.get(position).getAddress());
			holder.distance.setText(foodCircleBeanAdapterList.get(position).getDistance());
			if (!imageTag) {
				holder.favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
			} else {
				if (foodCircleBeanAdapterList.get(position).getRestaurant_favorite_id() > 0 && imageTag) {
					holder.favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));	
				} else {
					holder.favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));	
				}
			}
			holder.is_delivery.setText(FoodCommonUtils.setDelivery_min_money(MyApplication.deliveryType,foodCircleBeanAdapterList.get(position).getHungry_delivery_min_money(),foodCircleBeanAdapterList.get(position).getHungry_delivery_min_money(),foodCircleBeanAdapterList.get(position).getHungry_delivery_min_money(),true));            
			// setDeliveryTime returns a comma-separated string, and only the part before the first
			// comma is shown.
			String[] DeliveryTimes = FoodCommonUtils.setDeliveryTime(MyApplication.deliveryType,foodCircleBeanAdapterList.get(position).getHungry_delivery_forecast_time(),foodCircleBeanAdapterList.get(position).getHungry_delivery_forecast_time(),false,"0","0").split(",");
			holder.food_circle_delivery_time.setText(DeliveryTimes[0]);
            holder.favourite_item_img.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                if(!CommonUtils.isFastDoubleClick()) {
	                	// A logged-out tap only opens the login dialog; the favourite changes
	                	// after that dialog's key 1.
	                	if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
	                		tngLoginDialog.setTag(position);
		            		tngLoginDialog.ShowDialog();
		            		return;
		            	}
	                	if (foodCircleBeanAdapterList.get(position).getRestaurant_favorite_id() <= 0) {
	                		restaurantFavorite(foodCircleBeanAdapterList.get(position));
	                	} else {
	                		deleteRestaurantFavorite(foodCircleBeanAdapterList.get(position));
	                	}
	                }
	            }
	        });
			
			return  convertView; 
		}
		
	}
	/**
	 * Removes this listener and destroys the proxy, then nulls the field so that a later show can
	 * request location again.
	 */
	private void stopLocation(){
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
	
	ToastDialog toastDialog;
	private Marker marker_ck;
    /**
     * Clears every map overlay and markerMap before redrawing, which is why the current-location
     * marker is added again at the end.
     */
    private void addMarker(List<FoodCircleBean> beans){
    	aMap.clear();
    	markerMap.clear();
    	Marker marker;
    	for (int i = 0; i < beans.size(); i++) {
    		LatLng latLng;
    		try {
				// The returned array is read with index 0 as longitude and index 1 as latitude. If
				// the call throws, the bean's own latitude and longitude are used unchanged.
				double[] loc = w.a(beans.get(i).getLongitude(), beans.get(i).getLatitude());
				latLng = new LatLng(loc[1], loc[0]);
			} catch (Throwable e) {
				e.printStackTrace();
				latLng = new LatLng(beans.get(i).getLatitude(),
						beans.get(i).getLongitude());
			}
    		 // Icon choice, example with onckID "12": an open bean 12 gets the big icon and
    		 // becomes marker_ck. A closed bean 12 gets the closed icon and marker_ck is left as
    		 // it was. Every other open bean gets the normal icon.
    		 if (onckID.equals(beans.get(i).getRestaurant_id()) && "1".equals(beans.get(i).getIs_business())) {
    			 marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon_big)));
    			 marker_ck = marker;
 			} else if ("2".equals(beans.get(i).getIs_business())) {//关门的
 				marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_closed_restaurant_icon)));
			} else {
				marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon)));	
			}
    		 markerMap.put(marker, beans.get(i));
		}
    	// The current location marker is not put in markerMap, so tapping it finds no bean. myPosition
    	// stays null until the first location fix arrives.
    	if (myPosition != null) {
    		aMap.addMarker(new MarkerOptions().position(myPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_current_location_icon2x)));
    	}
    }

	/**
	 * Each fix is kept in myPosition and moves the camera there at zoom 15. When the camera
	 * settles, onCameraChangeFinish takes the new centre and, in map mode, reloads the markers.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			
			myPosition = new LatLng(location.getLatitude(),
					location.getLongitude());
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 15));
			
		}
	}
	
	/**
	 * Only the AMapLocation overload does any work; these listener callbacks are required by the
	 * interface and left empty.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * isMarkerClick makes the next onCameraChangeFinish skip its reload once, so a marker tap does
	 * not redraw the markers it just changed.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		isMarkerClick = true;
		initShopInfo(markerMap.get(marker));
		// 当前位置的标记没有对应的餐馆
		if (markerMap.get(marker) == null) {
			return false;
		}
		// An open restaurant becomes the selected marker with the big icon, and the previous
		// selection goes back to the normal icon. A closed one also resets the previous selection
		// but does not become marker_ck, so it keeps its closed icon.
		if ("1".equals(markerMap.get(marker).getIs_business())) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon_big));	
			if (marker_ck != null && marker.getId() != marker_ck.getId()) {
				marker_ck.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon));	
			}
			marker_ck = marker;	
		} else {
			if (marker_ck != null && marker.getId() != marker_ck.getId()) {
				marker_ck.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon));	
			}
		}

		// Returning false leaves the map's default marker handling in place.
		return false;
	}
	 private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		aMap.setOnCameraChangeListener(this);
	 }
	 @Override
		public void onDestroy() {
			super.onDestroy();
			map_circle.onDestroy();
		}
	 @Override
		public void onLowMemory() {
			super.onLowMemory();
			map_circle.onLowMemory();
		}
	 @Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			map_circle.onSaveInstanceState(outState);
		}
	@Override
	public void run() {
		if (aMapLocation == null) {
			stopLocation();
		}
	}
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	    latitude = cameraPosition.target.latitude;
	    longitude = cameraPosition.target.longitude;
	    if (isMarkerClick) {
			isMarkerClick = false;
		} else if (isMapMode) {
			getMapFoodCircleList(true);
		}
	}
}
