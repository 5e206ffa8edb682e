/*
 * Acts as the process-wide shared state of the app. onCreate stores the singleton, sets up
 * preferences and one HttpUtils with caching and retries turned off, and sets the base domain.
 * Screens then read and replace the shared lists, the cart and the user through getInstance. It
 * also tracks open activities so they can be finished together, and lazily builds a single
 * analytics tracker.
 */
package com.ellanix.hungryking.Model;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lidroid.xutils.HttpUtils;
import com.dradatro.sino_library.framework.Utils.BaseUrlManager;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * This is assigned only in onCreate, so getInstance returns null if it is called before the
     * Application is created.
     */
    private static MyApplication instance;
    /**
     * One client is shared by every caller, so the settings applied in onCreate affect all
     * requests made through it.
     */
    public HttpUtils httpUitls = new HttpUtils();
    /**
     * These static values are mutable and shared across all screens, and they return to these
     * defaults only when the process restarts.
     */
    public static int listCount = 20;
    public static boolean gpsTag = true;
    public static int deliveryType = 1;//1.look around 2.delivery 3.pick up
    public static int shopCarDeliveryType = 1;//1.delivery 2.pick up


    /**
     * Activities are added by addActivity and removed only in bulk by clearActivity or
     * exitActivity; nothing here removes a single entry.
     */
    private List<Activity> mList = new LinkedList<Activity>();
    public ArrayList<RegionBean> regionBeans = new ArrayList<>();
    public ArrayList<String> historyKeyWords = new ArrayList<String>();

    /**
     * 食物种类
     */
    public List<FoodCategoryBean> foodCategoryBeans = new ArrayList<>();
    /**
     * 消费档次
     */
    public List<RestaurantConsumptionBean> restaurantConsumptionBeans = new ArrayList<>();
    /**
     *  优惠卷类型
     */
    public List<CouponCategoryBean> couponCategoryBeans = new ArrayList<>();
    /**
     *  套餐(商品)信息
     */
    public List<FoodSetInfo> foodSetInfos = new ArrayList<>();
    /**
     *  购物车套餐(选中的商品)信息
     */
    public List<List<FoodSetInfo>> shopcarFoodSetInfos = new ArrayList<>();
    /**
     *  单品信息
     */
    public HashMap<String, FoodAttributeInfo> foodAttributeInfos = new HashMap<>();

    /**
     * The cart and user objects start non-null, but their setters can replace them with null.
     */
    public ShopCarInfo shopCarInfo = new ShopCarInfo();


    public UserBean userBean = new UserBean();
    /**
     * Null until onCreate runs.
     */
    public PreferencesHelper preferencesHelper;//SharedPreferences


    public String sharingInformation;



    @Override
    public void onCreate() {
        // The singleton is set before the superclass setup, so it is already available during the
        // rest of onCreate.
        instance = this;
        super.onCreate();
        preferencesHelper = new PreferencesHelper(this,"");
        // Both cache expiries are 0 so responses are never served from the client's cache. The
        // retry count is 0 so a failed request is not repeated.
        httpUitls.configCurrentHttpCacheExpiry(0L);
        httpUitls.configDefaultHttpCacheExpiry(0L);
        httpUitls.configRequestRetryCount(0);
        // The library's URL manager receives the app's domain here, before any screen makes a
        // request.
        BaseUrlManager.setBaseDomain(UrlManager.Domain);
    }

    //google analytics
    private Tracker mTracker;
    /**
     * Synchronized so that two threads calling at the same time cannot each build a tracker. The
     * tracker is created from R.xml.app_tracker on the first call and reused afterward.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // 为你的Android app运用“全局追踪配置文件”
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

	public String getSharingInformation() {
		return sharingInformation;
	}

	public void setSharingInformation(String sharingInformation) {
		this.sharingInformation = sharingInformation;
	}

	public static MyApplication getInstance() {
        return instance;
    }
    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * Compares each tracked activity's local class name with activityName and returns true on the
     * first match. It returns false when nothing matches or the list is empty.
     */
    public boolean isExistActivity(String activityName) {
        boolean isExist = false;
        for(int i = 0 ; i < mList.size();i++){
            if (mList.get(i).getLocalClassName().equals(activityName)) {
                return true;
            }else {
                isExist = false;
            }
        }
        return isExist;

    }


    /**
     * Finishes each non-null tracked activity and then empties the list. If an exception is thrown
     * partway, it is printed and the list is not cleared.
     */
    public void clearActivity() {
        try {
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
            mList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 遍历所有Activity并finish
    public void exitActivity() {
        // Does the same as clearActivity, but System.exit(0) sits in finally, so the process
        // always ends even when finishing an activity fails.
        try {
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
            mList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

	/**
	 * Only this getter guards against null: after setFoodSetInfos(null) it creates a fresh empty
	 * list instead of returning null.
	 */
	public List<FoodSetInfo> getFoodSetInfos() {
		if(foodSetInfos==null){
			foodSetInfos = new ArrayList<FoodSetInfo>();
		}
		return foodSetInfos;
	}



    public List<FoodCategoryBean> getFoodCategoryBeans() {
        return foodCategoryBeans;
    }

    public void setFoodCategoryBeans(List<FoodCategoryBean> foodCategoryBeans) {
        this.foodCategoryBeans = foodCategoryBeans;
    }

    public List<RestaurantConsumptionBean> getRestaurantConsumptionBeans() {
        return restaurantConsumptionBeans;
    }

    public void setRestaurantConsumptionBeans(List<RestaurantConsumptionBean> restaurantConsumptionBeans) {
        this.restaurantConsumptionBeans = restaurantConsumptionBeans;
    }

    public void setFoodSetInfos(List<FoodSetInfo> foodSetInfos) {
		this.foodSetInfos = foodSetInfos;
	}

    public HashMap<String, FoodAttributeInfo> getFoodAttributeInfos() {
        return foodAttributeInfos;
    }

    public void setFoodAttributeInfos(HashMap<String, FoodAttributeInfo> foodAttributeInfos) {
        this.foodAttributeInfos = foodAttributeInfos;
    }

    public ArrayList<RegionBean> getRegionBeans() {
        return regionBeans;
    }

    public void setRegionBeans(ArrayList<RegionBean> regionBeans) {
        this.regionBeans = regionBeans;
    }

    public ShopCarInfo getShopCarInfo() {
        return shopCarInfo;
    }

    public void setShopCarInfo(ShopCarInfo shopCarInfo) {
        this.shopCarInfo = shopCarInfo;
    }

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

    public List<List<FoodSetInfo>> getShopcarFoodSetInfos() {
        return shopcarFoodSetInfos;
    }

    public void setShopcarFoodSetInfos(List<List<FoodSetInfo>> shopcarFoodSetInfos) {
        this.shopcarFoodSetInfos = shopcarFoodSetInfos;
    }

    public ArrayList<String> getHistoryKeyWords() {
        return historyKeyWords;
    }

    public void setHistoryKeyWords(ArrayList<String> historyKeyWords) {
        this.historyKeyWords = historyKeyWords;
    }

    public List<CouponCategoryBean> getCouponCategoryBeans() {
        return couponCategoryBeans;
    }

    public void setCouponCategoryBeans(List<CouponCategoryBean> couponCategoryBeans) {
        this.couponCategoryBeans = couponCategoryBeans;
    }
}
