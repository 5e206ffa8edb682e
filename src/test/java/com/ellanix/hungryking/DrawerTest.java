/*
 * Drives the main page's drawer items under Robolectric against a test server, then checks both
 * the screens and what the server recorded. The flows covered are the message centre (filtering,
 * ordering, deleting, reading), the feedback and restaurant-join forms with their validation, the
 * settings for language and push, the help, share and advert dialogs, and the two background
 * services for unread-order polling and push registration. Screens are opened through the
 * AppTestBase helpers, and waitFor polls until asynchronous answers land. The private helpers at
 * the top turn the message badge, the queue of started services and the listed messages into plain
 * values that a test can compare in one assertion.
 */
package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellanix.hungryking.Activity.Feedback.FeedbackActivity;
import com.ellanix.hungryking.Activity.GoogleMap.GeocoderActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.MainPage.RestaurantRoomTojoinActivity;
import com.ellanix.hungryking.Activity.MessageCenter.MessageCenterActivity;
import com.ellanix.hungryking.Activity.MessageCenter.MessageCenterDetailActivity;
import com.ellanix.hungryking.Activity.Setting.OtherWebviewActivity;
import com.ellanix.hungryking.Activity.Setting.SettingActivity;
import com.ellanix.hungryking.Model.ArticleBean;
import com.ellanix.hungryking.Service.GetOrderNumberService;
import com.ellanix.hungryking.googlepush.PushRegisterService;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Timer;

import backend.State;

/** The main page's drawer and the jobs that run behind it. */
public class DrawerTest extends AppTestBase {

    /** The number on the message centre item of the drawer, or null when it shows none. */
    private static String messageBadge(MainPageActivity main) {
        // Grid position 1 is the message centre item; the same index is what tapDrawer(main, 1)
        // uses to open MessageCenterActivity.
        GridView grid = main.findViewById(R.id.gv_gridView);
        // Builds a fresh row view from the adapter rather than reading a laid-out child, so the
        // badge reflects the adapter's current data even before the grid has drawn.
        TextView red = main.mainGridViewAdapter.getView(1, null, grid).findViewById(R.id.tv_notification_red);
        // A hidden badge gives null, not its old text, so a check such as "3".equals(...) stays
        // false until the badge is actually shown.
        return red.getVisibility() == View.VISIBLE ? red.getText().toString() : null;
    }

