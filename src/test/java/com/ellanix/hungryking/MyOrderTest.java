/*
 * Exercises the My Order tab and the order detail screen against the in-process test server, whose
 * state each test reads and changes directly. Most tests start from openMyOrders or openDetail,
 * which log the seed user in and wait until the screen shows the server's orders. They then tap
 * through the real activities and dialogs and check both the views and the server's records. The
 * list helpers skip the list's header row, and each tap follows pass(600), as every tap in this
 * class does.
 */
package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.MyOrder.MyOrderDetailActivity;
import com.ellanix.hungryking.Activity.ShoppingCart.ShoppingCartActivity;
import com.ellanix.hungryking.Model.FoodSetInfo;
import com.ellanix.hungryking.Model.Order;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.UrlManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.State;

/**
 * Each test opens its own activities. Shared fixtures such as server, myApp() and the waiting
 * helpers come from AppTestBase.
 */
public class MyOrderTest extends AppTestBase {

    @Test
    public void myOrderTabAsksLoginThenListsFiltersAndSortsOrders() {
        // Only a device token is stored here, without a user, so the tab has to ask for a login.
        storeToken(post(UrlManager.init, "device_id=test-device").get("token").getAsString());
        // The server's unread count and the saved notification_order value are both 2, so the
        // tab's badge starts visible. Reading the list must later clear both.
        server.state().user("91234567").not_read_customer_service_order_number = 2;
        myApp().preferencesHelper.setString("notification_order", "2");
        MainPageActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_myorder_nofired).getVisibility());

        // Every click in these tests follows pass(600), the same step tap() takes in OrderingTest
        // before each tap.
        pass(600);
        main.findViewById(R.id.tv_myorder).performClick();
        // With no logged-in user, the My Order tap opens the login dialog instead of the list.
        Dialog login = dialogWith(R.id.et_loginname);
        assertNotNull(login);
        ((EditText) login.findViewById(R.id.et_loginname)).setText("91234567");
        ((EditText) login.findViewById(R.id.et_loginpassword)).setText("123456");
        login.findViewById(R.id.tv_ok).performClick();

        ListView list = orderList(main);
        // The seed data holds five orders for this user. The wait ends only once the login has
        // gone through and the list has been filled.
        waitFor("the user's orders", () -> orders(list).size() == 5);
        // This is the default newest-first order. The date spinner later reverses it to 5, 1, 3,
        // 2, 4.
        assertEquals(List.of("4", "2", "3", "1", "5"), ids(list));
        // Row index 3 is order "1", the fourth id in the list above. The detail test opens the
        // same order.
        assertEquals("HK $ 160", rowText(list, 3, R.id.order_price));
        assertEquals("大快活茶餐廳", rowText(list, 3, R.id.restaurant_name));
        assertEquals("已送到", rowText(list, 3, R.id.status_name));
        // Loading the list clears the stored notification count, hides the badge and resets the
        // server's unread count.
        assertEquals("", myApp().preferencesHelper.getString("notification_order", null));
        assertEquals(View.GONE, main.findViewById(R.id.tv_myorder_nofired).getVisibility());
        assertEquals(0, server.state().user("91234567").not_read_customer_service_order_number);

        // Status spinner positions used here: 1 paid (only order 2), 4 cancelled (only 5), 5
        // waiting (only 4), and 0 all five.
        Spinner state = main.findViewById(R.id.search_order_state);
        state.setSelection(1);
        waitFor("paid orders", () -> ids(list).equals(List.of("2")));
        state.setSelection(4);
        waitFor("cancelled orders", () -> ids(list).equals(List.of("5")));
        state.setSelection(5);
        waitFor("waiting orders", () -> ids(list).equals(List.of("4")));
        state.setSelection(0);
        waitFor("all orders", () -> ids(list).size() == 5);
        ((Spinner) main.findViewById(R.id.search_date)).setSelection(1);
        waitFor("oldest first", () -> ids(list).equals(List.of("5", "1", "3", "2", "4")));
    }

    @Test
    public void deleteModeRemovesTickedOrder() {
        MainPageActivity main = openMyOrders();
        ListView list = orderList(main);
        pass(600);
        // The right header image turns on delete mode, which shows a tick box on each row.
        main.findViewById(R.id.rightImage).performClick();
        // Running the main looper lets the rows redraw with their tick boxes before one is read.
        shadowIdle();
        // Row index 1 is order "2" in the newest-first list.
        View tick = rowView(list, 1).findViewById(R.id.check_order);
        assertEquals(View.VISIBLE, tick.getVisibility());
        pass(600);
        tick.performClick();
        // Ticking deletes at once, with no confirmation. The order goes from both the list and the
        // server, and the other orders stay.
        waitFor("row removed", () -> ids(list).equals(List.of("4", "3", "1", "5")));
        assertNull(server.state().order("2"));
        assertNotNull(server.state().order("4"));
    }

    @Test
    public void rowOpensDetailWithItemsPricesAndStatus() {
        MainPageActivity main = openMyOrders();
        ListView list = orderList(main);
        pass(600);
        // Adapter position 4 is row index 3 (order "1") plus the one header row, which is how
        // rowView builds it.
        list.performItemClick(rowView(list, 3), 4, 4);
        Intent next = nextStarted();
        assertEquals(MyOrderDetailActivity.class.getName(), next.getComponent().getClassName());

        MyOrderDetailActivity detail = start(MyOrderDetailActivity.class, next);
        // Order "1" has three food lines. The wait also covers the detail request that fills them.
        waitFor("the order's items", () -> foodRows(detail).getChildCount() == 3);
        assertEquals("大快活茶餐廳", text(detail, R.id.tv_restaurantname));
        assertEquals("已送到", text(detail, R.id.tv_status));
        // The total of 160 includes the 30 delivery fee shown on the next line.
        assertEquals("HK$160", text(detail, R.id.tv_totalprice));
        assertEquals("+HK$30", text(detail, R.id.tv_deliveryfee));
        assertEquals(detail.getString(R.string.shopcar_delivery1), text(detail, R.id.tv_type));
        assertEquals("20250301", text(detail, R.id.tv_date));
        assertEquals("12:30", text(detail, R.id.tv_time));
        assertEquals("皇后大道中100號 中環大廈10樓A室", text(detail, R.id.tv_address));
        assertEquals("1", text(detail, R.id.tv_ordernumber));
        assertEquals("沙嗲牛肉麵套餐", foodRowText(detail, 0, R.id.tv_foodname));
        assertEquals("HK$38.00", foodRowText(detail, 0, R.id.tv_foodprice));
        // The second line costs 40: the 38 set plus the 2 of the choice row checked below.
        assertEquals("HK$40.00", foodRowText(detail, 1, R.id.tv_foodprice));
        // Child rows are a set's chosen items. Names end with a space as the app builds them, so
        // the asserts keep it.
        assertEquals("沙嗲牛肉麵 ", childRowText(detail, 1, 0, R.id.tv_child_foodname));
        assertEquals("+HK$2.00", childRowText(detail, 1, 1, R.id.tv_child_price));
        assertEquals("檸檬茶 ", childRowText(detail, 1, 1, R.id.tv_child_foodname));
        assertEquals("焗豬扒飯", foodRowText(detail, 2, R.id.tv_foodname));
        // For a delivered order the reorder/urge button reads as reorder. For order "2" it reads
        // as urge, as the chase test shows.
        assertEquals(detail.getString(R.string.myorder_reorder), text(detail, R.id.my_order_reorder));
    }

    @Test
    public void rateSendsCommentThatReadsBack() {
        MyOrderDetailActivity detail = openDetail("1");
        pass(600);
        // Only a finished order opens the rating dialog. Order "2" gets none in the next test.
        detail.findViewById(R.id.my_order_comment).performClick();
        Dialog dialog = dialogWith(R.id.et_content);
        ((EditText) dialog.findViewById(R.id.et_content)).setText("奶茶好飲，送餐快。");
        ((RatingBar) dialog.findViewById(R.id.rb_service)).setRating(4);
        ((RatingBar) dialog.findViewById(R.id.rb_speed)).setRating(5);
        ((RatingBar) dialog.findViewById(R.id.rb_quality)).setRating(3);
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor("thanks", () -> detail.getString(R.string.myorder_detail_commentok).equals(ShadowToast.getTextOfLatestToast()));
        // The server held four comments before, so index 4 is the one just sent. The scores arrive
        // as strings.
        State.RestaurantComment saved = server.state().restaurant_comments.get(4);
        assertEquals("1", saved.order_id);
        assertEquals("奶茶好飲，送餐快。", saved.content);
        assertEquals("4", saved.service_score);
        assertEquals("5", saved.delivery_speed_score);
        assertEquals("3", saved.food_quality_score);

        // A fresh detail screen has to fetch the comment again. openDetail settles first so that
        // the dialog opens filled in.
        MyOrderDetailActivity again = openDetail("1");
        pass(600);
        again.findViewById(R.id.my_order_comment).performClick();
        Dialog shown = dialogWith(R.id.et_content);
        waitFor("comment read back", () -> "奶茶好飲，送餐快。".equals(
                ((EditText) shown.findViewById(R.id.et_content)).getText().toString()));
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.rb_service)).getRating(), 0);
        assertEquals(5f, ((RatingBar) shown.findViewById(R.id.rb_speed)).getRating(), 0);
        assertEquals(3f, ((RatingBar) shown.findViewById(R.id.rb_quality)).getRating(), 0);
    }

    @Test
    public void rateRefusesEmptyTextMissingRatingAndTooLongText() {
        MyOrderDetailActivity detail = openDetail("1");
        pass(600);
        detail.findViewById(R.id.my_order_comment).performClick();
        Dialog dialog = dialogWith(R.id.et_content);
        EditText content = dialog.findViewById(R.id.et_content);
        ((RatingBar) dialog.findViewById(R.id.rb_service)).setRating(4);
        ((RatingBar) dialog.findViewById(R.id.rb_speed)).setRating(4);
        // The text is empty and quality is unrated: the information-missing toast.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(detail.getString(R.string.shopcar_informationmiss), ShadowToast.getTextOfLatestToast());

        // With text but still no quality rating, the same toast appears, so all three ratings are
        // required.
        content.setText("好");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(detail.getString(R.string.shopcar_informationmiss), ShadowToast.getTextOfLatestToast());

        ((RatingBar) dialog.findViewById(R.id.rb_quality)).setRating(4);
        // 81 characters is one over the limit. The dialog stays open with its input.
        content.setText("好".repeat(81));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(detail.getString(R.string.myorder_detail_inputtoolong), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Exactly 80 characters is accepted. The dialog closes and a fifth comment reaches the
        // server.
        content.setText("好".repeat(80));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        waitFor("comment stored", () -> server.state().restaurant_comments.size() == 5);

        MyOrderDetailActivity unfinished = openDetail("2");
        pass(600);
        unfinished.findViewById(R.id.my_order_comment).performClick();
        // Order "2" is not finished, so the comment button opens no rating dialog.
        assertNull(dialogWith(R.id.et_content));
    }

    @Test
    public void chaseSendsTrackOrderAndTurnsButtonOff() {
        MyOrderDetailActivity detail = openDetail("2");
        TextView chase = detail.findViewById(R.id.my_order_reorder);
        assertEquals(detail.getString(R.string.myorder_detail_urgeorder), chase.getText().toString());
        pass(600);
        chase.performClick();
        // Chasing sends addTrackOrder. The server then gives order "2" a track id other than "0".
        waitFor("chased", () -> detail.getString(R.string.myorder_detail_trackorderok).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("0".equals(server.state().order("2").track_order_id));
        // Tag 3 marks the button as already chased. A second click sends no request, which is
        // checked by the unchanged request count.
        assertEquals(3, chase.getTag());
        int requests = server.requests().size();
        pass(600);
        chase.performClick();
        shadowIdle();
        assertEquals(requests, server.requests().size());

        MyOrderDetailActivity later = openDetail("2");
        // The chased state comes back from the server on a new screen, not only from the old
        // view's tag.
        assertEquals(3, later.findViewById(R.id.my_order_reorder).getTag());
    }

    @Test
    public void reorderFillsCartAndOpensIt() {
        MyOrderDetailActivity detail = openDetail("1");
        pass(600);
        // Reordering a delivered order refills the cart and opens the cart screen directly, with
        // no dialog, because the cart is empty.
        detail.findViewById(R.id.my_order_reorder).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The cart is a list of groups, one group for each ordered set. Order "1" gave two groups
        // here, not three.
        List<List<FoodSetInfo>> cart = myApp().getShopcarFoodSetInfos();
        assertEquals(2, cart.size());
        assertEquals(2, cart.get(0).size());
        assertEquals("沙嗲牛肉麵套餐", cart.get(0).get(0).getName());
        // Each group whose foods take attributes is followed by its attribute row.
        assertEquals("沙嗲牛肉麵 ", selected(cart.get(0).get(1), 0));
        // Choice group 2 of the attribute row holds the lemon tea picked for the set.
        assertEquals("檸檬茶 ", selected(cart.get(0).get(1), 2));
        assertEquals("焗豬扒飯", cart.get(1).get(0).getName());
        assertEquals("大快活茶餐廳", myApp().getShopCarInfo().getRestaurant_name());
        // The order's way of getting food becomes the cart's saved delivery type: 1 here, 2 for
        // order "3".
        assertEquals(1, myApp().preferencesHelper.getInt("shopCarDeliveryType", 0));

        MyOrderDetailActivity other = openDetail("3");
        pass(600);
        other.findViewById(R.id.my_order_reorder).performClick();
        // Order "3" is from another restaurant than the cart's, so nothing opens until the
        // replace-cart dialog is confirmed.
        assertNull(nextStarted());
        Dialog confirm = dialogWith(R.id.tv_content);
        assertEquals(other.getString(R.string.shopcar_staurantnotsame), ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted().getComponent().getClassName());
        cart = myApp().getShopcarFoodSetInfos();
        // Confirming drops the old cart entirely. One group is left, from order "3"'s restaurant.
        assertEquals(1, cart.size());
        assertEquals("三文魚壽司拼盤", cart.get(0).get(0).getName());
        assertEquals("東京壽司屋", myApp().getShopCarInfo().getRestaurant_name());
        assertEquals(2, myApp().preferencesHelper.getInt("shopCarDeliveryType", 0));
    }

    @Test
    public void callRowDialsOrderNumberOrSaysThereIsNone() {
        MyOrderDetailActivity detail = openDetail("3");
        pass(600);
        detail.findViewById(R.id.ll_callphone).performClick();
        Intent call = nextStarted();
        // ACTION_CALL dials at once, with the restaurant number the order carries.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:28881234", call.getDataString());

        MyOrderDetailActivity noNumber = openDetail("4");
        pass(600);
        noNumber.findViewById(R.id.ll_callphone).performClick();
        // Order "4" has no number: no call intent, only a toast.
        assertNull(nextStarted());
        assertEquals(noNumber.getString(R.string.myorder_detail_nonumber), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedRestaurantOrderCannotBeReorderedOrRated() {
        MyOrderDetailActivity detail = openDetail("5");
        // Order "5"'s restaurant is closed, so its status shows the closed label instead of the
        // order's own status.
        assertEquals(detail.getString(R.string.my_order_detail_status_close), text(detail, R.id.tv_status));
        pass(600);
        detail.findViewById(R.id.my_order_reorder).performClick();
        pass(600);
        detail.findViewById(R.id.my_order_comment).performClick();
        assertNull(nextStarted());
        // None of the three effects happens: no screen opens, no track request is sent and the
        // cart stays empty.
        assertTrue(server.requests().stream().noneMatch(r -> r.route.endsWith("addTrackOrder")));
        assertTrue(myApp().getShopcarFoodSetInfos().isEmpty());
    }

    @Test
    public void failedDeleteKeepsRowAndShowsServerMessage() {
        MainPageActivity main = openMyOrders();
        ListView list = orderList(main);
        // Removing order "3" on the server after the list has loaded makes the delete request
        // fail. The row still shows.
        server.state().orders.remove(server.state().order("3"));
        pass(600);
        main.findViewById(R.id.rightImage).performClick();
        shadowIdle();
        pass(600);
        // Row index 2 is order "3".
        rowView(list, 2).findViewById(R.id.check_order).performClick();
        waitFor("error toast", () -> "訂單不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's error message, the list keeps all five rows in the same order.
        assertEquals(List.of("4", "2", "3", "1", "5"), ids(list));
    }

    @Test
    public void dismissedLoginLeavesMyOrderTab() {
        storeToken(post(UrlManager.init, "device_id=test-device").get("token").getAsString());
        MainPageActivity main = startMain();
        pass(600);
        main.findViewById(R.id.tv_myorder).performClick();
        Dialog login = dialogWith(R.id.et_loginname);
        // Cancelling the login returns the main page to the restaurant tab instead of leaving My
        // Order half open.
        login.findViewById(R.id.tv_cancel).performClick();
        assertEquals(MainPageActivity.RESTAURANTTAG, main.getShowFragmentTagID());
    }

    // --- helpers ---

    /** Logs the seed user in through the backend's login, as the login dialog stores it, and opens My Order. */
    private MainPageActivity openMyOrders() {
        // Unlike the first test, the user is logged in before the main page starts, so the tab
        // opens the list directly.
        logIn();
        MainPageActivity main = startMain();
        pass(600);
        main.findViewById(R.id.tv_myorder).performClick();
        ListView list = orderList(main);
        // The wait compares against all the server's orders, which are the seed user's orders in
        // these tests.
        waitFor("the user's orders", () -> orders(list).size() == server.state().orders.size());
        return main;
    }

    /** The main page as it opens after the first launch chose the language. */
    private static MainPageActivity startMain() {
        // The saved language stands for a launch that has already chosen one.
        myApp().preferencesHelper.setString("SelectedLanguage", LanguageLocaleUtil.Language_HK);
        return start(MainPageActivity.class);
    }

    /** The detail screen as a row tap opens it. */
    private MyOrderDetailActivity openDetail(String orderId) {
        // A detail screen opened without a token logs the seed user in first. Later calls in the
        // same test reuse that login.
        if (token() == null) logIn();
        State.Order o = server.state().order(orderId);
        Intent it = new Intent(app(), MyOrderDetailActivity.class);
        // The screen takes the order id, way and status from the intent, as the list row passes
        // them. The rest comes from its own request.
        it.putExtra("order_id", o.order_id);
        it.putExtra("get_food_way", o.get_food_way);
        it.putExtra("status", o.status);
        MyOrderDetailActivity detail = start(MyOrderDetailActivity.class, it);
        // The order number view fills in only after the detail request has been answered.
        waitFor("order " + orderId, () -> orderId.equals(text(detail, R.id.tv_ordernumber)));
        // The rating dialog opens with the comment that has arrived by then.
        settle();
        return detail;
    }

    private static void storeToken(String token) {
        myApp().preferencesHelper.setString("token", token);
    }

    /** The dialog showing now that holds the view id, or null. */
    private static Dialog dialogWith(int id) {
        // A dialog shown from a click may be posted. Idling the main looper first lets it appear
        // before the lookup.
        shadowIdle();
        return showing(id);
    }

    private static ListView orderList(MainPageActivity main) {
        // The list view exists only after the My Order fragment has been created.
        waitFor("the order list", () -> main.findViewById(R.id.my_order_listView) != null);
        return listOf(main, R.id.my_order_listView);
    }

    /** The orders the list shows, past its header and footer rows. */
    private static List<Order> orders(ListView list) {
        List<Order> rows = new ArrayList<>();
        // An empty result means no adapter yet. The waits keep polling until rows arrive.
        if (list.getAdapter() == null) return rows;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Header and footer entries are not Order objects, so the type check drops them. Five
            // orders give a list of five.
            if (item instanceof Order) rows.add((Order) item);
        }
        return rows;
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (Order o : orders(list)) ids.add(o.getOrder_id());
        return ids;
    }

    /** Row index of the orders (0 the first order), as the list draws it. */
    private static View rowView(ListView list, int index) {
        // The +1 skips the single header row. Index 0 becomes adapter position 1, and a new row
        // view is built each call.
        return list.getAdapter().getView(index + 1, null, list);
    }

    private static String rowText(ListView list, int index, int id) {
        return text(rowView(list, index), id);
    }

    private static ViewGroup foodRows(MyOrderDetailActivity detail) {
        return detail.findViewById(R.id.ll_foodlist);
    }

    private static String foodRowText(MyOrderDetailActivity detail, int row, int id) {
        return text(foodRows(detail).getChildAt(row), id);
    }

    private static String childRowText(MyOrderDetailActivity detail, int row, int child, int id) {
        // The chosen items of a line are nested views inside that line's food row.
        ViewGroup details = foodRows(detail).getChildAt(row).findViewById(R.id.ll_food_detaillist);
        return text(details.getChildAt(child), id);
    }

    /** The names picked in a cart copy's choice group. */
    private static String selected(FoodSetInfo copy, int group) {
        // The cart copy's choice groups follow the attribute row's order. Index 0 and 2 are the
        // groups checked in the reorder test.
        return FoodCommonUtils.totalNameOnSelectedFood(
                copy.getFood_select_list().get(group).getSelected_foodinfo());
    }

    private static void shadowIdle() {
        // This runs the tasks queued on the main looper, so posted UI work has finished before the
        // next check.
        ShadowLooper.idleMainLooper();
    }
}
