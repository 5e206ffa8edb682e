// Stands in for the app's backend: ordering (set meals, the cart's prices and coupons, checkout, placing and paying).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * get_food_way is "1" hungry delivery, "2" the restaurant's delivery, "3" pick-up, as in the
 * coupon categories. An order is priced here from the seed menu, not taken from the app: each
 * set's price for the way and the foods picked in it, less the restaurant's promotion (way "1"),
 * the package deal (whenever the order has its number of sets, as the cart applies it) and the
 * coupon, plus the delivery fee (way "1"), plus the Visa surcharge when paid by PayPal/Visa;
 * rounded up to the dollar. Payment is not taken here: orders stay unpaid until a test marks them
 * paid (status "2").
 */
class OrderingApi extends Api {

    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");

    OrderingApi(BackendServer server) {
        super(server);
        server.route("/Api/Restaurant/FoodSet/getFoodSetInfo", req -> Reply.ok(foodSet(req.get("food_set_id", ""))));
        server.route("/Api/Restaurant/FoodSetActivity/getFoodSetActivityInfo", this::getFoodSetActivityInfo);
        server.route("/Api/Restaurant/Restaurant/getOrderRestaurantInfo", this::getOrderRestaurantInfo);
        server.route("/Api/Coupon/CouponFavorite/getOrderCouponFavoriteList", this::getOrderCouponFavoriteList);
        server.route("/Api/Coupon/CouponCode/queryCouponCodeInfo", this::queryCouponCodeInfo);
        server.route("/Api/Order/Order/verifyOrder", this::verifyOrder);
        server.route("/Api/User/UserMobile/getUserMobileList", this::getUserMobileList);
        server.route("/Api/Order/Order/addOrder", this::addOrder);
        server.route("/Api/Order/Tng/sendPay", this::sendPay);
        server.route("/Api/Order/Tng/isPay", req -> Reply.ok(map("status", paid(order(req)) ? "2" : "1")));
        server.route("/Api/Order/PayPal/pay", this::payPal);
        server.route("/Api/Order/PayPal/checkout", this::payPalPage);
    }

    /** The package deal for food_set_number sets of the way; empty strings when there is none. */
    private Reply getFoodSetActivityInfo(Request req) {
        State.FoodSetActivity a = packageDeal(req.get("restaurant_id", ""), req.get("get_food_way", ""), req.getInt("food_set_number", 0));
        if (a == null) {
            return Reply.ok(map("food_set_activity_id", "", "title", "", "preferential_percent", "0", "preferential_fix", "0"));
        }
        return Reply.ok(map("food_set_activity_id", a.food_set_activity_id, "title", a.title,
                "preferential_percent", a.preferential_percent, "preferential_fix", a.preferential_fix));
    }

    /**
     * What the cart needs of the restaurant: its ways, minimum amounts, the delivery fee per set
     * (SHIP_PRICE), the predicted minutes, the delivery times that can be asked for (the next
     * eight quarter hours from the predicted time on, for each way it offers) and its current
     * promotion (an empty object when there is none).
     */
    private Reply getOrderRestaurantInfo(Request req) {
        State.Restaurant r = restaurant(req.get("restaurant_id", ""));
        Map<String, Object> info = map("restaurant_id", r.restaurant_id, "name", r.name,
                "is_hungry_delivery", r.is_hungry_delivery, "is_delivery", r.is_delivery, "is_pick_up", r.is_pick_up,
                "hungry_delivery_min_money", r.hungry_delivery_min_money, "delivery_min_money", r.delivery_min_money,
                "pick_up_min_money", r.pick_up_min_money, "ship_price", state().configs.get("SHIP_PRICE"),
                "hungry_delivery_predict_time", r.hungry_delivery_forecast_time,
                "delivery_predict_time", r.delivery_forecast_time,
                "hungry_delivery_forecast_time", times(r.is_hungry_delivery, r.hungry_delivery_forecast_time),
                "delivery_forecast_time", times(r.is_delivery, r.delivery_forecast_time));
        State.RestaurantActivity a = promotion(r);
        Object activity = a == null ? map() : map("restaurant_activity_id", a.restaurant_activity_id, "title", a.title,
                "content", a.content, "preferential_fix", a.preferential_fix, "preferential_percent", a.preferential_percent);
        return Reply.ok(map("restaurant_info", info, "restaurant_activity_info", activity));
    }

