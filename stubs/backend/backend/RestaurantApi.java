// Stands in for the app's backend: restaurants (lists, map, keyword suggestions, details, comments,
// favourites), their lookup lists, and join applications.
package backend;

import com.google.gson.JsonObject;
import com.ibm.icu.text.Collator;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class RestaurantApi extends Api {

    /** How far from the map's centre getMapRestaurantList looks. */
    static final double MAP_RADIUS_KM = 5;

    /** Chinese names in the order of their letters (pinyin), as the favourite lists sort "by letter". */
    static final Comparator<Object> LETTER_ORDER = Collator.getInstance(ULocale.CHINESE).freeze();

    RestaurantApi(BackendServer server) {
        super(server);
        server.route("/Api/Restaurant/Restaurant/getRestaurantList", this::getRestaurantList);
        server.route("/Api/Restaurant/Restaurant/getMapRestaurantList", this::getMapRestaurantList);
        server.route("/Api/Restaurant/Restaurant/getMatchKeywordList", this::getMatchKeywordList);
        server.route("/Api/Restaurant/Restaurant/getRestaurantInfo", this::getRestaurantInfo);
        server.route("/Api/Restaurant/RestaurantFavorite/addRestaurantFavorite", this::addRestaurantFavorite);
        server.route("/Api/Restaurant/RestaurantFavorite/deleteRestaurantFavorite", this::deleteRestaurantFavorite);
        server.route("/Api/Restaurant/RestaurantFavorite/getRestaurantFavoriteList", this::getRestaurantFavoriteList);
        server.route("/Api/Restaurant/RestaurantComment/getRestaurantCommentList", this::getRestaurantCommentList);
        server.route("/Api/Restaurant/FoodCategory/getFoodCategoryList", req -> Reply.ok(state().food_categories));
        server.route("/Api/Restaurant/RestaurantConsumption/getRestaurantConsumptionList", req -> Reply.ok(state().restaurant_consumptions));
        server.route("/Api/Restaurant/FoodAttribute/getFoodAttributeList", req -> Reply.ok(state().food_attributes));
        server.route("/Api/Restaurant/RestaurantJoin/addRestaurantJoin", this::addRestaurantJoin);
    }

    /**
     * Filters: the mode flag (is_hungry_delivery / is_delivery / is_pick_up = "1") and those of
     * found(). Open ones first, then the nearest; paged.
     */
    private Reply getRestaurantList(Request req) {
        State.Session session = optionalSession(req);
        State.User user = userOf(session);
        List<JsonObject> rows = new ArrayList<>();
        for (State.Restaurant r : found(req, session, user)) {
            if ("1".equals(req.get("is_hungry_delivery")) && !"1".equals(r.is_hungry_delivery)) continue;
            if ("1".equals(req.get("is_delivery")) && !"1".equals(r.is_delivery)) continue;
            if ("1".equals(req.get("is_pick_up")) && !"1".equals(r.is_pick_up)) continue;
            rows.add(row(r, session, user));
        }
        return page(req, rows);
    }

    /**
     * The restaurants within MAP_RADIUS_KM of the point sent (the map's centre) that offer the
     * get_food_way mode (1 WOW delivery, 2 delivery, 3 pick-up), with the filters of found(); all
     * of them, as {"data":[...],"total":n}.
     */
    private Reply getMapRestaurantList(Request req) {
        State.Session session = optionalSession(req);
        State.User user = userOf(session);
        double latitude = Double.parseDouble(req.get("latitude", "0"));
        double longitude = Double.parseDouble(req.get("longitude", "0"));
        String way = req.get("get_food_way", "");
        List<JsonObject> rows = new ArrayList<>();
        for (State.Restaurant r : found(req, session, user)) {
            if (!offers(r, way)) continue;
            if (distanceKm(latitude, longitude, r.latitude, r.longitude) > MAP_RADIUS_KM) continue;
            rows.add(row(r, session, user));
        }
        return Reply.ok(map("data", rows, "total", rows.size()));
    }

    /**
     * The restaurants matching keyword, region_id, food_category_id_list and
     * restaurant_consumption_id (comma lists), is_business "1" (open only) and is_favorite "1"
     * (the user's favourites); open ones first, then the nearest to the caller.
     */
    List<State.Restaurant> found(Request req, State.Session session, State.User user) {
        List<String> regions = split(req.get("region_id"));
        List<String> categories = split(req.get("food_category_id_list"));
        List<String> consumptions = split(req.get("restaurant_consumption_id"));
        String keyword = req.get("keyword");
        List<State.Restaurant> found = new ArrayList<>();
        for (State.Restaurant r : state().restaurants) {
            if (!regions.isEmpty() && !regions.contains(r.region_id)) continue;
            if (!consumptions.isEmpty() && !consumptions.contains(r.restaurant_consumption_id)) continue;
            if (!categories.isEmpty() && Collections.disjoint(categories, split(r.food_category_id_list))) continue;
            if (keyword != null && !matches(r, keyword)) continue;
            if ("1".equals(req.get("is_business")) && !"1".equals(r.is_business)) continue;
            if ("1".equals(req.get("is_favorite")) && favoriteId(user, r).equals("0")) continue;
            found.add(r);
        }
        found.sort(Comparator.comparing((State.Restaurant r) -> !"1".equals(r.is_business))
                .thenComparing(r -> distanceKm(session, r.latitude, r.longitude), Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(r -> Integer.valueOf(r.restaurant_id)));
        return found;
    }

    /** Names of the restaurants offering the get_food_way mode, and of food categories, that hold the keyword. */
    private Reply getMatchKeywordList(Request req) {
        String k = req.get("keyword", "").trim().toLowerCase();
        String way = req.get("get_food_way", "");
        List<String> names = new ArrayList<>();
        for (State.Restaurant r : state().restaurants) {
            if (offers(r, way) && r.name.toLowerCase().contains(k)) names.add(r.name);
        }
        for (State.FoodCategory c : state().food_categories) {
            if (c.name.toLowerCase().contains(k)) names.add(c.name);
        }
        return Reply.ok(names);
    }

    private Reply addRestaurantFavorite(Request req) {
        State.User user = user(req);
        State.Restaurant r = restaurant(req);
        String id = favoriteId(user, r);
        if (id.equals("0")) {
            State.RestaurantFavorite f = new State.RestaurantFavorite();
            f.restaurant_favorite_id = id = state().newId();
            f.user_id = user.user_id;
            f.restaurant_id = r.restaurant_id;
            state().restaurant_favorites.add(f);
        }
        return Reply.ok(map("restaurant_favorite_id", id), "收藏成功");
    }

    private Reply deleteRestaurantFavorite(Request req) {
        State.User user = user(req);
        State.Restaurant r = restaurant(req);
        state().restaurant_favorites.removeIf(f -> f.user_id.equals(user.user_id) && f.restaurant_id.equals(r.restaurant_id));
        return Reply.ok(null, "已取消收藏");
    }

    /**
     * The user's favourite restaurants as the app's RestaurantFavoriteBean reads them: by name
     * letter when letter_sort is "1", the nearest to the user's last position first when
     * distance_sort is "1", else in the order they were favourited; paged.
     */
    private Reply getRestaurantFavoriteList(Request req) {
        State.Session session = session(req);
        State.User user = user(req);
        List<State.Restaurant> found = new ArrayList<>();
        for (State.RestaurantFavorite f : state().restaurant_favorites) {
            if (f.user_id.equals(user.user_id)) found.add(state().restaurant(f.restaurant_id));
        }
        if ("1".equals(req.get("distance_sort"))) {
            found.sort(Comparator.comparing((State.Restaurant r) -> distanceKm(session, r.latitude, r.longitude), Comparator.nullsLast(Comparator.naturalOrder())));
        } else if ("1".equals(req.get("letter_sort"))) {
            found.sort(Comparator.comparing((State.Restaurant r) -> r.name, LETTER_ORDER));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Restaurant r : found) {
            Double km = distanceKm(session, r.latitude, r.longitude);
            rows.add(map("restaurant_favorite_id", favoriteId(user, r), "restaurant_id", r.restaurant_id,
                    "name", r.name, "address", r.address, "picture_path", r.picture_url,
                    "picture_crop_path", r.crop_picture_url, "food_category_name_list", categoryNames(r),
                    "distance", km == null ? "" : String.format("%.1f", km),
                    "delivery_min_money", r.delivery_min_money, "delivery_score", r.delivery_score,
                    "pick_up_score", r.pick_up_score, "is_hungry_delivery", r.is_hungry_delivery,
                    "is_delivery", r.is_delivery, "is_pick_up", r.is_pick_up));
        }
        return page(req, rows);
    }

    /** The restaurant as the app's RestaurantInfoBean reads it: its row, consumption name, introduction and hours. */
    private Reply getRestaurantInfo(Request req) {
        State.Session session = optionalSession(req);
        State.Restaurant r = restaurant(req);
        JsonObject info = row(r, session, userOf(session));
        for (State.RestaurantConsumption c : state().restaurant_consumptions) {
            if (c.restaurant_consumption_id.equals(r.restaurant_consumption_id)) info.addProperty("restaurant_consumption_name", c.name);
        }
        return Reply.ok(info);
    }

    /** The restaurant's comments, newest first; paged. */
    private Reply getRestaurantCommentList(Request req) {
        State.Restaurant r = restaurant(req);
        List<State.RestaurantComment> rows = new ArrayList<>();
        for (State.RestaurantComment c : state().restaurant_comments) {
            if (c.restaurant_id.equals(r.restaurant_id)) rows.add(c);
        }
        rows.sort(Comparator.comparing((State.RestaurantComment c) -> c.create_time).reversed());
        return page(req, rows);
    }

    /** Whether the restaurant offers the mode get_food_way names (1 WOW delivery, 2 delivery, 3 pick-up; any other: all). */
    private static boolean offers(State.Restaurant r, String way) {
        String flag = way.equals("1") ? r.is_hungry_delivery : way.equals("2") ? r.is_delivery : way.equals("3") ? r.is_pick_up : "1";
        return "1".equals(flag);
    }

    State.Restaurant restaurant(Request req) {
        State.Restaurant r = state().restaurant(req.get("restaurant_id", ""));
        if (r == null) throw new ApiError("餐廳不存在");
        return r;
    }

    /** A restaurant as the app's RestaurantBean reads it, with the fields that depend on the caller. */
    JsonObject row(State.Restaurant r, State.Session session, State.User user) {
        JsonObject row = server.gson.toJsonTree(r).getAsJsonObject();
        Double km = distanceKm(session, r.latitude, r.longitude);
        row.addProperty("distance", km == null ? "" : String.format("%.1fkm", km));
        row.addProperty("is_delivery_distance", km != null && km > r.delivery_range ? "2" : "1");
        row.addProperty("restaurant_favorite_id", favoriteId(user, r));
        row.addProperty("food_category_name_list", categoryNames(r));
        return row;
    }

    /** The user's favourite id for the restaurant, "0" when it is not one. */
    String favoriteId(State.User user, State.Restaurant r) {
        if (user == null) return "0";
        for (State.RestaurantFavorite f : state().restaurant_favorites) {
            if (f.user_id.equals(user.user_id) && f.restaurant_id.equals(r.restaurant_id)) return f.restaurant_favorite_id;
        }
        return "0";
    }

    private String categoryNames(State.Restaurant r) {
        List<String> names = new ArrayList<>();
        List<String> ids = split(r.food_category_id_list);
        for (State.FoodCategory c : state().food_categories) {
            if (ids.contains(c.food_category_id)) names.add(c.name);
        }
        return String.join(",", names);
    }

    private boolean matches(State.Restaurant r, String keyword) {
        String k = keyword.toLowerCase();
        return r.name.toLowerCase().contains(k) || r.address.toLowerCase().contains(k)
                || categoryNames(r).toLowerCase().contains(k);
    }

    private Reply addRestaurantJoin(Request req) {
        State.Session session = optionalSession(req);
        State.User user = userOf(session);
        State.RestaurantJoin join = new State.RestaurantJoin();
        join.restaurant_join_id = state().newId();
        join.user_id = user == null ? null : user.user_id;
        join.restaurant_name = req.get("restaurant_name");
        join.contact_person = req.get("contact_person");
        join.mobile = req.get("mobile");
        join.email = req.get("email");
        join.region_id = req.get("region_id");
        join.address = req.get("address");
        if (join.restaurant_name == null || join.mobile == null) return Reply.fail("請填寫餐廳名稱和聯絡電話");
        state().restaurant_joins.add(join);
        return Reply.ok(null, "提交成功");
    }

    /** Kilometres from the caller's last position, or null when it has sent none. */
    static Double distanceKm(State.Session session, double latitude, double longitude) {
        if (session == null || session.latitude == null || session.longitude == null) return null;
        return distanceKm(session.latitude, session.longitude, latitude, longitude);
    }

    static double distanceKm(double fromLatitude, double fromLongitude, double latitude, double longitude) {
        double dLat = Math.toRadians(latitude - fromLatitude);
        double dLon = Math.toRadians(longitude - fromLongitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(fromLatitude))
                * Math.cos(Math.toRadians(latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static List<String> split(String list) {
        if (list == null || list.trim().isEmpty()) return Collections.emptyList();
        List<String> parts = new ArrayList<>();
        for (String part : Arrays.asList(list.split(","))) {
            if (!part.trim().isEmpty()) parts.add(part.trim());
        }
        return parts;
    }
}
