// Stands in for the app's backend: the data it keeps, loaded from backend-seed.json and changed by the calls.
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server holds. Field names are the JSON keys of the seed file and of the answers,
 * so ids and flags are Strings as the app reads them. Tests may read and change any of it.
 */
public class State {

    public List<User> users = new ArrayList<>();
    /** token -> session; made by init, bound to a user by login/register. */
    public Map<String, Session> sessions = new LinkedHashMap<>();
    /** getConfigInfo name -> value. */
    public Map<String, String> configs = new LinkedHashMap<>();
    public Holiday holiday = new Holiday();
    public AppVersion app_version = new AppVersion();
    public List<Advertisement> advertisements = new ArrayList<>();
    public List<SystemArticle> system_articles = new ArrayList<>();
    public List<Region> regions = new ArrayList<>();
    public List<FoodCategory> food_categories = new ArrayList<>();
    public List<RestaurantConsumption> restaurant_consumptions = new ArrayList<>();
    public List<FoodAttribute> food_attributes = new ArrayList<>();
    public List<Restaurant> restaurants = new ArrayList<>();
    public List<RestaurantFavorite> restaurant_favorites = new ArrayList<>();
    public List<RestaurantComment> restaurant_comments = new ArrayList<>();
    public List<RestaurantActivity> restaurant_activities = new ArrayList<>();
    public List<FoodMenu> food_menus = new ArrayList<>();
    public List<FoodSet> food_sets = new ArrayList<>();
    public List<FoodSetFavorite> food_set_favorites = new ArrayList<>();
    public List<FoodSetActivity> food_set_activities = new ArrayList<>();
    public List<PushQueueCategory> push_queue_categories = new ArrayList<>();
    public List<PushQueue> push_queues = new ArrayList<>();
    public List<FeedbackCategory> feedback_categories = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public List<RestaurantJoin> restaurant_joins = new ArrayList<>();
    /** Votes for the food circle to come to a building (addFoodCircleExpandUser). */
    public List<FoodCircleExpandUser> food_circle_expand_users = new ArrayList<>();
    /** device_id -> push registration. */
    public Map<String, PushRegistration> push_registrations = new LinkedHashMap<>();
    /** Mails the server sent (password resets). */
    public List<Mail> mails = new ArrayList<>();
    public List<CouponCategory> coupon_categories = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    /** Coupons users have saved; each save is a coupon of its own, with its serial number. */
    public List<CouponFavorite> coupon_favorites = new ArrayList<>();
    /** Codes a user may type at the cart, each standing for a coupon. */
    public List<CouponCode> coupon_codes = new ArrayList<>();
    public List<MultipleAdvertisement> multiple_advertisements = new ArrayList<>();
    /** The users' orders (seed, and addOrder); see Order. */
    public List<Order> orders = new ArrayList<>();
    public int next_id = 1000;