    private static List<String> times(String offered, String forecastMinutes) {
        List<String> times = new ArrayList<>();
        if (!"1".equals(offered)) return times;
        LocalTime t = LocalTime.now().plusMinutes(Long.parseLong(forecastMinutes));
        t = t.withSecond(0).withNano(0).plusMinutes((15 - t.getMinute() % 15) % 15);
        for (int i = 0; i < 8; i++) times.add(t.plusMinutes(15L * i).format(HOUR_MINUTE));
        return times;
    }

    /**
     * The user's saved coupons not used yet that this order can take (of the way, for the
     * restaurant or any); none for a guest. The rows carry no coupon_id: the app sends a row's
     * coupon_id as a typed code's, so a saved coupon goes by its coupon_favorite_id.
     */
    private Reply getOrderCouponFavoriteList(Request req) {
        State.User user = userOf(optionalSession(req));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (user == null) return Reply.ok(rows);
        for (State.CouponFavorite f : state().coupon_favorites) {
            State.Coupon c = state().coupon(f.coupon_id);
            if (!f.user_id.equals(user.user_id) || !"1".equals(f.is_use)) continue;
            if (!fits(c, req.get("restaurant_id", ""), req.get("get_food_way", ""))) continue;
            rows.add(map("coupon_favorite_id", f.coupon_favorite_id, "serial_number", f.serial_number, "is_use", f.is_use,
                    "name", c.name, "coupon_category_id", c.coupon_category_id, "restaurant_id", c.restaurant_id,
                    "expire_time", c.expire_time, "preferential_fix", c.preferential_fix,
                    "preferential_percent", c.preferential_percent));
        }
        return Reply.ok(rows);
    }

    /** The coupon a typed code stands for, when the order (restaurant and way) can take it. */
    private Reply queryCouponCodeInfo(Request req) {
        State.CouponCode code = code(req.get("serial_number", ""));
        if (code == null) return Reply.fail("優惠碼無效");
        State.Coupon c = state().coupon(code.coupon_id);
        if (!fits(c, req.get("restaurant_id", ""), req.get("get_food_way", ""))) return Reply.fail("此優惠碼不適用於本訂單");
        return Reply.ok(map("coupon_code_id", code.coupon_code_id, "serial_number", code.serial_number, "name", c.name,
                "restaurant_id", c.restaurant_id, "expire_time", c.expire_time,
                "preferential_fix", c.preferential_fix, "preferential_percent", c.preferential_percent));
    }

    /** The JSON ShopCarInfo: the restaurant open and offering the way, every set one it sells now, at least its minimum. */
    private Reply verifyOrder(Request req) {
        optionalSession(req);
        price(req);
        return Reply.ok(null);
    }

    /** The user's mobiles with is_verify; none for a guest. */
    private Reply getUserMobileList(Request req) {
        State.User user = userOf(optionalSession(req));
        List<State.Mobile> mobiles = user == null ? new ArrayList<>() : user.mobiles;
        return Reply.ok(map("data", mobiles, "total", mobiles.size()));
    }

