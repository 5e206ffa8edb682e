/*
 * Tests My Favourites. Favourites are added straight to the server's state for user "1", and the
 * app is launched with a fixed position set through system properties. The user logs in from the
 * drawer, and MyFavoriteActivity is then started from the intent the drawer's first item sends.
 * The tests check the sort and page parameters the lists send, removal through the hearts, and the
 * delivery-mode dialog that opens a restaurant. The position properties are cleared after each
 * test, and the one test that changes the static page size restores it in a finally block.
 */
package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.MainPage.ARestaurantActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.MainPage.kenmyXUtilsTestActivity;
import com.ellanix.hungryking.Activity.MyFavorite.MyFavoriteActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;

/** My Favourites (the drawer's first item): favourite restaurants and dishes, removing and opening them. */
public class FavoriteTest extends AppTestBase {

    /**
     * System properties are shared by the whole JVM, so clearing them keeps later tests from
     * starting in Sha Tin.
     */
    @After
    public void clearLocation() {
        System.clearProperty(LocationManagerProxy.LATITUDE_PROPERTY);
        System.clearProperty(LocationManagerProxy.LONGITUDE_PROPERTY);
    }

    @Test
    public void theDrawerAsksForALoginThenListsTheFavouriteRestaurantsByLetterOrDistance() {
        favourRestaurants("5", "3", "1");
        MainPageActivity main = launchInShaTin();
        // Before a login, the drawer's first item starts no screen and shows the login dialog
        // instead.
        assertNull(tapDrawer(main, 0));
        logIn(showing(R.id.et_loginname));

        Intent intent = tapDrawer(main, 0);
        assertEquals(MyFavoriteActivity.class.getName(), intent.getComponent().getClassName());
        MyFavoriteActivity favourites = start(MyFavoriteActivity.class, intent);
        ListView list = listOf(favourites, R.id.love_restaurant_listView);
        // By letter (pinyin): da, dong, sha, yi.
        waitForTexts(list, R.id.restaurant_name, "大快活茶餐廳", "東京壽司屋", "沙田燒味飯店", "意式薄餅店");
        // Sorting by letter is the default, so the first request already sends letter_sort "1".
        assertEquals("1", last("getRestaurantFavoriteList").get("letter_sort"));
        // Row 2 is 沙田燒味飯店, which sits at the Sha Tin position the app was launched with, so its
        // distance is 0.0km.
        assertEquals("0.0km", text(row(list, 2), R.id.distance));
        assertEquals("$60", text(row(list, 2), R.id.min_money_delivery));

        // By distance from the position the main page sent (Sha Tin).
        ((Spinner) favourites.findViewById(R.id.love_restaurant_spinner)).setSelection(1);
        waitForTexts(list, R.id.restaurant_name, "沙田燒味飯店", "意式薄餅店", "大快活茶餐廳", "東京壽司屋");
        assertNull(last("getRestaurantFavoriteList").get("letter_sort"));
        assertEquals("1", last("getRestaurantFavoriteList").get("distance_sort"));
    }

    @Test
    public void favouriteDishesListByDishOrRestaurantName() {
        favourDishes("1", "7", "6");
        // Four dishes are listed after three were added here, so the server's starting state
        // already holds one dish favourite.
        MyFavoriteActivity favourites = openLoggedIn();
        click(favourites, R.id.rb_favorite_dishes);
        ListView list = listOf(favourites, R.id.favourite_listView);
        // By dish name: ma, san, sha, yang.
        waitForTexts(list, R.id.favourite_dishes, "瑪格麗特薄餅", "三文魚壽司拼盤", "沙嗲牛肉麵套餐", "楊枝甘露");
        assertEquals(Arrays.asList("意式薄餅店", "東京壽司屋", "大快活茶餐廳", "甜心糖水鋪"), texts(list, R.id.favourite_name));

        // By restaurant name: da, dong, tian, yi.
        ((Spinner) favourites.findViewById(R.id.favorite_dishes_spinner)).setSelection(1);
        waitForTexts(list, R.id.favourite_dishes, "沙嗲牛肉麵套餐", "三文魚壽司拼盤", "楊枝甘露", "瑪格麗特薄餅");
        // Sorting by restaurant sends restaurant_letter_sort and drops food_set_letter_sort.
        assertEquals("1", last("getFoodSetFavoriteList").get("restaurant_letter_sort"));
        assertNull(last("getFoodSetFavoriteList").get("food_set_letter_sort"));
    }

