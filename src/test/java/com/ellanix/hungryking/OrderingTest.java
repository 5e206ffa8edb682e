/*
 * Walks the ordering flow: set screen, choices, cart, order form and payment, against the test
 * server, whose state the tests change before the screens read it. A test usually runs as guest()
 * or seedUser(), then addToCart for each set, then cart() or checkout(), and checks both the shown
 * prices and the request parameters the server recorded. Screens that return a result are driven
 * by hand: asked() takes the started intent, the list screen is started and tapped, and
 * receiveResult hands its answer back. setUp resets the static fields the screens share, because
 * they keep their values from one test to the next.
 */
package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.Circle.SearchFoodCircleExpandPlaceActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.Restaurant.ComboFoodActivity;
import com.ellanix.hungryking.Activity.Restaurant.SelectFoodActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.PayPalActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.SelectAddressActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.SelectGeneralActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.ShopCarAddressActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.ShoppingCartActivity;
import com.ellanix.hungryking.Model.FoodAttributeInfo;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.Order;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.m800Utils.VerificationManager;
import com.ellanix.hungryking.View.wheelWidget.WheelView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Request;
import backend.State;
import backend.VerificationServer;

public class OrderingTest extends AppTestBase {

    /** The device clock shows today; the screens' shared fields are as the app starts them. */
    @Before
    public void setUp() {
        // The device clock is set to real time, so the delivery time wheel offers times later
        // today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        CommonUtils.isFastDoubleClick();
        // 1 is the delivery type the app starts with. Sets are added under the type given in their
        // intent.
        MyApplication.shopCarDeliveryType = 1;
        SelectFoodActivity.refreshFoodSelectList = false;
        ComboFoodActivity.currentPager = 0;
    }

    @Test
    public void chooseASetMealAndPutItInTheCart() {
        guest();
        // Arguments are set id, restaurant id, restaurant name and way to get food. Way 1 is the
        // delivery way used with set 1 here.
        ActivityController<SelectFoodActivity> c = selectFood("1", "1", "大快活茶餐廳", "1");
        SelectFoodActivity food = c.get();
        assertEquals("沙嗲牛肉麵套餐", text(food, R.id.tv_setName));
        assertEquals("HK$38.00", text(food, R.id.tv_setPrice));
        // One set costs 38. Adding one gives two, for 76.
        tap(food, R.id.iv_add);
        assertEquals("2", text(food, R.id.tv_orderCount));
        assertEquals("HK$76.00", text(food, R.id.tv_totalprice));
        tap(food, R.id.iv_subtract);
        // A minus tap asks for confirmation. The count drops only once tv_del_del confirms it.
        tap(food, R.id.tv_del_del);
        assertEquals("1", text(food, R.id.tv_orderCount));
        tap(food, R.id.iv_subtract);
        tap(food, R.id.tv_del_del);
        // At a count of 1, the confirmed minus is refused with a toast and the count stays.
        assertEquals(food.getString(R.string.selectfood_canotdel), toast());
        tap(food, R.id.tv_addorder);
        // The set's required choices are not yet made, so adding to the cart is refused.
        assertEquals(food.getString(R.string.selectfood_noorder), toast());

        // The choices screen refuses a required group left empty.
        ComboFoodActivity combo = combo(food);
        tap(combo, R.id.tv_comform);
        // The first group's name leads the message about the empty required group.
        assertEquals("主食" + food.getString(R.string.selectfood_ismutefood), toast());
        // The picks come in pairs, group then item: groups 0 to 3 with items 0, 0, 1 and 0.
        pick(combo, 0, 0, 1, 0, 2, 1, 3, 0);
        tap(combo, R.id.tv_comform);
        assertTrue(combo.isFinishing());
        // Pausing and resuming the set screen makes it read the choices back, so the total becomes
        // 40: 38 plus 2 for a paid choice.
        c.pause().resume();
        assertEquals("HK$40.00", text(food, R.id.tv_totalprice));

        tap(food, R.id.tv_addorder);
        waitFor("added", () -> dialogOf(food) != null);
        // The red badge counts the sets in the cart, which is now one.
        assertEquals("1", text(food, R.id.tv_notification_red));
        assertEquals("1", myApp().getShopCarInfo().getRestaurant_id());
        // The cart is also saved to preferences, with the chosen items' names in the saved text.
        assertTrue(myApp().preferencesHelper.getString("shopCarSave", "").contains("檸檬茶"));
        tap(dialogOf(food), R.id.tv_ok);
        expectNext(ShoppingCartActivity.class);

        // A dish of another restaurant asks to clear the cart first.
        SelectFoodActivity other = selectFood("8", "5", "沙田燒味飯店", "1").get();
        tap(other, R.id.tv_addorder);
        // The cart holds another restaurant's set, so adding asks first to clear the cart.
        assertEquals(other.getString(R.string.selectfood_deleteshopcar), text(dialogOf(other), R.id.tv_title));
        tap(dialogOf(other), R.id.tv_ok);
        assertEquals("5", myApp().getShopCarInfo().getRestaurant_id());
        // Confirming replaced the cart: one group, of restaurant 5.
        assertEquals(1, myApp().getShopcarFoodSetInfos().size());
        assertEquals("叉燒飯", myApp().getShopcarFoodSetInfos().get(0).get(0).getName());
        expectNext(ShoppingCartActivity.class);
    }