    /**
     * The JSON ShopCarInfo, checked as verifyOrder does and priced here, stored as the user's order
     * (unpaid / waiting); a saved coupon it takes is used up.
     */
    private Reply addOrder(Request req) {
        State.User user = user(req);
        Priced p = price(req);
        String way = p.way;
        State.Order o = new State.Order();
        o.order_id = state().newId();
        o.user_id = user.user_id;
        o.restaurant_id = p.restaurant.restaurant_id;
        o.get_food_way = way;
        o.status = "1";
        o.order_goods_list = p.goods;
        o.ship_price = money(p.ship);
        o.payment_id = req.get("payment_id", "1");

        double coupon = 0;
        State.CouponFavorite saved = state().couponFavorite(req.get("coupon_favorite_id", ""));
        State.CouponCode code = codeById(req.get("coupon_code_id", ""));
        State.Coupon c = saved != null ? state().coupon(saved.coupon_id) : code != null ? state().coupon(code.coupon_id) : null;
        if (saved != null && (!saved.user_id.equals(user.user_id) || !"1".equals(saved.is_use))) return Reply.fail("優惠券不可用");
        if (c != null) {
            if (!fits(c, o.restaurant_id, way)) return Reply.fail("優惠券不適用於本訂單");
            coupon = off(p.goodsPrice, c.preferential_fix, c.preferential_percent);
        }
        double total = Math.max(0, p.goodsPrice - coupon - p.promotion + p.ship - p.packageDeal);
        if (o.payment_id.equals("2")) total += total * Double.parseDouble(state().configs.get("VISA_SURCHARGE")) / 100;
        o.order_price = money(Math.ceil(Math.round(total * 100) / 100.0));

        o.address = way.equals("3") ? p.restaurant.address : req.get("street", "") + " " + req.get("building", "");
        // The number to call is the restaurant's, as its orders in the seed carry it.
        o.phone = state().orders.stream().filter(x -> x.restaurant_id.equals(o.restaurant_id) && !x.phone.isEmpty())
                .map(x -> x.phone).findFirst().orElse("");
        o.nickname = req.get("nickname");
        o.email = req.get("email");
        o.mobile = req.get("mobile");
        o.region_id = req.get("region_id");
        o.get_food_time = req.get("get_food_time");
        LocalDateTime now = LocalDateTime.now();
        o.create_date = now.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        o.create_time = now.format(DateTimeFormatter.ofPattern("HHmmss"));
        if (saved != null) saved.is_use = "2";
        state().orders.add(o);
        return Reply.ok(map("order_id", o.order_id));
    }

    /** A TNG payment of the unpaid order: the code the TNG app pays by. */
    private Reply sendPay(Request req) {
        State.Order o = unpaid(req);
        return Reply.ok(map("order_id", o.order_id, "qr_code", "TNG" + o.order_id + newToken().substring(0, 12)));
    }

    /** A PayPal payment of the unpaid order: the page of it, on this server. */
    private Reply payPal(Request req) {
        State.Order o = unpaid(req);
        return Reply.ok(map("url", server.url() + "/index.php?s=/Api/Order/PayPal/checkout&order_id=" + o.order_id));
    }

    /** The payment page. Leaving it returns to the app's hungryking URL with status 1 when the order is paid, else 0. */
    private Reply payPalPage(Request req) {
        State.Order o = state().order(req.get("order_id", ""));
        if (o == null) return Reply.html(404, CommonApi.page("PayPal", "<p>訂單不存在</p>"));
        String back = "hungryking://paypal?order_id=" + o.order_id + "&status=" + (paid(o) ? "1" : "0");
        return Reply.html(200, CommonApi.page("PayPal", "<p>訂單 " + o.order_id + "：HK$" + o.order_price + "</p>"
                + "<p><a id=\"return\" href=\"" + back + "\">返回商戶</a></p>"));
    }

    /** An order's way, restaurant and lines with the amounts taken off or added. */
    private static class Priced {
        State.Restaurant restaurant;
        String way;
        List<State.OrderGoods> goods = new ArrayList<>();
        double goodsPrice;
        double promotion;
        double packageDeal;
        double ship;
    }

