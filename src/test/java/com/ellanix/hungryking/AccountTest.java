/*
 * Drives the app's account screens under Robolectric against the backend server set up in
 * AppTestBase: logging in and out from the main page drawer, resetting and changing the password,
 * showing and editing the profile and its addresses, and registering with a phone call check. Each
 * test first plants a session with guest() or seedUser(), which write the token and flags straight
 * into the app's preferences and the server's session table. It then starts activities and follows
 * the intents they ask for, either through follow() or through the shadow activity's for-result
 * requests. Assertions read both the screens and server.state() or its request log through count()
 * and last(), and pass(100) lets posted work run before a count of zero is asserted.
 */
package com.ellanix.hungryking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ellanix.hungryking.Activity.GoogleMap.GeocoderActivity;
import com.ellanix.hungryking.Activity.Login.ForgetPasswordActivity;
import com.ellanix.hungryking.Activity.Login.RegisterActivity;
import com.ellanix.hungryking.Activity.Login.ResetPasswordActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.MyAccount.MyAccountActivity;
import com.ellanix.hungryking.Activity.MyAccount.MyAccountEditActivity;
import com.ellanix.hungryking.Activity.Setting.OtherWebviewActivity;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.m800Utils.VerificationManager;
import com.ellanix.hungryking.View.TNGLoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.State;
import backend.VerificationServer;

public class AccountTest extends AppTestBase {

