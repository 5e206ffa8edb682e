package com.ellanix.hungryking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ellanix.hungryking.Utils.UrlManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start (README): the backend stand-in on 127.0.0.1, the app pointed at it, then the manifest's launcher
 * activity under Robolectric with the manifest's Application. It follows the screens the app opens, prints
 * each one it reaches and writes a picture of it to target/screens/. Where the app waits for a choice (the
 * language on a first launch), it taps the one -Dstart.language names (tw or cn, tw if none).
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        server.start();
        UrlManager.Domain = server.url() + "/index.php";
        UrlManager.Domain2 = server.url();
        System.out.println("backend stand-in at " + server.url());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestBase.grantInstallPermissions();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        int shown = 0;
        // The walk ends when follow returns null. That happens when a screen opens nothing within
        // its time, or the wait is interrupted.
        while (next != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The screen is followed before its picture is taken, so the picture shows it after it
            // has loaded, not its first frame.
            next = follow(activity);
            // The two-digit prefix keeps the files sorted in the order reached: the third screen,
            // a LoadingActivity, gives "03-LoadingActivity".
            String name = String.format("%02d-%s", ++shown, activity.getClass().getSimpleName());
            System.out.println("reached " + activity.getClass().getName() + " -> target/screens/" + name + ".png");
            picture(activity, new File(dir, name + ".png"));
        }
        server.stop();
    }

    /** Lets the screen run until it opens another one, tapping the language where it asks for one. */
    private static Intent follow(Activity activity) {
        // Each screen gets 8 seconds of wall time. Every pass moves the looper's clock 250 ms and
        // sleeps 50 ms, so background answers can land.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            View chooser = activity.findViewById(R.id.ll_lau);
            if (chooser != null && chooser.isShown()) {
                picture(activity, new File("target/screens/00-language-choice.png"));
                // Only "cn" picks the cn choice. Any other value, or none, taps tw.
                boolean cn = "cn".equals(System.getProperty("start.language"));
                activity.findViewById(cn ? R.id.iv_cn : R.id.iv_tw).performClick();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    private static void picture(Activity activity, File file) {
        View root = activity.getWindow().getDecorView();
        // A decor view not yet laid out is 0 by 0, and createBitmap refuses a zero size, so each
        // side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