    @Test
    public void setChoicesRefuseShortAndOverfullGroups() {
        guest();
        ComboFoodActivity combo = combo(selectFood("4", "2", "東京壽司屋", "2").get());
        ListView foods = (ListView) combo.findViewById(R.id.lv_food);
        // Set 4's first group needs two items. One alone is refused when confirming, and the group
        // name ends the message.
        tap(row(foods, 0), R.id.iv_add);
        tap(combo, R.id.tv_comform);
        assertEquals(combo.getString(R.string.selectfood_selectedfoodnumerror) + "壽司", toast());
        tap(row(foods, 0), R.id.iv_add);
        assertEquals("2", text(row(foods, 0), R.id.tv_orderCount));
        // With the group full at two, another item in the same group is refused and row 1 stays at
        // 0.
        tap(row(foods, 1), R.id.iv_add);
        assertEquals(combo.getString(R.string.selectfood_addfoodfull), toast());
        assertEquals("0", text(row(foods, 1), R.id.tv_orderCount));
        tap(combo, R.id.tv_comform);
        assertTrue(combo.isFinishing());
    }

    @Test
    public void theCartTakesATimeAndASavedCouponAndChecksOut() {
        seedUser();
        // Set 5 has one choice group, and item 0 is picked. Way 2 is the delivery type used for
        // these sets.
        addToCart("5", "2", "東京壽司屋", "2", 0, 0);
        ActivityController<ShoppingCartActivity> c = cart();
        ShoppingCartActivity cart = c.get();
        assertEquals("東京壽司屋", text(cart, R.id.tv_restaurantName));
        View line = ((ViewGroup) cart.findViewById(R.id.ll_foodlist)).getChildAt(0);
        assertEquals("刺身拼盤", text(line, R.id.tv_foodname));
        assertEquals("HK$168.00", text(line, R.id.tv_foodprice));
        assertEquals("HK$168", text(cart, R.id.tv_totalprice));

        tap(cart, R.id.tv_time);
        ((WheelView) dialogOf(cart).findViewById(R.id.wheel_capital)).setCurrentItem(2);
        tap(dialogOf(cart), R.id.tv_ok);
        String time = text(cart, R.id.tv_time);
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));

        // Row 0 of the coupon list is always the typed-code entry, and row 1 here is the user's
        // saved coupon.
        assertEquals(List.of(cart.getString(R.string.coupon_code), "東京壽司屋外賣九折"), chooseCoupon(c, 1));
        assertEquals("東京壽司屋外賣九折", text(cart, R.id.tv_couponlist));
        assertEquals("10% OFF", text(cart, R.id.tv_couponcodeprice));

        tap(cart, R.id.tv_checkout);
        ShopCarAddressActivity address = start(ShopCarAddressActivity.class, expectNext(ShopCarAddressActivity.class));
        Request verify = last("verifyOrder");
        // The saved coupon goes with the verify request as its favourite id, and the chosen time
        // as get_food_time.
        assertEquals("101", verify.get("coupon_favorite_id"));
        assertEquals(time, verify.get("get_food_time"));
        assertEquals(time, text(address, R.id.tv_shopcar_deliverytime));
        assertEquals("-HK$16.80", text(address, R.id.tv_coupon));
        // 168 less the 16.80 coupon (10% of 168) is 151.20, and the form shows HK$152.
        assertEquals("HK$152", text(address, R.id.tv_totalprice));
    }

    @Test
    public void aPercentDiscountSendsThatShareOfTheGoodsOff() {
        seedUser();
        // The restaurant's activity is changed from a fixed saving to 10% before the cart loads
        // it.
        server.state().restaurant_activities.get(0).preferential_fix = "0";
        server.state().restaurant_activities.get(0).preferential_percent = "10";
        addToCart("1", "1", "大快活茶餐廳", "1", 0, 0, 1, 0, 2, 1, 3, 0);
        addToCart("1", "1", "大快活茶餐廳", "1", 0, 0, 1, 0, 2, 1, 3, 0);
        ShoppingCartActivity cart = cart().get();
        assertEquals("10% OFF", text(cart, R.id.tv_discount));
        tap(cart, R.id.tv_checkout);
        expectNext(ShopCarAddressActivity.class);
        // Two sets of 40 make goods of 80, and 10% of that is the 8 sent as the activity price.
        assertEquals(8.0, Double.parseDouble(last("verifyOrder").get("restaurant_activity_price")), 0.001);
    }

    @Test
    public void aPackageDealTakesItsSavingOffOnlyWhileItApplies() {
        seedUser();
        // The package deal now needs three sets, and adds a fixed 5 to its saving.
        server.state().food_set_activities.get(0).food_set_number = 3;
        server.state().food_set_activities.get(0).preferential_fix = "5";
        for (int i = 0; i < 3; i++) {
            addToCart("1", "1", "大快活茶餐廳", "1", 0, 0, 1, 0, 2, 1, 3, 0);
        }
        ShoppingCartActivity cart = cart().get();
        // Three sets of HK$40, less 10% and HK$5.
        assertEquals("-HK$17.00", text(cart, R.id.tv_package_activity_info));
        // 120 less the package's 17 is 103. The cart total here leaves out the restaurant discount
        // and the delivery fee.
        assertEquals("HK$103", text(cart, R.id.tv_totalprice));
        tap(cart, R.id.rightImage);
        // Delivery is 10 a set: 30 for three. After one set is deleted it is 20.
        assertEquals("+HK$30.00", text(cart, R.id.tv_deliveryfee));
        tap(((ViewGroup) cart.findViewById(R.id.ll_foodlist)).getChildAt(2), R.id.iv_nulldel);
        settle();
        // With two sets the package no longer applies, so its row is hidden.
        assertEquals(View.GONE, cart.findViewById(R.id.ll_package_activity_info).getVisibility());
        assertEquals("+HK$20.00", text(cart, R.id.tv_deliveryfee));
        tap(cart, R.id.tv_checkout);
        ShopCarAddressActivity address = start(ShopCarAddressActivity.class, expectNext(ShopCarAddressActivity.class));
        // Two sets of HK$40, less the restaurant's HK$10, plus HK$10 delivery a set.
        assertEquals("HK$90", text(address, R.id.tv_totalprice));
    }

    @Test
    public void aPackageDealGoesWithTheOrderUntilASavedCouponReplacesIt() {
        seedUser();
        // Saved coupon 1 is pointed at coupon "1" and marked usable, so it appears in this
        // restaurant's coupon list.
        server.state().coupon_favorites.get(1).coupon_id = "1";
        server.state().coupon_favorites.get(1).is_use = "1";
        addToCart("1", "1", "大快活茶餐廳", "1", 0, 0, 1, 0, 2, 1, 3, 0);
        addToCart("1", "1", "大快活茶餐廳", "1", 0, 0, 1, 0, 2, 1, 3, 0);
        ActivityController<ShoppingCartActivity> c = cart();
        ShoppingCartActivity cart = c.get();
        tap(cart, R.id.tv_checkout);
        expectNext(ShopCarAddressActivity.class);
        Request verify = last("verifyOrder");
        assertEquals("1", verify.get("food_set_activity_id"));
        // With no coupon chosen, the package deal is sent: 10% of the 80 goods, as in the next
        // test.
        assertEquals(8.0, Double.parseDouble(verify.get("food_set_activity_price")), 0.001);

        // List row 2 is that saved coupon. Choosing it replaces the package deal in the next
        // verify request.
        assertEquals("大快活送餐減$20", chooseCoupon(c, 2).get(2));
        tap(cart, R.id.tv_checkout);
        expectNext(ShopCarAddressActivity.class);
        // Goods HK$80, less the restaurant's HK$10 and the coupon's HK$20, plus HK$20 delivery:
        // the package's HK$8 no longer comes off.
        assertEquals(70.0, Double.parseDouble(last("verifyOrder").get("order_price")), 0.001);
    }

    @Test
    public void deletingASetRepricesADeliveryCartAndItsCheckout() {
        seedUser();
        addToCart("5", "2", "東京壽司屋", "2", 0, 0);
        addToCart("5", "2", "東京壽司屋", "2", 0, 0);
        ShoppingCartActivity cart = cart().get();
        // Two sets at 168 each make 336. Deleting one leaves 168.
        assertEquals("HK$336", text(cart, R.id.tv_totalprice));
        tap(cart, R.id.rightImage);
        tap(((ViewGroup) cart.findViewById(R.id.ll_foodlist)).getChildAt(1), R.id.iv_nulldel);
        settle();
        assertEquals("HK$168", text(cart, R.id.tv_totalprice));
        tap(cart, R.id.tv_checkout);
        ShopCarAddressActivity address = start(ShopCarAddressActivity.class, expectNext(ShopCarAddressActivity.class));
        // The price sent equals the goods alone, so no delivery fee is added for this way.
        assertEquals(168.0, Double.parseDouble(last("verifyOrder").get("order_price")), 0.001);
        assertEquals("HK$168", text(address, R.id.tv_totalprice));
    }

    @Test
    public void aPickUpCartOffersItsSavedCouponAndACode() {
        seedUser();
        // Saved coupon 1 is made usable for the pick-up restaurant's cart.
        server.state().coupon_favorites.get(1).is_use = "1";
        // Set 7 needs no choices. Way 3 is the pick-up type for this test.
        addToCart("7", "4", "甜心糖水鋪", "3");
        ActivityController<ShoppingCartActivity> c = cart();
        ShoppingCartActivity cart = c.get();
        assertEquals(List.of(cart.getString(R.string.coupon_code), "甜心糖水自取減$5"), chooseCoupon(c, 1));
        assertEquals("甜心糖水自取減$5", text(cart, R.id.tv_couponlist));
        assertEquals("-HK$5.00", text(cart, R.id.tv_couponcodeprice));
        // Choosing row 0 (enter a code) shows the code input instead of a saved coupon.
        chooseCoupon(c, 0);
        assertTrue(cart.findViewById(R.id.et_couponcode).isShown());
    }

    @Test
    public void theCartShowsTheDiscountAndPackageDealAndChecksCodesAndTheMinimum() {
        seedUser();
        addToCart("1", "1", "大快活茶餐廳", "1", 0, 0, 1, 0, 2, 1, 3, 0);
        addToCart("1", "1", "大快活茶餐廳", "1", 0, 0, 1, 0, 2, 1, 3, 0);
        ActivityController<ShoppingCartActivity> c = cart();
        ShoppingCartActivity cart = c.get();
        // Two sets of 40 make 80. The fixed discount is 10, delivery is 10 a set and the package
        // saves 10%, which is 8.
        assertEquals("-HK$10", text(cart, R.id.tv_discount));
        assertEquals("+HK$20.00", text(cart, R.id.tv_deliveryfee));
        assertEquals("30" + cart.getString(R.string.circle_minutes), text(cart, R.id.hungry_delivery_predict_time));
        assertEquals("兩份套餐九折", text(cart, R.id.tv_couponlist));
        assertEquals("-HK$8.00", text(cart, R.id.tv_package_activity_info));
        // 80 less the package's 8 is 72. Discount and delivery are not in this total.
        assertEquals("HK$72", text(cart, R.id.tv_totalprice));

        // A typed code: none, one the server does not hold, then one it holds.
        assertEquals(List.of("兩份套餐九折", cart.getString(R.string.coupon_code)), chooseCoupon(c, 1));
        tap(cart, R.id.tv_couponcheck);
        // Checking an empty code shows a prompt and sends nothing.
        assertEquals(cart.getString(R.string.coupon_inputcode), toast());
        type(cart, R.id.et_couponcode, "NOPE");
        tap(cart, R.id.tv_couponcheck);
        waitFor("refusal", () -> dialogOf(cart) != null);
        // An unknown code brings the server's message in a dialog. A known one shows its 20
        // saving.
        assertEquals("優惠碼無效", text(dialogOf(cart), R.id.tv_content));
        tap(dialogOf(cart), R.id.tv_cancel);
        type(cart, R.id.et_couponcode, "WELCOME20");
        tap(cart, R.id.tv_couponcheck);
        waitFor("code", () -> text(cart, R.id.tv_couponcodeprice).equals("-HK$20.00"));

        // Delete mode takes a set out, and the package deal with it.
        tap(cart, R.id.rightImage);
        ViewGroup lines = (ViewGroup) cart.findViewById(R.id.ll_foodlist);
        tap(lines.getChildAt(1), R.id.iv_nulldel);
        // The line view and the cart model both lose the set at once. The package row is hidden
        // only after settling.
        assertEquals(1, lines.getChildCount());
        assertEquals(1, myApp().getShopcarFoodSetInfos().size());
        settle();
        assertEquals(View.GONE, cart.findViewById(R.id.ll_package_activity_info).getVisibility());
        assertEquals("HK$40", text(cart, R.id.tv_totalprice));

        // What is left is below the minimum for WOW delivery.
        tap(cart, R.id.tv_checkout);
        // One set of 40 is below the 50 minimum for delivery, so checkout stops at a dialog and
        // sends no verify request.
        assertEquals(String.format(cart.getString(R.string.shopcar_min_delivery), 50.0), text(dialogOf(cart), R.id.tv_content));
        settle();
        assertNull(last("verifyOrder"));
    }

    @Test
    public void checkoutAsksAGuestToLogInAndStopsWhenTheRestaurantCloses() {
        guest();
        addToCart("8", "5", "沙田燒味飯店", "2");
        addToCart("8", "5", "沙田燒味飯店", "2");
        ShoppingCartActivity cart = cart().get();
        tap(cart, R.id.tv_checkout);
        Dialog login = dialogOf(cart);
        // A guest's checkout opens the login dialog before any verify request.
        assertNotNull(login.findViewById(R.id.et_loginname));
        assertNull(last("verifyOrder"));
        type(login, R.id.et_loginname, "91234567");
        type(login, R.id.et_loginpassword, "123456");
        tap(login, R.id.tv_ok);
        expectNext(ShopCarAddressActivity.class);
        // After logging in, checkout goes on by itself, and the verify request carries the token
        // saved by the login.
        assertEquals(myApp().preferencesHelper.getString("token", null), last("verifyOrder").get("token"));

        // is_business "2" closes restaurant 5. The next checkout is refused with the closed title
        // and opens nothing.
        server.state().restaurant("5").is_business = "2";
        tap(cart, R.id.tv_checkout);
        waitFor("refusal", () -> dialogOf(cart) != null);
        assertEquals(cart.getString(R.string.dialog_setlist_rest_title), text(dialogOf(cart), R.id.tv_title));
        assertNull(nextStarted());
    }

    @Test
    public void placeAnOrderThatNeedsNoPaymentAndSeeItInMyOrders() {
        seedUser();
        addToCart("5", "2", "東京壽司屋", "2", 0, 0);
        ShopCarAddressActivity address = checkout();
        fill(address, "91234567");
        // The form is pre-filled from the user's data: a street and district.
        assertEquals("皇后大道中100號", text(address, R.id.et_street));
        assertEquals("中西", text(address, R.id.tv_addressArea));
        // District row 1 replaces the pre-filled district, and the placed order carries region id
        // 2.
        pickRow(address, R.id.tv_addressArea, SearchFoodCircleExpandPlaceActivity.class, 1);
        assertEquals("灣仔", text(address, R.id.tv_addressArea));
        tap(address, R.id.tv_ok);
        waitFor("placed", () -> dialogOf(address) != null);
        assertEquals(address.getString(R.string.shopcar_address_comitorder_title), text(dialogOf(address), R.id.tv_title));
        State.Order o = lastOrder();
        assertEquals("1", o.user_id);
        assertEquals("2", o.get_food_way);
        // Order price is 168 with no delivery fee for way 2.
        assertEquals("168.00", o.order_price);
        assertEquals("刺身拼盤", o.order_goods_list.get(0).food_set_name);
        assertEquals("皇后大道中100號 中環大廈10樓A室", o.address);
        assertEquals("2", o.region_id);

        tap(dialogOf(address), R.id.tv_ok);
        assertTrue(myApp().getShopcarFoodSetInfos().isEmpty());
        // Confirming the placed order empties the cart in memory and in preferences, then asks for
        // the main page.
        assertEquals("", myApp().preferencesHelper.getString("shopCarSave", null));
        Intent next = expectNext(MainPageActivity.class);
        // Both flags are set to true before a main page is built under the form.
        myApp().preferencesHelper.setBoolean("isShowTeach", true);
        myApp().preferencesHelper.setBoolean("mainPageAdShow", true);
        ActivityController<MainPageActivity> below = Robolectric.buildActivity(MainPageActivity.class).setup();
        pass(600);
        // route delivers the main page intent the way its launch mode and flags would, to the
        // running page or to a new one.
        MainPageActivity main = route(below, next);
        waitFor("my orders tab", () -> main.findViewById(R.id.my_order_listView) != null);
        ListView orders = ((PullToRefreshListView) main.findViewById(R.id.my_order_listView)).getRefreshableView();
        waitFor("my orders", () -> orders.getAdapter() != null && orders.getAdapter().getCount() > 1);
        // The first item after the header is the new order, so My Orders lists it first.
        assertEquals(o.order_id, ((Order) orders.getAdapter().getItem(orders.getHeaderViewsCount())).getOrder_id());
        // The order's call row rings the restaurant.
        assertEquals("28881234", o.phone);
    }

    @Test
    public void placingRefusesMissingAndWrongDetails() {
        seedUser();
        addToCart("5", "2", "東京壽司屋", "2", 0, 0);
        ShopCarAddressActivity address = checkout();
        type(address, R.id.et_name, "陳大文");
        type(address, R.id.et_email, "taiman@fooddelivery.example");
        // This number is refused as a mobile number. The same field with the user's 9-prefixed
        // number passes.
        type(address, R.id.et_phone, "41234567");
        tap(address, R.id.tv_ok);
        assertEquals(address.getString(R.string.shopcar_nomoblie), toast());
        type(address, R.id.et_phone, "91234567");
        type(address, R.id.et_email, "taiman@");
        tap(address, R.id.tv_ok);
        assertEquals(address.getString(R.string.shopcar_noemail), toast());
        type(address, R.id.et_email, "taiman@fooddelivery.example");
        tap(address, R.id.tv_ok);
        // Contact details are valid, but no address is chosen yet.
        assertEquals(address.getString(R.string.shopcar_informationmiss), toast());
        pickRow(address, R.id.tv_addresslist, SelectAddressActivity.class, 1);
        type(address, R.id.et_name, "");
        tap(address, R.id.tv_ok);
        // A blank name is also reported as missing information after an address is chosen.
        assertEquals(address.getString(R.string.shopcar_informationmiss), toast());
        type(address, R.id.et_name, "陳大文");
        tap(address, R.id.tv_ok);
        // Everything is filled but the terms box, so the terms toast appears. No addOrder request
        // was sent at any step.
        assertEquals(address.getString(R.string.tnc_check_text_tick), toast());
        settle();
        assertNull(last("addOrder"));
    }

    @Test
    public void aGuestIsVerifiedAndRegisteredOnTheWay() throws Exception {
        guest();
        // The verification service runs for this test only, and finally stops it and clears the
        // verification SDK whatever the outcome.
        VerificationServer verification = verificationService();
        try {
            addToCart("5", "2", "東京壽司屋", "2", 0, 0);
            ShoppingCartActivity cart = cart().get();
            tap(cart, R.id.tv_checkout);
            // The login dialog's register button leads a guest to the order form, where
            // registration happens along with the order.
            tap(dialogOf(cart), R.id.tv_register);
            ShopCarAddressActivity address = start(ShopCarAddressActivity.class, expectNext(ShopCarAddressActivity.class));
            settle();
            type(address, R.id.et_name, "李小龍");
            type(address, R.id.et_email, "bruce@fooddelivery.example");
            type(address, R.id.et_phone, "61234567");
            pickRow(address, R.id.tv_addresslist, SelectAddressActivity.class, 0);
            // Address row 0 is the new-address entry, so the street fields are typed in.
            assertEquals(address.getString(R.string.newaddress), text(address, R.id.tv_addresslist));
            type(address, R.id.et_street, "彌敦道1號");
            type(address, R.id.et_addressDetail, "3樓");
            ((CheckBox) address.findViewById(R.id.check_tnc)).setChecked(true);
            type(address, R.id.et_password, "dragon88");
            type(address, R.id.et_comformpassword, "dragon89");
            tap(address, R.id.tv_ok);
            // The two passwords differ. Then four characters are refused as too short.
            assertEquals(address.getString(R.string.register_diffpassword), toast());
            type(address, R.id.et_password, "drag");
            type(address, R.id.et_comformpassword, "drag");
            tap(address, R.id.tv_ok);
            assertEquals(address.getString(R.string.register_shortpassword), toast());
            type(address, R.id.et_password, "dragon88");
            type(address, R.id.et_comformpassword, "dragon88");

            // verify taps OK, waits for the service's call and rings back from its caller number.
            // It then returns the next dialog shown.
            Dialog ok = verify(address, verification, "61234567");
            assertEquals(address.getString(R.string.dialog_checkphone_title_ok), text(ok, R.id.tv_title));
            tap(ok, R.id.tv_ok);
            String placed = address.getString(R.string.shopcar_address_comitorder_title);
            waitFor("placed", () -> dialogOf(address) != null && placed.equals(text(dialogOf(address), R.id.tv_title)));
            State.User user = server.state().user("61234567");
            assertEquals("李小龍", user.nickname);
            // The new user is registered with the form's name and a verified mobile, and the order
            // is placed under that user.
            assertEquals("1", user.mobiles.get(0).is_verify);
            assertEquals(user.user_id, lastOrder().user_id);
            assertEquals("彌敦道1號 3樓", lastOrder().address);
        } finally {
            VerificationManager.getInstance().resetVerificationSDK(null);
            verification.stop();
        }
    }

    @Test
    public void payWithVisaThroughThePayPalPage() throws Exception {
        ShopCarAddressActivity address = wowDeliveryForm();
        // 96 for two sets plus 20 delivery is 116.
        assertEquals("HK$116", text(address, R.id.tv_totalprice));
        tap(address, R.id.visa_ll);
        // The card surcharge is 3% of 116, which is 3.48. 119.48 is shown as HK$120, and the order
        // is stored at 120.00.
        assertEquals("+HK$3.48", text(address, R.id.tv_blue_card));
        assertEquals("HK$120", text(address, R.id.tv_totalprice));
        fill(address, "91234567");
        tap(address, R.id.tv_ok);
        waitFor("placed", () -> dialogOf(address) != null);
        State.Order o = lastOrder();
        assertEquals("120.00", o.order_price);
        assertEquals("2", o.payment_id);
        tap(dialogOf(address), R.id.tv_ok);
        // Confirming the placed order starts the PayPal screen for a result.
        ShadowActivity.IntentForResult asked = asked(address, PayPalActivity.class);

        // The stand-in's page returns unpaid; then the payment is made on it and the page says so.
        payPal(address, asked, null);
        // The first return is unpaid, so the form shows the pay-error dialog and the order can be
        // paid again.
        assertEquals(address.getString(R.string.dialog_payerror), text(dialogOf(address), R.id.tv_title));
        tap(dialogOf(address), R.id.tv_ok);
        payPal(address, asked, o);
        finishPaid(address);
    }

    @Test
    public void visaAddsNoSurchargeWhenNoneIsSet() {
        // With no VISA_SURCHARGE config, choosing the card leaves 116.
        server.state().configs.remove("VISA_SURCHARGE");
        ShopCarAddressActivity address = wowDeliveryForm();
        tap(address, R.id.visa_ll);
        assertEquals("HK$116", text(address, R.id.tv_totalprice));
    }

    @Test
    public void payWithTngAndComeBackThroughTheDeepLink() {
        ShopCarAddressActivity address = wowDeliveryForm();
        fill(address, "91234567");
        tap(address, R.id.tv_ok);
        // Without a card chosen the order uses payment 1, and placing it opens an external view
        // intent at once, with no dialog.
        Intent tng = waitForNext();
        State.Order o = lastOrder();
        assertEquals("1", o.payment_id);
        assertEquals("116.00", o.order_price);
        assertEquals(Intent.ACTION_VIEW, tng.getAction());
        String url = tng.getDataString();
        assertTrue(url, url.startsWith("https://www.fooddelivery.example/tng/pay?qrCode=TNG" + o.order_id));
        // The payment link carries the order id in its QR code and a callback that leads back to
        // the app with the same id.
        assertTrue(url, url.endsWith("&merchantCallback=hungryking://transactionDone-" + o.order_id));

        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("hungryking://transactionDone-" + o.order_id));
        // The manifest sends the callback to the order form, so starting the form with it stands
        // for the return.
        assertEquals(ShopCarAddressActivity.class.getName(), app().getPackageManager().resolveActivity(back, 0).activityInfo.name);
        ShopCarAddressActivity unpaid = start(ShopCarAddressActivity.class, back);
        waitFor("unpaid", () -> dialogOf(unpaid) != null);
        // Coming back makes the form ask isPay for that order. Status is still unpaid, so the
        // pay-error dialog shows.
        assertEquals(o.order_id, last("isPay").get("order_id"));
        assertEquals(unpaid.getString(R.string.dialog_payerror), text(dialogOf(unpaid), R.id.tv_title));

        // Status "2" counts as paid, so the next return reaches the payment-done dialog.
        o.status = "2";
        ShopCarAddressActivity paid = start(ShopCarAddressActivity.class, back);
        waitFor("paid", () -> dialogOf(paid) != null);
        finishPaid(paid);
    }

    // --- helpers ---

    /** A guest token, with the food attributes the main page keeps for the set screens. */
    private static String guest() {
        // The set screens look attributes up by id in this map, so each server attribute is copied
        // into the app model through Gson's JSON field names.
        String token = guestSession();
        HashMap<String, FoodAttributeInfo> attributes = new HashMap<>();
        for (State.FoodAttribute a : server.state().food_attributes) {
            attributes.put(a.food_attribute_id, new Gson().fromJson(new Gson().toJson(a), FoodAttributeInfo.class));
        }
        myApp().setFoodAttributeInfos(attributes);
        return token;
    }

    private static void seedUser() {
        // Binding the guest session to user 1 on the server logs that user in without the login
        // dialog. isLogin tells the app so.
        server.state().sessions.get(guest()).user_id = "1";
        myApp().preferencesHelper.setBoolean("isLogin", true);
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
        // setup() runs create, start and resume, so the set request goes out here.
        ActivityController<SelectFoodActivity> c = Robolectric.buildActivity(SelectFoodActivity.class, intent).setup();
        // The screen shows the sets left from an earlier one until its own set has loaded.
        settle();
        // An empty set name means the set's answer has not arrived.
        waitFor("set " + setId, () -> !text(c.get(), R.id.tv_setName).isEmpty());
        return c;
    }

    /** The set's choices screen, as a tap on a row of its list opens it. */
    private static ComboFoodActivity combo(SelectFoodActivity food) {
        // The first list inside the content pager, searched depth-first.
        ListView list = listIn(food.findViewById(R.id.cvp_content));
        pass(600);
        // Row 0 of the set's list opens the choices screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return start(ComboFoodActivity.class, expectNext(ComboFoodActivity.class));
    }

    /** Taps, for each pair, the group's row and then the row of the list it shows. */
    private static void pick(ComboFoodActivity combo, int... groupsAndItems) {
        for (int i = 0; i < groupsAndItems.length; i++) {
            // Even positions pick a group row in lv_sort, odd ones an item row in lv_food. So 0,
            // 0, 1, 0 picks group 0 item 0, then group 1 item 0.
            ListView list = (ListView) combo.findViewById(i % 2 == 0 ? R.id.lv_sort : R.id.lv_food);
            pass(600);
            list.performItemClick(row(list, groupsAndItems[i]), groupsAndItems[i], 0);
        }
    }

    /** Puts the set in the cart through its screens, with the choices picked, and goes to the cart. */
    private static void addToCart(String setId, String restaurantId, String name, String way, int... picks) {
        SelectFoodActivity food = selectFood(setId, restaurantId, name, way).get();
        // Sets with no required choices skip the choices screen.
        if (picks.length > 0) {
            ComboFoodActivity combo = combo(food);
            pick(combo, picks);
            tap(combo, R.id.tv_comform);
        }
        tap(food, R.id.tv_addorder);
        waitFor("added", () -> dialogOf(food) != null);
        tap(dialogOf(food), R.id.tv_ok);
        // The added dialog's OK opens the cart. The intent is taken here, so later checks see only
        // newer screens.
        expectNext(ShoppingCartActivity.class);
    }

    /**
     * The cart screen once its requests have been answered. Its first requests go out with the
     * delivery type of the cart last shown (onResume reads the saved one only after them), so that
     * is the saved one here, as after an earlier visit; else two answers for two types would race.
     */
    private static ActivityController<ShoppingCartActivity> cart() {
        // With no saved type yet, 1 is used, the same value setUp gives.
        MyApplication.shopCarDeliveryType = myApp().preferencesHelper.getInt("shopCarDeliveryType", 1);
        ActivityController<ShoppingCartActivity> c = Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(app(), ShoppingCartActivity.class)).setup();
        // Settling lets the cart's requests be answered before the test reads prices.
        settle();
        return c;
    }

    /** Opens the cart's coupon list, taps row i and comes back; answers the rows listed. */
    private static List<String> chooseCoupon(ActivityController<ShoppingCartActivity> c, int i) {
        tap(c.get(), R.id.tv_couponlist);
        ShadowActivity.IntentForResult asked = asked(c.get(), SelectGeneralActivity.class);
        // The cart is paused while the list runs and resumed after the result, as a real trip to
        // another screen would do.
        c.pause();
        SelectGeneralActivity list = start(SelectGeneralActivity.class, asked.intent);
        ListView rows = (ListView) list.findViewById(R.id.selected_information);
        List<String> names = new ArrayList<>();
        // The row names are read before the tap, so the caller sees the whole list as shown.
        for (int r = 0; r < rows.getAdapter().getCount(); r++) names.add(text(row(rows, r), R.id.catalog));
        pass(600);
        rows.performItemClick(row(rows, i), i, i);
        // The list screen's result is handed to the cart's onActivityResult by hand.
        shadowOf(c.get()).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        c.resume();
        return names;
    }

    /** From the cart's checkout to the order form, once its requests are answered. */
    private static ShopCarAddressActivity checkout() {
        // A fresh cart screen is opened each time, with the delivery type saved by the last
        // addToCart.
        tap(cart().get(), R.id.tv_checkout);
        ShopCarAddressActivity address = start(ShopCarAddressActivity.class, expectNext(ShopCarAddressActivity.class));
        // The form's own requests (verify results, addresses) are answered before it is read.
        settle();
        return address;
    }

    /** The seed user's order form for two sets by WOW delivery (HK$96 and HK$20 delivery). */
    private static ShopCarAddressActivity wowDeliveryForm() {
        seedUser();
        // Set 8 at 48 each, way 1: two make 96, plus 10 delivery a set.
        addToCart("8", "5", "沙田燒味飯店", "1");
        addToCart("8", "5", "沙田燒味飯店", "1");
        return checkout();
    }

    /** The seed user's contact and first saved address, with the terms ticked. */
    private static void fill(ShopCarAddressActivity address, String phone) {
        type(address, R.id.et_name, "陳大文");
        type(address, R.id.et_email, "taiman@fooddelivery.example");
        type(address, R.id.et_phone, phone);
        // Saved address row 1 is the user's first address. Row 0 is the new-address entry.
        pickRow(address, R.id.tv_addresslist, SelectAddressActivity.class, 1);
        ((CheckBox) address.findViewById(R.id.check_tnc)).setChecked(true);
    }

    /** Taps the view that opens the list screen, taps its row and hands the choice back. */
    private static void pickRow(Activity from, int id, Class<? extends Activity> type, int row) {
        tap(from, id);
        ShadowActivity.IntentForResult asked = asked(from, type);
        // The list screen is started from the asked intent, so it gets the extras the caller gave.
        Activity list = start(type, asked.intent);
        ListView rows = (ListView) list.findViewById(R.id.selected_information);
        pass(600);
        rows.performItemClick(row(rows, row), row, row);
        shadowOf(from).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * The PayPal screen: once its page loads, the order given is paid there; the page is read from
     * the stand-in and its return link handed to the web view's client as the redirect would.
     */
    private static void payPal(ShopCarAddressActivity address, ShadowActivity.IntentForResult asked, State.Order paid) throws Exception {
        PayPalActivity pay = start(PayPalActivity.class, asked.intent);
        WebView web = (WebView) pay.findViewById(R.id.pro_webview);
        waitFor("PayPal page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The order is marked paid before the page is read, so the page reflects the state the
        // test wants.
        if (paid != null) paid.status = "2";
        String page;
        // The page is fetched from the loaded URL over the network, without the web view rendering
        // it.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The first link with the app's scheme is the return link. The test fails, showing the
        // page, if there is none.
        Matcher back = Pattern.compile("href=\"(hungryking:[^\"]*)\"").matcher(page);
        assertTrue(page, back.find());
        // Passing the link to the client's URL override is what the page's redirect would do, and
        // it finishes the screen with a result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1));
        assertTrue(pay.isFinishing());
        shadowOf(address).receiveResult(asked.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    /**
     * Hands the intent to the running activity of its class as the system does from the manifest's
     * launch mode and the intent's flags: onNewIntent where it is kept, else a new activity.
     */
    private static <T extends Activity> T route(ActivityController<T> running, Intent intent) {
        int mode = intent.resolveActivityInfo(app().getPackageManager(), 0).launchMode;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // Only singleTask, singleInstance, or CLEAR_TOP together with single top delivers
        // onNewIntent to the running page. A plain CLEAR_TOP in standard mode makes a new page.
        if (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || clearTop && singleTop) {
            running.newIntent(intent);
            return running.get();
        }
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) running.get().getClass();
        // Otherwise a new activity of the running one's class is started with the intent.
        return start(type, intent);
    }

    /** The payment-done dialog: its OK empties the cart and goes back to the main page. */
    private static void finishPaid(ShopCarAddressActivity address) {
        assertEquals(address.getString(R.string.dialog_payfinish), text(dialogOf(address), R.id.tv_title));
        tap(dialogOf(address), R.id.tv_ok);
        assertTrue(myApp().getShopcarFoodSetInfos().isEmpty());
        // The main page intent must clear the screens above it, which route relies on in the
        // order-list test.
        assertTrue((expectNext(MainPageActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Taps OK and lets the service's call ring and end; answers the dialog shown then. */
    private static Dialog verify(ShopCarAddressActivity address, VerificationServer verification, String number) {
        tap(address, R.id.tv_ok);
        // Tapping OK starts a verification call to the number. The dialog shown while waiting
        // names that number.
        awaitCall(verification, number);
        Dialog call = dialogOf(address);
        assertEquals(number, text(call, R.id.tv_phone));
        ringFrom(verification.getCallerNumber());
        // The answer is a dialog other than the calling one, whether it reports success or
        // failure.
        waitFor("answer", () -> dialogOf(address) != null && dialogOf(address) != call);
        return dialogOf(address);
    }

    /** The dialog with buttons showing on the activity (not the progress one), the last shown. */
    private static Dialog dialogOf(Activity activity) {
        // Progress dialogs have no cancel button, so looking for tv_cancel skips them.
        return showing(activity, R.id.tv_cancel);
    }

    /** The screen the activity asked a result of, taken off both records of started screens. */
    private static ShadowActivity.IntentForResult asked(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        // A screen asked for a result is also on the plain started list. Taking it there too keeps
        // a later nextStarted from returning it.
        assertEquals(asked.intent, nextStarted());
        return asked;
    }

    private static Intent waitForNext() {
        // A one-element array lets the lambda keep the intent it took, since a lambda cannot
        // assign a local.
        Intent[] next = new Intent[1];
        waitFor("next screen", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static Intent expectNext(Class<?> type) {
        Intent next = waitForNext();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static State.Order lastOrder() {
        // Placed orders are appended to the server's list, so the last is the newest.
        return server.state().orders.get(server.state().orders.size() - 1);
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        // The loop stops at a non-group view. The result is null if no ListView is found anywhere
        // below v.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** An activity's or dialog's window, or the view itself. */
    private static View root(Object o) {
        if (o instanceof Activity) return ((Activity) o).getWindow().getDecorView();
        if (o instanceof Dialog) return ((Dialog) o).getWindow().getDecorView();
        return (View) o;
    }

    /** Taps view id in the activity, dialog or list row; the view must take the tap, and show on a screen or dialog. */
    private static void tap(Object in, int id) {
        pass(600);
        View view = root(in).findViewById(id);
        // A detached list row is never shown, so only views in an activity or dialog must be
        // visible.
        assertTrue(in instanceof View || view.isShown());
        // performClick is true only when a click listener ran, so a tap that does nothing fails
        // the test.
        assertTrue(view.performClick());
        // Idling the main looper runs the work the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
