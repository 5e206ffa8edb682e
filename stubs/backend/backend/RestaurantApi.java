// Stands in for the app's backend: restaurants, their lookup lists, and join applications.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RestaurantApi extends Api {

    RestaurantApi(BackendServer server) {
        super(server);
        server.route("/Api/Restaurant/Restaurant/getRestaurantList", this::getRestaurantList);
        server.route("/Api/Restaurant/FoodCategory/getFoodCategoryList", req -> Reply.ok(state().food_categories));
        server.route("/Api/Restaurant/RestaurantConsumption/getRestaurantConsumptionList", req -> Reply.ok(state().restaurant_consumptions));
        server.route("/Api/Restaurant/FoodAttribute/getFoodAttributeList", req -> Reply.ok(state().food_attributes));
        server.route("/Api/Restaurant/RestaurantJoin/addRestaurantJoin", this::addRestaurantJoin);
    }

    /**
     * Filters: the mode flag (is_hungry_delivery / is_delivery / is_pick_up = "1"), keyword,
     * region_id, food_category_id_list and restaurant_consumption_id (comma lists), is_business
     * "1" (open only), is_favorite "1". Open ones first, then the nearest; paged.
     */
    private Reply getRestaurantList(Request req) {
        State.Session session = optionalSession(req);
        State.User user = userOf(session);
        List<String> regions = split(req.get("region_id"));
        List<String> categories = split(req.get("food_category_id_list"));
        List<String> consumptions = split(req.get("restaurant_consumption_id"));
        String keyword = req.get("keyword");
        List<State.Restaurant> found = new ArrayList<>();
        for (State.Restaurant r : state().restaurants) {
            if ("1".equals(req.get("is_hungry_delivery")) && !"1".equals(r.is_hungry_delivery)) continue;
            if ("1".equals(req.get("is_delivery")) && !"1".equals(r.is_delivery)) continue;
            if ("1".equals(req.get("is_pick_up")) && !"1".equals(r.is_pick_up)) continue;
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
        List<JsonObject> rows = new ArrayList<>();
        for (State.Restaurant r : found) rows.add(row(r, session, user));
        return page(req, rows);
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
        double dLat = Math.toRadians(latitude - session.latitude);
        double dLon = Math.toRadians(longitude - session.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(session.latitude))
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
