/*
 * Drives the Food Circle feature end to end under Robolectric. Each test opens the main page and
 * switches to the circle tab, which is the fragment tagged "2". It then checks the list, map,
 * search, favourites, expand-vote dialog and a circle restaurant's page against the requests the
 * server records and the rows in its state. A request count is taken before an action and waited
 * on afterwards, so assertions read results only after the matching call has landed. Started
 * screens are caught as intents and started by hand, and results are handed back with
 * receiveResult, because Robolectric only records startActivity calls.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.ellanix.hungryking.Activity.Circle.CircleMainFragment;
import com.ellanix.hungryking.Activity.Circle.CircleRestaurantActivity;
import com.ellanix.hungryking.Activity.Circle.SearchFoodCircleExpandPlaceActivity;
import com.ellanix.hungryking.Activity.GoogleMap.MarketActivity;
import com.ellanix.hungryking.Activity.MainPage.FoodCircleSearchActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.Restaurant.SelectFoodActivity;
import com.ellanix.hungryking.Model.FoodCircleBean;
import com.ellanix.hungryking.Model.RestaurantBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Request;
import backend.State;

public class CircleTest extends AppTestBase {

    @Test
    public void theListShowsOpenRestaurantsFirstAndARowOpensOne() {
        MainPageActivity main = openMainPage();
        ListView list = openCircle(main);
        // The circle's three restaurants (not the sushi bar or the dessert shop): open ones first.
        assertEquals(Arrays.asList("大快活茶餐廳", "沙田燒味飯店", "意式薄餅店"), names(list));
        // The header reports all districts and the number of rows listed, here the three circle
        // restaurants.
        assertEquals("所有地區(3)", text(circle(main).getView(), R.id.total_temp));
        assertEquals(main.getString(R.string.have_set_up_shop), text(row(list, 0), R.id.restaurant_text));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.restaurant_text).getVisibility());
        assertEquals(main.getString(R.string.not_set_up_shop), text(row(list, 2), R.id.restaurant_text));
        // The first row's distance is shown with one decimal and a km suffix.
        assertEquals("0.3km", text(row(list, 0), R.id.distance));

        // An open restaurant's row starts the circle restaurant page at once, carrying its bean
        // and delivery type "1".
        tapRow(list, 1);
        Intent intent = nextStarted();
        assertEquals(CircleRestaurantActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", ((FoodCircleBean) intent.getSerializableExtra("FoodCircleBean")).getRestaurant_id());
        assertEquals("1", intent.getStringExtra("deliveryType"));

        // The closed one asks first.
        tapRow(list, 2);
        // Nothing is started for the closed restaurant until its dialog is confirmed.
        assertNull(nextStarted());
        Dialog ask = showing(R.id.tv_title);
        assertEquals(main.getString(R.string.dialog_restaurant_rest_title), text(ask, R.id.tv_title));
        pass(600);
        ask.findViewById(R.id.tv_ok).performClick();
        intent = nextStarted();
        assertEquals("3", ((FoodCircleBean) intent.getSerializableExtra("FoodCircleBean")).getRestaurant_id());
    }

    @Test
    public void theMapShowsTheCircleAroundTheCameraAndACardOpensOne() {
        MainPageActivity main = openMainPage();
        openCircle(main);
        View root = circle(main).getView();
        AMap map = ((MapView) root.findViewById(R.id.map_circle)).getMap();
        // The count is taken before the tap so the wait below is met by the request the map switch
        // sends, not by the earlier list load.
        int loads = count("getMapFoodCircleList");
        click(root, R.id.leftImagebg);
        waitFor("map list", () -> count("getMapFoodCircleList") > loads);
        // Around the user in Central: the tea restaurant, the closed pizza place, and the user.
        waitFor("markers", () -> map.getMapScreenMarkers().size() == 3);
        // Showing the map reports the camera's move to the user, which loads the same list again.
        settle();
        assertNotNull(markerAt(map, server.state().restaurant("1")));
        assertNotNull(markerAt(map, server.state().restaurant("3")));
        // The header counts the two restaurants around the camera; the third marker is the user's,
        // so it is not in the count.
        assertEquals("所有地區(2)", text(root, R.id.total_temp));

        // Tapping a restaurant's marker fills and shows the info card with that restaurant's name
        // and address.
        map.tapMarker(markerAt(map, server.state().restaurant("1")));
        View card = root.findViewById(R.id.layout_info);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("大快活茶餐廳", text(card, R.id.name));
        assertEquals("中環皇后大道中88號地下", text(card, R.id.address));
        pass(600);
        card.performClick();
        Intent intent = nextStarted();
        assertEquals(CircleRestaurantActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", ((FoodCircleBean) intent.getSerializableExtra("FoodCircleBean")).getRestaurant_id());

        // The count is taken again so that only the request sent for this camera move can satisfy
        // the wait.
        int moves = count("getMapFoodCircleList");
        // Moving the camera to Sha Tin reloads the list around the new centre.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.3830, 114.1880), 15));
        waitFor("reload", () -> count("getMapFoodCircleList") > moves);
        waitFor("Sha Tin markers", () -> map.getMapScreenMarkers().size() == 2);
        assertNotNull(markerAt(map, server.state().restaurant("5")));
        // The camera's latitude 22.3830 is sent as "22.383", without the trailing zero.
        assertEquals("22.383", last("getMapFoodCircleList").get("latitude"));
    }

    @Test
    public void aDistrictAndAKeywordNarrowTheList() {
        MainPageActivity main = openMainPage();
        ListView list = openCircle(main);
        Intent asked = openSearch(main);
        FoodCircleSearchActivity search = start(FoodCircleSearchActivity.class, asked);
        ExpandableListView districts = (ExpandableListView) search.findViewById(R.id.expandableListView);
        waitFor("districts", () -> districts.getExpandableListAdapter() != null);
        // Hands the activity's shadow the view the decor view currently holds focused, so the
        // screen has a current focus while searching.
        shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
        // Central or Yau Tsim Mong, Chinese food: the tea restaurant only (the roast meat shop is in Sha Tin).
        tapChild(districts, 0);
        // Children 0 and 2 of the first group are the two districts, sent below as region ids
        // "1,3".
        tapChild(districts, 2);
        ((EditText) search.findViewById(R.id.keyword)).setText("中菜");
        click(search, R.id.search_img);
        // Passes the search screen's result back to the main page and waits for the list request
        // it causes.
        returnSearch(main, asked, search, "getFoodCircleList");
        assertNames(list, "大快活茶餐廳");
        Request sent = last("getFoodCircleList");
        // The districts are joined with a comma into region_id, and the keyword is sent as typed.
        assertEquals(Arrays.asList("1,3", "中菜"), Arrays.asList(sent.get("region_id"), sent.get("keyword")));
        // The header lists the keyword and the chosen district names, followed by the row count:
        // "中菜,中西,油尖旺(1)".
        assertEquals("中菜,中西,油尖旺(1)", text(circle(main).getView(), R.id.total_temp));

        // Nothing found: the dialog offers to show every district again.
        search = start(FoodCircleSearchActivity.class, asked = openSearch(main));
        // Clears the districts picked in the first search, so this search sends the keyword alone.
        click(search, R.id.clear_all);
        ((EditText) search.findViewById(R.id.keyword)).setText("壽司 & 拉麵");
        click(search, R.id.search_img);
        returnSearch(main, asked, search, "getFoodCircleList");
        assertEquals("壽司 & 拉麵", last("getFoodCircleList").get("keyword"));
        waitFor("no result", () -> showing(R.id.tv_title) != null);
        Dialog none = showing(R.id.tv_title);
        assertEquals(0, rows(list));
        assertEquals(main.getString(R.string.dialog_nodataresult_title), text(none, R.id.tv_title));
        pass(600);
        // Confirming the no-result dialog reloads every district and sends no keyword.
        none.findViewById(R.id.tv_ok).performClick();
        assertNames(list, "大快活茶餐廳", "沙田燒味飯店", "意式薄餅店");
        assertNull(last("getFoodCircleList").get("keyword"));
    }

    @Test
    public void heartsNeedALoginAndTheFilterListsFavouritesOnly() {
        MainPageActivity main = openMainPage();
        ListView list = openCircle(main);
        View root = circle(main).getView();
        // While logged out, the favourites filter opens the login dialog instead of filtering.
        click(root, R.id.favourite_btn);
        assertTrue(main.tngLoginDialog.IsShow());
        main.tngLoginDialog.CloseDialog();

        // The row's heart asks for the login, then marks that row.
        tapHeart(row(list, 0));
        // Once the login made through the row's heart succeeds, favourite "1" is added without a
        // second tap.
        logIn(showing(R.id.et_loginname));
        waitFor("favourite added", () -> favourites().contains("1"));
        waitFor("heart on", () -> heartOn(row(list, 0)));

        click(root, R.id.favourite_btn);
        assertNames(list, "大快活茶餐廳");
        // With the filter on, the list request carries is_favorite "1", and only the favourited
        // restaurant comes back.
        assertEquals("1", last("getFoodCircleList").get("is_favorite"));

        tapHeart(row(list, 0));
        waitFor("favourite removed", () -> !favourites().contains("1"));
        // The filter is toggled off again, so the next request leaves out is_favorite and all
        // three rows return.
        click(root, R.id.favourite_btn);
        assertNames(list, "大快活茶餐廳", "沙田燒味飯店", "意式薄餅店");
        assertNull(last("getFoodCircleList").get("is_favorite"));
        assertFalse(heartOn(row(list, 0)));
    }

    @Test
    public void askingForMyBuildingKeepsTheVoteAndAnEmptyOrSecondAskIsRefused() {
        MainPageActivity main = openMainPage();
        openCircle(main);
        View root = circle(main).getView();
        Dialog ask = openExpand(root);
        // The dialog opens on the first district, 中西, with that district's listed building.
        assertEquals("中西", text(ask, R.id.food_circle_spinner));
        ListView places = (ListView) ask.findViewById(R.id.dialog_building);
        assertEquals(Arrays.asList("國際金融中心"), texts(places, R.id.region_name));
        // No building yet: refused.
        click(ask.getWindow().getDecorView(), R.id.tv_ok);
        assertEquals(main.getString(R.string.shopcar_informationmiss), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("addFoodCircleExpandUser"));

        // Another district, picked on its own screen.
        click(ask.getWindow().getDecorView(), R.id.food_circle_spinner);
        Intent picking = nextStarted();
        SearchFoodCircleExpandPlaceActivity picker = start(SearchFoodCircleExpandPlaceActivity.class, picking);
        ListView districts = (ListView) picker.findViewById(R.id.selected_information);
        // The picker lists five districts; row 1 is 灣仔, which becomes region id "2" in the vote
        // below.
        assertEquals(5, districts.getAdapter().getCount());
        tapRow(districts, 1);
        assertTrue(picker.isFinishing());
        // The result the picker set is handed to the main page, which passes it on to the open
        // dialog.
        shadowOf(main).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("灣仔", text(ask, R.id.food_circle_spinner));
        assertEquals(Arrays.asList("合和中心"), texts(places, R.id.region_name));

        ((EditText) ask.findViewById(R.id.building)).setText("胡忠大廈");
        click(ask.getWindow().getDecorView(), R.id.tv_ok);
        // The vote is stored once a dialog with ok but no building field is showing, which is the
        // thank-you dialog.
        waitFor("thanks", () -> showing(R.id.tv_ok) != null && showing(R.id.building) == null);
        State.FoodCircleExpandUser vote = votes().get(votes().size() - 1);
        assertEquals(Arrays.asList("2", "胡忠大廈"), Arrays.asList(vote.region_id, vote.building));
        click(showing(R.id.tv_ok).getWindow().getDecorView(), R.id.tv_ok);

        // A listed building of the first district, with its votes; asked twice, the second is refused.
        for (int round = 1; round <= 2; round++) {
            ask = openExpand(root);
            places = (ListView) ask.findViewById(R.id.dialog_building);
            tapRow(places, 0);
            assertEquals("國際金融中心", text(ask, R.id.building));
            assertEquals("已有" + (round + 1) + "人投票支持", text(ask, R.id.number));
            // The count is taken per round so each wait is met only by the reply to that round's
            // ask.
            int asked = count("addFoodCircleExpandUser");
            click(ask.getWindow().getDecorView(), R.id.tv_ok);
            waitFor("answer", () -> count("addFoodCircleExpandUser") > asked);
            // Lets the reply's toast and dialog handling finish before the next round opens the
            // dialog again.
            settle();
        }
        assertEquals("你已投票支持此地點", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        // Five votes: the two added in this test, plus those already in the server's state.
        assertEquals(5, votes().size());
        assertEquals(Arrays.asList("1", "國際金融中心"), Arrays.asList(votes().get(4).region_id, votes().get(4).building));
    }

    @Test
    public void aClosedCircleAsksAtOnceAndCancelGoesBackToRestaurants() {
        // With FOOD_CIRCLE_CLOSE set to "1", tapping the circle tab opens the expand dialog
        // straight away.
        server.state().configs.put("FOOD_CIRCLE_CLOSE", "1");
        MainPageActivity main = openMainPage();
        click(main, R.id.tv_circle);
        waitFor("expand dialog", () -> showing(R.id.building) != null);
        Dialog ask = showing(R.id.building);
        assertTrue(circle(main).isVisible());
        click(ask.getWindow().getDecorView(), R.id.tv_cancel);
        assertFalse(ask.isShowing());
        // Cancel hides the circle fragment and shows the one tagged "0" again.
        assertFalse(circle(main).isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());
    }

    @Test
    public void theRestaurantPageListsTheMenuAndAnOrderableDishOpensIt() {
        CircleRestaurantActivity page = openRestaurant("大快活茶餐廳");
        assertEquals("大快活茶餐廳", text(page.getWindow().getDecorView(), R.id.centerTitle));
        // Its WOW delivery promotion shows first.
        waitFor("promotion", () -> showing(R.id.tv_title) != null);
        assertEquals("開業優惠", text(showing(R.id.tv_title), R.id.tv_title));
        // The promotion dialog is closed first, so later dialog lookups find the menu's own
        // dialogs.
        click(showing(R.id.tv_title).getWindow().getDecorView(), R.id.tv_ok);

        waitFor("count", () -> menuLabel(page).equals("全部餐品(3)"));
        ListView dishes = dishes(page);
        assertEquals(Arrays.asList("沙嗲牛肉麵套餐", "火腿煎蛋多士", "焗豬扒飯"), texts(dishes, R.id.food_name));
        tapRow(dishes, 0);
        // A one-slot array lets the lambda keep the intent it polls for, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor("set meal screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(SelectFoodActivity.class.getName(), next[0].getComponent().getClassName());
        // The set meal screen gets the dish's food_set_id, delivery type "1" and the restaurant's
        // bean.
        assertEquals("1", next[0].getStringExtra("food_set_id"));
        assertEquals("1", next[0].getStringExtra("deliveryType"));
        RestaurantBean restaurant = (RestaurantBean) next[0].getSerializableExtra("restaurantBean");
        assertEquals("1", restaurant.getRestaurant_id());

        // Not orderable now: it says so.
        tapRow(dishes, 2);
        waitFor("refused", () -> showing(R.id.tv_title) != null);
        assertEquals(page.getString(R.string.dialog_setlist_rest_title), text(showing(R.id.tv_title), R.id.tv_title));
        // A dish that cannot be ordered now only shows its dialog and starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void dishHeartsNeedALoginAndThePageHeartListsFavouriteDishes() {
        CircleRestaurantActivity page = openRestaurant("大快活茶餐廳");
        waitFor("count", () -> menuLabel(page).equals("全部餐品(3)"));
        ListView dishes = dishes(page);
        tapHeart(row(dishes, 1));
        // Logging in from the dish heart's dialog is followed by a second tap, and only after that
        // is dish "2" waited for.
        logIn(showing(R.id.et_loginname));
        tapHeart(row(dishes, 1));
        waitFor("dish favourite added", () -> dishFavourites().contains("2"));
        waitFor("heart on", () -> heartOn(row(dishes, 1)));

        click(page, R.id.favourite_btn);
        waitFor("favourites only", () -> texts(dishes(page), R.id.food_name).equals(Arrays.asList("火腿煎蛋多士")));
        // The page's heart filters the menu; the request carries is_favorite "1".
        assertEquals("1", last("getFoodSetList").get("is_favorite"));
        // The list is looked up again after filtering, and its only row is the favourite dish.
        tapHeart(row(dishes(page), 0));
        waitFor("dish favourite removed", () -> !dishFavourites().contains("2"));
    }

    @Test
    public void theInfoTabShowsDetailsCommentsAndTheMap() {
        CircleRestaurantActivity page = openRestaurant("大快活茶餐廳");
        // The page opens on its landmark tab, so the info tab is clicked to load the details.
        assertEquals(page.getString(R.string.circle_landmark_data), text(page.getWindow().getDecorView(), R.id.tv_title_info));
        click(page, R.id.restaurant_information);
        View root = page.getWindow().getDecorView();
        waitFor("details", () -> root.findViewById(R.id.monday) != null && text(root, R.id.monday).equals("07:00 - 22:00"));
        assertEquals("中環皇后大道中88號地下", text(root, R.id.address));
        assertEquals("中西", text(root, R.id.food_category_name_list));
        assertEquals("30" + page.getString(R.string.circle_minutes), text(root, R.id.food_circle_delivery_time));
        assertEquals("港式茶餐廳，奶茶即叫即沖，全日供應早餐及午市套餐。", text(root, R.id.tv_position_detail));
        // The details come from getFoodCircleInfo, asked for with this restaurant's id.
        assertEquals("1", last("getFoodCircleInfo").get("restaurant_id"));

        click(root, R.id.rb_information_comment);
        waitFor("comments", () -> root.findViewById(R.id.sListView) != null && rows(listOf(root, R.id.sListView)) == 2);
        ListView comments = listOf(root, R.id.sListView);
        assertEquals("沙嗲牛肉麵份量足。", text(row(comments, 0), R.id.content_c));
        assertEquals("奶茶夠滑，送餐準時。", text(row(comments, 1), R.id.content_c));
        // Pulling down asks for page "1" again; pulling up asks for page "2", which adds no rows,
        // so two comments remain.
        pullComments(root, 600, "1");
        pullComments(root, -600, "2");
        assertEquals(2, rows(comments));

        click(root, R.id.rb_information_detail);
        // The map row starts the map screen with the restaurant's coordinates as double extras.
        click(root, R.id.ll_map);
        Intent intent = nextStarted();
        assertEquals(MarketActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(22.2819, intent.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.1583, intent.getDoubleExtra("longitude", 0), 1e-9);
    }

    // ---- helpers ----

    /** Taps the Food Circle tab and waits for its list. */
    private static ListView openCircle(MainPageActivity main) {
        // Waits for a list request, the circle fragment and its view, and then at least one row,
        // because the fragment and its list are created asynchronously.
        click(main, R.id.tv_circle);
        waitFor("circle list", () -> count("getFoodCircleList") > 0 && circle(main) != null && circle(main).getView() != null);
        ListView list = listOf(circle(main).getView(), R.id.circle_listView);
        waitFor("rows", () -> rows(list) > 0);
        return list;
    }

    /**
     * The main page keeps the circle fragment under the tag "2", so this returns null before the
     * tab is first shown.
     */
    private static CircleMainFragment circle(MainPageActivity main) {
        return (CircleMainFragment) main.getSupportFragmentManager().findFragmentByTag("2");
    }

    /** Opens the circle restaurant from the list, as a tap on its row does. */
    private CircleRestaurantActivity openRestaurant(String name) {
        // indexOf yields -1 when the name is not listed, so the tap then misses every row.
        ListView list = openCircle(openMainPage());
        tapRow(list, names(list).indexOf(name));
        Intent intent = nextStarted();
        assertEquals(CircleRestaurantActivity.class.getName(), intent.getComponent().getClassName());
        return start(CircleRestaurantActivity.class, intent);
    }

    /** Taps the header's second right button and waits for the expand dialog. */
    private static Dialog openExpand(View root) {
        // Counted first so the wait is met by the place list this click asks for, not by an
        // earlier one.
        int asked = count("getFoodCircleExpandPlaceList");
        click(root, R.id.rightImage_2);
        waitFor("expand dialog", () -> count("getFoodCircleExpandPlaceList") > asked && showing(R.id.building) != null);
        return showing(R.id.building);
    }

    /**
     * Returns the server state's own list, so each call sees the votes stored so far.
     */
    private static List<State.FoodCircleExpandUser> votes() {
        return server.state().food_circle_expand_users;
    }

    private static Intent openSearch(MainPageActivity main) {
        // Tapping the search bar starts the search screen, and the intent is returned so its
        // result can be sent back.
        click(circle(main).getView(), R.id.search_relative);
        Intent asked = nextStarted();
        assertEquals(FoodCircleSearchActivity.class.getName(), asked.getComponent().getClassName());
        return asked;
    }

    /**
     * Only children of group 0 are tapped.
     */
    private static void tapChild(ExpandableListView list, int child) {
        pass(600);
        // The child's flat list position is worked out from its packed position, so the click
        // lands on the row the adapter has for that child.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        // The row is built fresh from the adapter, with no view to reuse, and handed to
        // performItemClick with the child index as its id.
        View row = list.getExpandableListAdapter().getChildView(0, child, false, null, list);
        list.performItemClick(row, flat, child);
    }

    /**
     * Reads each row's restaurant name from R.id.name, in list order.
     */
    private static List<String> names(ListView list) {
        return texts(list, R.id.name);
    }

    /**
     * Waits until the names equal the expected ones, so the test tolerates a list that is still
     * reloading.
     */
    private static void assertNames(ListView list, String... expected) {
        waitForTexts(list, R.id.name, expected);
    }
}