    /** Checks the order sent (restaurant_id, get_food_way, goods_list) and prices it. */
    private Priced price(Request req) {
        Priced p = new Priced();
        p.restaurant = restaurant(req.get("restaurant_id", ""));
        p.way = req.get("get_food_way", "");
        State.Restaurant r = p.restaurant;
        if (!"1".equals(r.is_business)) throw new ApiError("餐廳休息中");
        String[] offered = {r.is_hungry_delivery, r.is_delivery, r.is_pick_up};
        String[] minimum = {r.hungry_delivery_min_money, r.delivery_min_money, r.pick_up_min_money};
        int w = "123".indexOf(p.way);
        if (p.way.length() != 1 || w < 0 || !"1".equals(offered[w])) throw new ApiError("餐廳不提供此取餐方式");
        int sets = 0;
        if (req.json == null || !req.json.has("goods_list") || req.json.getAsJsonArray("goods_list").size() == 0) {
            throw new ApiError("購物籃是空的");
        }
        for (JsonElement e : req.json.getAsJsonArray("goods_list")) {
            State.OrderGoods line = line(e.getAsJsonObject(), r, p.way);
            p.goods.add(line);
            p.goodsPrice += Double.parseDouble(line.price);
            sets += Integer.parseInt(line.number);
        }
        if (p.goodsPrice < Double.parseDouble(minimum[w])) throw new ApiError("未達最低消費HK$" + minimum[w]);
        State.RestaurantActivity a = promotion(r);
        if (a != null && p.way.equals("1")) p.promotion = off(p.goodsPrice, a.preferential_fix, a.preferential_percent);
        State.FoodSetActivity deal = packageDeal(r.restaurant_id, p.way, sets);
        if (deal != null) {
            p.packageDeal = p.goodsPrice * Double.parseDouble(deal.preferential_percent) / 100 + Double.parseDouble(deal.preferential_fix);
        }
        if (p.way.equals("1")) p.ship = Double.parseDouble(state().configs.get("SHIP_PRICE")) * sets;
        return p;
    }

    /**
     * One goods_list entry ({food_set_id, number, food_set_select_list: per copy, the groups with
     * the foods picked, their number and attributes}) as an order line priced for the way.
     */
    private State.OrderGoods line(JsonObject sent, State.Restaurant r, String way) {
        State.FoodSet set = state().foodSet(text(sent, "food_set_id"));
        if (set == null || !set.restaurant_id.equals(r.restaurant_id)) throw new ApiError("餐品不存在");
        if (!"1".equals(set.is_order) || "1".equals(set.is_sell)) throw new ApiError(set.name + "暫停供應");
        int number = Integer.parseInt(text(sent, "number"));
        double price = price(way, set.hungry_delivery_price, set.delivery_price, set.pick_up_price) * number;
        State.OrderGoods line = new State.OrderGoods();
        line.order_goods_id = state().newId();
        line.goods_id = set.food_set_id;
        line.food_set_name = set.name;
        line.number = String.valueOf(number);
        line.hungry_delivery_price = set.hungry_delivery_price;
        line.delivery_price = set.delivery_price;
        line.pick_up_price = set.pick_up_price;
        if (sent.has("food_set_select_list") && sent.get("food_set_select_list").isJsonArray()) {
            line.goods_info = new ArrayList<>();
            for (JsonElement copy : sent.getAsJsonArray("food_set_select_list")) {
                List<State.OrderGoodsSelect> picked = new ArrayList<>();
                for (JsonElement g : copy.getAsJsonArray()) {
                    State.FoodSelect group = group(set, text(g.getAsJsonObject(), "food_select_id"));
                    State.OrderGoodsSelect select = new State.OrderGoodsSelect();
                    select.food_select_id = group.food_select_id;
                    select.food_select_name = group.name;
                    for (JsonElement f : g.getAsJsonObject().getAsJsonArray("food_list")) {
                        State.Food food = food(group, f.getAsJsonObject(), set);
                        price += price(way, food.hungry_delivery_price, food.delivery_price, food.pick_up_price) * food.number;
                        select.food_list.add(food);
                    }
                    picked.add(select);
                }
                line.goods_info.add(picked);
            }
        }
        line.price = money(price);
        return line;
    }

    private static State.FoodSelect group(State.FoodSet set, String foodSelectId) {
        for (State.FoodSelect group : set.food_select_list) {
            if (group.food_select_id.equals(foodSelectId)) return group;
        }
        throw new ApiError(set.name + "沒有此選項");
    }

