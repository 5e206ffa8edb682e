/*
 * Shows the restaurant list screen: three tabs (WOW delivery, delivery, pickup) in a ViewPager,
 * plus a map view that the map icon swaps in for the list. The static currentDelivery holds the
 * selected tab tag (1–3), and the pager page index is always tag − 1. setChangeCurrView restyles
 * the three titles and reloads the active list or the map. On creation an AMap location request
 * starts and is stopped after 12 seconds or on pause. Each fix is stored in the static latitude,
 * longitude and address fields and posted to the server, and the success callback then refreshes
 * the current tab.
 */
package com.ellanix.hungryking.Activity.Restaurant;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.FragmentAdapter;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.ShoppingCartActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.Utils.WindowManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐廳主頁列表
 */
public class RestaurantMainFragment extends BaseUIFragment implements AMapLocationListener {
    /**
     * Map/list toggle icon; its background changes with isMapMode in changeUIhandler, and its
     * screen position and size are also measured into left_icon_*.
     */
    @ViewInject(R.id.img_map)
    ImageView img_map;

    //title
    @ViewInject(R.id.big_stomach_king)
    TextView big_stomach_king;
    @ViewInject(R.id.restaurant_room)
    TextView restaurant_room;
    @ViewInject(R.id.pick_up)
    TextView pick_up;

    //底下購物車
    @ViewInject(R.id.tv_notification_red)
    TextView tv_notification_red;
    @ViewInject(R.id.shopping_cart)
    ImageView shopping_cart;

    //列表
    @ViewInject(R.id.vp_list)
    public ViewPager vp_list;
    FragmentAdapter fragmentAdapter;
    List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Three separate child instances, one per tab, used as pages 0, 1 and 2 in that order by
     * updateViewPager.
     */
    RestaurantChildFragment restaurantWowDeliFragment = new RestaurantChildFragment();
    RestaurantChildFragment restaurantDeliveryFragment = new RestaurantChildFragment();
    RestaurantChildFragment restaurantPickupFragment = new RestaurantChildFragment();

    //地圖
    @ViewInject(R.id.map_frame)
    FrameLayout map_frame;
    /**
     * Map fragment added into map_frame once in initSetting; the frame stays hidden until map mode
     * is switched on.
     */
    RestaurantMapFragment restaurantMapFragment = new RestaurantMapFragment();

    //WOW(1),Delivery(2),Pickup(3)
    //restaurantWowDeliFragment restaurantDeliveryFragment restaurantPickupFragment 默認選中哪一個都會存在全局的靜態變量裡面
    public static final int DEFAULTTAG=0;
    /**
     * Tags start at 1, so tag − 1 gives the pager page; DEFAULTTAG (0) means "keep the current
     * tab" in setChangeCurrView.
     */
    public static final int WOWDELIVERYTAG=1;
    public static final int DELIVERYTAG=2;
    public static final int PICKUPTAG=3;
    /**
     * 0.0 is treated as "no location fix yet"; setChangeCurrView checks both coordinates against
     * it before using GPS data.
     */
    public static double latitude=0.0;
    public static double longitude=0.0;
    public static String address="";
    public static int currentDelivery = 1;
    public static boolean is_favoriteList = false;//判斷是點擊心形按鈕或搜索進入的列表頁判斷
    public static String searchContent = "";
    public static String searchKeyword = "";
    public static String searchIsBusiness = "";
    public static String searchDistrict_id = "";
    public static String searchFood_category_id_list = "";
    public static String searchRestaurant_consumption_id = "";
    //獲取title的寬高
    public static int[] big_stomach_king_Location = new int[2];
    /**
     * Sizes are stored in dp after px2dip conversion, not in pixels; positions in the arrays below
     * stay in screen pixels.
     */
    public static int restaurant_room_Width, restaurant_room_Height,
            big_stomach_king_Width, big_stomach_king_Height,
            left_icon_Width, left_icon_Height;
    public static int[] restaurant_room_Location = new int[2];
    public static int[] left_icon_Location = new int[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Initial tab comes from the main activity's string setting; parseInt throws
        // NumberFormatException if that string is not a decimal integer.
        currentDelivery = Integer.parseInt(MainPageActivity.currentDeliverySet );
        View view = inflater.inflate(R.layout.restaurant_main_fragment, container, false);
        ViewUtils.inject(this, view);
        // All five views route clicks to this fragment's onClick.
        ListenerHelper.bindOnCLickListener(view, this, R.id.img_map, R.id.big_stomach_king, R.id.restaurant_room, R.id.pick_up, R.id.shopping_cart);
        // The Analytics screen name is set and an app-view hit is sent each time the view is
        // created.
        MyApplication.getInstance().getDefaultTracker().setScreenName("\u9910\u5ef3\u9996\u9801\u5217\u8868");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        // initSetting runs before initListener, so the page-change listener is not yet attached
        // when updateViewPager selects the first page.
        initSetting();
        initListener();
        return view;
    }

