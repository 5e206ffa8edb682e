/*
 * Holds the server's base address, the relative endpoint paths of its API, and static builders
 * that assemble request parameters as maps or, for user settings, as a JSON string. Each builder
 * returns a new HashMap. Many builders add optional string arguments only when they are non-null,
 * so the server sees absent keys rather than nulls. Paging builders add a page number and a page
 * size read from MyApplication.listCount. Several builders read the stored token from
 * MyApplication's preferences helper instead of taking it as an argument, so the application
 * instance must exist before they run.
 */
package com.ellanix.hungryking.Utils;

import com.google.gson.Gson;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.SettingBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlManager {
    /**
     * Domain ends at the index.php entry script, while Domain2 is the bare host without it. Both
     * fields are public, static and not final, so any code can reassign them while the app runs,
     * and that changes every address built from them afterwards.
     */
    public static String Domain = "https://www.fooddelivery.example/index.php";
    public static String Domain2 = "https://www.fooddelivery.example";

    /**
     * Each path is a query string that names a route through the s parameter, so Domain followed
     * by init gives the entry script plus ?s=/Api/Common/Public/init. None of the methods below
     * joins a path to a domain.
     */
    public static String pushRegister = "?s=/Api/Common/Push/register";
    public static String getRestaurantList = "?s=/Api/Restaurant/Restaurant/getRestaurantList";
    public static String getMapRestaurantList = "?s=/Api/Restaurant/Restaurant/getMapRestaurantList";

    public static String init = "?s=/Api/Common/Public/init";
    public static String getRegion = "?s=/Api/Common/Public/getRegion";
    public static String getRestaurantInfo = "?s=/Api/Restaurant/Restaurant/getRestaurantInfo";
    public static String getRestaurantCommentList = "?s=/Api/Restaurant/RestaurantComment/getRestaurantCommentList";
    public static String getUserInfo = "?s=/Api/User/User/getUserInfo";
    public static String getFoodCategoryList = "?s=/Api/Restaurant/FoodCategory/getFoodCategoryList";
    public static String getFoodMenuList = "?s=/Api/Restaurant/FoodMenu/getFoodMenuList";
    public static String getFoodSetList = "?s=/Api/Restaurant/FoodSet/getFoodSetList";
    public static String getRestaurantConsumptionList = "?s=/Api/Restaurant/RestaurantConsumption/getRestaurantConsumptionList";
    public static String getMapFoodCircleList = "?s=/Api/Restaurant/FoodCircle/getMapFoodCircleList";
    public static String getFoodCircleList = "?s=/Api/Restaurant/FoodCircle/getFoodCircleList";
    public static String getFoodCircleInfo = "?s=/Api/Restaurant/FoodCircle/getFoodCircleInfo";
    public static String editUser = "?s=/Api/User/User/editUser";
    public static String getFeedbackCategoryList = "?s=/Api/Content/FeedbackCategory/getFeedbackCategoryList";
    public static String addFeedback = "?s=/Api/Content/Feedback/addFeedback";
    public static String getRestaurantFavoriteList = "?s=/Api/Restaurant/RestaurantFavorite/getRestaurantFavoriteList";
    public static String getOrderList = "?s=/Api/Order/Order/getOrderList";

    public static String deleteOrder = "?s=/Api/Order/Order/deleteOrder";  //删除订单
    public static String getFoodSetFavoriteList = "?s=/Api/Restaurant/FoodSetFavorite/getFoodSetFavoriteList";

    public static String addRestaurantFavorite = "?s=/Api/Restaurant/RestaurantFavorite/addRestaurantFavorite";
    public static String deleteRestaurantFavorite = "?s=/Api/Restaurant/RestaurantFavorite/deleteRestaurantFavorite";
    public static String addFoodSetFavorite = "?s=/Api/Restaurant/FoodSetFavorite/addFoodSetFavorite";
    public static String deleteFoodSetFavorite = "?s=/Api/Restaurant/FoodSetFavorite/deleteFoodSetFavorite";
    public static String getFoodCircleExpandPlaceList = "?s=/Api/Restaurant/FoodCircleExpandPlace/getFoodCircleExpandPlaceList";
    public static String addFoodCircleExpandUser = "?s=/Api/Restaurant/FoodCircleExpandUser/addFoodCircleExpandUser";
    public static String deleteAddress = "?s=/Api/User/Address/deleteAddress";
    public static String getFoodSetInfo = "?s=/Api/Restaurant/FoodSet/getFoodSetInfo";
    public static String getFoodAttributeList = "?s=/Api/Restaurant/FoodAttribute/getFoodAttributeList";
    public static String isOrder = "?s=/Api/Restaurant/FoodSet/isOrder";
    public static String getOrderRestaurantInfo = "?s=/Api/Restaurant/Restaurant/getOrderRestaurantInfo";
    public static String getRestaurantActivityInfo = "?s=/Api/Restaurant/RestaurantActivity/getRestaurantActivityInfo";
    public static String addOrder = "?s=/Api/Order/Order/addOrder";
    public static String getOrderInfo = "?s=/Api/Order/Order/getOrderInfo";
    public static String editRestaurantComment = "?s=/Api/Restaurant/RestaurantComment/editRestaurantComment";
    public static String getRestaurantCommentInfo = "?s=/Api/Restaurant/RestaurantComment/getRestaurantCommentInfo";
    public static String addTrackOrder = "?s=/Api/Order/TrackOrder/addTrackOrder";
    public static String editUserConfig = "?s=/Api/User/UserConfig/editUserConfig";
    public static String editGeographicalPosition = "?s=/Api/Common/Public/editUserGeographicalPosition";  //客户发送当前设备所在的经度和纬度
    public static String getSystemArticleHtml = "?s=/Api/Content/SystemArticle/getSystemArticleHtml";
    public static String againOrder = "?s=/Api/Order/Order/againOrder";
    public static String getAdvertisementInfo = "?s=/Api/Content/Advertisement/getAdvertisementInfo";
    public static String getUserMobileList = "?s=/Api/User/UserMobile/getUserMobileList";
    public static String addUserMobile = "?s=/Api/User/UserMobile/addUserMobile";

    public static String getPayPalUrl = "?s=/Api/Order/PayPal/pay";  //paypal支付
    public static String verifyOrder = "?s=/Api/Order/Order/verifyOrder";  //校验订单

    public static String getCouponCategoryList = "?s=/Api/Coupon/CouponCategory/getCouponCategoryList";  //优惠活动分类列表
    public static String getCouponList = "?s=/Api/Coupon/Coupon/getCouponList";  //优惠活动列表

    public static String getCouponInfo = "?s=/Api/Coupon/Coupon/getCouponInfo";  //优惠活动详情
    /**
     * Unlike the other paths, this one ends with an open coupon_id query parameter, so callers
     * append the coupon id text directly after it.
     */
    public static String getClauseHtml = "?s=/Api/Coupon/Coupon/getClauseHtml&coupon_id=";  //相关条款
    public static String getCouponFavoriteList = "?s=/Api/Coupon/CouponFavorite/getCouponFavoriteList";  //收藏的优惠券列表
    public static String addCouponFavorite = "?s=/Api/Coupon/CouponFavorite/addCouponFavorite";  //收藏优惠券
    public static String getCouponFavoriteInfo = "?s=/Api/Coupon/CouponFavorite/getCouponFavoriteInfo";  //优惠券详情

    public static String getMultipleAdvertisementInfo = "?s=/Api/Content/MultipleAdvertisement/getMultipleAdvertisementInfo";//按广告位置获取广告信息列表

    public static String RestaurantRoomTojoin = "?s=/Api/Restaurant/RestaurantJoin/addRestaurantJoin"; //申请加入
    public static String getOrderCouponFavoriteList = "?s=/Api/Coupon/CouponFavorite/getOrderCouponFavoriteList";
    public static String queryCouponCodeInfo = "?s=/Api/Coupon/CouponCode/queryCouponCodeInfo";
    public static String getConfigInfo = "?s=/Api/Content/Config/getConfigInfo";

    public static String isHoliday = "?s=/Api/Content/Config/isHoliday";  //判断当天是否为节假日
    public static String login = "?s=/Api/User/User/login"; //登录
    public static String register = "?s=/Api/User/User/register"; //注册
    public static String logout = "?s=/Api/User/User/logout"; //退出
    public static String resetPassword = "?s=/Api/User/User/resetPassword";  //重置密码
    public static String editPassword = "?s=/Api/User/User/editPassword";  //修改密码
    public static String checkUserName = "?s=/Api/User/User/checkUserName";//检测用户名是否重复
    public static String getNotReadPushNumber = "?s=/Api/Content/PushQueue/getNotReadPushNumber";//获取未读推送的数量
    public static String getPushQueueCategoryList = "?s=/Api/Content/PushQueue/getPushQueueCategoryList";//获取推送类别列表
    public static String getPushQueueList = "?s=/Api/Content/PushQueue/getPushQueueList";//获取推送消息列表
    public static String readPushQueue = "?s=/Api/Content/PushQueueHandle/readPushQueue";// 标记推送消息为已读
    public static String deletePushQueue = "?s=/Api/Content/PushQueueHandle/deletePushQueue";// 删除推送消息
    public static String getPushQueueInfo = "?s=/Api/Content/PushQueue/getPushQueueInfo";//获取推送消息信息
    public static String getAppVersionInfo = "?s=/Api/Common/Public/getAppVersionInfo";//版本检测
    public static String getNotReadCustomerServiceOrderNumber = "?s=/Api/Order/CustomerServiceOrder/getNotReadCustomerServiceOrderNumber";//获取有未读消息的客服订单数量

    public static String getMatchKeywordList = "?s=/Api/Restaurant/Restaurant/getMatchKeywordList";//联想词获取
    public static String sendPay = "?s=/Api/Order/Tng/sendPay";//Tng支付
    public static String getFoodSetActivityInfo = "?s=/Api/Restaurant/FoodSetActivity/getFoodSetActivityInfo";//获取商品活动详情
    public static String isPay = "?s=/Api/Order/Tng/isPay"; //查询Tng支付状态

    /**
     * Builds the filter set for the paged restaurant list. Each string filter is optional and is
     * added only when non-null, but page and size are always present. For example, passing only a
     * token and page 2 yields the keys token, page and size.
     */
    public static Map<String, Object> getRestaurantList(String token, String is_hungry_delivery, String is_pick_up,
                                                        String is_delivery, String keyword, String district_id, String
                                                                food_category_id_list, String is_business,
                                                        String is_favorite, String
                                                                restaurant_consumption_id, int page) {
        Map<String, Object> map = new HashMap<>();
        if (token != null) map.put("token", token);
        if (is_hungry_delivery != null) map.put("is_hungry_delivery", is_hungry_delivery);
        if (is_delivery != null) map.put("is_delivery", is_delivery);
        if (is_pick_up != null) map.put("is_pick_up", is_pick_up);
        // The caller's district_id is sent under the key region_id, which matches the other
        // builders in this class.
        if (district_id != null) map.put("region_id", district_id);
        if (keyword != null) map.put("keyword", keyword);
        if (food_category_id_list != null) map.put("food_category_id_list", food_category_id_list);
        if (is_business != null) map.put("is_business", is_business);
        if (is_favorite != null) map.put("is_favorite", is_favorite);
        if (restaurant_consumption_id != null)
            map.put("restaurant_consumption_id", restaurant_consumption_id);
        // page is boxed as an Integer. size is whatever MyApplication.listCount holds at call
        // time, so changing that value changes the page length of every list request built here.
        map.put("page", page);
        map.put("size", MyApplication.listCount);

        return map;
    }

    /**
     * Builds the filters for the map view of restaurants. It has no paging, and its parameter
     * named key is sent as keyword. It shares most filter keys with getRestaurantList but adds
     * get_food_way and coordinates.
     */
    public static Map<String, Object> getRestaurantMap(String token, String district_id, String key,
                                                       String food_category_id_list, String is_business, String
                                                               is_favorite,
                                                       String restaurant_consumption_id, String get_food_way,
                                                       double longitude, double latitude) {
        Map<String, Object> map = new HashMap<>();
        if (token != null) map.put("token", token);
        if (district_id != null) map.put("region_id", district_id);
        if (key != null) map.put("keyword", key);
        if (food_category_id_list != null) map.put
                ("food_category_id_list", food_category_id_list);
        if (is_business != null) map.put("is_business", is_business);
        if (is_favorite != null) map.put("is_favorite", is_favorite);
        if (restaurant_consumption_id != null)
            map.put("restaurant_consumption_id", restaurant_consumption_id);
        if (get_food_way != null) map.put("get_food_way", get_food_way);
        // longitude and latitude are primitive doubles and are added unconditionally, so a caller
        // without a location still sends whatever values it passes, such as 0.0. Note the argument
        // order here is longitude then latitude.
        map.put("longitude", longitude);
        map.put("latitude", latitude);

        return map;
    }

    /**
     * Same null-skipping pattern as getRestaurantList, with a smaller filter set: token,
     * region_id, keyword and is_favorite are optional, while page and size are always added.
     */
    public static Map<String, Object> getFoodCircleList(String token, String keyword,
                                                        String district_id, String is_favorite,
                                                        int page) {
        Map<String, Object> map = new HashMap<>();

        if (token != null) map.put("token", token);
        if (district_id != null) map.put("region_id", district_id);
        if (keyword != null) map.put("keyword", keyword);
        if (is_favorite != null) map.put("is_favorite", is_favorite);

        map.put("page", page);
        map.put("size", MyApplication.listCount);

        return map;
    }

    /**
     * The token comes from preferences with a default of null. HashMap accepts null values, so
     * with no stored token the map still holds a token key whose value is null. region_id and
     * building are skipped when null.
     */
    public static Map<String, Object> addFoodCircleExpandUser(String region_id, String building) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
        if (region_id != null) map.put("region_id", region_id);
        if (building != null) map.put("building", building);

        return map;
    }

    /**
     * This builder and the two after it put their single key unconditionally, so a null argument
     * produces a key mapped to null rather than an absent key.
     */
    public static Map<String, Object> getRestaurantInfo(String restaurant_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("restaurant_id", restaurant_id);
        return map;
    }

    public static Map<String, Object> getRestaurantCommentList(String restaurant_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("restaurant_id", restaurant_id);
        return map;
    }

    public static Map<String, Object> getUserInfo(String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        return map;
    }

    /**
     * Unlike the null-skipping list builders, this one puts token and push_queue_category_id even
     * when they are null, then adds the paging pair.
     */
    public static Map<String, Object> getPushQueueList(String token, String push_queue_category_id, int pageNumber) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("push_queue_category_id", push_queue_category_id);
        map.put("page", pageNumber);
        map.put("size", MyApplication.listCount);
        return map;
    }

    /**
     * food_menu_id is sent only when it is greater than zero, so 0 or a negative value leaves the
     * key out. For example, food_menu_id 0 with page 1 yields token, restaurant_id, is_favorite,
     * size, page and is_order. The other int flags are always sent as boxed Integers.
     */
    public static Map<String, Object> getFoodSetList
            (String token, String restaurant_id, int food_menu_id,
             int is_favorite, int page, int is_order) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("restaurant_id", restaurant_id);
        if (food_menu_id > 0) map.put("food_menu_id", food_menu_id);

        map.put("is_favorite", is_favorite);
        map.put("size", MyApplication.listCount);
        map.put("page", page);
        map.put("is_order", is_order);
        return map;
    }

    /**
     * Puts all seven fields unconditionally, with region_id as an Integer and the rest as strings.
     * Null strings are kept as null values.
     */
    public static Map<String,Object>RestaurantRoomTojoinmap(String token, String restaurant_name, String contact_person,
                                                             String mobile, String email, int region_id, String address){

        Map<String,Object>map=new HashMap<>();
        map.put("token",token);
        map.put("restaurant_name",restaurant_name);
        map.put("contact_person",contact_person);
        map.put("mobile",mobile);
        map.put("email",email);
        map.put("region_id",region_id);
        map.put("address",address);

        return map;
    }

    /**
     * Returns JSON rather than a map. It wraps the stored token and a config_list of exactly two
     * name/value entries, language first and push_notification second, in a SettingBean and
     * serialises it with Gson.
     */
    public static String editUserConfig(String language, String push_notification) {
        SettingBean settingBean = new SettingBean();
        settingBean.setToken(MyApplication.getInstance().preferencesHelper.getString("token", null));
        SettingBean.ConfigListEntity configListEntity = new SettingBean.ConfigListEntity();
        configListEntity.setName("language");
        configListEntity.setValue(language);
        SettingBean.ConfigListEntity pushListEntity = new
                SettingBean.ConfigListEntity();
        pushListEntity.setName("push_notification");
        pushListEntity.setValue(push_notification);

        List<SettingBean.ConfigListEntity> configListEntitys =
                new ArrayList<>();
        configListEntitys.add(configListEntity);
        configListEntitys.add(pushListEntity);
        settingBean.setConfig_list(configListEntitys);
        // A Gson built with its defaults omits null fields from the output. A missing token or a
        // null setting value therefore disappears from the JSON instead of appearing as null.
        Gson gson = new Gson();
        gson.toJson(settingBean);
        return gson.toJson(settingBean);
    }

    /**
     * The argument order here is latitude then longitude, the reverse of getRestaurantMap. All
     * three values are put unconditionally.
     */
    public static Map<String, Object> editGeographicalPosition(String token, double latitude, double longitude) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return map;
    }

    /**
     * The token is read from preferences, and coupon_category_id and order_by are put even when
     * null.
     */
    public static Map<String, Object> getCouponList(String coupon_category_id, String order_by, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
        map.put("coupon_category_id", coupon_category_id);
        map.put("order_by", order_by);
        map.put("size", MyApplication.listCount);
        // page is sent as a String here, so 3 becomes "3", unlike the other builders, which box an
        // Integer. size is still whatever MyApplication.listCount holds.
        map.put("page", "" + page);
        return map;
    }

    /**
     * Each sort flag is sent only when it equals exactly 1. Values of 0, 2 or -1 all leave the key
     * out. For example, letter_sort 1 with distance_sort 0 yields token, letter_sort=1, page and
     * size.
     */
    public static Map<String, Object> getRestaurantFavoriteList(String token, int letter_sort, int distance_sort, int
            pageNumber) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);

        if (letter_sort == 1) map.put("letter_sort", letter_sort);
        if (distance_sort == 1) map.put("distance_sort", distance_sort);

        map.put("page", pageNumber);
        map.put("size", MyApplication.listCount);

        return map;
    }

    /**
     * Same exactly-1 rule as getRestaurantFavoriteList, applied to restaurant_letter_sort and
     * food_set_letter_sort independently, so both, one or neither key may appear.
     */
    public static Map<String, Object> getFoodSetFavoriteList(String token, int restaurant_letter_sort, int
            food_set_letter_sort, int pageNumber) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);

        if (restaurant_letter_sort == 1) map.put("restaurant_letter_sort", restaurant_letter_sort);
        if (food_set_letter_sort == 1) map.put("food_set_letter_sort", food_set_letter_sort);

        map.put("page", pageNumber);
        map.put("size", MyApplication.listCount);

        return map;
    }

    /**
     * Includes the stored token, which may be null, alongside the new account fields. Every field
     * is put unconditionally.
     */
    public static Map<String, Object> register(String nickname, int sex, String username, String email, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
        map.put("nickname", nickname);
        // sex is turned into its decimal string, so 1 becomes "1", while the other fields keep the
        // strings as given.
        map.put("sex", sex + "");
        map.put("username", username);
        map.put("email", email);
        map.put("password", password);

        return map;
    }

}