    /** The app's latest request to start a service of that type. */
    private static Intent startedService(Class<?> type) {
        Intent intent;
        Intent found = null;
        // Drains the whole queue of started services and keeps the last match, so the newest start
        // wins; intents for other services are consumed as well.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) found = intent;
        }
        // Fails the test when no start of that class was queued.
        assertNotNull(found);
        return found;
    }

    private static ListView rows(MessageCenterActivity centre) {
        return listOf(centre, R.id.message_center_listView);
    }

    /** The titles of the listed messages, top down. */
    private static String titles(MessageCenterActivity centre) {
        ListView list = rows(centre);
        StringBuilder titles = new StringBuilder();
        // The null-adapter check makes this return "" while the list has no data yet, so waitFor
        // keeps polling instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not ArticleBean are skipped; the list's position 0 holds such an
            // item, as the deletions below show.
            if (item instanceof ArticleBean) {
                // Three articles A, B and C give "A,B,C", with no leading or trailing comma.
                titles.append(titles.length() == 0 ? "" : ",").append(((ArticleBean) item).getTitle());
            }
        }
        return titles.toString();
    }

    @Test
    public void messageCentreListsByCategoryAndDeletes() {
        MainPageActivity main = launch();
        Intent intent = tapDrawer(main, 1);
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        MessageCenterActivity centre = start(MessageCenterActivity.class, intent);
        Spinner categories = centre.findViewById(R.id.article_category_spinner);
        // The category spinner fills from the server, so the test waits for all three entries
        // before indexing into it.
        waitFor("categories", () -> categories.getCount() == 3);
        assertEquals("優惠推廣", categories.getItemAtPosition(2));
        // This is the order for time-spinner position 0, the reverse of what position 1 gives
        // below.
        waitFor("all messages", () -> titles(centre).equals("系統維護通知,新春優惠,歡迎使用"));

        categories.setSelection(1);
        waitFor("system messages", () -> titles(centre).equals("系統維護通知,歡迎使用"));
        // Category position 1 is sent to the server as push_queue_category_id "1".
        assertEquals("1", last("/Api/Content/PushQueue/getPushQueueList").get("push_queue_category_id"));

        click(centre, R.id.rightImage);
        pass(600);
        ListView list = rows(centre);
        // Adapter position 1 is the first message: deleting it removes 系統維護通知, which has id "3",
        // leaving 歡迎使用. Position 0 is therefore the non-article item that titles() skips.
        View row = list.getAdapter().getView(1, null, list);
        View delete = row.findViewById(R.id.check_order);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor("row gone", () -> titles(centre).equals("歡迎使用"));
        String token = myApp().preferencesHelper.getString("token", null);
        // The deletion is recorded on the server session keyed by this device's token, not only
        // removed from the adapter.
        assertTrue(server.state().sessions.get(token).deleted_push_queue_ids.contains("3"));

        categories.setSelection(0);
        // Going back to all categories still lacks the deleted message, so the list is reloaded
        // from the server's filtered answer.
        waitFor("deleted for good", () -> titles(centre).equals("新春優惠,歡迎使用"));

        Spinner order = centre.findViewById(R.id.article_time);
        order.setSelection(1);
        waitFor("oldest first", () -> titles(centre).equals("歡迎使用,新春優惠"));
        pass(600);
        // Position 1 is now the first row of the reversed list, 歡迎使用 with id "1". This shows the
        // delete acts on the row as displayed, not on its place in the earlier order.
        rows(centre).getAdapter().getView(1, null, rows(centre)).findViewById(R.id.check_order).performClick();
        waitFor("the row shown is deleted", () -> titles(centre).equals("新春優惠"));
        assertTrue(server.state().sessions.get(token).deleted_push_queue_ids.contains("1"));
    }

    @Test
    public void messageOpensAsReadAndTheBadgeDrops() throws Exception {
        launch();
        logIn();
        // A second launch after logIn() opens the main page as a logged-in user, whose unread
        // count is 3.
        MainPageActivity main = launch();
        waitFor("message badge", () -> "3".equals(messageBadge(main)));
        MessageCenterActivity centre = start(MessageCenterActivity.class, tapDrawer(main, 1));
        waitFor("messages", () -> titles(centre).startsWith("系統維護通知,新春優惠"));

        pass(600);
        ListView list = rows(centre);
        // Position 2 is the second message, 新春優惠, because position 0 is the non-article item; its
        // push_queue_id "2" is passed on.
        list.performItemClick(null, 2, 2);
        Intent intent = nextStarted();
        assertEquals("2", intent.getStringExtra("push_queue_id"));
        MessageCenterDetailActivity detail = start(MessageCenterDetailActivity.class, intent);
        TextView content = detail.findViewById(R.id.content);
        waitFor("content", () -> content.getText().toString().contains("新春期間指定餐廳外賣九折"));
        assertEquals("新春優惠", ((TextView) detail.findViewById(R.id.message_title)).getText().toString());
        // Opening the detail marks the message read on the user's server record.
        waitFor("read", () -> server.state().users.get(0).read_push_queue_ids.contains("2"));

        MainPageActivity again = launch();
        // A fresh main page fetches the unread count again, which drops from 3 to 2.
        waitFor("badge drops", () -> "2".equals(messageBadge(again)));
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        launch();
        logIn();
        MainPageActivity main = start(MainPageActivity.class);
        // Drawer position 5 opens the feedback form.
        Intent intent = tapDrawer(main, 5);
        FeedbackActivity feedback = start(FeedbackActivity.class, intent);
        Spinner categories = feedback.findViewById(R.id.feed_categories);
        waitFor("categories", () -> categories.getCount() == 4);
        categories.setSelection(2);
        type(feedback, R.id.feed_name, "陳大文");
        type(feedback, R.id.feed_phone, "91234567");
        type(feedback, R.id.feed_email, "taiman@fooddelivery.example");
        type(feedback, R.id.feed_content, "地圖有時載入很慢");
        click(feedback, R.id.feed_commit);
        // The screen finishes itself only after the server accepts the post.
        waitFor("closed", feedback::isFinishing);

        assertEquals("提交成功，感謝您的寶貴意見", ShadowToast.getTextOfLatestToast());
        State.Feedback sent = server.state().feedbacks.get(0);
        assertEquals("3", sent.feedback_category_id);
        // user_id "1" comes from the logged-in user, not from the form.
        assertEquals("1", sent.user_id);
        assertEquals("91234567", sent.mobile);
        assertEquals("地圖有時載入很慢", sent.content);
    }

    @Test
    public void feedbackRefusesWhatItCannotSend() {
        // Not logged in here, so only the form's own checks are exercised.
        FeedbackActivity feedback = start(FeedbackActivity.class);
        Spinner categories = feedback.findViewById(R.id.feed_categories);
        waitFor("categories", () -> categories.getCount() == 4);
        type(feedback, R.id.feed_content, "好");
        type(feedback, R.id.feed_email, "taiman@fooddelivery.example");
        type(feedback, R.id.feed_phone, "81234567");
        click(feedback, R.id.feed_commit);
        // The phone is checked before the email: with a valid email, 81234567 is refused as a
        // mobile number.
        assertEquals(feedback.getString(R.string.shopcar_nomoblie), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feed_phone, "61234567");
        type(feedback, R.id.feed_email, "taiman@");
        click(feedback, R.id.feed_commit);
        // After 61234567 passes the phone check, the malformed email is what stops the send.
        assertEquals(feedback.getString(R.string.shopcar_noemail), ShadowToast.getTextOfLatestToast());
        pass(600);
        // Neither refusal reached the server.
        assertEquals(0, count("/Api/Content/Feedback/addFeedback"));

        server.state().feedback_categories.clear();
        FeedbackActivity empty = start(FeedbackActivity.class);
        // The category list is requested twice in total, once for the earlier screen and once for
        // this one, which now receives an empty list.
        waitFor("categories asked", () -> count("/Api/Content/FeedbackCategory/getFeedbackCategoryList") == 2);
        pass(600);
        click(empty, R.id.feed_commit);
        // With no category to pick, submitting is refused and the screen stays open.
        assertEquals(empty.getString(R.string.feedback_typeerror), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void joinApplicationIsStoredAndConfirmed() throws Exception {
        launch();
        logIn();
        MainPageActivity main = start(MainPageActivity.class);
        // Drawer position 3 opens the restaurant-join form.
        RestaurantRoomTojoinActivity join = start(RestaurantRoomTojoinActivity.class, tapDrawer(main, 3));
        Spinner area = join.findViewById(R.id.sp_addressArea);
        waitFor("regions", () -> area.getCount() == 5);
        pass(600);
        area.setSelection(1, false);
        pass(600);
        type(join, R.id.et_name, "灣仔小廚");
        type(join, R.id.et_connecter, "李先生");
        type(join, R.id.et_phone, "98765432");
        type(join, R.id.et_email, "lee@kitchen.example");
        type(join, R.id.et_street, "莊士敦道8號");
        click(join, R.id.tv_ok);

        String confirmation = join.getString(R.string.RestaurantRoomTojoin_content);
        // A one-element array, because the lambda cannot assign a captured local variable.
        Dialog[] dialog = new Dialog[1];
        waitFor("confirmation", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView text = d.findViewById(R.id.tv_content);
                // Only a showing dialog whose tv_content equals the confirmation text counts;
                // dialogs without that view are skipped.
                if (d.isShowing() && text != null && text.getText().toString().equals(confirmation)) dialog[0] = d;
            }
            return dialog[0] != null;
        });
        // The application is already stored by the time the confirmation shows.
        State.RestaurantJoin sent = server.state().restaurant_joins.get(0);
        assertEquals("灣仔小廚", sent.restaurant_name);
        assertEquals("李先生", sent.contact_person);
        assertEquals("98765432", sent.mobile);
        assertEquals("2", sent.region_id);
        assertEquals("莊士敦道8號", sent.address);
        assertEquals("1", sent.user_id);
        dialog[0].findViewById(R.id.tv_ok).performClick();
        // Confirming the dialog closes the form.
        assertTrue(join.isFinishing());
    }

    @Test
    public void joinApplicationTakesItsAreaFromTheMap() {
        logIn();
        RestaurantRoomTojoinActivity join = start(RestaurantRoomTojoinActivity.class);
        Spinner area = join.findViewById(R.id.sp_addressArea);
        waitFor("regions", () -> area.getCount() == 5);
        type(join, R.id.et_name, "中環小廚");
        type(join, R.id.et_connecter, "李先生");
        type(join, R.id.et_phone, "98765432");
        type(join, R.id.et_email, "lee@kitchen.example");
        click(join, R.id.iv_map);
        // The map is opened for a result. The test starts GeocoderActivity itself from that
        // intent, then hands the map's result back with receiveResult, because Robolectric does
        // not chain the two.
        Intent intent = shadowOf(join).getNextStartedActivityForResult().intent;
        GeocoderActivity map = start(GeocoderActivity.class, intent);
        // Waits until the map has resolved an address.
        waitFor("address", () -> text(map, R.id.tv_address).length() > 0);
        // rightImage accepts the address and sets the map's result.
        click(map, R.id.rightImage);
        shadowOf(join).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Neither an area nor a street was entered by hand, yet the application is sent, so both
        // come from the map's result.
        click(join, R.id.tv_ok);
        waitFor("stored", () -> !server.state().restaurant_joins.isEmpty());
        // The map's district (中西區) is the area 中西, region 1.
        assertEquals("1", server.state().restaurant_joins.get(0).region_id);
    }

    @Test
    public void joinApplicationStopsAtEachMissingFieldInTurn() {
        RestaurantRoomTojoinActivity join = start(RestaurantRoomTojoinActivity.class);
        Spinner area = join.findViewById(R.id.sp_addressArea);
        waitFor("regions", () -> area.getCount() == 5);
        // Each row holds the view id to fill, the text to type and the expected toast string id.
        // Ids are kept as strings so the first row can hold null and type nothing. The row order
        // is the order in which the form checks its fields: phone, email, name, contact, street.
        String[][] steps = {
                {null, null, "" + R.string.shopcar_nomoblie},
                {"" + R.id.et_phone, "91234567", "" + R.string.shopcar_noemail},
                {"" + R.id.et_email, "shop@kitchen.example", "" + R.string.roomtojoin_input_name},
                {"" + R.id.et_name, "小廚", "" + R.string.roomtojoin_input_preson},
                {"" + R.id.et_connecter, "李先生", "" + R.string.roomtojoin_input_street},
        };
        for (String[] step : steps) {
            // Each step adds one more field, so the next check in line becomes the one that fails.
            if (step[0] != null) type(join, Integer.parseInt(step[0]), step[1]);
            click(join, R.id.tv_ok);
            assertEquals(join.getString(Integer.parseInt(step[2])), ShadowToast.getTextOfLatestToast());
        }

        // The map's answer with no district leaves the area empty.
        System.setProperty("amap.geocode.district", "");
        try {
            click(join, R.id.iv_map);
            Intent intent = shadowOf(join).getNextStartedActivityForResult().intent;
            assertEquals(GeocoderActivity.class.getName(), intent.getComponent().getClassName());
            GeocoderActivity map = start(GeocoderActivity.class, intent);
            TextView address = map.findViewById(R.id.tv_address);
            waitFor("address", () -> address.getText().length() > 0);
            click(map, R.id.rightImage);
            shadowOf(join).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        } finally {
            // Clears the property even when a step fails, so later tests see the default district.
            System.clearProperty("amap.geocode.district");
        }
        // The street is still filled from the map's answer.
        assertEquals("皇后大道中", ((EditText) join.findViewById(R.id.et_street)).getText().toString());
        click(join, R.id.tv_ok);
        // With no district, the area check is the one that fails.
        assertEquals(join.getString(R.string.roomtojoin_input_address), ShadowToast.getTextOfLatestToast());
        pass(600);
        // None of the refused submissions reached the server.
        assertEquals(0, count("/Api/Restaurant/RestaurantJoin/addRestaurantJoin"));
    }

    @Test
    public void settingsSwitchLanguageAndRestartTheMainPage() {
        // Switching language changes the JVM default locale, so it is saved here and restored in
        // finally to keep it from leaking into later tests.
        Locale before = Locale.getDefault();
        try {
            MainPageActivity main = launch();
            // Drawer position 7 opens settings.
            Intent intent = tapDrawer(main, 7);
            SettingActivity setting = start(SettingActivity.class, intent);
            // Traditional is preselected, matching the language the launch chose.
            assertTrue(((CompoundButton) setting.findViewById(R.id.rdo_traditional)).isChecked());
            click(setting, R.id.rdo_simplified);
            // Choosing simplified starts a new main page and finishes settings.
            Intent next = nextStarted();
            assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(setting.isFinishing());
            assertEquals("CN", myApp().preferencesHelper.getString("SelectedLanguage", null));
            assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
            String token = myApp().preferencesHelper.getString("token", null);
            waitFor("language stored", () -> "simplify".equals(server.state().sessions.get(token).config.get("language")));
            // Changing the language leaves push_notification at "1".
            assertEquals("1", server.state().sessions.get(token).config.get("push_notification"));
            MainPageActivity restarted = start(MainPageActivity.class, next);
            // The restarted page's resources use the new locale, not just the JVM default.
            assertEquals(Locale.SIMPLIFIED_CHINESE, restarted.getResources().getConfiguration().getLocales().get(0));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void settingsPushBoxAndPages() {
        launch();
        SettingActivity setting = start(SettingActivity.class);
        CheckBox push = setting.findViewById(R.id.cb_push);
        assertTrue(push.isChecked());
        click(setting, R.id.cb_push);
        // The default of 1 means a 0 here proves the unchecking was written to preferences.
        assertEquals(0, myApp().preferencesHelper.getInt("isPush", 1));
        String token = myApp().preferencesHelper.getString("token", null);
        waitFor("push stored", () -> "0".equals(server.state().sessions.get(token).config.get("push_notification")));
        // Changing push leaves the stored language at "traditional".
        assertEquals("traditional", server.state().sessions.get(token).config.get("language"));

        int[] rows = {R.id.tv_about, R.id.tv_condition, R.id.tv_private};
        int[] titles = {R.string.setting_about, R.string.setting_condition, R.string.setting_private};
        // rows and titles are parallel arrays; row i opens a page for system article i + 1 (about
        // 1, conditions 2, privacy 3).
        for (int i = 0; i < rows.length; i++) {
            click(setting, rows[i]);
            Intent intent = nextStarted();
            assertEquals(OtherWebviewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(setting.getString(titles[i]), intent.getStringExtra("text"));
            assertTrue(intent.getStringExtra("url").endsWith("&system_article_id=" + (i + 1)));
        }
        Intent terms = new Intent();
        terms.putExtra("text", setting.getString(R.string.setting_condition));
        // The URL is built in the same form the settings rows produce, for article 2.
        terms.putExtra("url", server.url() + "/index.php?s=/Api/Content/SystemArticle/getSystemArticleHtml&token=" + token + "&system_article_id=2");
        OtherWebviewActivity page = start(OtherWebviewActivity.class, terms);
        assertEquals(setting.getString(R.string.setting_condition), ((TextView) page.findViewById(R.id.centerTitle)).getText().toString());
        // The web view loads exactly the URL it was given.
        assertEquals(terms.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.pwv_web)).getLastLoadedUrl());
    }

    @Test
    public void helpShowsTheTutorialAndShareSendsTheShareText() {
        MainPageActivity main = launch();
        // The share text is built from the sharing information, so the test waits until it is
        // loaded.
        waitFor("share text", () -> myApp().getSharingInformation() != null);
        // Drawer position 4 shows the tutorial dialog.
        tapDrawer(main, 4);
        assertTrue(main.teachDialog.IsShow());
        pass(600);
        main.teachDialog.view.findViewById(R.id.tv_quit).performClick();
        assertFalse(main.teachDialog.IsShow());
        pass(600);
        // Only one advert request was made, even counting the launch and the closing of the
        // tutorial.
        assertEquals(1, count("/Api/Content/Advertisement/getAdvertisementInfo"));

        // Drawer position 6 returns a chooser that wraps an ACTION_SEND intent.
        Intent chooser = tapDrawer(main, 6);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_text) + "https://www.fooddelivery.example/download/android",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void firstRunTutorialLeadsToTheAdvert() {
        // A language is set but the tutorial flag is not, so the tutorial opens by itself.
        myApp().preferencesHelper.setString("SelectedLanguage", "HK");
        MainPageActivity main = start(MainPageActivity.class);
        assertTrue(main.teachDialog.IsShow());
        pass(600);
        // The advert is not requested while the tutorial is showing.
        assertEquals(0, count("/Api/Content/Advertisement/getAdvertisementInfo"));
        main.teachDialog.view.findViewById(R.id.tv_quit).performClick();
        assertFalse(main.teachDialog.IsShow());
        // Closing the tutorial is what brings up the advert.
        waitFor("advert", () -> main.tngpayDialog.IsShow());
    }

    @Test
    public void advertShowsOncePerLaunchAndOpensItsLink() {
        MainPageActivity main = launch();
        waitFor("advert", () -> main.tngpayDialog.IsShow());
        ImageView picture = main.tngpayDialog.view.findViewById(R.id.iv_bg);
        // Waits until the advert's picture has been loaded into a bitmap of the expected width.
        waitFor("picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96);
        // Tapping the picture opens its link with ACTION_VIEW.
        picture.performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.fooddelivery.example/promotion", link.getDataString());

        // The unread-push request marks that the page has loaded before the home link is tapped.
        waitFor("homepage", () -> count("/Api/Content/PushQueue/getNotReadPushNumber") == 1);
        click(main, R.id.ll_homeline);
        assertEquals("https://www.fooddelivery.example/", nextStarted().getDataString());

        MainPageActivity again = start(MainPageActivity.class);
        pass(600);
        assertFalse(again.tngpayDialog.IsShow());
        // A second main page in the same run neither shows the advert nor requests it again.
        assertEquals(1, count("/Api/Content/Advertisement/getAdvertisementInfo"));
    }

    @Test
    public void unreadOrderBadgeIsPolledWhileAScreenIsInFront() throws Exception {
        launch();
        logIn();
        // The server's unread-order count is set before the page asks for it.
        server.state().users.get(0).not_read_customer_service_order_number = 2;
        // A controller is kept so the page can be paused later.
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
        MainPageActivity main = controller.get();
        Intent started = startedService(GetOrderNumberService.class);
        // Robolectric does not run services that are only started, so the service is created here
        // from the intent the page sent.
        GetOrderNumberService service = Robolectric.buildService(GetOrderNumberService.class, started).create().get();
        try {
            TextView badge = main.findViewById(R.id.tv_myorder_nofired);
            waitFor("order badge", () -> badge.getVisibility() == View.VISIBLE);
            assertEquals("2", badge.getText().toString());
            // The count is also cached in preferences as "notification_order".
            assertEquals("2", myApp().preferencesHelper.getString("notification_order", null));

            controller.pause();
            int polls = count("/Api/Order/CustomerServiceOrder/getNotReadCustomerServiceOrderNumber");
            // A real sleep, so any timer polling would have time to fire.
            sleep(5500);
            // An unchanged request count shows that polling stops while the page is paused.
            assertEquals(polls, count("/Api/Order/CustomerServiceOrder/getNotReadCustomerServiceOrderNumber"));
        } finally {
            // The private timer is cancelled through reflection so its thread does not keep
            // polling into later tests.
            java.lang.reflect.Field timer = GetOrderNumberService.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(service)).cancel();
        }
    }

    @Test
    public void pushRegistrationPostsTheGcmId() throws Exception {
        // Clearing the log makes the endpointArn lookup below see only this run.
        ShadowLog.clear();
        // The device id is the key of the server's registration record.
        myApp().preferencesHelper.setString("deviceid", "356938035643809");
        launch();
        Intent started = startedService(PushRegisterService.class);
        // Creating the service runs the registration.
        Robolectric.buildService(PushRegisterService.class, started).create();
        waitFor("registration", () -> server.state().push_registrations.containsKey("356938035643809"));
        State.PushRegistration reg = server.state().push_registrations.get("356938035643809");
        // The expected token is whatever GCM registration returns for "sender" in this
        // environment, so the test asks for it directly.
        assertEquals(GoogleCloudMessaging.getInstance(app()).register("sender"), reg.token);
        assertEquals("android", reg.platform);
        assertEquals(app().getString(R.string.register_push_arn), reg.application_arn);
        waitFor("endpoint", () -> !ShadowLog.getLogsForTag("endpointArn == ").isEmpty());
        // The endpoint ARN the server returned is logged under the tag "endpointArn == ".
        assertEquals(reg.endpoint_arn, ShadowLog.getLogsForTag("endpointArn == ").get(0).msg);
    }
}
