/*
 * Robolectric tests that drive the main page's three list modes, the map, the search screen and a
 * restaurant's page against a BackendServer whose recorded requests and editable state the tests
 * read and change. Static search fields and app settings are reset before each test, and the
 * location system properties are cleared after it, because both outlive a single test in the same
 * process. Most tests first wait for the delivery page's rows, since page fragments are found by
 * tag and exist only once the pager has built them. Private helpers at the end turn taps, swipes
 * and pulls into item clicks or touch events, and then wait on request counts or rows.
 */
package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.GoogleMap.MarketActivity;
import com.ellanix.hungryking.Activity.MainPage.ARestaurantActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.MainPage.SearchActivity;
import com.ellanix.hungryking.Activity.MainPage.SelectRestaurantInformationActivity;
import com.ellanix.hungryking.Activity.Restaurant.RestaurantMainFragment;
import com.ellanix.hungryking.Activity.Restaurant.SelectFoodActivity;
import com.ellanix.hungryking.Model.KeyWordBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Request;
import backend.State;

public class RestaurantTest extends AppTestBase {

    /**
     * These fields are static, so a keyword, area, favourite filter or address left by an earlier
     * test would otherwise shape the first getRestaurantList request of the next one. Clearing
     * them makes each test start from the unfiltered list.
     */
    @Before
    public void resetSearch() {
        RestaurantMainFragment.latitude = 0;
        RestaurantMainFragment.longitude = 0;
        RestaurantMainFragment.address = "";
        RestaurantMainFragment.is_favoriteList = false;
        RestaurantMainFragment.searchContent = "";
        RestaurantMainFragment.searchKeyword = "";
        RestaurantMainFragment.searchIsBusiness = "";
        RestaurantMainFragment.searchDistrict_id = "";
        RestaurantMainFragment.searchFood_category_id_list = "";
        RestaurantMainFragment.searchRestaurant_consumption_id = "";
        // A page size of 20 holds every fixture restaurant in one answer; the pull test lowers it
        // to 2 to force a second page.
        MyApplication.listCount = 20;
        MyApplication.gpsTag = true;
    }

    @After
    public void clearLocation() {
        // System properties are process-wide. The first test shows the location proxy reading
        // them: the values it sets reach the server session. Without clearing them, later tests
        // would get that position too.
        System.clearProperty(LocationManagerProxy.LATITUDE_PROPERTY);
        System.clearProperty(LocationManagerProxy.LONGITUDE_PROPERTY);
        System.clearProperty(LocationManagerProxy.ADDRESS_PROPERTY);
    }

    @Test
    public void locationIsSentThenTheListLoads() {
        // All three values must be set before the main page opens, so the first position report
        // already carries them.
        System.setProperty(LocationManagerProxy.LATITUDE_PROPERTY, "22.2776");
        System.setProperty(LocationManagerProxy.LONGITUDE_PROPERTY, "114.1747");
        System.setProperty(LocationManagerProxy.ADDRESS_PROPERTY, "灣仔軒尼詩道");
        MainPageActivity main = openMainPage();
        ListView list = waitForRows(main, 1);

        List<String> routes = routes();
        // indexOf finds the first position report and lastIndexOf finds the last list load. For
        // example, routes [getRestaurantList, editUserGeographicalPosition, getRestaurantList]
        // give sent 1 < 2, which proves the list was fetched again after the position was known.
        int sent = routes.indexOf("editUserGeographicalPosition");
        assertTrue(sent >= 0 && sent < routes.lastIndexOf("getRestaurantList"));
        // The session keyed by the current token holds the coordinates the server received. The
        // comparison tolerance of 1e-6 absorbs any loss from sending them as text.
        State.Session session = server.state().sessions.get(token());
        assertEquals(22.2776, session.latitude, 1e-6);
        assertEquals(114.1747, session.longitude, 1e-6);
        assertEquals("灣仔軒尼詩道", RestaurantMainFragment.address);
        // Delivery is the first mode shown: open ones nearest first, the closed one last.
        assertEquals(Arrays.asList("東京壽司屋", "大快活茶餐廳", "沙田燒味飯店", "意式薄餅店"), names(list));
        // The nearest row's distance is shown with one decimal and a km suffix; at the sent
        // position it reads 0.0km.
        assertEquals("0.0km", text(row(list, 0), R.id.distance));
    }

