// Stands in for the app's backend: coupons, their categories and terms, users' saved coupons, and banner slides.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class CouponApi extends Api {

    CouponApi(BackendServer server) {
        super(server);
        server.route("/Api/Coupon/CouponCategory/getCouponCategoryList", req -> Reply.ok(state().coupon_categories));
        server.route("/Api/Coupon/Coupon/getCouponList", this::getCouponList);
        server.route("/Api/Coupon/Coupon/getCouponInfo", this::getCouponInfo);
        server.route("/Api/Coupon/Coupon/getClauseHtml", this::getClauseHtml);
        server.route("/Api/Coupon/CouponFavorite/getCouponFavoriteList", this::getCouponFavoriteList);
        server.route("/Api/Coupon/CouponFavorite/addCouponFavorite", this::addCouponFavorite);
        server.route("/Api/Coupon/CouponFavorite/getCouponFavoriteInfo", this::getCouponFavoriteInfo);
        server.route("/Api/Content/MultipleAdvertisement/getMultipleAdvertisementInfo", this::getMultipleAdvertisementInfo);
    }

    /**
     * coupon_category_id ("0" all), order_by "expire_time ASC|DESC", paged. Each row carries how
     * many of it the caller has saved; the page, how many saved coupons the caller has not used.
     */
    private Reply getCouponList(Request req) {
        State.User user = userOf(optionalSession(req));
        List<State.Coupon> found = new ArrayList<>();
        for (State.Coupon c : state().coupons) {
            if (inCategory(req, c)) found.add(c);
        }
        found.sort(byExpiry(req, c -> c));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Coupon c : found) {
            Map<String, Object> row = row(c);
            row.put("favorite_number", String.valueOf(saved(user, c).size()));
            rows.add(row);
        }
        return withNotUsed(page(req, rows), user);
    }

    /** The user's saved coupons, with the same filter, order and paging as getCouponList. */
    private Reply getCouponFavoriteList(Request req) {
        State.User user = user(req);
        List<State.CouponFavorite> found = new ArrayList<>();
        for (State.CouponFavorite f : saved(user, null)) {
            if (inCategory(req, state().coupon(f.coupon_id))) found.add(f);
        }
        found.sort(byExpiry(req, f -> state().coupon(f.coupon_id)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.CouponFavorite f : found) {
            Map<String, Object> row = row(state().coupon(f.coupon_id));
            row.put("coupon_favorite_id", f.coupon_favorite_id);
            row.put("is_use", f.is_use);
            rows.add(row);
        }
        return withNotUsed(page(req, rows), user);
    }

    /** Saves one more of the coupon for the user, with a serial number of its own. */
    private Reply addCouponFavorite(Request req) {
        State.User user = user(req);
        State.Coupon coupon = state().coupon(req.get("coupon_id", ""));
        if (coupon == null) return Reply.fail("優惠券不存在");
        State.CouponFavorite f = new State.CouponFavorite();
        f.coupon_favorite_id = state().newId();
        f.user_id = user.user_id;
        f.coupon_id = coupon.coupon_id;
        f.serial_number = String.format("CP%04d%06d", Integer.valueOf(coupon.coupon_id), Integer.valueOf(f.coupon_favorite_id));
        f.is_use = "1";
        state().coupon_favorites.add(f);
        return Reply.ok(map("coupon_favorite_id", f.coupon_favorite_id, "name", coupon.name), "收藏成功");
    }

    private Reply getCouponInfo(Request req) {
        State.Coupon coupon = state().coupon(req.get("coupon_id", ""));
        if (coupon == null) return Reply.notFound("優惠券不存在");
        return Reply.ok(detail(coupon));
    }

    private Reply getCouponFavoriteInfo(Request req) {
        State.CouponFavorite f = state().couponFavorite(req.get("coupon_favorite_id", ""));
        if (f == null) return Reply.fail("優惠券不存在");
        return Reply.ok(detail(f));
    }

    /**
     * The terms page. On a saved coupon's screen the app sends its coupon_favorite_id as coupon_id
     * (saved ids are kept apart from coupon ids), so that names the saved coupon's terms.
     */
    private Reply getClauseHtml(Request req) {
        String id = req.get("coupon_id", "");
        State.Coupon coupon = state().coupon(id);
        State.CouponFavorite f = state().couponFavorite(id);
        if (coupon == null && f != null) coupon = state().coupon(f.coupon_id);
        if (coupon == null) return Reply.html(404, CommonApi.page("404", "<p>優惠券不存在</p>"));
        return Reply.html(200, CommonApi.page(coupon.name, coupon.clause));
    }

    private Reply getMultipleAdvertisementInfo(Request req) {
        for (State.MultipleAdvertisement ad : state().multiple_advertisements) {
            if (ad.identification.equals(req.get("identification"))) return Reply.ok(map("picture_video", ad.picture_video));
        }
        return Reply.ok(map("picture_video", new ArrayList<>()));
    }

    /** A coupon as CouponDetailBean reads it. */
    Map<String, Object> detail(State.Coupon c) {
        State.Restaurant r = state().restaurant(c.restaurant_id);
        Map<String, Object> d = row(c);
        d.put("description", c.description);
        d.put("preferential_fix", c.preferential_fix);
        d.put("preferential_percent", c.preferential_percent);
        d.put("restaurant_id", c.restaurant_id);
        d.put("restaurant_name", r == null ? "" : r.name);
        d.put("picture_video", c.picture_video);
        return d;
    }

    /** A saved coupon as CouponDetailBean reads it. */
    Map<String, Object> detail(State.CouponFavorite f) {
        Map<String, Object> d = detail(state().coupon(f.coupon_id));
        d.put("coupon_favorite_id", f.coupon_favorite_id);
        d.put("serial_number", f.serial_number);
        d.put("is_use", f.is_use);
        return d;
    }

    /** A coupon as a CouponBean list row reads it. */
    private Map<String, Object> row(State.Coupon c) {
        return map("coupon_id", c.coupon_id, "name", c.name, "coupon_category_id", c.coupon_category_id,
                "coupon_category_name", categoryName(c), "expire_time", c.expire_time,
                "picture_url", c.picture_url, "crop_picture_url", c.crop_picture_url);
    }

    private String categoryName(State.Coupon c) {
        for (State.CouponCategory category : state().coupon_categories) {
            if (category.coupon_category_id.equals(c.coupon_category_id)) return category.name;
        }
        return "";
    }

    private static boolean inCategory(Request req, State.Coupon c) {
        String category = req.get("coupon_category_id", "0");
        return category.equals("0") || category.equals(c.coupon_category_id);
    }

    /** Soonest expiry first for "expire_time ASC", latest first otherwise. */
    private static <T> Comparator<T> byExpiry(Request req, Function<T, State.Coupon> coupon) {
        Comparator<T> order = Comparator.comparing((T t) -> coupon.apply(t).expire_time)
                .thenComparing(t -> Integer.valueOf(coupon.apply(t).coupon_id));
        return req.get("order_by", "").trim().toUpperCase().endsWith("ASC") ? order : order.reversed();
    }

    /** The user's saved coupons (of the one coupon, when given); none for a guest. */
    private List<State.CouponFavorite> saved(State.User user, State.Coupon coupon) {
        List<State.CouponFavorite> list = new ArrayList<>();
        if (user == null) return list;
        for (State.CouponFavorite f : state().coupon_favorites) {
            if (f.user_id.equals(user.user_id) && (coupon == null || f.coupon_id.equals(coupon.coupon_id))) list.add(f);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private Reply withNotUsed(Reply reply, State.User user) {
        int notUsed = 0;
        for (State.CouponFavorite f : saved(user, null)) {
            if (!"2".equals(f.is_use)) notUsed++;
        }
        ((Map<String, Object>) reply.data).put("not_use_number", notUsed);
        return reply;
    }
}