    @Test
    public void pagesAddUpWhenTheListIsPulledUp() {
        // listCount is the page size, and it is static, so it is set back to 20 in finally. With a
        // page size of 2, the three favourites need two pages.
        MyApplication.listCount = 2;
        try {
            favourRestaurants("5", "3");
            MyFavoriteActivity favourites = openLoggedIn();
            ListView list = listOf(favourites, R.id.love_restaurant_listView);
            waitForTexts(list, R.id.restaurant_name, "東京壽司屋", "沙田燒味飯店");
            // The sort spinner's first choice asks for page 1 again: let it land before pulling.
            settle();
            pullUp(favourites.findViewById(R.id.love_restaurant_listView));
            waitForTexts(list, R.id.restaurant_name, "東京壽司屋", "沙田燒味飯店", "意式薄餅店");
            // The pulled-up request asks for page "2", and its one row is appended to the first
            // page.
            assertEquals("2", last("getRestaurantFavoriteList").get("page"));
        } finally {
            MyApplication.listCount = 20;
        }
    }

    @Test
    public void theHeartRemovesAFavouriteFromEitherList() {
        favourRestaurants("1");
        MyFavoriteActivity favourites = openLoggedIn();
        ListView restaurants = listOf(favourites, R.id.love_restaurant_listView);
        // Only restaurant "1" was added, yet two rows show: the second favourite is already in the
        // server's starting state.
        waitForTexts(restaurants, R.id.restaurant_name, "大快活茶餐廳", "東京壽司屋");
        // Row 1's heart deletes that favourite on the server, leaving only "1".
        click(row(restaurants, 1), R.id.favourite_item_img);
        waitFor("restaurant favourite deleted", () -> restaurantFavourites().equals(Arrays.asList("1")));
        waitFor("heart off", () -> !heartOn(row(restaurants, 1), R.id.favourite_item_img));
        assertTrue(heartOn(row(restaurants, 0), R.id.favourite_item_img));

        click(favourites, R.id.rb_favorite_dishes);
        ListView dishes = listOf(favourites, R.id.favourite_listView);
        waitForTexts(dishes, R.id.favourite_dishes, "三文魚壽司拼盤");
        click(row(dishes, 0), R.id.favourite_cuisine);
        waitFor("dish favourite deleted", () -> server.state().food_set_favorites.isEmpty());
        waitFor("heart off", () -> !heartOn(row(dishes, 0), R.id.favourite_cuisine));

        // Opened again, the lists hold what is left.
        MyFavoriteActivity again = start(MyFavoriteActivity.class);
        waitForTexts(listOf(again, R.id.love_restaurant_listView), R.id.restaurant_name, "大快活茶餐廳");
        click(again, R.id.rb_favorite_dishes);
        ListView none = listOf(again, R.id.favourite_listView);
        waitFor("dish list", () -> none.getAdapter() != null);
        assertEquals(0, rows(none));
    }

