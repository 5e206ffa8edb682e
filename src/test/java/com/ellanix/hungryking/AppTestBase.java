package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.aps.w;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.Login.LoadingActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.m800.phoneverification.impl.receiver.PhoneStateBroadcastReceiver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.Request;
import backend.State;
import backend.VerificationServer;

/**
 * The app under Robolectric with the manifest's Application, pointed at the backend stand-in on
 * 127.0.0.1. Each test starts from the seed state with empty preferences. Below the set-up, the steps
 * the test classes share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
        UrlManager.Domain = server.url() + "/index.php";
        UrlManager.Domain2 = server.url();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetServer() {
        // The double-tap guard keeps the last tap's time across tests while each test's clock starts
        // again: a tap now makes the test's first tap (after pass(600)) count.
        CommonUtils.isFastDoubleClick();
        server.reset();
        grantInstallPermissions();
    }

    /** What the install grants an app that targets SDK 22: every permission its manifest asks for. */
    protected static void grantInstallPermissions() {
        try {
            shadowOf(app()).grantPermissions(app().getPackageManager()
                    .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void settleBeforeNextTest() {
        settle();
    }

    /** Lets the requests still under way land and be handled. */
    protected static void settle() {
        int seen;
        do {
            seen = server.requests().size();
            shadowOf(Looper.getMainLooper()).idle();
            sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } while (server.requests().size() != seen || server.answering() > 0);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static MyApplication myApp() {
        return MyApplication.getInstance();
    }

    /** Runs the main looper (and lets background requests land) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Lets the clock run on, as time passes for a person between taps. */
    protected static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Drags the view from its middle by dy (down when positive), as a finger does. */
    protected static void drag(View view, float dy) {
        pass(600);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the comment list (down when dy is positive) and waits for that page to load; the list takes no pull while it still refreshes. */
    protected static void pullComments(View root, float dy, String page) {
        int loads = count("getRestaurantCommentList");
        drag(root.findViewById(R.id.sListView), dy);
        waitFor("comment page " + page, () -> count("getRestaurantCommentList") > loads);
        settle();
        assertEquals(page, last("getRestaurantCommentList").get("page"));
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    // ---- the backend ----

    /** The endpoints asked so far, oldest first. */
    protected static List<String> routes() {
        return server.requests().stream().map(r -> r.route.substring(r.route.lastIndexOf('/') + 1)).collect(Collectors.toList());
    }

    /** The requests to the route: its whole path or its end ("login" or "/login"), oldest first. */
    private static List<Request> requests(String route) {
        String end = route.startsWith("/") ? route : "/" + route;
        List<Request> asked = server.requests();
        asked.removeIf(r -> !r.route.endsWith(end));
        return asked;
    }

    protected static int count(String route) {
        return requests(route).size();
    }

    /** The latest request to the route, or null. */
    protected static Request last(String route) {
        List<Request> asked = requests(route);
        return asked.isEmpty() ? null : asked.get(asked.size() - 1);
    }

    protected static String token() {
        return myApp().preferencesHelper.getString("token", null);
    }

    /** A guest session on the server, its token kept as the app keeps it, the language chosen; its token. */
    protected static String guestSession() {
        State.Session session = new State.Session();
        session.token = "guest" + System.nanoTime();
        server.state().sessions.put(session.token, session);
        myApp().preferencesHelper.setString("token", session.token);
        myApp().preferencesHelper.setString("SelectedLanguage", "HK");
        return session.token;
    }

    /** The "data" of the backend's answer to a form post to the route (as UrlManager holds it). */
    protected static JsonObject post(String route, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(UrlManager.Domain + route).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the seed user in on the app's token and keeps what the login dialog keeps. */
    protected static void logIn() {
        JsonObject data = post(UrlManager.login, "username=91234567&password=123456&token=" + token());
        myApp().preferencesHelper.setString("token", data.get("token").getAsString());
        myApp().preferencesHelper.setString("auto_login", data.get("auto_login").getAsString());
        myApp().preferencesHelper.setBoolean("isLogin", true);
    }

    /** The restaurant ids the seed user holds as favourites. */
    protected static List<String> favourites() {
        return server.state().restaurant_favorites.stream().filter(f -> f.user_id.equals("1")).map(f -> f.restaurant_id).collect(Collectors.toList());
    }

    /** The food set ids the seed user holds as favourites. */
    protected static List<String> dishFavourites() {
        return server.state().food_set_favorites.stream().filter(f -> f.user_id.equals("1")).map(f -> f.food_set_id).collect(Collectors.toList());
    }

    // ---- phone verification ----

    /** A phone with a Hong Kong SIM, and the verification service it is reached through. */
    protected static VerificationServer verificationService() throws Exception {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator("45400");
        phone.setSimOperator("45400");
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimState(0, TelephonyManager.SIM_STATE_READY);
        VerificationServer verification = new VerificationServer();
        verification.start();
        return verification;
    }

    /** Waits for the service's call to the +852 number. */
    protected static void awaitCall(VerificationServer verification, String number) {
        waitFor("verification call", () -> {
            try {
                return verification.awaitCall("+852" + number, 0);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Once the app listens for the phone's state, a call from caller rings and ends, as the device reports it. */
    protected static void ringFrom(String caller) {
        waitFor("phone-state receiver", () -> {
            for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
                if (w.broadcastReceiver instanceof PhoneStateBroadcastReceiver) return true;
            }
            return false;
        });
        for (String state : new String[] {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intent.putExtra(TelephonyManager.EXTRA_STATE, state);
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, caller);
            app().sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // ---- screens ----

    /** Starts the app as a new user does (language chosen on the splash) and opens the main page. */
    protected static MainPageActivity openMainPage() {
        LoadingActivity loading = start(LoadingActivity.class);
        waitFor("token from init", () -> token() != null);
        pass(600);
        loading.findViewById(R.id.iv_tw).performClick();
        Intent[] next = new Intent[1];
        waitFor("main page", () -> (next[0] = nextStarted()) != null);
        return start(MainPageActivity.class, next[0]);
    }

    /** The app as it opens after its first run (language chosen, tutorial seen), up to the main page. */
    protected static MainPageActivity launch() {
        myApp().preferencesHelper.setString("SelectedLanguage", "HK");
        myApp().preferencesHelper.setInt("isPush", 1);
        myApp().preferencesHelper.setBoolean("isShowTeach", true);
        start(LoadingActivity.class);
        Intent[] next = new Intent[1];
        waitFor("main page", () -> {
            pass(100);
            return (next[0] = nextStarted()) != null;
        });
        return start(MainPageActivity.class, next[0]);
    }

    /** Taps a drawer item; returns what it started. */
    protected static Intent tapDrawer(MainPageActivity main, int position) {
        pass(600);
        ((GridView) main.findViewById(R.id.gv_gridView)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    /** Waits for the app to ask for a screen of that type (passing over others) and returns the intent. */
    protected static Intent awaitStarted(Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent i = nextStarted();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    /** Hands the search screen's answer back to the main page, as the system does when it finishes; the list reloads from route. */
    protected static void returnSearch(MainPageActivity main, Intent asked, Activity search, String route) {
        assertTrue(search.isFinishing());
        int loads = count(route);
        shadowOf(main).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor("list reload", () -> count(route) > loads);
    }

    /** The dish list of the menu page in sight. */
    protected static ListView dishes(Activity page) {
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.the_menu_viewPager);
        View[] shown = new View[1];
        waitFor("menu page", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() == pager.getScrollX() && child.findViewById(R.id.xListView) != null) shown[0] = child;
            }
            return shown[0] != null && rows(listOf(shown[0], R.id.xListView)) > 0;
        });
        return listOf(shown[0], R.id.xListView);
    }

    protected static String menuLabel(Activity page) {
        return text(page, R.id.selected_restaurant_information);
    }

    /** The marker placed for the restaurant, at its point converted to map coordinates. */
    protected static Marker markerAt(AMap map, State.Restaurant r) {
        double[] p = w.a(r.longitude, r.latitude);
        for (Marker m : map.getMapScreenMarkers()) {
            if (Math.abs(m.getPosition().latitude - p[1]) < 1e-9 && Math.abs(m.getPosition().longitude - p[0]) < 1e-9) return m;
        }
        return null;
    }

    // ---- dialogs ----

    /** The latest dialog in sight that holds a view with this id, or null. */
    protected static Dialog showing(int id) {
        return showing(null, id);
    }

    /** The latest dialog in sight on the activity (on any, for null) that holds a view with this id, or null. */
    protected static Dialog showing(Activity on, int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (on == null || ((ContextWrapper) d.getContext()).getBaseContext() == on)
                    && d.findViewById(id) != null) found = d;
        }
        return found;
    }

    /** Logs the seed user in through the login dialog shown. */
    protected static void logIn(Dialog dialog) {
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_loginname)).setText("91234567");
        ((TextView) dialog.findViewById(R.id.et_loginpassword)).setText("123456");
        pass(600);
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor("logged in", () -> myApp().preferencesHelper.getBoolean("isLogin", false));
        assertFalse(dialog.isShowing());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- views ----

    /** Taps the view, a while after the last tap (the app refuses double taps), and lets what it posts run. */
    protected static void click(View v) {
        pass(600);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View root, int id) {
        click(root.findViewById(id));
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(Dialog dialog, int id, String text) {
        type(dialog.getWindow().getDecorView(), id, text);
    }

    // ---- lists ----

    /** The list inside the pull-to-refresh view id. */
    protected static ListView listOf(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    protected static ListView listOf(Activity activity, int id) {
        return listOf(activity.getWindow().getDecorView(), id);
    }

    /** The rows the list shows, header and footer rows not counted. */
    protected static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i as it shows (header rows not counted). */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The text of view id in each row as it shows. */
    protected static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) texts.add(text(row(list, i), id));
        return texts;
    }

    /** Waits for the rows to show these texts of view id, in this order. */
    protected static void waitForTexts(ListView list, int id, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            waitFor("rows " + want, () -> texts(list, id).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, texts(list, id));
        }
    }

    protected static void tapRow(ListView list, int i) {
        pass(600);
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tapHeart(View root) {
        click(root, R.id.favourite_item_img);
    }

    protected static boolean heartOn(View root) {
        return heartOn(root, R.id.favourite_item_img);
    }

    /** Whether the heart id in the row shows as on. */
    protected static boolean heartOn(View root, int id) {
        ImageView heart = root.findViewById(id);
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.common_favourite_active_btn3x;
    }
}