    /**
     * The device clock shows today (the host's starts in 1970, which the birth year check reads),
     * and the double-tap guard, which keeps its last tap across tests, starts from now.
     */
    @Before
    public void setClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // AppTestBase.resetServer already tapped the guard before the clock moved; this tap
        // records one on the moved clock, and click() lets 600 ms pass before each tap after it.
        CommonUtils.isFastDoubleClick();
    }

    /** A guest token from the server, as LoadingActivity leaves it, with the first-run screens seen. */
    private static String guest() {
        // guestSession() adds a session with a fresh nanoTime-based token to the server and stores
        // that token and the HK language in preferences.
        String token = guestSession();
        myApp().preferencesHelper.setBoolean("isShowTeach", true);
        myApp().preferencesHelper.setBoolean("mainPageAdShow", true);
        return token;
    }

    /** The seed user logged in on a guest token. */
    private static String seedUser() {
        String token = guest();
        // Binding user 1 to the session on the server is enough for requests with this token to
        // act as the seed user; no login request is sent, so the /login count stays at zero.
        server.state().sessions.get(token).user_id = "1";
        // Tests wait on this same flag after a real login, so setting it here matches what a login
        // leaves behind.
        myApp().preferencesHelper.setBoolean("isLogin", true);
        return token;
    }

    /** Types into the login dialog and taps OK. */
    private static void login(TNGLoginDialog dialog, String name, String password) {
        // type() sets the EditText text directly, without key events.
        type(dialog.view, R.id.et_loginname, name);
        type(dialog.view, R.id.et_loginpassword, password);
        // click() lets 600 ms of looper time pass before the tap, so two login() calls in a row
        // are not dropped by the double-tap guard.
        click(dialog.view.findViewById(R.id.tv_ok));
    }

    /** The activity the app asked to start next, started from that intent. */
    private static <T extends Activity> T follow(Class<T> type) {
        // nextStarted() pops the shadow application's queue of started activities, so each call
        // consumes one intent; an intent left unread would be returned to the next follow()
        // instead.
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Starting from the app's own intent keeps the extras the app put on it.
        return start(type, next);
    }

    @Test
    public void loginFromDrawer() {
        guest();
        MainPageActivity main = start(MainPageActivity.class);
        // The same drawer row opens the login dialog for a guest and logs out a logged-in user, as
        // logoutFromDrawerLeavesMyOrderTab relies on.
        click(main.findViewById(R.id.ll_loginTnG));
        TNGLoginDialog dialog = main.tngLoginDialog;
        assertTrue(dialog.IsShow());
        ((CheckBox) dialog.view.findViewById(R.id.cb_rememberlogin)).setChecked(true);
        // The list count is taken before login, so the last wait proves a reload after the login
        // rather than the one from opening the page.
        int lists = count("getRestaurantList");
        login(dialog, "91234567", "123456");
        // The login answer arrives off the main thread; waitFor idles the main looper every 20 ms
        // until the flag is set and fails after 15 seconds.
        waitFor("login", () -> myApp().preferencesHelper.getBoolean("isLogin", false));
        String token = myApp().preferencesHelper.getString("token", null);
        // The token is read back from preferences, so whatever token the app kept after login must
        // name a session that belongs to user 1.
        assertEquals("1", server.state().sessions.get(token).user_id);
        // The auto_login value kept on the device must equal the one the server holds for the seed
        // user.
        assertEquals(server.state().user("91234567").auto_login, myApp().preferencesHelper.getString("auto_login", null));
        assertFalse(dialog.IsShow());
        assertEquals(main.getString(R.string.expand_circle_dialog_logout), text(main, R.id.tv_loginTnG));
        waitFor("restaurant list reloaded", () -> count("getRestaurantList") > lists);
    }

    @Test
    public void loginRefusesMissingShortAndWrongInput() {
        guest();
        MainPageActivity main = start(MainPageActivity.class);
        click(main.findViewById(R.id.ll_loginTnG));
        TNGLoginDialog dialog = main.tngLoginDialog;
        // An empty password is refused on the device with the missing-information toast.
        login(dialog, "91234567", "");
        assertEquals(main.getString(R.string.shopcar_informationmiss), toast());
        // Five characters is refused as too short, while the six-character 654321 below is sent,
        // so six is accepted as long enough.
        login(dialog, "91234567", "12345");
        assertEquals(main.getString(R.string.register_shortpassword), toast());
        pass(100);
        // No /login request means both refusals stayed on the device.
        assertEquals(0, count("/login"));

        login(dialog, "91234567", "654321");
        // The refusal arrives as a literal message rather than a string resource, so the wait
        // compares the toast text directly.
        waitFor("refusal", () -> "用戶名或密碼錯誤".equals(toast()));
        assertFalse(myApp().preferencesHelper.getBoolean("isLogin", false));
        // A refused login leaves the dialog open for another try.
        assertTrue(dialog.IsShow());
    }

    @Test
    public void logoutFromDrawerLeavesMyOrderTab() {
        String token = seedUser();
        MainPageActivity main = start(MainPageActivity.class);
        click(main.findViewById(R.id.tv_myorder));
        // The my orders tab is fragment tag 3; after logout the main page must be back on tag 0.
        assertEquals(3, main.getShowFragmentTagID());
        click(main.findViewById(R.id.ll_loginTnG));
        waitFor("logout", () -> !myApp().preferencesHelper.getBoolean("isLogin", true));
        // last() filters the request log by the route's end, so this reads the token parameter of
        // the most recent /logout.
        assertEquals(token, last("/logout").get("token"));
        // The server keeps the session but clears its user, so the token remains a guest token.
        assertNull(server.state().sessions.get(token).user_id);
        assertEquals(0, main.getShowFragmentTagID());
        assertEquals(main.getString(R.string.expand_circle_dialog_login), text(main, R.id.tv_loginTnG));
    }

    @Test
    public void forgottenPasswordMailsANewOne() {
        guest();
        MainPageActivity main = start(MainPageActivity.class);
        click(main.findViewById(R.id.ll_loginTnG));
        click(main.tngLoginDialog.view.findViewById(R.id.tv_forgetpassword));
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);

        // taiman@fooddelivery has no dot after the @, so it is refused with the no-email toast.
        type(forget, R.id.et_email, "taiman@fooddelivery");
        click(forget.findViewById(R.id.tv_commit));
        assertEquals(forget.getString(R.string.shopcar_noemail), toast());

        type(forget, R.id.et_email, "taiman@fooddelivery.example");
        click(forget.findViewById(R.id.tv_commit));
        // isFinishing turns true once the screen calls finish() after the server's answer.
        waitFor("reset", forget::isFinishing);
        assertEquals(forget.getString(R.string.register_comitfinish), toast());
        assertEquals(1, count("resetPassword"));
        // Each test starts from the server's seed state, so the first mail in the list is the one
        // this request caused.
        State.Mail mail = server.state().mails.get(0);
        assertEquals("taiman@fooddelivery.example", mail.to);
        // The mail must carry the password the server holds for the seed user.
        assertTrue(mail.body.contains(server.state().user("91234567").password));
    }

    @Test
    public void changePasswordFromMyAccount() {
        seedUser();
        MyAccountActivity account = start(MyAccountActivity.class);
        click(account.findViewById(R.id.tv_commit));
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);

        type(reset, R.id.et_oldepassword, "123456");
        // abc12 is five characters, so the length check fires even though both new fields match.
        type(reset, R.id.et_newpassword, "abc12");
        type(reset, R.id.et_newpassword_again, "abc12");
        click(reset.findViewById(R.id.tv_commit));
        assertEquals(reset.getString(R.string.register_shortpassword), toast());
        type(reset, R.id.et_newpassword, "abc123");
        // abc123 and abc124 differ only in the last character, which is enough for the mismatch
        // toast.
        type(reset, R.id.et_newpassword_again, "abc124");
        click(reset.findViewById(R.id.tv_commit));
        assertEquals(reset.getString(R.string.register_diffpassword), toast());
        pass(100);
        // Neither refusal sent an editPassword request.
        assertEquals(0, count("editPassword"));

        type(reset, R.id.et_newpassword_again, "abc123");
        click(reset.findViewById(R.id.tv_commit));
        waitFor("password changed", reset::isFinishing);
        assertEquals(reset.getString(R.string.register_comitfinish), toast());

        // Only the new password logs in now.
        reset.tngLoginDialog.ShowDialog();
        // After the change the old password 123456 must be refused by the server.
        login(reset.tngLoginDialog, "91234567", "123456");
        waitFor("refusal", () -> "用戶名或密碼錯誤".equals(toast()));
        login(reset.tngLoginDialog, "91234567", "abc123");
        // A successful login closes the dialog.
        waitFor("login", () -> !reset.tngLoginDialog.IsShow());
        // Neither form writes the password to the device log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("abc123"));
    }

    @Test
    public void myAccountShowsProfile() {
        seedUser();
        MyAccountActivity account = start(MyAccountActivity.class);
        // The profile loads by request after the screen starts, so the nickname is awaited before
        // the other fields are read at once.
        waitFor("profile", () -> text(account, R.id.nickname).equals("陳大文"));
        assertEquals(account.getString(R.string.my_account_sex_male), text(account, R.id.sex));
        assertEquals("91234567", text(account, R.id.mobile));
        assertEquals("taiman@fooddelivery.example", text(account, R.id.email));
        assertEquals("1990-05-00", text(account, R.id.birthday));
        assertEquals("中菜", text(account, R.id.food_category_name_list));
        ListView addresses = account.findViewById(R.id.address_info_list_view);
        // The address list adapter's items are the address strings themselves; item 0 is the seed
        // user's first address.
        assertEquals("中環大廈10樓A室", addresses.getAdapter().getItem(0));
    }

    @Test
    public void editProfileIsSavedAndShown() {
        seedUser();
        MyAccountActivity account = start(MyAccountActivity.class);
        waitFor("profile", () -> text(account, R.id.nickname).equals("陳大文"));
        click(account.findViewById(R.id.rightImage));
        // The edit screen is started for result; the request keeps the intent needed to hand the
        // result back to the account screen below.
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        MyAccountEditActivity edit = start(MyAccountEditActivity.class, request.intent);
        ListView rows = edit.findViewById(R.id.address_list_view);
        // Waits until exactly one row, the seed user's single address, has been laid out.
        waitFor("address rows", () -> rows.getAdapter() != null && rows.getChildCount() == 1);

        type(edit, R.id.nickname, "陳小文");
        type(edit, R.id.email, "siuman@fooddelivery.example");
        click(edit.findViewById(R.id.commit));
        waitFor("saved", edit::isFinishing);
        assertEquals(edit.getString(R.string.editaccount_ok), toast());
        State.User user = server.state().user("91234567");
        assertEquals("陳小文", user.nickname);
        assertEquals("siuman@fooddelivery.example", user.email);
        // Saving the profile sends the address along, and its building must come through
        // unchanged.
        assertEquals("中環大廈10樓A室", user.address_list.get(0).building);

        // Robolectric does not pass results between activities on its own; receiveResult hands the
        // edit screen's result code and intent to the account screen.
        shadowOf(account).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The nickname is checked right after the hand-back, without waiting for a request.
        assertEquals("陳小文", text(account, R.id.nickname));
        MyAccountActivity again = start(MyAccountActivity.class);
        // A freshly started account screen loads from the server, proving the change was stored
        // there.
        waitFor("profile from getUserInfo", () -> text(again, R.id.email).equals("siuman@fooddelivery.example"));
        assertEquals("陳小文", text(again, R.id.nickname));
    }

    /** MyAccountEditActivity as MyAccountActivity opens it, once its address rows are shown. */
    private static MyAccountEditActivity openEdit() {
        MyAccountActivity account = start(MyAccountActivity.class);
        // Any non-empty nickname will do, so this helper still works after the server's user has
        // been changed.
        waitFor("profile", () -> !text(account, R.id.nickname).isEmpty());
        click(account.findViewById(R.id.rightImage));
        MyAccountEditActivity edit = follow(MyAccountEditActivity.class);
        ListView rows = edit.findViewById(R.id.address_list_view);
        // Waits until every adapter item has a row view, so getChildAt returns a row for each
        // address.
        waitFor("address rows", () -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getCount());
        return edit;
    }

    @Test
    public void editAddressFromMap() {
        seedUser();
        MyAccountEditActivity edit = openEdit();
        ListView rows = edit.findViewById(R.id.address_list_view);
        click(rows.getChildAt(0).findViewById(R.id.address_img));
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        // The seed address's id travels to the map screen as the addressID extra.
        assertEquals("1", request.intent.getStringExtra("addressID"));
        GeocoderActivity map = start(GeocoderActivity.class, request.intent);
        // The map screen finds the address by request; the text is awaited before the confirm tap.
        waitFor("address found", () -> text(map, R.id.tv_address).equals("香港特別行政區中西區皇后大道中"));
        click(map.findViewById(R.id.rightImage));
        // The confirm tap finishes the map screen at once with its result set.
        assertTrue(map.isFinishing());
        shadowOf(edit).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // pass(100) lets the edit screen redraw the row from the returned result.
        pass(100);
        assertEquals("香港特別行政區中西區皇后大道中", text(rows.getChildAt(0), R.id.street));

        click(edit.findViewById(R.id.commit));
        waitFor("saved", edit::isFinishing);
        State.Address address = server.state().user("91234567").address_list.get(0);
        // The whole found text is stored as building, while street holds only its road part,
        // 皇后大道中, and region_id is 1.
        assertEquals("香港特別行政區中西區皇后大道中", address.building);
        assertEquals("皇后大道中", address.street);
        assertEquals("1", address.region_id);
    }

    @Test
    public void deleteAddressRow() {
        seedUser();
        MyAccountEditActivity edit = openEdit();
        ListView rows = edit.findViewById(R.id.address_list_view);
        click(rows.getChildAt(0).findViewById(R.id.address_delete));
        waitFor("row gone", () -> rows.getAdapter().getCount() == 0);
        // address_id is sent as a JSON array string, so one id reads ["1"].
        assertEquals("[\"1\"]", last("deleteAddress").params.get("address_id"));
        assertTrue(server.state().user("91234567").address_list.isEmpty());
    }

    @Test
    public void editRefusesBadMobileAndEmail() {
        seedUser();
        MyAccountEditActivity edit = openEdit();
        // taiman.example has no @ at all and is refused before any request.
        type(edit, R.id.email, "taiman.example");
        click(edit.findViewById(R.id.commit));
        assertEquals(edit.getString(R.string.shopcar_noemail), toast());
        // An account whose username is no HK mobile number cannot be saved.
        server.state().user("91234567").username = "41234567";
        // The username changes only on the server; a new edit screen loads it, and 41234567,
        // starting with 4, fails the mobile check that 91234567 and 61234567 pass.
        edit = openEdit();
        click(edit.findViewById(R.id.commit));
        assertEquals(edit.getString(R.string.shopcar_nomoblie), toast());
        pass(100);
        // None of the refused saves sent editUser.
        assertEquals(0, count("editUser"));
    }

    /** The terms link of the register screen, tapped; the page it opens. */
    @Test
    public void termsLinkOpensArticlePage() throws Exception {
        guest();
        RegisterActivity register = start(RegisterActivity.class);
        TextView links = register.findViewById(R.id.tnc_check);
        // The terms text carries exactly two clickable spans: the first opens the terms page, the
        // second a page whose URL ends in system_article_id=3.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(links);
        Intent terms = nextStarted();
        assertEquals(register.getString(R.string.setting_condition), terms.getStringExtra("text"));
        OtherWebviewActivity web = start(OtherWebviewActivity.class, terms);
        // The shadow WebView records the last URL the activity loaded; nothing is rendered.
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.pwv_web)).getLastLoadedUrl();
        assertEquals(terms.getStringExtra("url"), url);
        // The test fetches the same URL itself to check that the server serves the terms heading.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>條款及細則</h2>"));
        }
        spans[1].onClick(links);
        assertTrue(nextStarted().getStringExtra("url").endsWith("&system_article_id=3"));
    }

    /** The register screen as the login dialog opens it, filled in; the terms ticked. */
    private static RegisterActivity fillRegister(String phone, String email, String password, String again) {
        MainPageActivity main = start(MainPageActivity.class);
        click(main.findViewById(R.id.ll_loginTnG));
        click(main.tngLoginDialog.view.findViewById(R.id.tv_register));
        RegisterActivity register = follow(RegisterActivity.class);
        // This field is saved as the nickname; the phone number becomes the username the account
        // is found by.
        type(register, R.id.et_username, "李小龍");
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_email, email);
        type(register, R.id.et_password, password);
        type(register, R.id.et_comformpassword, again);
        ((CheckBox) register.findViewById(R.id.check_tnc)).setChecked(true);
        return register;
    }

    /**
     * Taps register and lets the service's call for +852 number ring from caller, as the device
     * reports it, while the countdown dialog shows; answers the dialog shown afterwards.
     */
    private static Dialog verify(RegisterActivity register, VerificationServer verification, String number, String caller) {
        click(register.findViewById(R.id.commit));
        // awaitCall polls with a zero timeout inside waitFor, so the main looper keeps running
        // while the call is awaited.
        awaitCall(verification, number);
        Dialog call = dialogOf(register);
        assertEquals(number, text(call.findViewById(android.R.id.content), R.id.tv_phone));
        // The prefix is the countdown label, a space and 0, so the wait holds once the shown count
        // starts with 0; only then does the phone ring.
        String countdown = register.getString(R.string.dialog_reciprocal) + " 0";
        waitFor("countdown", () -> text(call.findViewById(android.R.id.content), R.id.tv_time).startsWith(countdown));
        // ringFrom waits for the phone-state receiver to be registered, then broadcasts ringing
        // and then idle with the caller's number.
        ringFrom(caller);
        // The answer is a different Dialog object from the countdown one, so identity tells them
        // apart.
        waitFor("answer", () -> dialogOf(register) != null && dialogOf(register) != call);
        assertFalse(call.isShowing());
        return dialogOf(register);
    }

    /**
     * The dialog showing on the activity, last shown first. (Screens of earlier tests stay alive
     * in this process and keep their verification callbacks, so they may show dialogs too.)
     */
    private static Dialog dialogOf(Activity activity) {
        // Every dialog window has android.R.id.content, so this picks the latest showing dialog of
        // the activity whatever its layout.
        return showing(activity, android.R.id.content);
    }

    @Test
    public void registerWithPhoneVerification() throws Exception {
        guest();
        // verificationService sets a Hong Kong SIM and starts the call service; the finally block
        // resets the SDK and stops the service even when an assertion fails.
        VerificationServer verification = verificationService();
        try {
            RegisterActivity register = fillRegister("61234567", "bruce@fooddelivery.example", "dragon88", "dragon88");
            // The call comes from the service's own number, so the check passes.
            Dialog ok = verify(register, verification, "61234567", verification.getCallerNumber());
            // The number is verified in +852 form: 61234567 becomes +85261234567.
            assertEquals(List.of("+85261234567"), verification.getVerifiedNumbers());
            assertEquals(register.getString(R.string.dialog_checkphone_title_ok), text(ok.findViewById(android.R.id.content), R.id.tv_title));
            click(ok.findViewById(R.id.tv_ok));

            Intent[] next = new Intent[1];
            // The array keeps the intent the lambda popped, since a second nextStarted() call
            // would return the next intent or null.
            waitFor("main page", () -> (next[0] = nextStarted()) != null);
            assertEquals(MainPageActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(register.getString(R.string.register_finish), toast());
            State.User user = server.state().user("61234567");
            assertEquals("李小龍", user.nickname);
            assertEquals("bruce@fooddelivery.example", user.email);
            // The registered mobile is stored as verified.
            assertEquals("1", user.mobiles.get(0).is_verify);
            assertTrue(myApp().preferencesHelper.getBoolean("isLogin", false));
            // After registering, the token on the device names a session bound to the new user.
            assertEquals(user.user_id, server.state().sessions.get(myApp().preferencesHelper.getString("token", null)).user_id);

            // The new account logs in.
            register.tngLoginDialog.ShowDialog();
            login(register.tngLoginDialog, "61234567", "dragon88");
            waitFor("login", () -> !register.tngLoginDialog.IsShow());
        } finally {
            VerificationManager.getInstance().resetVerificationSDK(null);
            verification.stop();
        }
    }

    @Test
    public void registerStopsWhenTheCallComesFromAnotherNumber() throws Exception {
        guest();
        VerificationServer verification = verificationService();
        try {
            RegisterActivity register = fillRegister("61234567", "bruce@fooddelivery.example", "dragon88", "dragon88");
            // A call from a number other than the service's leaves nothing verified.
            Dialog failed = verify(register, verification, "61234567", "+85239998888");
            assertTrue(verification.getVerifiedNumbers().isEmpty());
            assertEquals(register.getString(R.string.dialog_checkphone_title_error), text(failed.findViewById(android.R.id.content), R.id.tv_title));
            click(failed.findViewById(R.id.tv_cancel));
            assertFalse(failed.isShowing());
            pass(100);
            // A failed check sends no /register request and creates no user.
            assertEquals(0, count("/register"));
            assertNull(server.state().user("61234567"));
        } finally {
            VerificationManager.getInstance().resetVerificationSDK(null);
            verification.stop();
        }
    }

    @Test
    public void registerRefusesBadInput() {
        guest();
        // dragon88 and dragon89 differ, so the mismatch check fires first.
        RegisterActivity register = fillRegister("61234567", "bruce@fooddelivery.example", "dragon88", "dragon89");
        click(register.findViewById(R.id.commit));
        assertEquals(register.getString(R.string.register_diffpassword), toast());
        type(register, R.id.et_comformpassword, "dragon88");
        // 41234567 starts with 4 and is refused as a mobile.
        type(register, R.id.et_phone, "41234567");
        click(register.findViewById(R.id.commit));
        assertEquals(register.getString(R.string.shopcar_nomoblie), toast());
        type(register, R.id.et_phone, "61234567");
        // bruce@ has nothing after the @ and is refused.
        type(register, R.id.et_email, "bruce@");
        click(register.findViewById(R.id.commit));
        assertEquals(register.getString(R.string.shopcar_noemail), toast());
        type(register, R.id.et_email, "bruce@fooddelivery.example");
        ((CheckBox) register.findViewById(R.id.check_tnc)).setChecked(false);
        // With every field valid, the unticked terms box alone blocks the commit.
        click(register.findViewById(R.id.commit));
        assertEquals(register.getString(R.string.tnc_check_text_tick), toast());
        pass(100);
        // None of the four refusals asked the server whether the name is free.
        assertEquals(0, count("checkUserName"));

        ((CheckBox) register.findViewById(R.id.check_tnc)).setChecked(true);
        // 91234567 is the seed user's username, so the server reports it as taken.
        type(register, R.id.et_phone, "91234567");
        click(register.findViewById(R.id.commit));
        waitFor("taken", () -> register.getString(R.string.register_username_exist).equals(toast()));
        assertEquals("91234567", last("checkUserName").get("username"));
        // No showing dialog holds tv_phone, so the verification countdown never opened.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && d.findViewById(R.id.tv_phone) != null);
        }
        assertEquals(0, count("/register"));
    }
}
