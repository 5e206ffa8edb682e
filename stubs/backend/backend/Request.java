// Stands in for the app's backend: one request as the server received it.
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The route is the "s" query parameter. params holds the other query parameters, the form body,
 * or the top-level fields of a JSON body (arrays and objects as JSON text); json is that body.
 */
public class Request {

    public final String method;
    public final String route;
    public final Map<String, String> params = new LinkedHashMap<>();
    public JsonObject json;
    /** The "token" header that JSON posts carry. */
    public String tokenHeader;

    public Request(String method, String route) {
        this.method = method;
        this.route = route;
    }

    /**
     * The value sent under key, or null when it is missing or empty. The app writes a null
     * parameter as the text "null", so that counts as missing too.
     */
    public String get(String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty() || value.equals("null")) return null;
        return value;
    }

    public String get(String key, String dflt) {
        String value = get(key);
        return value == null ? dflt : value;
    }

    public int getInt(String key, int dflt) {
        String value = get(key);
        if (value == null) return dflt;
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The token parameter, else the token header. */
    public String token() {
        String token = get("token");
        if (token == null && tokenHeader != null && !tokenHeader.isEmpty()) token = tokenHeader;
        return token;
    }

    @Override
    public String toString() {
        return method + " " + route + " " + params;
    }
}