    public static State load() {
        InputStream in = State.class.getClassLoader().getResourceAsStream("backend-seed.json");
        if (in == null) {
            throw new IllegalStateException("backend-seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, State.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String newId() {
        return String.valueOf(++next_id);
    }

    public User user(String username) {
        for (User u : users) {
            if (u.username.equals(username)) return u;
        }
        return null;
    }

    public User userById(String userId) {
        for (User u : users) {
            if (u.user_id.equals(userId)) return u;
        }
        return null;
    }

    public Restaurant restaurant(String restaurantId) {
        for (Restaurant r : restaurants) {
            if (r.restaurant_id.equals(restaurantId)) return r;
        }
        return null;
    }

    public Coupon coupon(String couponId) {
        for (Coupon c : coupons) {
            if (c.coupon_id.equals(couponId)) return c;
        }
        return null;
    }

    public Order order(String orderId) {
        for (Order o : orders) {
            if (o.order_id.equals(orderId)) return o;
        }
        return null;
    }

    public CouponFavorite couponFavorite(String couponFavoriteId) {
        for (CouponFavorite f : coupon_favorites) {
            if (f.coupon_favorite_id.equals(couponFavoriteId)) return f;
        }
        return null;
    }

    public FoodSet foodSet(String foodSetId) {
        for (FoodSet f : food_sets) {
            if (f.food_set_id.equals(foodSetId)) return f;
        }
        return null;
    }

    public PushQueue pushQueue(String pushQueueId) {
        for (PushQueue p : push_queues) {
            if (p.push_queue_id.equals(pushQueueId)) return p;
        }
        return null;
    }

    public static class User {
        public String user_id;
        public String username;
        public String password;
        public String nickname;
        public String sex;
        public String birthday;
        public String email;
        public String mobile;
        public String marriage;
        public String family_size;
        public String occupation;
        public String income_range;
        public String like_food_category_id_list;
        public List<Address> address_list = new ArrayList<>();
        public List<Mobile> mobiles = new ArrayList<>();
        /** The key init takes to log this user in again ("remember me"). */
        public String auto_login;
        public Map<String, String> config = new LinkedHashMap<>();
        public Set<String> read_push_queue_ids = new HashSet<>();
        public Set<String> deleted_push_queue_ids = new HashSet<>();
        public int not_read_customer_service_order_number;
    }

    public static class Address {
        public String address_id;
        public String region_id;
        public String street;
        public String building;
    }

    public static class Mobile {
        public String mobile;
        public String is_verify;
    }

    /** One app token. Guests have one from init; user_id is set while logged in. */
    public static class Session {
        public String token;
        public String device_id;
        public String user_id;
        /** Last position from editUserGeographicalPosition; null until then. */
        public Double latitude;
        public Double longitude;
        public Map<String, String> config = new LinkedHashMap<>();
        public Set<String> read_push_queue_ids = new HashSet<>();
        public Set<String> deleted_push_queue_ids = new HashSet<>();
    }

    public static class Holiday {
        public String value;
        public String title;
        public String remark;
    }

    public static class AppVersion {
        public String version_name;
        public String status;
        public String description;
        public int version_number;
        public String url;
    }

    public static class Advertisement {
        public String advertisement_id;
        public String identification;
        public String title;
        public String picture_url;
        public String url;
    }

    public static class SystemArticle {
        public String system_article_id;
        public String title;
        public String content;
    }

    public static class Region {
        public String region_id;
        public String district_name;
    }

    public static class FoodCategory {
        public String food_category_id;
        public String name;
    }

    public static class RestaurantConsumption {
        public String restaurant_consumption_id;
        public String name;
    }

    /**
     * In food_attributes, a group (parent_id "0") or a choice in one (parent_id the group's id). On
     * a food of a set, the food's link to a group (food_food_attribute_id, food_id,
     * food_attribute_id, is_must); on a food of an order, a choice picked (food_attribute_id).
     */
    public static class FoodAttribute {
        public String food_attribute_id;
        public String name;
        public String food_id;
        public String food_food_attribute_id;
        public String is_must;
        public String parent_id;
    }

    public static class Restaurant {
        public String restaurant_id;
        public String name;
        public String address;
        public String region_id;
        /** Comma-separated food_category_ids. */
        public String food_category_id_list;
        public String restaurant_consumption_id;
        public double longitude;
        public double latitude;
        /** Kilometres from the restaurant that it delivers to. */
        public double delivery_range;
        public String picture_url;
        public String crop_picture_url;
        /** The modes offered (WOW delivery, delivery, pick-up): "1" offered, "2" not. */
        public String is_hungry_delivery;
        public String is_delivery;
        public String is_pick_up;
        public String hungry_delivery_min_money;
        public String delivery_min_money;
        public String pick_up_min_money;
        public String hungry_delivery_forecast_time;
        public String delivery_forecast_time;
        public String delivery_score;
        public String pick_up_score;
        /** "1" open, "2" closed. */
        public String is_business;
        /** "1" busy. */
        public String is_busy;
        /** "1" in the food circle. */
        public String is_food_circle;
        public String status;
        public String introduction;
        public String monday_start_time;
        public String monday_end_time;
        public String tuesday_start_time;
        public String tuesday_end_time;
        public String wednesday_start_time;
        public String wednesday_end_time;
        public String thursday_start_time;
        public String thursday_end_time;
        public String friday_start_time;
        public String friday_end_time;
        public String saturday_start_time;
        public String saturday_end_time;
        public String sunday_start_time;
        public String sunday_end_time;
    }

    public static class RestaurantFavorite {
        public String restaurant_favorite_id;
        public String user_id;
        public String restaurant_id;
    }

    /**
     * A user's rating of an order (order_id empty for one whose order is gone): scores "1".."5",
     * nickname the user's when written; create_time as the restaurant's comment list shows it,
     * "yyyy-MM-dd HH:mm".
     */
    public static class RestaurantComment {
        public String restaurant_comment_id;
        public String restaurant_id;
        public String order_id;
        public String user_id;
        public String nickname;
        public String content;
        public String delivery_speed_score;
        public String food_quality_score;
        public String service_score;
        public String create_time;
    }

    /** A promotion of a restaurant, current from start_time to end_time (epoch seconds). */
    public static class RestaurantActivity {
        public String restaurant_activity_id;
        public String restaurant_id;
        public String title;
        public String content;
        public String preferential_fix;
        public String preferential_percent;
        public long start_time;
        public long end_time;
    }

    /** A category of a restaurant's menu. */
    public static class FoodMenu {
        public String food_menu_id;
        public String restaurant_id;
        public String name;
    }

    /**
     * A set meal, in the form of the app's FoodSetInfo and FoodSetBean: its price per
     * get_food_way (hungry_delivery_price "1", delivery_price "2", pick_up_price "3") and its
     * groups of foods to choose from (none for a plain dish).
     */
    public static class FoodSet {
        public String food_set_id;
        public String restaurant_id;
        public String food_menu_id;
        public String name;
        public String picture_url;
        public String crop_picture_url;
        public String hungry_delivery_price;
        public String delivery_price;
        public String pick_up_price;
        public String remark;
        /** "1" can be ordered now. */
        public String is_order;
        /** "1" sold out. */
        public String is_sell;
        public List<FoodSelect> food_select_list = new ArrayList<>();
    }

    /** A group of a set: choose number foods (is_must "1": at least one; is_same "1": one food more than once). */
    public static class FoodSelect {
        public String food_select_id;
        public String name;
        public String number;
        public String is_must;
        public String is_same;
        public List<Food> food_list = new ArrayList<>();
    }

    /**
     * A food of a group; its prices are what it adds to the set's. In an order's goods_info,
     * number is how many were picked.
     */
    public static class Food {
        public String food_id;
        public String food_select_id;
        public String name;
        public String hungry_delivery_price;
        public String delivery_price;
        public String pick_up_price;
        public String is_default;
        public int number;
        /**
         * In a set, the attribute groups the food takes (food_attribute_id of a group, parent_id
         * "0"); in an order, the choices picked (food_attribute_id of a choice).
         */
        public List<FoodAttribute> food_attribute_list = new ArrayList<>();
    }

    public static class FoodSetFavorite {
        public String food_set_favorite_id;
        public String user_id;
        public String food_set_id;
    }

    /** A package deal: orders of the way with at least food_set_number sets take its discount. */
    public static class FoodSetActivity {
        public String food_set_activity_id;
        public String restaurant_id;
        public String get_food_way;
        public int food_set_number;
        public String title;
        public String preferential_percent;
        public String preferential_fix;
    }

    public static class PushQueueCategory {
        public String push_queue_category_id;
        public String name;
    }

    public static class PushQueue {
        public String push_queue_id;
        public String push_queue_category_id;
        public String title;
        /** HTML. */
        public String content;
        public String picture_url;
        /** Epoch seconds. */
        public String create_time;
    }

    public static class FeedbackCategory {
        public String feedback_category_id;
        public String name;
    }

    public static class Feedback {
        public String feedback_id;
        public String user_id;
        public String feedback_category_id;
        public String name;
        public String mobile;
        public String email;
        public String content;
    }

    public static class RestaurantJoin {
        public String restaurant_join_id;
        public String user_id;
        public String restaurant_name;
        public String contact_person;
        public String mobile;
        public String email;
        public String region_id;
        public String address;
    }

    /** One vote: a user (or a guest, by the token it voted with) asks for the building in region_id. */
    public static class FoodCircleExpandUser {
        public String food_circle_expand_user_id;
        public String user_id;
        public String token;
        public String region_id;
        public String building;
    }

    public static class PushRegistration {
        public String application_arn;
        public String device_id;
        public String token;
        public String lang;
        public String system_version;
        public String platform;
        public String endpoint_arn;
    }

    /**
     * One order, as the app's Order bean and MyOrderGoodsBean read it; OrderApi adds
     * restaurant_name, status_name and restaurant_status when it answers.
     * get_food_way: "1" the app's own delivery (paid online), "2" the restaurant's delivery,
     * "3" pick-up. status for way "1": 1 unpaid, 2 paid, 3 on its way, 4 delivered, 5 cancelled;
     * for ways "2" and "3": 1 waiting, 2 refused, 3 confirmed, 4 cancelled.
     * order_price is what the user pays, ship_price the delivery fee within it. address is where
     * it goes (the restaurant's for pick-up). phone is the number its call row dials (the
     * restaurant's; customer service's for way "1"), empty when there is none.
     * create_date "yyyyMMdd", create_time "HHmmss". track_order_id is "0" until it is chased.
     */
    public static class Order {
        public String order_id;
        public String user_id;
        public String restaurant_id;
        public String get_food_way;
        public String status;
        public String order_price;
        public String ship_price;
        public String address;
        public String phone;
        public String create_date;
        public String create_time;
        public String track_order_id = "0";
        public List<OrderGoods> order_goods_list = new ArrayList<>();
        /** As addOrder receives them: the contact, the area, the time asked for, and 1 TNG or 2 PayPal/Visa. */
        public String nickname;
        public String email;
        public String mobile;
        public String region_id;
        public String get_food_time;
        public String payment_id;
    }

    /**
     * One line of an order: number copies of the food set goods_id, with its name and unit
     * prices when ordered; price is the line's total with its choices. goods_info holds each copy's choices (per copy, the groups with the foods
     * picked and their number), as addOrder's food_set_select_list sends them; null for a set
     * without choices.
     */
    public static class OrderGoods {
        public String order_goods_id;
        public String goods_id;
        public String food_set_name;
        public String number;
        public String price;
        public String hungry_delivery_price;
        public String delivery_price;
        public String pick_up_price;
        public List<List<OrderGoodsSelect>> goods_info;
    }

    public static class OrderGoodsSelect {
        public String food_select_id;
        public String food_select_name;
        public List<Food> food_list = new ArrayList<>();
    }

    public static class Mail {
        public String to;
        public String subject;
        public String body;
    }

    public static class CouponCategory {
        public String coupon_category_id;
        public String name;
        public String parent_id;
    }

    public static class Coupon {
        public String coupon_id;
        /** The delivery mode it is for: 1 hungry delivery, 2 delivery, 3 pick-up, 4 food circle. */
        public String coupon_category_id;
        /** "0" when it is not tied to one restaurant. */
        public String restaurant_id;
        public String name;
        public String description;
        /** Terms (HTML), served by getClauseHtml. */
        public String clause;
        /** yyyy-MM-dd. */
        public String expire_time;
        /** Money off, "0" when the coupon takes a percentage off instead. */
        public String preferential_fix;
        public String preferential_percent;
        public String picture_url;
        public String crop_picture_url;
        public List<PictureVideo> picture_video = new ArrayList<>();
    }

    public static class CouponFavorite {
        public String coupon_favorite_id;
        public String user_id;
        public String coupon_id;
        public String serial_number;
        /** "1" not used yet, "2" used. */
        public String is_use;
    }

    public static class CouponCode {
        public String coupon_code_id;
        public String serial_number;
        public String coupon_id;
    }

    /** A set of banner slides, picked by identification. */
    public static class MultipleAdvertisement {
        public String identification;
        public List<PictureVideo> picture_video = new ArrayList<>();
    }

    public static class PictureVideo {
        public String picture_url;
        public String crop_picture_url;
        public String video_url;
    }
}
