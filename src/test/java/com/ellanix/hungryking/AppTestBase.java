package com.ellanix.hungryking;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The app under Robolectric with the manifest's Application, pointed at the backend stand-in on
 * 127.0.0.1. Each test starts from the seed state with empty preferences.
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
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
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
        } while (server.requests().size() != seen);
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
}