    private void initSetting() {
        //初始化定位
        aMapLocManager = LocationManagerProxy.getInstance(getActivity());
        // Fixes are delivered to onLocationChanged(AMapLocation) below.
        aMapLocManager.requestLocationData("lbs", -1, 10, this);
        // Location updates are stopped 12000 ms after setup whether or not a fix arrived, so a
        // slow fix may never come in.
        handler_timeout.postDelayed(new Runnable() {
            public void run() {
                stopLocation();
            }
        }, 12000);
        // Added through the activity's fragment manager and put on the back stack.
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.add(R.id.map_frame, restaurantMapFragment, "restaurantMapFragment");
        t.addToBackStack(null);
        t.commit();
        updateViewPager();
    }

    private void initListener() {
        vp_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps page index to tag by adding one: page 0 → WOW (1), page 1 → delivery (2),
                // any other page → pickup (3).
                if (position == 0) {
                    setChangeCurrView(WOWDELIVERYTAG);
                } else if (position == 1) {
                    setChangeCurrView(DELIVERYTAG);
                } else {
                    setChangeCurrView(PICKUPTAG);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Starts false, so the list is shown first and the map frame is hidden.
     */
    public boolean isMapMode = false;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that CommonUtils judges too close together are ignored entirely.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.img_map:
                    ((MainPageActivity) context).bottomSlidingDrawerClose();
                    // Both branches flip the flag and then send the same message; changeUIhandler
                    // reads isMapMode to decide which view to show.
                    if (isMapMode) {
                        isMapMode = false;
                        changeUIhandler.sendEmptyMessage(DEFAULTTAG);
                    } else {
                        isMapMode = true;
                        changeUIhandler.sendEmptyMessage(DEFAULTTAG);
                    }
                    break;

                case R.id.big_stomach_king://切換大胃王
                    ((MainPageActivity) context).bottomSlidingDrawerClose();
                    // In list mode only the page is changed, and the page-change listener then
                    // restyles and reloads. In map mode there is no pager change, so
                    // setChangeCurrView is called directly.
                    if (!isMapMode) {
                        vp_list.setCurrentItem(WOWDELIVERYTAG-1);
                    } else {
                        setChangeCurrView(WOWDELIVERYTAG);
                    }

                    break;
                case R.id.restaurant_room://切換餐廳室內
                    ((MainPageActivity) context).bottomSlidingDrawerClose();
                    if (!isMapMode) {
                        vp_list.setCurrentItem(DELIVERYTAG-1);
                    } else {
                        setChangeCurrView(DELIVERYTAG);
                    }
                    break;
                case R.id.pick_up://切換自取
                    ((MainPageActivity) context).bottomSlidingDrawerClose();
                    if (!isMapMode) {
                        vp_list.setCurrentItem(PICKUPTAG-1);
                    } else {
                        setChangeCurrView(PICKUPTAG);
                    }
                    break;
                case R.id.shopping_cart://到購物車詳情
                    ((MainPageActivity) context).bottomSlidingDrawerClose();
                    nextActivity(ShoppingCartActivity.class);
                    break;
            }
        }
    }

    /**
     * Takes a tag from 1 to 3 to select that tab; any other value (such as DEFAULTTAG) only
     * repaints the tab already in currentDelivery. For example, setChangeCurrView(0) with
     * currentDelivery 2 highlights the delivery title and reloads its list.
     */
    public void setChangeCurrView(int TAGID) {
        Log.e(TAGID+"","------------------------------------- " );
        // All three titles are first reset to the unselected white style, so only one stays
        // highlighted after the branch below.
        big_stomach_king.setTextColor(getResources().getColor(R.color.white));
        restaurant_room.setTextColor(getResources().getColor(R.color.white));
        pick_up.setTextColor(getResources().getColor(R.color.white));
        big_stomach_king.setBackgroundResource(R.drawable.text_left1);
        restaurant_room.setBackgroundResource(R.drawable.text_cent1);
        pick_up.setBackgroundResource(R.drawable.text_right1);
        //設置大標題顔色並記錄當前顯示哪一個
        if (TAGID == WOWDELIVERYTAG) {
            big_stomach_king.setBackgroundResource(R.drawable.text_left2);
            big_stomach_king.setTextColor(getResources().getColor(R.color.all_bg_red));
            currentDelivery = WOWDELIVERYTAG;
        } else if (TAGID == DELIVERYTAG) {
            restaurant_room.setBackgroundResource(R.drawable.text_cent2);
            restaurant_room.setTextColor(getResources().getColor(R.color.all_bg_red));
            currentDelivery = DELIVERYTAG;
        } else if (TAGID == PICKUPTAG) {
            pick_up.setBackgroundResource(R.drawable.text_right2);
            pick_up.setTextColor(getResources().getColor(R.color.all_bg_red));

            currentDelivery = PICKUPTAG;
        } else {
            if (currentDelivery == WOWDELIVERYTAG) {
                big_stomach_king.setBackgroundResource(R.drawable.text_left2);
                big_stomach_king.setTextColor(getResources().getColor(R.color.all_bg_red));
            } else if (currentDelivery == DELIVERYTAG) {
                restaurant_room.setBackgroundResource(R.drawable.text_cent2);
                restaurant_room.setTextColor(getResources().getColor(R.color.all_bg_red));
            } else if (currentDelivery == PICKUPTAG ) {
                pick_up.setBackgroundResource(R.drawable.text_right2);
                pick_up.setTextColor(getResources().getColor(R.color.all_bg_red));
            }
        }
        ///當前需要顯示哪個列表
        if (isMapMode) {
            restaurantMapFragment.getRestaurantMap(false);
        } else {
            if (currentDelivery == WOWDELIVERYTAG) {//大胃王
                restaurantWowDeliFragment.pageNumber = 1;
                restaurantWowDeliFragment.getRestaurantList();
                restaurantWowDeliFragment.currentDelivery = WOWDELIVERYTAG;
            } else if (currentDelivery == DELIVERYTAG) {//餐廳室內
                restaurantDeliveryFragment.pageNumber = 1;
                restaurantDeliveryFragment.currentDelivery = DELIVERYTAG;
                restaurantDeliveryFragment.getRestaurantList();
                // The GPS refresh runs only when both coordinates are non-zero, that is after a
                // fix has been stored.
                if (0.0!=latitude&&0.0!=longitude) {
                    restaurantDeliveryFragment.bigStomachKingRoomAdapter.updateDataGPS(false);
                }
            } else if (currentDelivery == PICKUPTAG) {//自取
                restaurantPickupFragment.pageNumber = 1;
                restaurantPickupFragment.currentDelivery = PICKUPTAG;
                restaurantPickupFragment.getRestaurantList();
            }
        }
    }

    /**
     * The list is rebuilt in a fixed order because the tag ↔ page mapping depends on WOW,
     * delivery, pickup being pages 0, 1, 2.
     */
    private void updateViewPager() {
        fragmentList.clear();
        fragmentList.add(restaurantWowDeliFragment);
        fragmentList.add(restaurantDeliveryFragment);
        fragmentList.add(restaurantPickupFragment);
        // Any existing adapter is detached before a new one is built over the same list.
        if (fragmentAdapter != null) {
            fragmentAdapter = null;
            vp_list.setAdapter(null);
        }
        fragmentAdapter = new FragmentAdapter(((MainPageActivity) context).getSupportFragmentManager(), fragmentList);
        vp_list.setAdapter(fragmentAdapter);
        // Converts the tag to a page index, e.g. currentDelivery 3 (pickup) selects page 2.
        vp_list.setCurrentItem(currentDelivery-1);//要比如是1唸出來,但是當用0來做判斷
    }

    /**
     * Records the screen positions and dp sizes of two title views and the map icon into the
     * static fields. It is posted with a 100 ms delay from onResume because views measured before
     * layout report zero sizes.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            big_stomach_king.getLocationOnScreen(big_stomach_king_Location);
            restaurant_room.getLocationOnScreen(restaurant_room_Location);
            img_map.getLocationOnScreen(left_icon_Location);

            big_stomach_king_Width = WindowManagerUtil.px2dip(context, big_stomach_king.getWidth());
            big_stomach_king_Height = WindowManagerUtil.px2dip(context, big_stomach_king.getHeight());

            restaurant_room_Width = WindowManagerUtil.px2dip(context, restaurant_room.getWidth());
            restaurant_room_Height = WindowManagerUtil.px2dip(context, restaurant_room.getHeight());

            left_icon_Width = WindowManagerUtil.px2dip(context, img_map.getWidth());
            left_icon_Height = WindowManagerUtil.px2dip(context, img_map.getHeight());
        }
    };

    /**
     * Hides both containers and then shows one, so only the list or the map is ever visible.
     * Entering map mode passes WOWDELIVERYTAG − 1, which is DEFAULTTAG, to keep the current tab
     * highlighted while the map reloads.
     */
    Handler changeUIhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            vp_list.setVisibility(View.GONE);
            map_frame.setVisibility(View.GONE);
            if (isMapMode) {
                img_map.setBackgroundResource(R.drawable.common_list_btn3x);
                map_frame.setVisibility(View.VISIBLE);
                setChangeCurrView(WOWDELIVERYTAG - 1);
            } else {
                img_map.setBackgroundResource(R.drawable.common_map_btn3x);
                vp_list.setVisibility(View.VISIBLE);
                // Returning to the list reselects the page of the current tab.
                vp_list.setCurrentItem(currentDelivery - 1);
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // The cart badge is hidden unless the shared cart set list is non-empty, in which case it
        // shows the count from FoodCommonUtils.
        tv_notification_red.setVisibility(View.GONE);
        if (MyApplication.getInstance().getShopcarFoodSetInfos().size() > 0) {
            tv_notification_red.setVisibility(View.VISIBLE);
            tv_notification_red.setText("" + FoodCommonUtils.ShopCarSetCount());
        }
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location is stopped on pause as well as by the timeout; stopLocation nulls the manager,
        // so a second call does nothing.
        stopLocation();
    }

    private void editGeographicalPosition() {
        // Request id 1 ties the server's reply to the refresh branch in onSuccess; the token is
        // read from preferences with null as the default.
        doGetRequest(1, UrlManager.editGeographicalPosition, UrlManager.editGeographicalPosition(MyApplication.getInstance().preferencesHelper.getString("token", null), latitude, longitude));
    }
    public int isAutoShow=0;
    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        if (result.isSuccess()) {
            if (requestId == 1) {
                // A pending isAutoShow of 1–3 selects that tab, through the pager in list mode or
                // directly in map mode. Any other value repaints and reloads the current tab via
                // DEFAULTTAG. isAutoShow is then reset to 0, so later fixes fall back to the
                // current tab.
                if (isAutoShow == 1 || isAutoShow == 2 || isAutoShow == 3){
                    if (!isMapMode) {
                        vp_list.setCurrentItem(isAutoShow-1);
                    }else{
                        setChangeCurrView(isAutoShow);
                    }
                }else{
                    setChangeCurrView(DEFAULTTAG);
                }
                isAutoShow=0;
            }

        } else {
            // An unsuccessful result shows the server's error message as a toast, whatever the
            // request id.
            ToastUtil.showShortMsg(context, result.getErrorMessage());
        }
    }

    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
    }

    //高德地圖
    private LocationManagerProxy aMapLocManager = null;
    private Handler handler_timeout = new Handler();

    /**
     * 移除定位請求
     */
    private void stopLocation() {
        // removeUpdates comes before destroy so that no further fixes reach this listener.
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destroy();
        }
        aMapLocManager = null;
    }

    /**
     * 地圖定位方法
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null) {
            // Boxed values are auto-unboxed into the static doubles below.
            Double geoLat = aLocation.getLatitude();
            Double geoLng = aLocation.getLongitude();
            // The local address hides the static field, so the static is assigned through the
            // class name.
            String address = aLocation.getAddress();
            latitude=geoLat;
            longitude=geoLng;
            RestaurantMainFragment.address=address;
            // Every non-null fix is posted to the server, and that reply triggers the tab refresh
            // in onSuccess.
            editGeographicalPosition();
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

    /**
     * Overload required by the listener interface; fixes from AMap arrive through the AMapLocation
     * overload above, so this one is left empty.
     */
    @Override
    public void onLocationChanged(Location location) {
    }
}