    @Test
    public void eachModeListsItsRestaurantsAndAnOpenRowOpensThePage() {
        // Without a location, delivery rows come in a different order from the first test. The
        // page header counts all four rows as "所有地區(4)".
        MainPageActivity main = openMainPage();
        ListView delivery = waitForRows(main, 1);
        assertEquals(Arrays.asList("大快活茶餐廳", "東京壽司屋", "沙田燒味飯店", "意式薄餅店"), names(delivery));
        assertEquals("所有地區(4)", text(page(main, 1).getView(), R.id.total_temp));

        // Switching to WOW delivery fills page 0 from a new request flagged is_hungry_delivery=1.
        // That page has its own header count.
        click(main, R.id.big_stomach_king);
        ListView wow = waitForRows(main, 0);
        assertEquals(Arrays.asList("大快活茶餐廳", "沙田燒味飯店", "意式薄餅店"), names(wow));
        assertEquals("1", last("getRestaurantList").params.get("is_hungry_delivery"));
        assertEquals("所有地區(3)", text(page(main, 0).getView(), R.id.total_temp));

        // The pick-up page (position 2) lists a dessert shop that neither delivery list has.
        click(main, R.id.pick_up);
        ListView pickUp = waitForRows(main, 2);
        assertEquals(Arrays.asList("大快活茶餐廳", "東京壽司屋", "甜心糖水鋪", "沙田燒味飯店"), names(pickUp));

        // The opened page receives the whole RestaurantBean as a serialized extra. Across the
        // tests, WOW delivery, delivery and pick-up give delivery types 1, 2 and 3.
        tapRow(pickUp, 1);
        Intent intent = nextStarted();
        assertEquals(ARestaurantActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", ((RestaurantBean) intent.getSerializableExtra("RestaurantBean")).getRestaurant_id());
        assertEquals(3, MyApplication.deliveryType);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void pullUpLoadsTheNextPageAndPullDownStartsOver() {
        // With two rows a page, the four delivery restaurants need two requests.
        MyApplication.listCount = 2;
        MainPageActivity main = openMainPage();
        ListView list = waitForRows(main, 1);
        assertNames(list, "大快活茶餐廳", "東京壽司屋");
        assertEquals("所有地區(4)", text(page(main, 1).getView(), R.id.total_temp));

        // The upward drag asks for page 2 and appends its rows below the first two.
        pull(main, 1, true);
        assertNames(list, "大快活茶餐廳", "東京壽司屋", "沙田燒味飯店", "意式薄餅店");
        assertEquals("2", last("getRestaurantList").params.get("page"));

        // The sushi bar closes; pulling down reloads the first page only.
        server.state().restaurant("2").is_business = "2";
        // The downward drag sends page 1 again and replaces the list. With restaurant 2 closed,
        // the Sha Tin shop moves up into the first page's two slots.
        pull(main, 1, false);
        assertNames(list, "大快活茶餐廳", "沙田燒味飯店");
        assertEquals("1", last("getRestaurantList").params.get("page"));
    }

    @Test
    public void closedTooFarAndBusyRowsIgnoreATapAndTooFarForDeliveryAsksFirst() {
        MainPageActivity main = openMainPage();
        // This delivery ListView is kept and checked again after switching modes, which shows the
        // page keeps the same list instance.
        ListView delivery = waitForRows(main, 1);
        click(main, R.id.big_stomach_king);
        ListView wow = waitForRows(main, 0);
        assertNames(wow, "大快活茶餐廳", "沙田燒味飯店", "意式薄餅店");
        // Sha Tin is too far for WOW delivery (and busy); the pizza place is closed.
        assertEquals(main.getString(R.string.the_distance_is_too_far), text(row(wow, 1), R.id.start_gps));
        // Tapping the far or busy row and then the closed row queues no activity start, so
        // nextStarted has nothing to return.
        tapRow(wow, 1);
        tapRow(wow, 2);
        assertNull(nextStarted());

        // Switching back to delivery still shows all four rows in the kept list without waiting
        // for a reload.
        click(main, R.id.restaurant_room);
        assertNames(delivery, "大快活茶餐廳", "東京壽司屋", "沙田燒味飯店", "意式薄餅店");
        // Row 3 (closed) is ignored. Row 2 is too far, so instead of opening the page it shows the
        // distance_title dialog.
        tapRow(delivery, 3);
        assertNull(nextStarted());
        tapRow(delivery, 2);
        assertNull(nextStarted());
        Dialog ask = showing(R.id.tv_title);
        assertEquals(main.getString(R.string.distance_title), text(ask, R.id.tv_title));
        // Time is let pass before each dialog, card and filter tap in these tests.
        pass(600);
        ask.findViewById(R.id.tv_ok).performClick();
        Intent intent = nextStarted();
        // Confirming the distance dialog opens restaurant 5 in delivery mode (type 2).
        assertEquals("5", ((RestaurantBean) intent.getSerializableExtra("RestaurantBean")).getRestaurant_id());
        assertEquals(2, MyApplication.deliveryType);
    }

    @Test
    public void mapShowsTheRestaurantsAroundTheCameraAndACardOpensOne() {
        MainPageActivity main = openMainPage();
        waitForRows(main, 1);
        // The map load count is taken before the map opens, so the wait below passes only on a
        // request made by showing the map.
        int loads = count("getMapRestaurantList");
        click(main, R.id.img_map);
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        waitFor("map list", () -> count("getMapRestaurantList") > loads);
        // Around the position: the three delivery restaurants in Central, Wan Chai and Tsim Sha Tsui, and the user.
        waitFor("markers", () -> map.getMapScreenMarkers().size() == 4);
        // The map request carries the delivery page's get_food_way of 2, and its header counts the
        // three restaurants it returned.
        assertEquals("2", last("getMapRestaurantList").params.get("get_food_way"));
        assertEquals("所有地區(3)", text(main.findViewById(R.id.map_frame), R.id.total_temp));
        Marker central = markerAt(map, server.state().restaurant("1"));
        assertNotNull(central);
        assertNotNull(markerAt(map, server.state().restaurant("3")));

        // Tapping a marker fills and shows the info card for that restaurant. Clicking the card
        // opens its page just as a list row does.
        map.tapMarker(central);
        View card = main.findViewById(R.id.layout_info);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("大快活茶餐廳", text(card, R.id.restaurant_name));
        pass(600);
        card.performClick();
        Intent intent = nextStarted();
        assertEquals(ARestaurantActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", ((RestaurantBean) intent.getSerializableExtra("RestaurantBean")).getRestaurant_id());

        // Showing the map reported the camera's move to the user, which loaded the list again.
        settle();
        int moves = count("getMapRestaurantList");
        // Moving the camera to Sha Tin at zoom 15 triggers another map request around the new
        // centre, which leaves two markers, one of them restaurant 5.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.3830, 114.1880), 15));
        waitFor("reload", () -> count("getMapRestaurantList") > moves);
        waitFor("Sha Tin markers", () -> map.getMapScreenMarkers().size() == 2);
        assertNotNull(markerAt(map, server.state().restaurant("5")));
        // The request's latitude is the camera centre as text: 22.3830 goes out as "22.383".
        assertEquals("22.383", last("getMapRestaurantList").params.get("latitude"));
    }

    @Test
    public void favouritesFollowTheHeartAndTheFilterListsThemOnly() {
        MainPageActivity main = openMainPage();
        ListView list = waitForRows(main, 1);
        // Not logged in: the heart offers the login dialog.
        tapHeart(row(list, 0));
        // Logging in through the dialog gives the user their server-side favourites, which already
        // hold restaurant 2. The heart tap that asked for the login adds nothing itself.
        logIn(showing(R.id.et_loginname));
        assertEquals(Arrays.asList("2"), favourites());

        // Tapping the heart while logged in adds restaurant 1. The heart turns on only after the
        // server has answered.
        tapHeart(row(list, 0));
        waitFor("favourite added", () -> favourites().contains("1"));
        waitFor("heart on", () -> heartOn(row(list, 0)));

        // The page's favourite button sends is_favorite=1 and lists only the two favourites.
        click(page(main, 1).getView(), R.id.favourite_btn);
        assertNames(list, "大快活茶餐廳", "東京壽司屋");
        assertEquals("1", last("getRestaurantList").params.get("is_favorite"));

        // In the favourites-only list, row 1 is restaurant 2. After it is removed and the filter
        // is turned off, all four rows return with row 1's heart off.
        tapHeart(row(list, 1));
        waitFor("favourite removed", () -> !favourites().contains("2"));
        click(page(main, 1).getView(), R.id.favourite_btn);
        assertNames(list, "大快活茶餐廳", "東京壽司屋", "沙田燒味飯店", "意式薄餅店");
        assertFalse(heartOn(row(list, 1)));

        // The map card's heart.
        click(main, R.id.img_map);
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        waitFor("markers", () -> map.getMapScreenMarkers().size() == 4);
        // The card for restaurant 3 starts with its heart off, because only restaurants 1 and 2
        // have been favourites so far.
        map.tapMarker(markerAt(map, server.state().restaurant("3")));
        View card = main.findViewById(R.id.layout_info);
        assertFalse(heartOn(card));
        tapHeart(card);
        waitFor("favourite added from the card", () -> favourites().contains("3"));
        waitFor("card heart on", () -> heartOn(card));
    }

    @Test
    public void filtersAndAKeywordSuggestionNarrowTheList() {
        MainPageActivity main = openMainPage();
        ListView list = waitForRows(main, 1);

        // Robolectric records started activities without running them, so the test builds the
        // search screen from the recorded intent.
        Intent asked = openSearch(main);
        SearchActivity search = start(SearchActivity.class, asked);
        ExpandableListView filters = (ExpandableListView) search.findViewById(R.id.expandableListView);
        // The adapter appears only once the filter groups have arrived; tapping children before
        // that would find no rows.
        waitFor("filter groups", () -> filters.getExpandableListAdapter() != null);
        // The host's activity does not report the window's focus by itself.
        shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
        // Central or Sha Tin, Chinese, $51-100 a head: only the Sha Tin roast meat shop.
        tapChild(filters, 0, 0);
        tapChild(filters, 0, 4);
        tapChild(filters, 1, 0);
        tapChild(filters, 2, 1);
        click(search, R.id.search_img);
        returnSearch(main, asked, search, "getRestaurantList");
        assertNames(list, "沙田燒味飯店");
        Request sent = last("getRestaurantList");
        assertEquals(Arrays.asList("1,5", "1", "2"), Arrays.asList(sent.get("region_id"), sent.get("food_category_id_list"), sent.get("restaurant_consumption_id")));
        assertEquals("中西,沙田,中菜,$51-100(1)", text(page(main, 1).getView(), R.id.total_temp));

        asked = openSearch(main);
        search = start(SearchActivity.class, asked);
        // Typing asks getMatchKeywordList with the delivery page's get_food_way. Tapping the
        // suggestion makes it the list's keyword, and the header then shows that keyword with the
        // count.
        suggest(search, "壽司");
        ListView suggestions = (ListView) search.findViewById(R.id.search_keyword_list);
        assertEquals("2", last("getMatchKeywordList").params.get("get_food_way"));
        assertEquals(Arrays.asList("東京壽司屋"), keywords(suggestions));
        tapRow(suggestions, 0);
        returnSearch(main, asked, search, "getRestaurantList");
        assertNames(list, "東京壽司屋");
        assertEquals("東京壽司屋(1)", text(page(main, 1).getView(), R.id.total_temp));
    }

    @Test
    public void aSearchWithNoResultOffersToResetIt() {
        MainPageActivity main = openMainPage();
        ListView list = waitForRows(main, 1);
        Intent asked = openSearch(main);
        SearchActivity search = start(SearchActivity.class, asked);
        // Desserts are offered as a name, but no dessert place delivers.
        suggest(search, "甜");
        ListView suggestions = (ListView) search.findViewById(R.id.search_keyword_list);
        // The only suggestion is a food name, yet the delivery list has no match, so the list
        // comes back empty and the reset dialog appears.
        assertEquals(Arrays.asList("甜品"), keywords(suggestions));
        tapRow(suggestions, 0);
        returnSearch(main, asked, search, "getRestaurantList");
        waitFor("no result", () -> rows(list) == 0);
        Dialog reset = showing(R.id.tv_title);
        assertEquals(main.getString(R.string.dialog_nodataresult_title), text(reset, R.id.tv_title));
        pass(600);
        // Confirming the reset reloads the unfiltered list, and the new request carries no keyword
        // at all rather than an empty one.
        reset.findViewById(R.id.tv_ok).performClick();
        assertNames(list, "大快活茶餐廳", "東京壽司屋", "沙田燒味飯店", "意式薄餅店");
        assertNull(last("getRestaurantList").get("keyword"));

        // Open places in Sha Tin, where the one there has closed: the reset drops the area too.
        server.state().restaurant("5").is_business = "2";
        asked = openSearch(main);
        search = start(SearchActivity.class, asked);
        ExpandableListView filters = (ExpandableListView) search.findViewById(R.id.expandableListView);
        waitFor("filter groups", () -> filters.getExpandableListAdapter() != null);
        shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
        // Only the Sha Tin area is chosen, together with the slip button the comment above ties to
        // open places. With restaurant 5 closed, this gives no rows.
        tapChild(filters, 0, 4);
        ((ToggleButton) search.findViewById(R.id.slip_button)).setChecked(true);
        click(search, R.id.search_img);
        returnSearch(main, asked, search, "getRestaurantList");
        waitFor("no result", () -> rows(list) == 0);
        pass(600);
        showing(R.id.tv_title).findViewById(R.id.tv_ok).performClick();
        waitFor("all areas", () -> rows(list) == 4);
        // After the reset, the request has no region_id and the header is back to all areas with
        // four rows.
        assertNull(last("getRestaurantList").get("region_id"));
        assertEquals("所有地區(4)", text(page(main, 1).getView(), R.id.total_temp));
    }

    @Test
    public void theLunchBoxBannerShowsTheHoursWhenTheListAnswersFirst() {
        // Sets is_business to "2" on restaurants 1, 3 and 5, the value the pull test uses to close
        // a restaurant.
        for (String id : new String[] {"1", "3", "5"}) server.state().restaurant(id).is_business = "2";
        // The server answers the hours only once the WOW list is asked for and its answer has gone.
        String route = "/Api/Content/Config/getConfigInfo";
        // The handler returned here is kept so the wrapper can delegate to it and the finally
        // block can put it back; without restoring it, later tests would keep the delay.
        BackendServer.Route config = server.route(route, null);
        server.route(route, req -> {
            if ("LUNCHBOX_SERVICE_HOUR".equals(req.get("name"))) {
                // Object.wait needs the server's monitor. The loop polls every 20 ms, up to 5
                // seconds, for a recorded WOW list request, then waits 300 ms more so that list's
                // answer arrives before the hours do. The time bound keeps the handler from
                // blocking forever if WOW is never asked for.
                synchronized (server) {
                    try {
                        long end = System.currentTimeMillis() + 5000;
                        while (System.currentTimeMillis() < end && (last("getRestaurantList") == null
                                || !"1".equals(last("getRestaurantList").params.get("is_hungry_delivery")))) {
                            server.wait(20);
                        }
                        server.wait(300);
                    } catch (InterruptedException e) {
                        // An interrupt fails the test instead of sending the hours early.
                        throw new AssertionError(e);
                    }
                }
            }
            // Every other config name, and the hours once the wait is over, go to the kept handler
            // unchanged.
            return config.handle(req);
        });
        try {
            MainPageActivity main = openMainPage();
            waitForRows(main, 1);
            click(main, R.id.big_stomach_king);
            waitForRows(main, 0);
            waitFor("service hours", () -> text(page(main, 0).getView(), R.id.rest_time).contains("11:00-14:00"));
            assertTrue(page(main, 0).getView().findViewById(R.id.lunch_box_ll).isShown());
        } finally {
            server.route(route, config);
        }
    }

    @Test
    public void keywordHistoryListsDeletesOneAndClearsAll() {
        MainPageActivity main = openMainPage();
        waitForRows(main, 1);
        // Two searches that each choose a suggested keyword and return to the main page record two
        // history entries.
        for (String typed : new String[]{"快活", "壽司"}) {
            Intent asked = openSearch(main);
            SearchActivity search = start(SearchActivity.class, asked);
            suggest(search, typed);
            tapRow((ListView) search.findViewById(R.id.search_keyword_list), 0);
            returnSearch(main, asked, search, "getRestaurantList");
        }
        SearchActivity search = start(SearchActivity.class, openSearch(main));
        click(search, R.id.keyword);
        ListView history = (ListView) search.findViewById(R.id.swipe_list);
        // The history panel shows the newest keyword first.
        assertEquals(Arrays.asList("壽司", "快活"), keywords(history));

        // Deleting the top row removes it both from the panel and from the history table.
        swipeOpenAndDelete(search, history, 0);
        assertEquals(Arrays.asList("快活"), keywords(history));
        assertEquals(Arrays.asList("快活"), stored());

        // Clearing all empties the panel's adapter and the table together.
        click(search, R.id.delete_history);
        assertEquals(0, history.getAdapter().getCount());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void theMenuListsDishesAndAnOrderableDishOpensIt() {
        // Position 0 opens the restaurant in WOW delivery. The promotion dialog that appears here
        // does not appear for delivery in the promotion test.
        ARestaurantActivity page = openRestaurant(openMainPage(), 0, "大快活茶餐廳");
        // A current promotion shows for WOW delivery.
        waitFor("promotion", () -> showing(R.id.tv_title) != null);
        Dialog promotion = showing(R.id.tv_title);
        assertEquals("開業優惠", text(promotion, R.id.tv_title));
        assertEquals("外送訂單滿$100減$10。", text(promotion, R.id.tv_content));
        pass(600);
        promotion.findViewById(R.id.tv_ok).performClick();

        // The menu label counts every dish as "全部餐品(3)" once the dish list has loaded.
        waitFor("count", () -> menuLabel(page).equals("全部餐品(3)"));
        ListView dishes = dishes(page);
        assertEquals(Arrays.asList("沙嗲牛肉麵套餐", "火腿煎蛋多士", "焗豬扒飯"), texts(dishes, R.id.food_name));

        tapRow(dishes, 0);
        // The one-slot array lets the lambda hand the started intent out, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        waitFor("set meal screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(SelectFoodActivity.class.getName(), next[0].getComponent().getClassName());
        // Both extras are strings; WOW delivery passes deliveryType "1".
        assertEquals("1", next[0].getStringExtra("food_set_id"));
        assertEquals("1", next[0].getStringExtra("deliveryType"));
    }

    @Test
    public void soldOutDishesIgnoreATapUnorderableOnesSaySoAndHeartsNeedALogin() {
        ARestaurantActivity page = openRestaurant(openMainPage(), 1, "大快活茶餐廳");
        waitFor("count", () -> menuLabel(page).equals("全部餐品(3)"));
        ListView dishes = dishes(page);
        // Row 1 shows the lunch_box_set marker. Its tap is let run for 600 ms, and no isOrder
        // request follows.
        assertEquals(View.VISIBLE, row(dishes, 1).findViewById(R.id.lunch_box_set).getVisibility());
        tapRow(dishes, 1);
        pass(600);
        assertEquals(0, count("isOrder"));

        // Row 2 asks the server and is refused with the dialog_setlist_rest_title dialog, so
        // nothing is started.
        tapRow(dishes, 2);
        waitFor("refused", () -> showing(R.id.tv_title) != null);
        assertEquals(page.getString(R.string.dialog_setlist_rest_title), text(showing(R.id.tv_title), R.id.tv_title));
        assertNull(nextStarted());

        // The first heart tap while logged out asks for a login. Only the second tap adds the
        // dish, and the third tap removes it again.
        tapHeart(row(dishes, 0));
        logIn(showing(R.id.et_loginname));
        tapHeart(row(dishes, 0));
        waitFor("dish favourite added", () -> dishFavourites().contains("1"));
        waitFor("heart on", () -> heartOn(row(dishes, 0)));
        tapHeart(row(dishes, 0));
        waitFor("dish favourite removed", () -> !dishFavourites().contains("1"));
        waitFor("heart off", () -> !heartOn(row(dishes, 0)));

        tapHeart(row(dishes, 2));
        waitFor("dish favourite added", () -> dishFavourites().contains("3"));
        // The page's heart lists the favourite dishes only.
        click(page, R.id.favourite_btn);
        waitFor("favourites only", () -> texts(dishes(page), R.id.food_name).equals(Arrays.asList("焗豬扒飯")));
        assertEquals("1", last("getFoodSetList").params.get("is_favorite"));
    }

    @Test
    public void theCategoryPickerJumpsToACategory() {
        ARestaurantActivity page = openRestaurant(openMainPage(), 1, "大快活茶餐廳");
        waitFor("count", () -> menuLabel(page).equals("全部餐品(3)"));
        // The picker is handed the categories as they have arrived.
        waitFor("categories", () -> ((ViewPager) page.findViewById(R.id.the_menu_viewPager)).getAdapter() != null);
        click(page, R.id.circle_search);
        Intent asked = nextStarted();
        SelectRestaurantInformationActivity picker = start(SelectRestaurantInformationActivity.class, asked);
        ListView categories = (ListView) picker.findViewById(R.id.selected_information);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("午市套餐", text(categories.getAdapter().getView(2, null, categories), R.id.catalog));
        pass(600);
        // Clicking row 2 (position 2, id 2) chooses "午市套餐" and finishes the picker with a result.
        categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
        assertTrue(picker.isFinishing());

        // receiveResult gives the page the picker's result code and intent as an activity result,
        // which the test must pass on by hand.
        shadowOf(page).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The page then shows only that category, with its count in the label.
        waitFor("category count", () -> menuLabel(page).equals("午市套餐(1)"));
        waitFor("category dishes", () -> texts(dishes(page), R.id.food_name).equals(Arrays.asList("焗豬扒飯")));
    }

    @Test
    public void thePromotionShowsOnlyWhileCurrentAndForWowDelivery() {
        MainPageActivity main = openMainPage();
        ARestaurantActivity page = openRestaurant(main, 1, "大快活茶餐廳");
        // Waiting for the first getRestaurantActivityInfo request, then settling, leaves time for
        // a dialog to appear. In delivery mode none does.
        waitFor("count", () -> menuLabel(page).equals("全部餐品(3)") && count("getRestaurantActivityInfo") == 1);
        settle();
        assertNull(showing(R.id.tv_title));

        // end_time is in seconds, so this makes the promotion end a minute ago. Even in WOW mode
        // it then stays hidden, after a second info request proves it was checked.
        server.state().restaurant_activities.get(0).end_time = System.currentTimeMillis() / 1000 - 60;
        ARestaurantActivity again = openRestaurant(main, 0, "大快活茶餐廳");
        waitFor("count", () -> menuLabel(again).equals("全部餐品(3)") && count("getRestaurantActivityInfo") == 2);
        settle();
        assertNull(showing(R.id.tv_title));
    }

    @Test
    public void theInfoTabShowsDetailsCommentsAndTheMap() {
        ARestaurantActivity page = openRestaurant(openMainPage(), 1, "大快活茶餐廳");
        click(page, R.id.restaurant_information);
        View root = page.getWindow().getDecorView();
        // The details arrive asynchronously, so the wait is keyed on the address text before the
        // other fields are read.
        waitFor("details", () -> text(root, R.id.address).equals("中環皇后大道中88號地下"));
        assertEquals("中菜,快餐", text(root, R.id.food_category_name_list));
        assertEquals("$50以下", text(root, R.id.restaurant_consumption_name));
        assertEquals("07:00 - 22:00", text(root, R.id.monday));
        assertEquals("港式茶餐廳，奶茶即叫即沖，全日供應早餐及午市套餐。", text(root, R.id.tv_about));

        click(root, R.id.rb_information_comment);
        // The comment list view is checked for null first, since it may not exist until the
        // comment tab has been built.
        waitFor("comments", () -> root.findViewById(R.id.sListView) != null && rows(listOf(root, R.id.sListView)) == 2);
        ListView comments = listOf(root, R.id.sListView);
        assertEquals("李**", text(row(comments, 0), R.id.nickname));
        assertEquals("沙嗲牛肉麵份量足。", text(row(comments, 0), R.id.content_c));
        assertEquals("陳**", text(row(comments, 1), R.id.nickname));
        // A downward drag (positive distance) and an upward drag (negative distance) are each
        // paired with the page value "1" or "2". The list still shows its two rows afterward.
        pullComments(root, 600, "1");
        pullComments(root, -600, "2");
        assertEquals(2, rows(comments));

        click(root, R.id.rb_information_detail);
        // The map row starts MarketActivity, which the test builds itself. It shows the address
        // and one marker at restaurant 1.
        click(root, R.id.ll_map);
        Intent intent = nextStarted();
        assertEquals(MarketActivity.class.getName(), intent.getComponent().getClassName());
        MarketActivity market = start(MarketActivity.class, intent);
        assertEquals("中環皇后大道中88號地下", text(market.getWindow().getDecorView(), R.id.tv_address));
        AMap map = ((MapView) market.findViewById(R.id.map)).getMap();
        assertEquals(1, map.getMapScreenMarkers().size());
        assertNotNull(markerAt(map, server.state().restaurant("1")));
    }

    // ---- helpers ----

    /** The restaurant list page of mode tag-1 (0 WOW delivery, 1 delivery, 2 pick-up). */
    private static Fragment page(MainPageActivity main, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<item id>", and the
        // item id defaults to the position. So this returns null until the pager has built that
        // page.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_list + ":" + position);
    }

    /** Waits until the page's list answer has landed and shows rows, and returns the list. */
    private static ListView waitForRows(MainPageActivity main, int position) {
        // The fragment and its view can be absent while the pager is still building the page, so
        // both are checked before the list is looked up.
        waitFor("restaurant list", () -> count("getRestaurantList") > 0 && page(main, position) != null
                && page(main, position).getView() != null);
        ListView list = listOf(page(main, position).getView(), R.id.refreshListView);
        waitFor("rows", () -> rows(list) > 0);
        pass(100);
        return list;
    }

    private static List<String> names(ListView list) {
        return texts(list, R.id.restaurant_name);
    }

    /** Opens the restaurant from the list of mode page position, as a tap on its row does. */
    private static ARestaurantActivity openRestaurant(MainPageActivity main, int position, String name) {
        waitForRows(main, 1);
        // Delivery (position 1) is the page shown first, so only WOW delivery and pick-up need a
        // mode button. Any other position is treated as pick-up.
        if (position != 1) click(main, position == 0 ? R.id.big_stomach_king : R.id.pick_up);
        ListView list = waitForRows(main, position);
        // The row is found by name, so callers don't depend on the list's order.
        waitFor(name, () -> names(list).contains(name));
        tapRow(list, names(list).indexOf(name));
        Intent intent = nextStarted();
        assertEquals(ARestaurantActivity.class.getName(), intent.getComponent().getClassName());
        return start(ARestaurantActivity.class, intent);
    }

    /** Taps the delivery page's search bar and returns the intent that asks for the search screen. */
    private static Intent openSearch(MainPageActivity main) {
        click(page(main, 1).getView(), R.id.search_relative);
        Intent asked = nextStarted();
        assertEquals(SearchActivity.class.getName(), asked.getComponent().getClassName());
        return asked;
    }

    /** Opens the keyword panel, types the text and waits for the suggestions. */
    private static void suggest(SearchActivity search, String typed) {
        click(search, R.id.keyword);
        // The count is taken before typing, so the wait needs a new request caused by this text,
        // plus at least one suggestion.
        int asked = count("getMatchKeywordList");
        ((EditText) search.findViewById(R.id.search_title_keyword)).setText(typed);
        ListView suggestions = (ListView) search.findViewById(R.id.search_keyword_list);
        waitFor("suggestions", () -> count("getMatchKeywordList") > asked && suggestions.getAdapter().getCount() > 0);
    }

    private static List<String> keywords(ListView list) {
        List<String> keywords = new ArrayList<>();
        // Each adapter item is cast to KeyWordBean, so the suggestion and history lists must both
        // hold these beans.
        for (int i = 0; i < list.getAdapter().getCount(); i++) keywords.add(((KeyWordBean) list.getAdapter().getItem(i)).getName());
        return keywords;
    }

    /** The keywords kept in the search history table, oldest first. */
    private static List<String> stored() {
        // Opens its own helper on the app context and closes it after reading, so no connection
        // stays open between calls.
        DatabaseHelper database = new DatabaseHelper(app(), "");
        List<String> names = new ArrayList<>();
        for (KeyWordBean k : database.selectHistoryKeyWords("historyKeys")) names.add(k.getName());
        database.close();
        return names;
    }

    /** Taps the child row of a filter group, opening the group first when it is closed. */
    private static void tapChild(ExpandableListView list, int group, int child) {
        // A collapsed group's children have no flat position, so the group is opened and given
        // time to lay out before its child's position is computed.
        if (!list.isGroupExpanded(group)) list.expandGroup(group);
        pass(600);
        // The packed child position is turned into the list's flat index. The child view is built
        // fresh by the adapter and clicked with the child index as its id.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, flat, child);
    }

    /** Swipes the history row open to the left and taps its delete button. */
    private static void swipeOpenAndDelete(SearchActivity search, ListView list, int i) {
        pass(600);
        // getChildAt counts only visible rows, so the row index is offset by the first visible
        // position. For example, i 0 with first visible 0 gives child 0.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px from the row's right edge at its vertical middle. Ten moves of 40
        // px, 10 ms apart, then the lift at x − 400 make a 400 px leftward swipe.
        float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 400, y, 0));
        pass(600);
        // The delete button is found by its text within the swiped row. Idling the main looper
        // then runs posted updates, so the list and table reflect the delete before the asserts.
        findText(row, search.getString(R.string.dialog_inputpin_del)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View root, String text) {
        // A depth-first search that returns the first view whose text matches, or null.
        // contentEquals compares the characters, so styled text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the list to show these restaurants, in this order. */
    private static void assertNames(ListView list, String... expected) {
        // This waits rather than asserting at once, because rows change only after the list's
        // answer is handled.
        waitForTexts(list, R.id.restaurant_name, expected);
    }

    /** Drags the page's list down from its top, or up from its end (in sight), far enough to refresh. */
    private static void pull(MainPageActivity main, int position, boolean fromEnd) {
        pass(600);
        PullToRefreshListView view = (PullToRefreshListView) page(main, position).getView().findViewById(R.id.refreshListView);
        // The request count is taken before the drag, so the wait passes only on the refresh the
        // drag causes.
        int loads = count("getRestaurantList");
        long t = SystemClock.uptimeMillis();
        // The drag starts at the list's centre. A negative dy moves the finger up to load more
        // from the end, and a positive dy moves it down to refresh; there are two moves, to half
        // and to full distance, before the lift.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, dy = fromEnd ? -600 : 600;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        // This returns once the request is sent. Callers then wait for the new rows with
        // assertNames.
        waitFor("list request", () -> count("getRestaurantList") > loads);
    }
}
