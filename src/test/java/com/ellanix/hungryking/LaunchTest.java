/*
 * Starts LoadingActivity and MainPageActivity under Robolectric against the test server. It covers
 * the first launch with its language choice, a later launch that goes straight on, the main page's
 * tabs, list and drawer, the holiday and update dialogs, and the return to the loading screen when
 * the server no longer knows the saved token. Preferences set before each start choose which path
 * the launch takes. Helpers count only the restaurant rows actually shown and find dialogs by
 * their title text.
 */
package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.Login.LoadingActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The launch screen, the main page it opens, and the way back when the server has lost the token. */
public class LaunchTest extends AppTestBase {

    private static PreferencesHelper prefs() {
        return myApp().preferencesHelper;
    }

    /** A language chosen and the tutorial seen, as after the first launch. */
    private static void returningUser() {
        // These two preferences make the launch skip both the language chooser and the tutorial.
        prefs().setString("SelectedLanguage", LanguageLocaleUtil.Language_HK);
        prefs().setBoolean("isShowTeach", true);
    }

    /** Launches as a returning user does and opens the main page the launch screen asks for. */
    private static MainPageActivity launchToMainPage() {
        returningUser();
        start(LoadingActivity.class);
        // The launch screen's first request hands out the token; the main page is only expected
        // after it.
        waitFor("token from init", () -> token() != null);
        pass(2000);
        return start(MainPageActivity.class, awaitStarted(MainPageActivity.class));
    }

    private static boolean requested(String route) {
        // True once the route has been requested at least once.
        return count(route) > 0;
    }

    @Test
    public void firstLaunchChoosesLanguageAndOpensMainPage() {
        LoadingActivity loading = start(LoadingActivity.class);
        waitFor("token from init", () -> prefs().getString("token", null) != null);
        // With no language saved, the language chooser is shown.
        assertEquals(View.VISIBLE, loading.findViewById(R.id.ll_lau).getVisibility());

        pass(600);
        loading.findViewById(R.id.iv_tw).performClick();
        awaitStarted(MainPageActivity.class);
        // Tapping iv_tw saves the HK language and sends "traditional" to the server.
        assertEquals(LanguageLocaleUtil.Language_HK, prefs().getString("SelectedLanguage", null));
        String token = prefs().getString("token", null);
        assertEquals("traditional", server.state().sessions.get(token).config.get("language"));
    }

    @Test
    public void secondLaunchGoesToMainPageByItself() {
        prefs().setString("SelectedLanguage", LanguageLocaleUtil.Language_CN);
        LoadingActivity loading = start(LoadingActivity.class);
        waitFor("token from init", () -> prefs().getString("token", null) != null);
        // With a language already saved, the chooser stays hidden and nothing starts at once.
        assertEquals(View.GONE, loading.findViewById(R.id.ll_lau).getVisibility());
        assertNull(nextStarted());
        pass(2000);
        awaitStarted(MainPageActivity.class);
        // The language is not sent again on a later launch.
        assertFalse(requested("/editUserConfig"));
    }

    @Test
    public void mainPageShowsTabsListAndDrawer() {
        MainPageActivity main = launchToMainPage();
        for (int id : new int[] {R.id.tv_restaurant, R.id.tv_coupon, R.id.tv_circle, R.id.tv_myorder}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        waitFor("restaurant rows", () -> shownRows(main.getWindow().getDecorView()) > 0);
        // The drawer grid has eight items.
        assertEquals(8, ((android.widget.GridView) main.findViewById(R.id.gv_gridView)).getAdapter().getCount());
        // No holiday and no newer version in the seed: no dialog.
        waitFor("holiday and version answers", () -> requested("/isHoliday") && requested("/getAppVersionInfo"));
        pass(100);
        assertFalse(dialogShown(server.state().holiday.title));
        assertFalse(dialogShown(app().getString(R.string.dialog_update_title)));
    }

    @Test
    public void holidayNoticeAndUpdatePromptShowWhenTheServerSaysSo() {
        server.state().holiday.value = "1";
        launchToMainPage();
        waitFor("holiday notice", () -> dialogShown(server.state().holiday.title));
        // Restaurant pages hold back their promotions on a holiday.
        assertTrue(prefs().getBoolean("isHoliday", false));

        server.state().holiday.value = "2";
        // A newer version number on the server is what triggers the update prompt.
        server.state().app_version.version_number = 2;
        start(MainPageActivity.class);
        waitFor("update prompt", () -> dialogShown(app().getString(R.string.dialog_update_title)));
        // The default of true means a false here proves the flag was cleared, after the holiday
        // value "2".
        waitFor("holiday over", () -> !prefs().getBoolean("isHoliday", true));
    }

    /** Restaurant rows in the list that shows (the pager keeps the other modes' pages beside it). */
    private static int shownRows(View view) {
        // Only the shown list with this id counts. The pager keeps other pages' lists in the tree,
        // and the recursion below adds up matches across children.
        if (view instanceof PullToRefreshListView && view.getId() == R.id.refreshListView && view.isShown()) {
            ListView list = ((PullToRefreshListView) view).getRefreshableView();
            // Header and footer views are subtracted so only restaurant rows are counted.
            return list.getAdapter() == null ? 0
                    : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        }
        int rows = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += shownRows(((ViewGroup) view).getChildAt(i));
            }
        }
        return rows;
    }

    private static boolean dialogShown(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView titleView = dialog.findViewById(R.id.tv_title);
            // Dialogs without a tv_title view, or no longer showing, are skipped.
            if (dialog.isShowing() && titleView != null && titleView.getText().toString().equals(title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lostTokenSendsTheAppBackToLoadingLoggedOut() {
        returningUser();
        prefs().setString("token", "forgotten-by-the-server");
        prefs().setBoolean("isLogin", true);
        prefs().setString("auto_login", "remembered");
        start(MainPageActivity.class);
        // The main page sends the app back to loading, telling it through mainPageAdNoShow not to
        // show the advert.
        Intent back = awaitStarted(LoadingActivity.class);
        assertEquals("1", back.getStringExtra("mainPageAdNoShow"));
        assertNull(prefs().getString("token", null));
        // The default of true means false proves the login flag was written; the token and
        // auto-login entries are removed outright.
        assertFalse(prefs().getBoolean("isLogin", true));
        assertNull(prefs().getString("auto_login", null));
    }
}
