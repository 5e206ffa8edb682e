// Stands in for the app's backend: orders.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OrderApi extends Api {

    /** status_name by get_food_way and status (State.Order). */
    private static final Map<String, String> STATUS_NAMES = new HashMap<>();
    /** The status words the order list is filtered by, as the app sends them, with the way:status each covers. */
    private static final Map<String, List<String>> STATUS_FILTERS = new HashMap<>();

    static {
        String[] way1 = {"未付款", "已付款", "送餐中", "已送到", "已取消"};
        String[] way23 = {"等待中", "已拒絕", "已確認", "已取消"};
        for (int i = 0; i < way1.length; i++) STATUS_NAMES.put("1:" + (i + 1), way1[i]);
        for (int i = 0; i < way23.length; i++) {
            STATUS_NAMES.put("2:" + (i + 1), way23[i]);
            STATUS_NAMES.put("3:" + (i + 1), way23[i]);
        }
        STATUS_FILTERS.put("已付款", Arrays.asList("1:2"));
        STATUS_FILTERS.put("送餐中", Arrays.asList("1:3"));
        STATUS_FILTERS.put("已送到", Arrays.asList("1:4"));
        STATUS_FILTERS.put("取消", Arrays.asList("1:5", "2:4", "3:4"));
        STATUS_FILTERS.put("等待中", Arrays.asList("2:1", "3:1"));
        STATUS_FILTERS.put("拒绝", Arrays.asList("2:2", "3:2"));
        STATUS_FILTERS.put("确认", Arrays.asList("2:3", "3:3"));
    }

    OrderApi(BackendServer server) {
        super(server);
        server.route("/Api/Order/CustomerServiceOrder/getNotReadCustomerServiceOrderNumber", this::getNotReadCustomerServiceOrderNumber);
        server.route("/Api/Order/Order/getOrderList", this::getOrderList);
        server.route("/Api/Order/Order/deleteOrder", this::deleteOrder);
        server.route("/Api/Order/Order/getOrderInfo", this::getOrderInfo);
        server.route("/Api/Order/Order/againOrder", this::againOrder);
        server.route("/Api/Order/TrackOrder/addTrackOrder", this::addTrackOrder);
        server.route("/Api/Restaurant/RestaurantComment/getRestaurantCommentInfo", this::getRestaurantCommentInfo);
        server.route("/Api/Restaurant/RestaurantComment/editRestaurantComment", this::editRestaurantComment);
    }

    /** How many of the user's orders have customer-service replies not read yet; 0 for a guest. */
    private Reply getNotReadCustomerServiceOrderNumber(Request req) {
        State.User user = userOf(session(req));
        return Reply.ok(user == null ? 0 : user.not_read_customer_service_order_number);
    }

    /**
     * The user's orders, of the status word sent (STATUS_FILTERS) or all, by create time as
     * order_by says ("create_time ASC", else newest first); paged. Listing them reads the
     * replies the unread count was about.
     */
    private Reply getOrderList(Request req) {
        State.User user = user(req);
        String status = req.get("status");
        List<State.Order> found = new ArrayList<>();
        for (State.Order o : state().orders) {
            if (!o.user_id.equals(user.user_id)) continue;
            if (status != null && !STATUS_FILTERS.getOrDefault(status, List.of()).contains(o.get_food_way + ":" + o.status)) continue;
            found.add(o);
        }
        Comparator<State.Order> byTime = Comparator.comparing((State.Order o) -> o.create_date + o.create_time)
                .thenComparing(o -> Integer.valueOf(o.order_id));
        found.sort("create_time ASC".equals(req.get("order_by")) ? byTime : byTime.reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Order o : found) rows.add(row(o));
        user.not_read_customer_service_order_number = 0;
        return page(req, rows);
    }

    /** JSON body {"token":..,"order_id":[..]}: the user's orders among them are removed. */
    private Reply deleteOrder(Request req) {
        State.User user = user(req);
        List<String> ids = jsonList(req, "order_id");
        boolean removed = state().orders.removeIf(o -> o.user_id.equals(user.user_id) && ids.contains(o.order_id));
        return removed ? Reply.ok(null) : Reply.fail("訂單不存在");
    }

    /** {"order_info": the order as listed, "order_goods_list": its lines}. */
    private Reply getOrderInfo(Request req) {
        State.Order o = order(req);
        return Reply.ok(map("order_info", row(o), "order_goods_list", o.order_goods_list));
    }

    /** The food sets of the order's lines as the restaurant sells them now, each once; sets no longer sold are left out. */
    private Reply againOrder(Request req) {
        State.Order o = order(req);
        List<State.FoodSet> sets = new ArrayList<>();
        for (State.OrderGoods goods : o.order_goods_list) {
            State.FoodSet set = state().foodSet(goods.goods_id);
            if (set != null && !sets.contains(set)) sets.add(set);
        }
        return Reply.ok(sets);
    }

    /** Chases the user's order: it gets a track_order_id, which the detail screen reads as chased. */
    private Reply addTrackOrder(Request req) {
        State.Order o = usersOrder(req);
        o.track_order_id = state().newId();
        return Reply.ok(map("track_order_id", o.track_order_id));
    }

    /** The order's comment; no data when it has none. */
    private Reply getRestaurantCommentInfo(Request req) {
        State.RestaurantComment comment = comment(req.get("order_id", ""));
        return Reply.ok(comment);
    }

    /**
     * Adds the user's comment on the order, or replaces it: content and three scores, under the
     * user's nickname; it then shows in the restaurant's comment list.
     */
    private Reply editRestaurantComment(Request req) {
        State.User user = user(req);
        State.Order o = usersOrder(req);
        State.RestaurantComment comment = comment(o.order_id);
        if (comment == null) {
            comment = new State.RestaurantComment();
            comment.restaurant_comment_id = state().newId();
            comment.order_id = o.order_id;
            comment.restaurant_id = o.restaurant_id;
            comment.user_id = o.user_id;
            state().restaurant_comments.add(comment);
        }
        comment.nickname = user.nickname;
        comment.content = req.get("content");
        comment.service_score = req.get("service_score");
        comment.delivery_speed_score = req.get("delivery_speed_score");
        comment.food_quality_score = req.get("food_quality_score");
        comment.create_time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return Reply.ok(null);
    }

    /** An order as the app's Order bean reads it. restaurant_status "1" means the restaurant is closed now. */
    private Map<String, Object> row(State.Order o) {
        State.Restaurant r = state().restaurant(o.restaurant_id);
        return map("order_id", o.order_id, "restaurant_id", o.restaurant_id,
                "restaurant_name", r == null ? "" : r.name, "order_price", o.order_price,
                "ship_price", o.ship_price, "address", o.address, "phone", o.phone, "status", o.status,
                "status_name", STATUS_NAMES.get(o.get_food_way + ":" + o.status), "get_food_way", o.get_food_way,
                "restaurant_status", r != null && "2".equals(r.is_business) ? "1" : "0",
                "track_order_id", o.track_order_id, "create_date", o.create_date, "create_time", o.create_time);
    }

    private State.Order usersOrder(Request req) {
        State.User user = user(req);
        State.Order o = order(req);
        if (!o.user_id.equals(user.user_id)) throw new ApiError("訂單不存在");
        return o;
    }

    private State.RestaurantComment comment(String orderId) {
        for (State.RestaurantComment c : state().restaurant_comments) {
            if (c.order_id.equals(orderId)) return c;
        }
        return null;
    }
}
