// Stands in for the app's backend: restaurants' menus, set meals, dish favourites and promotions.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MenuApi extends Api {

    MenuApi(BackendServer server) {
        super(server);
        server.route("/Api/Restaurant/FoodMenu/getFoodMenuList", this::getFoodMenuList);
        server.route("/Api/Restaurant/FoodSet/getFoodSetList", this::getFoodSetList);
        server.route("/Api/Restaurant/FoodSet/isOrder", this::isOrder);
        server.route("/Api/Restaurant/FoodSetFavorite/addFoodSetFavorite", this::addFoodSetFavorite);
        server.route("/Api/Restaurant/FoodSetFavorite/deleteFoodSetFavorite", this::deleteFoodSetFavorite);
        server.route("/Api/Restaurant/FoodSetFavorite/getFoodSetFavoriteList", this::getFoodSetFavoriteList);
        server.route("/Api/Restaurant/RestaurantActivity/getRestaurantActivityInfo", this::getRestaurantActivityInfo);
    }

    /** The restaurant's menu categories, as {"data":[...],"total":n}. */
    private Reply getFoodMenuList(Request req) {
        List<State.FoodMenu> rows = new ArrayList<>();
        for (State.FoodMenu m : state().food_menus) {
            if (m.restaurant_id.equals(req.get("restaurant_id", ""))) rows.add(m);
        }
        return Reply.ok(map("data", rows, "total", rows.size()));
    }

    /**
     * The restaurant's sets, of one menu when food_menu_id is sent, only the user's favourites
     * when is_favorite is "1"; as the app's FoodSetBean reads them, paged.
     */
    private Reply getFoodSetList(Request req) {
        State.User user = userOf(optionalSession(req));
        String menu = req.get("food_menu_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.FoodSet f : state().food_sets) {
            if (!f.restaurant_id.equals(req.get("restaurant_id", ""))) continue;
            if (menu != null && !menu.equals(f.food_menu_id)) continue;
            String favoriteId = favoriteId(user, f);
            if ("1".equals(req.get("is_favorite")) && favoriteId.equals("0")) continue;
            rows.add(map("food_set_id", f.food_set_id, "name", f.name, "food_set_favorite_id", favoriteId,
                    "picture_url", f.picture_url, "crop_picture_url", f.crop_picture_url,
                    "is_order", f.is_order, "is_sell", f.is_sell));
        }
        return page(req, rows);
    }

    /** data "1" when the set can be ordered now (the set takes orders and its restaurant is open), else "2". */
    private Reply isOrder(Request req) {
        State.FoodSet f = foodSet(req);
        State.Restaurant r = state().restaurant(f.restaurant_id);
        return Reply.ok("1".equals(f.is_order) && "1".equals(r.is_business) ? "1" : "2");
    }

    private Reply addFoodSetFavorite(Request req) {
        State.User user = user(req);
        State.FoodSet f = foodSet(req);
        String id = favoriteId(user, f);
        if (id.equals("0")) {
            State.FoodSetFavorite fav = new State.FoodSetFavorite();
            fav.food_set_favorite_id = id = state().newId();
            fav.user_id = user.user_id;
            fav.food_set_id = f.food_set_id;
            state().food_set_favorites.add(fav);
        }
        return Reply.ok(map("food_set_favorite_id", id), "收藏成功");
    }

    private Reply deleteFoodSetFavorite(Request req) {
        State.User user = user(req);
        State.FoodSet f = foodSet(req);
        state().food_set_favorites.removeIf(fav -> fav.user_id.equals(user.user_id) && fav.food_set_id.equals(f.food_set_id));
        return Reply.ok(null, "已取消收藏");
    }

    /**
     * The user's favourite sets, with their restaurant's name and modes, as the app's
     * FoodSetFavoriteBean reads them: by set name letter when food_set_letter_sort is "1", by
     * restaurant name letter (then set name) when restaurant_letter_sort is "1", else in the order
     * they were favourited; paged.
     */
    private Reply getFoodSetFavoriteList(Request req) {
        State.User user = user(req);
        List<State.FoodSet> found = new ArrayList<>();
        for (State.FoodSetFavorite fav : state().food_set_favorites) {
            if (fav.user_id.equals(user.user_id)) found.add(state().foodSet(fav.food_set_id));
        }
        Comparator<State.FoodSet> byName = Comparator.comparing(f -> f.name, RestaurantApi.LETTER_ORDER);
        if ("1".equals(req.get("food_set_letter_sort"))) {
            found.sort(byName);
        } else if ("1".equals(req.get("restaurant_letter_sort"))) {
            found.sort(Comparator.comparing((State.FoodSet f) -> state().restaurant(f.restaurant_id).name, RestaurantApi.LETTER_ORDER).thenComparing(byName));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.FoodSet f : found) {
            State.Restaurant r = state().restaurant(f.restaurant_id);
            rows.add(map("food_set_favorite_id", favoriteId(user, f), "food_set_id", f.food_set_id, "name", f.name,
                    "picture_path", f.picture_url, "picture_crop_path", f.crop_picture_url,
                    "hungry_delivery_price", f.hungry_delivery_price, "delivery_price", f.delivery_price,
                    "pick_up_price", f.pick_up_price, "restaurant_id", r.restaurant_id, "restaurant_name", r.name,
                    "is_hungry_delivery", r.is_hungry_delivery, "is_delivery", r.is_delivery, "is_pick_up", r.is_pick_up));
        }
        return page(req, rows);
    }

    /**
     * The restaurant's activity current now, with count_down_time the seconds until it ends; an
     * empty object when there is none.
     */
    private Reply getRestaurantActivityInfo(Request req) {
        long now = System.currentTimeMillis() / 1000;
        for (State.RestaurantActivity a : state().restaurant_activities) {
            if (!a.restaurant_id.equals(req.get("restaurant_id", ""))) continue;
            if (now < a.start_time || now >= a.end_time) continue;
            return Reply.ok(map("restaurant_activity_id", a.restaurant_activity_id, "title", a.title,
                    "content", a.content, "preferential_fix", a.preferential_fix,
                    "preferential_percent", a.preferential_percent,
                    "count_down_time", String.valueOf(a.end_time - now)));
        }
        return Reply.ok(map());
    }

    /** The user's favourite id for the set, "0" when it is not one. */
    String favoriteId(State.User user, State.FoodSet f) {
        if (user == null) return "0";
        for (State.FoodSetFavorite fav : state().food_set_favorites) {
            if (fav.user_id.equals(user.user_id) && fav.food_set_id.equals(f.food_set_id)) return fav.food_set_favorite_id;
        }
        return "0";
    }

    State.FoodSet foodSet(Request req) {
        State.FoodSet f = state().foodSet(req.get("food_set_id", ""));
        if (f == null) throw new ApiError("套餐不存在");
        return f;
    }
}
