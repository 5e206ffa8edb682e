// Stands in for the app's backend: start-up, configuration, regions, adverts and system pages.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CommonApi extends Api {

    CommonApi(BackendServer server) {
        super(server);
        server.route("/Api/Common/Public/init", this::init);
        server.route("/Api/Common/Public/getRegion", req -> Reply.ok(state().regions));
        server.route("/Api/Common/Public/getAppVersionInfo", req -> Reply.ok(state().app_version));
        server.route("/Api/Common/Public/editUserGeographicalPosition", this::editGeographicalPosition);
        server.route("/Api/Common/Push/register", this::pushRegister);
        server.route("/Api/User/UserConfig/editUserConfig", this::editUserConfig);
        server.route("/Api/Content/Config/getConfigInfo", this::getConfigInfo);
        server.route("/Api/Content/Config/isHoliday", req -> Reply.ok(state().holiday));
        server.route("/Api/Content/Advertisement/getAdvertisementInfo", this::getAdvertisementInfo);
        server.route("/Api/Content/SystemArticle/getSystemArticleHtml", this::getSystemArticleHtml);
    }

    /** A new token for the device; a known auto_login key logs its user in on it. */
    private Reply init(Request req) {
        State.Session session = new State.Session();
        session.token = newToken();
        session.device_id = req.get("device_id");
        String autoLogin = req.get("auto_login");
        for (State.User user : state().users) {
            if (autoLogin != null && autoLogin.equals(user.auto_login)) session.user_id = user.user_id;
        }
        state().sessions.put(session.token, session);
        return Reply.ok(map("token", session.token));
    }

    private Reply editGeographicalPosition(Request req) {
        State.Session session = session(req);
        session.latitude = Double.valueOf(req.get("latitude", "0"));
        session.longitude = Double.valueOf(req.get("longitude", "0"));
        return Reply.ok(null);
    }

    /** Keeps the device's registration; a device registering again keeps its endpoint. */
    private Reply pushRegister(Request req) {
        String deviceId = req.get("device_id", "");
        State.PushRegistration old = state().push_registrations.get(deviceId);
        State.PushRegistration reg = new State.PushRegistration();
        reg.application_arn = req.get("application_arn");
        reg.device_id = deviceId;
        reg.token = req.get("token");
        reg.lang = req.get("lang");
        reg.system_version = req.get("system_version");
        reg.platform = req.get("platform");
        reg.endpoint_arn = old != null ? old.endpoint_arn : reg.application_arn + "/" + newToken();
        state().push_registrations.put(deviceId, reg);
        return Reply.ok(map("endpoint_arn", reg.endpoint_arn));
    }

    /** {"token":..,"config_list":[{"name":..,"value":..}]}: kept on the token and its user. */
    private Reply editUserConfig(Request req) {
        State.Session session = session(req);
        State.User user = userOf(session);
        if (req.json != null && req.json.has("config_list")) {
            for (JsonElement e : req.json.getAsJsonArray("config_list")) {
                JsonObject entry = e.getAsJsonObject();
                if (!entry.has("name") || !entry.has("value") || entry.get("value").isJsonNull()) continue;
                String name = entry.get("name").getAsString();
                String value = entry.get("value").getAsString();
                session.config.put(name, value);
                if (user != null) user.config.put(name, value);
            }
        }
        return Reply.ok(null);
    }

    private Reply getConfigInfo(Request req) {
        String name = req.get("name");
        String value = name == null ? null : state().configs.get(name);
        if (value == null) return Reply.fail("配置不存在");
        return Reply.ok(map("name", name, "value", value));
    }

    private Reply getAdvertisementInfo(Request req) {
        for (State.Advertisement ad : state().advertisements) {
            if (ad.identification.equals(req.get("identification"))) return Reply.ok(ad);
        }
        return Reply.ok(map());
    }

    private Reply getSystemArticleHtml(Request req) {
        for (State.SystemArticle article : state().system_articles) {
            if (article.system_article_id.equals(req.get("system_article_id"))) {
                return Reply.html(200, page(article.title, article.content));
            }
        }
        return Reply.html(404, page("404", "<p>文章不存在</p>"));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }
}