    @Test
    public void aFavouriteOpensInTheModeChosenAndAModeNotOfferedToasts() {
        favourRestaurants("1");
        MyFavoriteActivity favourites = openLoggedIn();
        ListView restaurants = listOf(favourites, R.id.love_restaurant_listView);
        waitForTexts(restaurants, R.id.restaurant_name, "大快活茶餐廳", "東京壽司屋");

        tapRow(restaurants, 0);
        // Tapping a favourite opens the mode dialog; choosing mode 2 closes it and starts the
        // restaurant page at once.
        Dialog modes = showing(R.id.tv_delivery_type2);
        click(modes, R.id.tv_delivery_type2);
        assertFalse(modes.isShowing());
        Intent intent = nextStarted();
        assertEquals(ARestaurantActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", ((RestaurantBean) intent.getSerializableExtra("RestaurantBean")).getRestaurant_id());
        ARestaurantActivity page = start(ARestaurantActivity.class, intent);
        assertEquals("大快活茶餐廳", text(page.getWindow().getDecorView(), R.id.centerTitle));
        // The chosen mode is kept in the static MyApplication.deliveryType, which the opened page
        // shares.
        assertEquals(2, MyApplication.deliveryType);

        // 東京壽司屋 has no WOW delivery: its line is grey and deaf, and ok (which asks for it) toasts.
        tapRow(restaurants, 1);
        modes = showing(R.id.tv_delivery_type1);
        TextView wow = modes.findViewById(R.id.tv_delivery_type1);
        assertEquals(favourites.getResources().getColor(R.color.gray), wow.getCurrentTextColor());
        click(modes, R.id.tv_delivery_type1);
        // The greyed mode does not react to a click, so the dialog stays open.
        assertTrue(modes.isShowing());
        click(modes, R.id.tv_ok);
        assertFalse(modes.isShowing());
        assertEquals("此餐廳不提供大胃王送餐", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // A dish opens its restaurant.
        click(favourites, R.id.rb_favorite_dishes);
        ListView dishes = listOf(favourites, R.id.favourite_listView);
        waitForTexts(dishes, R.id.favourite_dishes, "三文魚壽司拼盤");
        tapRow(dishes, 0);
        // A dish row opens the same mode dialog, and mode 3 starts its restaurant, 東京壽司屋 with id
        // "2".
        click(showing(R.id.tv_delivery_type3), R.id.tv_delivery_type3);
        intent = nextStarted();
        assertEquals(3, MyApplication.deliveryType);
        page = start(ARestaurantActivity.class, intent);
        assertEquals("2", ((RestaurantBean) intent.getSerializableExtra("RestaurantBean")).getRestaurant_id());
        assertEquals("東京壽司屋", text(page.getWindow().getDecorView(), R.id.centerTitle));
    }

    @Test
    public void theXUtilsTestScreenOpens() {
        kenmyXUtilsTestActivity screen = start(kenmyXUtilsTestActivity.class);
        // Only the title and the image view are checked, enough to show the screen inflates.
        assertEquals("详情", text(screen.getWindow().getDecorView(), R.id.centerTitle));
        assertNotNull(screen.findViewById(R.id.iv_pic));
    }

    /** The app as it opens after its first run, located in Sha Tin, up to the main page with the position sent. */
    private static MainPageActivity launchInShaTin() {
        // The location proxy reads these properties, so the app sees itself in Sha Tin.
        System.setProperty(LocationManagerProxy.LATITUDE_PROPERTY, "22.383");
        System.setProperty(LocationManagerProxy.LONGITUDE_PROPERTY, "114.188");
        MainPageActivity main = launch();
        // Waits until the position reaches the server, since distances and the distance sort are
        // worked out from it.
        waitFor("position sent", () -> last("editUserGeographicalPosition") != null);
        return main;
    }

    /** Logs the seed user in from the main page's drawer and opens My Favourites. */
    private static MyFavoriteActivity openLoggedIn() {
        // The first drawer tap only brings up the login; the second, made after logging in,
        // returns the intent for My Favourites.
        MainPageActivity main = launchInShaTin();
        tapDrawer(main, 0);
        logIn(showing(R.id.et_loginname));
        return start(MyFavoriteActivity.class, tapDrawer(main, 0));
    }

    /**
     * Each favourite gets a new id from the state and belongs to user "1", the user that logIn
     * signs in.
     */
    private static void favourRestaurants(String... ids) {
        for (String id : ids) {
            State.RestaurantFavorite f = new State.RestaurantFavorite();
            f.restaurant_favorite_id = server.state().newId();
            f.user_id = "1";
            f.restaurant_id = id;
            server.state().restaurant_favorites.add(f);
        }
    }

    private static void favourDishes(String... ids) {
        for (String id : ids) {
            State.FoodSetFavorite f = new State.FoodSetFavorite();
            f.food_set_favorite_id = server.state().newId();
            f.user_id = "1";
            f.food_set_id = id;
            server.state().food_set_favorites.add(f);
        }
    }

    /**
     * Restaurant ids of all stored favourites, in the state list's order.
     */
    private static List<String> restaurantFavourites() {
        List<String> ids = new ArrayList<>();
        for (State.RestaurantFavorite f : server.state().restaurant_favorites) ids.add(f.restaurant_id);
        return ids;
    }

    /** Scrolls the list to its end, then drags it on up far enough to load more. */
    private static void pullUp(PullToRefreshListView view) {
        // Drags up to five times until the last row is visible; the bound stops the loop on a list
        // that never reaches its end. One more drag then pulls past the end to load the next page.
        ListView list = view.getRefreshableView();
        for (int i = 0; i < 5 && list.getLastVisiblePosition() < list.getCount() - 1; i++) drag(view, -600);
        drag(view, -600);
    }
}
