// Stands in for the app's backend: what every group of routes shares (state, tokens, paging).
package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

abstract class Api {

    final BackendServer server;

    Api(BackendServer server) {
        this.server = server;
    }

    State state() {
        return server.state();
    }

    /** The session of the token sent, or null when no token was sent. An unknown token fails. */
    State.Session optionalSession(Request req) {
        String token = req.token();
        if (token == null) return null;
        State.Session session = state().sessions.get(token);
        if (session == null) throw new ApiError(ApiError.TOKEN_MISSING);
        return session;
    }

    /** The session of the token sent; a missing or unknown token fails. */
    State.Session session(Request req) {
        State.Session session = optionalSession(req);
        if (session == null) throw new ApiError(ApiError.TOKEN_MISSING);
        return session;
    }

    /** The user logged in on the token sent; a guest token fails as not logged in. */
    State.User user(Request req) {
        State.User user = userOf(session(req));
        if (user == null) throw new ApiError(ApiError.NOT_LOGGED_IN);
        return user;
    }

    /** The order of the order_id sent; an unknown one fails. */
    State.Order order(Request req) {
        State.Order o = state().order(req.get("order_id", ""));
        if (o == null) throw new ApiError("訂單不存在");
        return o;
    }

    State.User userOf(State.Session session) {
        return session == null || session.user_id == null ? null : state().userById(session.user_id);
    }

    /** The strings of the JSON body's array under key, e.g. {"address_id":["3","4"]}. */
    static List<String> jsonList(Request req, String key) {
        List<String> list = new ArrayList<>();
        if (req.json != null && req.json.has(key) && req.json.get(key).isJsonArray()) {
            for (JsonElement e : req.json.getAsJsonArray(key)) list.add(e.getAsString());
        }
        return list;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The page asked for ("page" from 1, "size" rows) as {"data":[...],"total":rows}, with the
     * root "total" the number of pages.
     */
    static Reply page(Request req, List<?> rows) {
        int size = Math.max(1, req.getInt("size", 20));
        int page = Math.max(1, req.getInt("page", 1));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        Reply reply = Reply.ok(map("data", rows.subList(from, to), "total", rows.size()));
        reply.total = (rows.size() + size - 1) / size;
        return reply;
    }
}
