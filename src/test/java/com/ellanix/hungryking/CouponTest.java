package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellanix.hungryking.Activity.Coupon.CaptureActivity;
import com.ellanix.hungryking.Activity.Coupon.CouponDetailActivity;
import com.ellanix.hungryking.Activity.Coupon.CouponMainFragment;
import com.ellanix.hungryking.Activity.MainPage.ARestaurantActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Model.CouponBean;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.QRCodeUtil;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.KYExtendViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;
import camera.CameraStandIn;

public class CouponTest extends AppTestBase {

    private MainPageActivity main;

    @Before
    public void newUser() {
        // Every test starts in Traditional Chinese (HK), which the expected texts assume.
        myApp().preferencesHelper.setString("SelectedLanguage", LanguageLocaleUtil.Language_HK);
        // These statics outlive an activity, so one test's saved-coupon state would leak into the
        // next without this reset.
        CouponMainFragment.isNeedRefresh = false;
        CouponDetailActivity.coupon_id = "";
        CouponDetailActivity.name = "";
        CouponDetailActivity.isShowFavList = false;
        // No frame by default: a capture screen then has nothing to decode and starts nothing.
        CameraStandIn.nextFrame = null;
        // The last tap's time is static and this test's clock starts again: mark it as now.
        CommonUtils.isFastDoubleClick();
        // Every request needs a session token; the server issues it for this device id.
        myApp().preferencesHelper.setString("token", post(UrlManager.init, "device_id=test").get("token").getAsString());
    }

    @Test
    public void browseFiltersByCategoryAndSortsByExpiry() {
        CouponMainFragment tab = openCouponTab();
        // Default order of the unfiltered list: coupons 4, 2, 1, 5, 3.
        assertEquals(Arrays.asList("4", "2", "1", "5", "3"), shownIds(tab));
        Spinner categories = tab.headerView.findViewById(R.id.article_category_spinner);
        assertEquals(5, categories.getCount());
        assertEquals(app().getString(R.string.coupon_type_allcoupon), categories.getItemAtPosition(0));
        assertEquals("大胃王送餐", categories.getItemAtPosition(1));

        // Position 1 is the first real category; position 0 is "all coupons".
        categories.setSelection(1);
        waitFor("category 1", () -> shownIds(tab).equals(Arrays.asList("1", "5")));
        TextView chosen = tab.headerView.findViewById(R.id.tv_category_spinner);
        assertEquals("大胃王送餐", chosen.getText().toString());
        Spinner sort = tab.headerView.findViewById(R.id.article_time);
        // Sort position 1 reverses 1, 5 into 5, 1: the soonest expiry first.
        sort.setSelection(1);
        waitFor("soonest first", () -> shownIds(tab).equals(Arrays.asList("5", "1")));
        View row = row(tab, 0);
        assertEquals("沙田燒味送餐88折", text(row, R.id.tv_content));
        assertEquals(app().getString(R.string.coupon_detail_expiredate) + " 2026-08-15", text(row, R.id.tv_expiredate));
        // Logged out, no copies are saved, so the count reads x0.
        assertEquals("x0", text(row, R.id.tv_couponnum));

        assertEquals(Arrays.asList(UrlManager.Domain2 + "/Uploads/banner/coupon_1_crop.png", "video"), tab.vp_ad.mImgUrls);

        click(tab.headerView.findViewById(R.id.tv_link));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.fooddelivery.example/coupon", browser.getDataString());
    }

    @Test
    public void saveFromRowAddsItAndReloads() {
        logIn();
        CouponMainFragment tab = openCouponTab();
        TextView badge = main.findViewById(R.id.tv_notification_leftred);
        assertEquals("1", badge.getText().toString());
        // In the default order 4, 2, 1, row 2 is coupon 1, which is why the stored coupon_id below
        // is "1".
        click(row(tab, 2).findViewById(R.id.tv_fav));
        waitFor("saved", () -> added().size() == 1);
        waitFor("reloaded", () -> "x1".equals(text(row(tab, 2), R.id.tv_couponnum)));
        // One more saved coupon raises the badge from 1 to 2.
        assertEquals("2", badge.getText().toString());
        assertEquals("1", added().get(0).is_use);
        assertEquals("1", added().get(0).user_id);
        assertEquals("1", added().get(0).coupon_id);
    }

    @Test
    public void loggedOutSaveSavedListAndScanShowTheLoginDialog() {
        CouponMainFragment tab = openCouponTab();
        click(row(tab, 0).findViewById(R.id.tv_fav));
        assertLoginDialog();
        click(main.findViewById(R.id.leftImagebg));
        assertLoginDialog();
        // A refused tap must not switch the list to the saved coupons.
        assertFalse(tab.isShowFavList);
        click(main.findViewById(R.id.rightImage));
        assertLoginDialog();
        // A logged-out scan tap opens no capture screen.
        assertNull(nextStarted());
        // The seed's two favourites are untouched: nothing was saved.
        assertEquals(2, server.state().coupon_favorites.size());
    }