    /** A food picked in the group: its menu entry with the number picked and the attribute choices sent. */
    private State.Food food(State.FoodSelect group, JsonObject sent, State.FoodSet set) {
        for (State.Food f : group.food_list) {
            if (!f.food_id.equals(text(sent, "food_id"))) continue;
            State.Food food = new State.Food();
            food.food_id = f.food_id;
            food.food_select_id = group.food_select_id;
            food.name = f.name;
            food.hungry_delivery_price = f.hungry_delivery_price;
            food.delivery_price = f.delivery_price;
            food.pick_up_price = f.pick_up_price;
            food.number = sent.has("number") ? sent.get("number").getAsInt() : 1;
            food.food_attribute_list = new ArrayList<>();
            JsonElement attributes = sent.get("food_attribute_list");
            if (attributes != null && attributes.isJsonArray()) {
                for (JsonElement a : (JsonArray) attributes) food.food_attribute_list.add(attribute(text(a.getAsJsonObject(), "food_attribute_id"), set));
            }
            return food;
        }
        throw new ApiError(set.name + "沒有此選項");
    }

    private State.FoodAttribute attribute(String id, State.FoodSet set) {
        for (State.FoodAttribute a : state().food_attributes) {
            if (a.food_attribute_id.equals(id) && !"0".equals(a.parent_id)) {
                State.FoodAttribute picked = new State.FoodAttribute();
                picked.food_attribute_id = a.food_attribute_id;
                picked.name = a.name;
                picked.parent_id = a.parent_id;
                return picked;
            }
        }
        throw new ApiError(set.name + "沒有此選項");
    }

    private static double price(String way, String hungryDelivery, String delivery, String pickUp) {
        String price = way.equals("1") ? hungryDelivery : way.equals("2") ? delivery : pickUp;
        return price == null || price.isEmpty() ? 0 : Double.parseDouble(price);
    }

    /** A fixed amount off when there is one, else the percentage of the goods. */
    private static double off(double goods, String fix, String percent) {
        double f = fix == null || fix.isEmpty() ? 0 : Double.parseDouble(fix);
        if (f > 0) return f;
        return percent == null || percent.isEmpty() ? 0 : goods * Double.parseDouble(percent) / 100;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /** The coupon is for the way (its category) and for the restaurant or any. */
    private static boolean fits(State.Coupon c, String restaurantId, String way) {
        return c != null && c.coupon_category_id.equals(way) && (c.restaurant_id.equals("0") || c.restaurant_id.equals(restaurantId));
    }

    private State.FoodSetActivity packageDeal(String restaurantId, String way, int sets) {
        for (State.FoodSetActivity a : state().food_set_activities) {
            if (a.restaurant_id.equals(restaurantId) && a.get_food_way.equals(way) && sets >= a.food_set_number) return a;
        }
        return null;
    }

    /** The restaurant's promotion current now, or null. */
    private State.RestaurantActivity promotion(State.Restaurant r) {
        long now = System.currentTimeMillis() / 1000;
        for (State.RestaurantActivity a : state().restaurant_activities) {
            if (a.restaurant_id.equals(r.restaurant_id) && now >= a.start_time && now < a.end_time) return a;
        }
        return null;
    }

    /** Paid by TNG or PayPal: a hungry-delivery order past "unpaid" and not cancelled. */
    private static boolean paid(State.Order o) {
        return o.get_food_way.equals("1") && List.of("2", "3", "4").contains(o.status);
    }

    private State.Order unpaid(Request req) {
        State.Order o = order(req);
        if (!o.get_food_way.equals("1") || !o.status.equals("1")) throw new ApiError("訂單無需付款");
        return o;
    }

    private State.FoodSet foodSet(String id) {
        State.FoodSet f = state().foodSet(id);
        if (f == null) throw new ApiError("套餐不存在");
        return f;
    }

    private State.Restaurant restaurant(String id) {
        State.Restaurant r = state().restaurant(id);
        if (r == null) throw new ApiError("餐廳不存在");
        return r;
    }

    private State.CouponCode code(String serialNumber) {
        for (State.CouponCode c : state().coupon_codes) {
            if (c.serial_number.equalsIgnoreCase(serialNumber)) return c;
        }
        return null;
    }

    private State.CouponCode codeById(String id) {
        for (State.CouponCode c : state().coupon_codes) {
            if (c.coupon_code_id.equals(id)) return c;
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
