// Stands in for the app's backend: accounts (login, registration, passwords, profile, addresses, mobiles).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Handles the account routes it registers on the server in its constructor, reading request fields
 * and changing the shared users, sessions and mails reached through state() before answering with
 * Reply.ok or Reply.fail. Login and register both finish in loggedIn, which reuses the session of
 * the token sent or creates one, then binds the user's id to it. A password reset sets a random
 * six-digit password and stores the mail that carries it.
 */
class AccountApi extends Api {

    private final Random random = new Random();

    AccountApi(BackendServer server) {
        super(server);
        server.route("/Api/User/User/login", this::login);
        server.route("/Api/User/User/logout", this::logout);
        server.route("/Api/User/User/checkUserName", this::checkUserName);
        server.route("/Api/User/User/register", this::register);
        server.route("/Api/User/User/resetPassword", this::resetPassword);
        server.route("/Api/User/User/editPassword", this::editPassword);
        server.route("/Api/User/User/getUserInfo", req -> Reply.ok(userInfo(user(req))));
        server.route("/Api/User/User/editUser", this::editUser);
        server.route("/Api/User/Address/deleteAddress", this::deleteAddress);
        server.route("/Api/User/UserMobile/addUserMobile", this::addUserMobile);
    }

    private Reply login(Request req) {
        State.User user = state().user(req.get("username", ""));
        if (user == null || !user.password.equals(req.get("password"))) return Reply.fail("用戶名或密碼錯誤");
        return loggedIn(req, user);
    }

    /** Binds the user to the token sent (a new one if none is known) and answers token and auto_login. */
    private Reply loggedIn(Request req, State.User user) {
        State.Session session = req.token() == null ? null : state().sessions.get(req.token());
        if (session == null) {
            session = new State.Session();
            session.token = newToken();
            state().sessions.put(session.token, session);
        }
        session.user_id = user.user_id;
        if (user.auto_login == null) user.auto_login = newToken();
        return Reply.ok(map("token", session.token, "auto_login", user.auto_login));
    }

    /** The token stays, as a guest's. */
    private Reply logout(Request req) {
        State.Session session = session(req);
        session.user_id = null;
        return Reply.ok(map("token", session.token));
    }

    /** data "1" when the username is taken, "0" when free. */
    private Reply checkUserName(Request req) {
        return Reply.ok(state().user(req.get("username", "")) != null ? "1" : "0");
    }

    /** username is the mobile number; nickname the name typed in. */
    private Reply register(Request req) {
        String username = req.get("username");
        String password = req.get("password");
        if (username == null || password == null) return Reply.fail("請填寫用戶名和密碼");
        if (state().user(username) != null) return Reply.fail("用戶名已存在");
        State.User user = new State.User();
        user.user_id = state().newId();
        user.username = username;
        user.password = password;
        user.nickname = req.get("nickname", "");
        user.sex = req.get("sex", "0");
        user.email = req.get("email", "");
        user.mobile = username;
        user.birthday = "";
        user.marriage = "0";
        user.family_size = "";
        user.occupation = "";
        user.income_range = "";
        user.like_food_category_id_list = "";
        state().users.add(user);
        return loggedIn(req, user);
    }

    /** A new password for the account with that email, sent to it by mail. */
    private Reply resetPassword(Request req) {
        String email = req.get("email", "");
        for (State.User user : state().users) {
            if (email.equalsIgnoreCase(user.email)) {
                user.password = String.format("%06d", random.nextInt(1000000));
                State.Mail mail = new State.Mail();
                mail.to = user.email;
                mail.subject = "重設密碼";
                mail.body = "您的新密碼是：" + user.password;
                state().mails.add(mail);
                return Reply.ok(null, "新密碼已發送到您的電郵");
            }
        }
        return Reply.fail("該電郵未註冊");
    }

    private Reply editPassword(Request req) {
        State.User user = user(req);
        if (!user.password.equals(req.get("old_password"))) return Reply.fail("舊密碼錯誤");
        String password = req.get("new_password");
        if (password == null) return Reply.fail("請填寫新密碼");
        user.password = password;
        return Reply.ok(null);
    }

    /** The JSON body of UserEditBean: profile fields, and address_list where address_id "0" adds one. */
    private Reply editUser(Request req) {
        State.User user = user(req);
        user.nickname = req.get("nickname", user.nickname);
        user.sex = req.get("sex", user.sex);
        user.birthday = req.get("birthday", user.birthday);
        user.email = req.get("email", user.email);
        user.mobile = req.get("mobile", user.mobile);
        user.marriage = req.get("marriage", user.marriage);
        user.occupation = req.get("occupation", user.occupation);
        user.family_size = req.get("family_size", user.family_size);
        user.like_food_category_id_list = req.get("like_food_category_id_list", user.like_food_category_id_list);
        user.income_range = req.get("income_range", user.income_range);
        if (req.json != null && req.json.has("address_list")) {
            for (JsonElement e : req.json.getAsJsonArray("address_list")) {
                JsonObject sent = e.getAsJsonObject();
                State.Address address = address(user, text(sent, "address_id"));
                if (address == null) {
                    address = new State.Address();
                    address.address_id = state().newId();
                    user.address_list.add(address);
                }
                address.region_id = text(sent, "region_id");
                address.street = text(sent, "street");
                address.building = text(sent, "building");
            }
        }
        return Reply.ok(userInfo(user));
    }

    private Reply deleteAddress(Request req) {
        State.User user = user(req);
        List<String> ids = jsonList(req, "address_id");
        boolean removed = false;
        for (Iterator<State.Address> it = user.address_list.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().address_id)) {
                it.remove();
                removed = true;
            }
        }
        return removed ? Reply.ok(null) : Reply.fail("地址不存在");
    }

    /** Adds the mobile to the user's list, or updates its is_verify. */
    private Reply addUserMobile(Request req) {
        State.User user = user(req);
        String number = req.get("mobile");
        if (number == null) return Reply.fail("請填寫手機號碼");
        State.Mobile mobile = null;
        for (State.Mobile m : user.mobiles) {
            if (m.mobile.equals(number)) mobile = m;
        }
        if (mobile == null) {
            mobile = new State.Mobile();
            mobile.mobile = number;
            user.mobiles.add(mobile);
        }
        mobile.is_verify = req.get("is_verify", "0");
        return Reply.ok(null);
    }

    /** The fields of the app's UserBean. */
    static Map<String, Object> userInfo(State.User user) {
        return map("user_id", user.user_id, "username", user.username, "nickname", user.nickname,
                "sex", user.sex, "birthday", user.birthday, "email", user.email, "mobile", user.mobile,
                "marriage", user.marriage, "family_size", user.family_size, "occupation", user.occupation,
                "income_range", user.income_range, "like_food_category_id_list", user.like_food_category_id_list,
                "address_list", user.address_list);
    }

    private static State.Address address(State.User user, String addressId) {
        for (State.Address a : user.address_list) {
            if (a.address_id.equals(addressId)) return a;
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