    @Test
    public void savedListShowsOnlyTheUsersCoupons() {
        // A favourite of user 2 on coupon 1; the logged-in user 1 must not see it.
        State.CouponFavorite other = new State.CouponFavorite();
        other.coupon_favorite_id = "103";
        other.user_id = "2";
        other.coupon_id = "1";
        other.is_use = "1";
        server.state().coupon_favorites.add(other);
        logIn();
        CouponMainFragment tab = openCouponTab();
        click(main.findViewById(R.id.leftImagebg));
        waitFor("saved list", () -> shownIds(tab).equals(Arrays.asList("2", "3")));
        assertEquals(View.GONE, row(tab, 0).findViewById(R.id.tv_fav).getVisibility());
        assertEquals(View.GONE, row(tab, 0).findViewById(R.id.iv_used).getVisibility());
        assertEquals(View.VISIBLE, row(tab, 1).findViewById(R.id.iv_used).getVisibility());
        // The badge is hidden while the saved list shows.
        assertEquals(View.GONE, main.findViewById(R.id.tv_notification_leftred).getVisibility());

        // A second tap on the same button toggles back to all coupons.
        click(main.findViewById(R.id.leftImagebg));
        waitFor("all coupons", () -> shownIds(tab).size() == 5);
    }

    @Test
    public void drawerCouponItemOpensTheSavedList() {
        logIn();
        main = startMain();
        android.widget.GridView drawer = main.findViewById(R.id.gv_gridView);
        // Let time pass so the tap below is not dropped as a fast double click.
        pass(600);
        // Drawer item 2 is the coupon item.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        CouponMainFragment tab = couponFragment();
        waitFor("saved list", () -> tab.isShowFavList && shownIds(tab).equals(Arrays.asList("2", "3")));
        assertEquals(MainPageActivity.COUPONTAG, main.getShowFragmentTagID());
    }

    @Test
    public void detailShowsTheCouponAndItsTerms() {
        CouponMainFragment tab = openCouponTab();
        // A tap on the header above the coupons opens nothing.
        list(tab).performItemClick(tab.headerView, 1, 1);
        assertNull(nextStarted());
        // Row 2 is coupon 1 in the default order.
        CouponDetailActivity detail = openDetail(tab, 2);
        assertEquals("大快活送餐減$20", ((TextView) detail.findViewById(R.id.centerTitle)).getText().toString());
        waitFor("detail", () -> "大快活送餐減$20".equals(text(detail, R.id.tv_name)));
        assertEquals("大胃王送餐", text(detail, R.id.tv_type));
        assertEquals("HK$ 20", text(detail, R.id.tv_discount));
        assertEquals("2026-09-30", text(detail, R.id.tv_expiredate));
        // An unsaved coupon has no number and no third tab.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_couponnum).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tab_rb_3).getVisibility());
        KYExtendViewPager pictures = detail.findViewById(R.id.vp_ad);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(Arrays.asList(UrlManager.Domain2 + "/Uploads/coupon/1_a.png",
                UrlManager.Domain2 + "/Uploads/coupon/1_b_crop.png"), pictures.mImgUrls);

        // For an unsaved coupon the terms sit on the second tab and are fetched by coupon id
        // ("1").
        assertTrue(termsPage(detail, R.id.tab_rb_2, "1").contains("不可兌換現金"));
    }

