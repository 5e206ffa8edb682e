// Stands in for the app's backend: the food circle (its restaurants as a list, on the map and one
// by one) and the requests to expand it to a building.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CircleApi extends Api {

    /** The ret of a second request for the same place by the same voter. */
    static final int VOTED = 2;

    private final RestaurantApi restaurants;

    CircleApi(BackendServer server, RestaurantApi restaurants) {
        super(server);
        this.restaurants = restaurants;
        server.route("/Api/Restaurant/FoodCircle/getFoodCircleList", this::getFoodCircleList);
        server.route("/Api/Restaurant/FoodCircle/getMapFoodCircleList", this::getMapFoodCircleList);
        server.route("/Api/Restaurant/FoodCircle/getFoodCircleInfo", this::getFoodCircleInfo);
        server.route("/Api/Restaurant/FoodCircleExpandPlace/getFoodCircleExpandPlaceList", this::getFoodCircleExpandPlaceList);
        server.route("/Api/Restaurant/FoodCircleExpandUser/addFoodCircleExpandUser", this::addFoodCircleExpandUser);
    }

    /**
     * The circle's restaurants (as the app's FoodCircleBean reads them) matching keyword,
     * region_id and is_favorite; open ones first, then the nearest; paged.
     */
    private Reply getFoodCircleList(Request req) {
        State.Session session = optionalSession(req);
        State.User user = userOf(session);
        List<JsonObject> rows = new ArrayList<>();
        for (State.Restaurant r : restaurants.found(req, session, user)) {
            if ("1".equals(r.is_food_circle)) rows.add(restaurants.row(r, session, user));
        }
        return page(req, rows);
    }

    /**
     * The circle's restaurants within RestaurantApi.MAP_RADIUS_KM of the point sent (the map's
     * centre), with the filters of the list; all of them, as {"data":[...],"total":n}.
     */
    private Reply getMapFoodCircleList(Request req) {
        State.Session session = optionalSession(req);
        State.User user = userOf(session);
        double latitude = Double.parseDouble(req.get("latitude", "0"));
        double longitude = Double.parseDouble(req.get("longitude", "0"));
        List<JsonObject> rows = new ArrayList<>();
        for (State.Restaurant r : restaurants.found(req, session, user)) {
            if (!"1".equals(r.is_food_circle)) continue;
            if (RestaurantApi.distanceKm(latitude, longitude, r.latitude, r.longitude) > RestaurantApi.MAP_RADIUS_KM) continue;
            rows.add(restaurants.row(r, session, user));
        }
        return Reply.ok(map("data", rows, "total", rows.size()));
    }

    /** The circle restaurant as the app's CircleFoodInfoBean reads it: its row and its district's name. */
    private Reply getFoodCircleInfo(Request req) {
        State.Session session = optionalSession(req);
        State.Restaurant r = restaurants.restaurant(req);
        JsonObject info = restaurants.row(r, session, userOf(session));
        for (State.Region region : state().regions) {
            if (region.region_id.equals(r.region_id)) info.addProperty("region_name", region.district_name);
        }
        return Reply.ok(info);
    }

    /** The places asked for so far, each with number the votes it has, as {"data":[...],"total":n}. */
    private Reply getFoodCircleExpandPlaceList(Request req) {
        Map<String, Map<String, Object>> places = new LinkedHashMap<>();
        for (State.FoodCircleExpandUser vote : state().food_circle_expand_users) {
            Map<String, Object> place = places.computeIfAbsent(vote.region_id + "\n" + vote.building,
                    key -> map("region_id", vote.region_id, "building", vote.building, "number", "0"));
            place.put("number", String.valueOf(Integer.parseInt((String) place.get("number")) + 1));
        }
        return Reply.ok(map("data", new ArrayList<>(places.values()), "total", places.size()));
    }

    /**
     * A vote for the circle to come to the building in region_id: one per voter (the user, or the
     * token of a guest) and place; a second answers VOTED.
     */
    private Reply addFoodCircleExpandUser(Request req) {
        State.Session session = session(req);
        State.User user = userOf(session);
        String regionId = req.get("region_id");
        String building = req.get("building");
        if (building == null || building.trim().isEmpty()) return Reply.fail("請填寫大廈名稱");
        building = building.trim();
        for (State.FoodCircleExpandUser vote : state().food_circle_expand_users) {
            boolean sameVoter = user != null ? user.user_id.equals(vote.user_id) : session.token.equals(vote.token);
            if (sameVoter && vote.region_id.equals(regionId) && vote.building.equals(building)) {
                Reply reply = Reply.fail("你已投票支持此地點");
                reply.ret = VOTED;
                return reply;
            }
        }
        State.FoodCircleExpandUser vote = new State.FoodCircleExpandUser();
        vote.food_circle_expand_user_id = state().newId();
        if (user != null) {
            vote.user_id = user.user_id;
        } else {
            vote.token = session.token;
        }
        vote.region_id = regionId;
        vote.building = building;
        state().food_circle_expand_users.add(vote);
        return Reply.ok(null, "投票成功");
    }
}
