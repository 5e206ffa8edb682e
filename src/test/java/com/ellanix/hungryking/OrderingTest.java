package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellanix.hungryking.Activity.Restaurant.ComboFoodActivity;
import com.ellanix.hungryking.Activity.Restaurant.SelectFoodActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.SelectGeneralActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.ShopCarAddressActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.ShoppingCartActivity;
import com.ellanix.hungryking.Model.FoodAttributeInfo;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.View.wheelWidget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.Request;
import backend.State;

public class OrderingTest extends AppTestBase {

    /** The device clock shows today; the cart's delivery type starts as the app's does. */
    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        CommonUtils.isFastDoubleClick();
        MyApplication.shopCarDeliveryType = 1;
        SelectFoodActivity.refreshFoodSelectList = false;
        ComboFoodActivity.currentPager = 0;
    }

    @Test
    public void chooseASetMealAndPutItInTheCart() {
        guest();
        ActivityController<SelectFoodActivity> c = selectFood("1", "1", "大快活茶餐廳", "1");
        SelectFoodActivity food = c.get();
        assertEquals("沙嗲牛肉麵套餐", text(food, R.id.tv_setName));
        assertEquals("HK$38.00", text(food, R.id.tv_setPrice));

        // A second copy, then removing one again.
        click(food, R.id.iv_add);
        assertEquals("2", text(food, R.id.tv_orderCount));
        assertEquals("HK$76.00", text(food, R.id.tv_totalprice));
        click(food, R.id.iv_subtract);
        click(food, R.id.tv_del_del);
        assertEquals("1", text(food, R.id.tv_orderCount));
        click(food, R.id.iv_subtract);
        click(food, R.id.tv_del_del);
        assertEquals(food.getString(R.string.selectfood_canotdel), toast());

        // Nothing picked yet.
        click(food, R.id.tv_addorder);
        assertEquals(food.getString(R.string.selectfood_noorder), toast());

        // The choices, picked in the set's own screen: a required group left empty is refused.
        ComboFoodActivity combo = combo(food);
        click(combo, R.id.tv_comform);
        assertEquals("主食" + food.getString(R.string.selectfood_ismutefood), toast());
        pick(combo, 0, 0);
        pick(combo, 1, 0);
        pick(combo, 2, 1);
        pick(combo, 3, 0);
        click(combo, R.id.tv_comform);
        assertTrue(combo.isFinishing());
        c.pause().resume();
        assertEquals("HK$40.00", text(food, R.id.tv_totalprice));

        click(food, R.id.tv_addorder);
        waitFor("added", () -> dialogOf(food) != null);
        assertEquals("1", text(food, R.id.tv_notification_red));
        assertEquals("1", myApp().getShopCarInfo().getRestaurant_id());
        assertTrue(myApp().preferencesHelper.getString("shopCarSave", "").contains("檸檬茶"));
        click(dialogOf(food).findViewById(R.id.tv_ok));
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A dish of another restaurant asks to clear the cart first.
        SelectFoodActivity other = selectFood("8", "5", "沙田燒味飯店", "1").get();
        click(other, R.id.tv_addorder);
        Dialog clear = dialogOf(other);
        assertEquals(other.getString(R.string.selectfood_deleteshopcar), text(clear.findViewById(android.R.id.content), R.id.tv_title));
        click(clear.findViewById(R.id.tv_ok));
        assertEquals("5", myApp().getShopCarInfo().getRestaurant_id());
        assertEquals(1, myApp().getShopcarFoodSetInfos().size());
        assertEquals("叉燒飯", myApp().getShopcarFoodSetInfos().get(0).get(0).getName());
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void setChoicesRefuseShortAndOverfullGroups() {
        guest();
        SelectFoodActivity food = selectFood("4", "2", "東京壽司屋", "2").get();
        ComboFoodActivity combo = combo(food);
        ListView foods = (ListView) combo.findViewById(R.id.lv_food);
        click(row(foods, 0).findViewById(R.id.iv_add));
        click(combo, R.id.tv_comform);
        assertEquals(food.getString(R.string.selectfood_selectedfoodnumerror) + "壽司", toast());
        click(row(foods, 0).findViewById(R.id.iv_add));
        assertEquals("2", text(row(foods, 0), R.id.tv_orderCount));
        click(row(foods, 1).findViewById(R.id.iv_add));
        assertEquals(food.getString(R.string.selectfood_addfoodfull), toast());
        assertEquals("0", text(row(foods, 1), R.id.tv_orderCount));
        click(combo, R.id.tv_comform);
        assertTrue(combo.isFinishing());
    }

    @Test
    public void theCartTakesATimeAndASavedCouponAndChecksOut() {
        seedUser();
        addToCart("5", "2", "東京壽司屋", "2", 0, 0);
        ActivityController<ShoppingCartActivity> c = cart();
        ShoppingCartActivity cart = c.get();
        assertEquals("東京壽司屋", text(cart, R.id.tv_restaurantName));
        View line = ((ViewGroup) cart.findViewById(R.id.ll_foodlist)).getChildAt(0);
        assertEquals("刺身拼盤", text(line, R.id.tv_foodname));
        assertEquals("HK$168.00", text(line, R.id.tv_foodprice));
        assertEquals("HK$168", text(cart, R.id.tv_totalprice));

        click(cart, R.id.tv_time);
        Dialog times = dialogOf(cart);
        ((WheelView) times.findViewById(R.id.wheel_capital)).setCurrentItem(2);
        click(times.findViewById(R.id.tv_ok));
        String time = text(cart, R.id.tv_time);
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));

        // The saved coupon comes after the code entry in the list.
        assertEquals(List.of(cart.getString(R.string.coupon_code), "東京壽司屋外賣九折"), chooseCoupon(c, 1));
        assertEquals("東京壽司屋外賣九折", text(cart, R.id.tv_couponlist));
        assertEquals("10% OFF", text(cart, R.id.tv_couponcodeprice));

        click(cart, R.id.tv_checkout);
        Intent next = waitForNext();
        Request verify = last("verifyOrder");
        assertEquals("101", verify.get("coupon_favorite_id"));
        assertEquals(time, verify.get("get_food_time"));
        assertEquals("2", verify.get("get_food_way"));
        assertEquals(ShopCarAddressActivity.class.getName(), next.getComponent().getClassName());
        ShopCarAddressActivity address = start(ShopCarAddressActivity.class, next);
        assertEquals(time, text(address, R.id.tv_shopcar_deliverytime));
        assertEquals("-HK$16.80", text(address, R.id.tv_coupon));
        assertEquals("HK$152", text(address, R.id.tv_totalprice));
    }

    @Test
    public void theCartShowsTheDiscountAndPackageDealAndChecksCodesAndTheMinimum() {
        seedUser();
        addToCart("1", "1", "大快活茶餐廳", "1", 0, 0, 1, 0, 2, 1, 3, 0);
        addToCart("1", "1", "大快活茶餐廳", "1", 0, 0, 1, 0, 2, 1, 3, 0);
        ActivityController<ShoppingCartActivity> c = cart();
        ShoppingCartActivity cart = c.get();
        assertEquals("-HK$10", text(cart, R.id.tv_discount));
        assertEquals("+HK$20.00", text(cart, R.id.tv_deliveryfee));
        assertEquals("30" + cart.getString(R.string.circle_minutes), text(cart, R.id.hungry_delivery_predict_time));
        assertEquals("兩份套餐九折", text(cart, R.id.tv_couponlist));
        assertEquals("-HK$8.00", text(cart, R.id.tv_package_activity_info));
        assertEquals("HK$72", text(cart, R.id.tv_totalprice));

        // A typed code: none, one the server does not hold, then one it holds.
        assertEquals(List.of("兩份套餐九折", cart.getString(R.string.coupon_code)), chooseCoupon(c, 1));
        click(cart, R.id.tv_couponcheck);
        assertEquals(cart.getString(R.string.coupon_inputcode), toast());
        ((EditText) cart.findViewById(R.id.et_couponcode)).setText("NOPE");
        click(cart, R.id.tv_couponcheck);
        waitFor("refusal", () -> dialogOf(cart) != null);
        assertEquals("優惠碼無效", text(dialogOf(cart).findViewById(android.R.id.content), R.id.tv_content));
        click(dialogOf(cart).findViewById(R.id.tv_ok));
        ((EditText) cart.findViewById(R.id.et_couponcode)).setText("WELCOME20");
        click(cart, R.id.tv_couponcheck);
        waitFor("code", () -> text(cart, R.id.tv_couponcodeprice).equals("-HK$20.00"));

        // Delete mode takes a set out, and the package deal with it.
        click(cart, R.id.rightImage);
        ViewGroup lines = (ViewGroup) cart.findViewById(R.id.ll_foodlist);
        click(lines.getChildAt(1).findViewById(R.id.iv_nulldel));
        assertEquals(1, lines.getChildCount());
        settle();
        assertEquals(View.GONE, cart.findViewById(R.id.ll_package_activity_info).getVisibility());
        assertEquals("HK$40", text(cart, R.id.tv_totalprice));
        assertEquals(1, myApp().getShopcarFoodSetInfos().size());

        // What is left is below the minimum for WOW delivery.
        click(cart, R.id.tv_checkout);
        assertEquals(String.format(cart.getString(R.string.shopcar_min_delivery), 50.0),
                text(dialogOf(cart).findViewById(android.R.id.content), R.id.tv_content));
        settle();
        assertEquals(0, count("verifyOrder"));
    }

    // --- helpers ---

    private static String guest() {
        State.Session session = new State.Session();
        session.token = "guest" + System.nanoTime();
        server.state().sessions.put(session.token, session);
        myApp().preferencesHelper.setString("token", session.token);
        myApp().preferencesHelper.setString("SelectedLanguage", "HK");
        loadAttributes();
        return session.token;
    }

    private static String seedUser() {
        String token = guest();
        server.state().sessions.get(token).user_id = "1";
        myApp().preferencesHelper.setBoolean("isLogin", true);
        return token;
    }

    /** The food attributes the main page keeps for the set screens. */
    private static void loadAttributes() {
        HashMap<String, FoodAttributeInfo> map = new HashMap<>();
        for (State.FoodAttribute a : server.state().food_attributes) {
            FoodAttributeInfo info = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(a), FoodAttributeInfo.class);
            map.put(a.food_attribute_id, info);
        }
        myApp().setFoodAttributeInfos(map);
    }

    /** The set screen as a dish of the restaurant's menu opens it, once its set has loaded. */
    private static ActivityController<SelectFoodActivity> selectFood(String setId, String restaurantId, String name, String way) {
        RestaurantBean restaurant = new RestaurantBean();
        restaurant.setRestaurant_id(restaurantId);
        restaurant.setName(name);
        Intent intent = new Intent(app(), SelectFoodActivity.class);
        intent.putExtra("food_set_id", setId);
        intent.putExtra("restaurantBean", restaurant);
        intent.putExtra("deliveryType", way);
        ActivityController<SelectFoodActivity> c = Robolectric.buildActivity(SelectFoodActivity.class, intent).setup();
        waitFor("set " + setId, () -> !text(c.get(), R.id.tv_setName).isEmpty());
        return c;
    }

    /**
     * Puts the set in the cart through its screen, with the choices picked (group row, item row)
     * on its choices screen, and answers the question to go to the cart.
     */
    private static void addToCart(String setId, String restaurantId, String name, String way, int... picks) {
        SelectFoodActivity food = selectFood(setId, restaurantId, name, way).get();
        if (picks.length > 0) {
            ComboFoodActivity combo = combo(food);
            for (int i = 0; i < picks.length; i += 2) pick(combo, picks[i], picks[i + 1]);
            click(combo, R.id.tv_comform);
        }
        click(food, R.id.tv_addorder);
        waitFor("added", () -> dialogOf(food) != null);
        click(dialogOf(food).findViewById(R.id.tv_ok));
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The cart screen once its requests have been answered. */
    private static ActivityController<ShoppingCartActivity> cart() {
        ActivityController<ShoppingCartActivity> c = Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(app(), ShoppingCartActivity.class)).setup();
        settle();
        return c;
    }

    /** Opens the cart's coupon list, taps row i and comes back; answers the rows listed. */
    private static List<String> chooseCoupon(ActivityController<ShoppingCartActivity> c, int i) {
        click(c.get(), R.id.tv_couponlist);
        ShadowActivity.IntentForResult asked = shadowOf(c.get()).getNextStartedActivityForResult();
        c.pause();
        SelectGeneralActivity list = start(SelectGeneralActivity.class, asked.intent);
        ListView rows = (ListView) list.findViewById(R.id.selected_information);
        List<String> names = new ArrayList<>();
        for (int r = 0; r < rows.getAdapter().getCount(); r++) names.add(text(row(rows, r), R.id.catalog));
        pass(600);
        rows.performItemClick(row(rows, i), i, i);
        shadowOf(c.get()).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        c.resume();
        return names;
    }

    /** The next screen the app asked for, once it has. */
    private static Intent waitForNext() {
        Intent[] next = new Intent[1];
        waitFor("next screen", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The set's choices screen, as a tap on a row of its list opens it. */
    private static ComboFoodActivity combo(SelectFoodActivity food) {
        ListView list = listIn(food.findViewById(R.id.cvp_content));
        pass(600);
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = nextStarted();
        assertEquals(ComboFoodActivity.class.getName(), next.getComponent().getClassName());
        return start(ComboFoodActivity.class, next);
    }

    /** Taps the group's row, then the item's row of the list it shows. */
    private static void pick(ComboFoodActivity combo, int group, int item) {
        ListView groups = (ListView) combo.findViewById(R.id.lv_sort);
        pass(600);
        groups.performItemClick(row(groups, group), group, group);
        ListView items = (ListView) combo.findViewById(R.id.lv_food);
        pass(600);
        items.performItemClick(row(items, item), item, item);
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Row i as the list's adapter makes it now. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static void click(View v) {
        pass(600);
        assertTrue(v.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static int count(String route) {
        int n = 0;
        for (Request r : server.requests()) {
            if (r.route.endsWith(route)) n++;
        }
        return n;
    }

    private static Request last(String route) {
        Request last = null;
        for (Request r : server.requests()) {
            if (r.route.endsWith(route)) last = r;
        }
        return last;
    }

    /** The dialog showing on the activity, last shown first. */
    private static Dialog dialogOf(Activity activity) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == activity) found = d;
        }
        return found;
    }
}