    @Test
    public void savedCouponDetailShowsQrCodeOfItsCouponId() {
        logIn();
        CouponMainFragment tab = openCouponTab();
        click(main.findViewById(R.id.leftImagebg));
        waitFor("saved list", () -> shownIds(tab).size() == 2);
        CouponDetailActivity detail = openDetail(tab, 0);
        // A saved coupon is opened by its favourite id (101), not its coupon id (2).
        assertEquals("101", CouponDetailActivity.coupon_id);
        // The number shown for favourite 101 of coupon 2.
        waitFor("detail", () -> "CP0002000101".equals(text(detail, R.id.tv_couponnum)));
        assertEquals("10% OFF", text(detail, R.id.tv_discount));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_fav).getVisibility());
        // For a saved coupon the second tab is the QR code, which moves the terms to the third.
        assertEquals(app().getString(R.string.coupon_qrcode), text(detail, R.id.tab_rb_2));

        click(detail.findViewById(R.id.tab_rb_2));
        ImageView qr = qrImage(detail);
        // The QR code holds the coupon id (2), not the favourite id; the scan test relies on this.
        assertEquals("2", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        // The saved coupon's terms are fetched by its favourite id.
        assertTrue(termsPage(detail, R.id.tab_rb_3, "101").contains("只適用於餐廳外賣"));
    }

    @Test
    public void saveFromDetailReopensItSaved() {
        logIn();
        CouponMainFragment tab = openCouponTab();
        CouponDetailActivity detail = openDetail(tab, 0);
        waitFor("detail", () -> "美食圈85折".equals(text(detail, R.id.tv_name)));
        click(detail.findViewById(R.id.tv_fav));
        // Saving from the detail closes it and reopens it as the saved copy, under the new
        // favourite id.
        Intent reopened = awaitStarted(CouponDetailActivity.class);
        State.CouponFavorite f = added().get(0);
        assertEquals("4", f.coupon_id);
        assertEquals(f.coupon_favorite_id, reopened.getStringExtra("coupon_id"));
        assertEquals("美食圈85折", reopened.getStringExtra("name"));
        assertTrue(reopened.getBooleanExtra("isShowFavList", false));
        assertTrue(detail.isFinishing());
        // The list must reload to show the new saved copy.
        assertTrue(CouponMainFragment.isNeedRefresh);
    }

    @Test
    public void useSavesThenOpensTheRestaurantOrTheMainPageTab() {
        logIn();
        CouponMainFragment tab = openCouponTab();
        CouponDetailActivity detail = openDetail(tab, 1);
        waitFor("detail", () -> "東京壽司屋外賣九折".equals(text(detail, R.id.tv_name)));
        click(detail.findViewById(R.id.tv_use));
        // Coupon 2 belongs to restaurant 2, opened with delivery type 2; using it saves a copy
        // first.
        Intent restaurant = awaitStarted(ARestaurantActivity.class);
        assertEquals("2", ((RestaurantBean) restaurant.getSerializableExtra("RestaurantBean")).getRestaurant_id());
        assertEquals("2", restaurant.getStringExtra("deliveryType"));
        assertEquals("2", added().get(0).coupon_id);

        CouponDetailActivity circle = openDetail(tab, 0);
        waitFor("detail", () -> "美食圈85折".equals(text(circle, R.id.tv_name)));
        click(circle.findViewById(R.id.tv_use));
        // Coupon 4 opens the main page instead, with the page to show as an extra.
        Intent mainPage = awaitStarted(MainPageActivity.class);
        assertEquals("4", mainPage.getStringExtra("coupon_setShowPage"));

        // That page opens on the Circle tab and stays up once its position upload is answered;
        // the Restaurant tab then shows its list.
        int uploads = count("editUserGeographicalPosition");
        MainPageActivity opened = start(MainPageActivity.class, mainPage);
        waitFor("position upload", () -> count("editUserGeographicalPosition") > uploads);
        settle();
        assertEquals(MainPageActivity.CIRCLETAG, opened.getShowFragmentTagID());
        click(opened.findViewById(R.id.tv_restaurant));
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; page 1 is
        // delivery.
        Fragment delivery = opened.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_list + ":1");
        ListView restaurants = listOf(delivery.getView(), R.id.refreshListView);
        waitFor("restaurants", () -> rows(restaurants) > 0);
    }

    @Test
    public void useOfASavedCouponAddsNoOther() {
        logIn();
        CouponMainFragment tab = openCouponTab();
        click(main.findViewById(R.id.leftImagebg));
        waitFor("saved list", () -> shownIds(tab).size() == 2);
        CouponDetailActivity detail = openDetail(tab, 1);
        waitFor("detail", () -> "CP0003000102".equals(text(detail, R.id.tv_couponnum)));
        click(detail.findViewById(R.id.tv_use));
        Intent restaurant = awaitStarted(ARestaurantActivity.class);
        // The saved coupon 3 (favourite 102) opens restaurant 4 with delivery type 3.
        assertEquals("4", ((RestaurantBean) restaurant.getSerializableExtra("RestaurantBean")).getRestaurant_id());
        assertEquals("3", restaurant.getStringExtra("deliveryType"));
        // Using an already saved coupon saves no further copy.
        assertEquals(0, added().size());
    }

    @Test
    public void scanReadsTheCodeTheSavedCouponShows() {
        logIn();
        CouponMainFragment tab = openCouponTab();
        click(main.findViewById(R.id.leftImagebg));
        waitFor("saved list", () -> shownIds(tab).size() == 2);
        CouponDetailActivity saved = openDetail(tab, 0);
        waitFor("detail", () -> "CP0002000101".equals(text(saved, R.id.tv_couponnum)));
        click(saved.findViewById(R.id.tab_rb_2));
        // The camera hands this bitmap to the next capture screen, so the scan reads exactly what
        // the detail showed.
        CameraStandIn.nextFrame = ((BitmapDrawable) qrImage(saved).getDrawable()).getBitmap();

        click(main.findViewById(R.id.rightImage));
        CaptureActivity capture = start(CaptureActivity.class, awaitStarted(CaptureActivity.class));
        Intent opened = awaitStarted(CouponDetailActivity.class);
        // The capture screen closes once a code is read.
        assertTrue(capture.isFinishing());
        // The scan opens coupon 2 by coupon id, so the detail below is the unsaved view.
        assertEquals("2", opened.getStringExtra("coupon_id"));
        CouponDetailActivity detail = start(CouponDetailActivity.class, opened);
        waitFor("detail", () -> "東京壽司屋外賣九折".equals(text(detail, R.id.tv_name)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_fav).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_couponnum).getVisibility());
    }

    @Test
    public void scanOfAnUnknownOrMissingCode() {
        CaptureActivity nothing = start(CaptureActivity.class);
        assertNull(nextStarted());
        // With no frame the capture screen stays open and opens nothing.
        assertFalse(nothing.isFinishing());

        // A code for a coupon the server does not know.
        CameraStandIn.nextFrame = new QRCodeUtil().createQRCodeImage("999");
        start(CaptureActivity.class);
        Intent opened = awaitStarted(CouponDetailActivity.class);
        assertEquals("999", opened.getStringExtra("coupon_id"));
        CouponDetailActivity detail = start(CouponDetailActivity.class, opened);
        waitFor("the server's error", () -> "優惠券不存在".equals(toast()));
        // On the server's error the detail stays blank.
        assertEquals("", text(detail, R.id.tv_name));
    }

    // --- helpers ---

    private MainPageActivity startMain() {
        return start(MainPageActivity.class);
    }

    private CouponMainFragment openCouponTab() {
        main = startMain();
        click(main.findViewById(R.id.tv_coupon));
        // The tab's rows load asynchronously; wait for them before returning.
        CouponMainFragment tab = couponFragment();
        waitFor("coupon list", () -> shownIds(tab).size() > 0);
        settle();
        return tab;
    }

    private CouponMainFragment couponFragment() {
        // Without this the tab just added may not yet be found by its tag.
        main.getSupportFragmentManager().executePendingTransactions();
        return (CouponMainFragment) main.getSupportFragmentManager().findFragmentByTag("" + MainPageActivity.COUPONTAG);
    }

    private static ListView list(CouponMainFragment tab) {
        return listOf(tab.getView(), R.id.lv_list);
    }

    /** Coupon ids in the rows, in order (rows 0 and 1 of the list are headers). */
    private static List<String> shownIds(CouponMainFragment tab) {
        ListAdapter adapter = list(tab).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 2; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CouponBean) ids.add(((CouponBean) item).getCoupon_id());
        }
        return ids;
    }

    private static View row(CouponMainFragment tab, int index) {
        ListView lv = list(tab);
        // A fresh view for the adapter's current data at that row, offset past the two headers.
        return lv.getAdapter().getView(index + 2, null, lv);
    }

    private CouponDetailActivity openDetail(CouponMainFragment tab, int index) {
        ListView lv = list(tab);
        // Let time pass since the earlier tap so this one is not taken as a double click.
        pass(600);
        lv.performItemClick(row(tab, index), index + 2, index + 2);
        return start(CouponDetailActivity.class, awaitStarted(CouponDetailActivity.class));
    }

    private static ImageView qrImage(CouponDetailActivity detail) {
        // A one-element array, since the lambda cannot assign a local variable.
        ImageView[] qr = new ImageView[1];
        waitFor("QR code", () -> (qr[0] = detail.findViewById(R.id.iv_qrcode)) != null && qr[0].getDrawable() != null);
        return qr[0];
    }

    /** Opens the terms tab and fetches the page its web view loads. */
    private static String termsPage(CouponDetailActivity detail, int tabId, String id) {
        click(detail.findViewById(tabId));
        WebView[] web = new WebView[1];
        waitFor("terms", () -> (web[0] = detail.findViewById(R.id.pwv_web)) != null);
        // The web view is not read; the URL it was given is fetched directly.
        String url = shadowOf(web[0]).getLastLoadedUrl();
        assertEquals(UrlManager.Domain + UrlManager.getClauseHtml + id, url);
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String decode(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // A code that cannot be read fails the test rather than returning null.
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                    new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (com.google.zxing.ReaderException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertLoginDialog() {
        // The latest dialog, shown or not; isShowing below tells a new one from a dismissed one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.et_loginname));
        // Dismissed so the next check needs a freshly shown dialog.
        dialog.dismiss();
    }

    /** Coupons saved since the seed (which holds two). */
    private static List<State.CouponFavorite> added() {
        List<State.CouponFavorite> all = server.state().coupon_favorites;
        // A copy of everything after the two seeded favourites; throws if the seed was removed.
        return new ArrayList<>(all.subList(2, all.size()));
    }
}
