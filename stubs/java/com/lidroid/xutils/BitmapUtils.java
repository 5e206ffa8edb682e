// Stand-in for xUtils 2's BitmapUtils: display() shows the loading image, fetches and decodes the
// image at the URL on a background thread, then shows it (or the failed image) on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike xUtils, this stub keeps no memory or disk cache, so every display call downloads and
 * decodes the image again.
 */
public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "BitmapUtils");
        thread.setDaemon(true);
        return thread;
    });

    private static final int TIMEOUT_MS = 15000;

    /**
     * The last URI asked for each view. A list recycles its views, so a load that ends after the
     * view was given another URI is dropped. Touched on the main thread only.
     */
    private static final Map<View, String> CURRENT_URIS = new WeakHashMap<>();

    private final Context context;
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private final Object pauseLock = new Object();
    private boolean paused;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        displayConfig.setLoadingImage(resId);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        displayConfig.setLoadFailedImage(resId);
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        displayConfig.setBitmapConfig(config);
        return this;
    }

    public void display(ImageView container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack<ImageView>());
    }

    public <T extends View> void display(T container, String uri, DefaultBitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        CURRENT_URIS.put(container, uri);
        if (displayConfig.getLoadingImage() != 0) {
            Drawable loading = context.getResources().getDrawable(displayConfig.getLoadingImage(), null);
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(loading);
            } else {
                container.setBackground(loading);
            }
        }
        if (TextUtils.isEmpty(uri)) {
            callBack.onLoadFailed(container, uri, failedDrawable());
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                waitWhilePaused();
                bitmap = load(uri, (total, current) -> mainHandler.post(() -> {
                    if (uri.equals(CURRENT_URIS.get(container))) {
                        callBack.onLoading(container, uri, displayConfig, total, current);
                    }
                }));
            } catch (IOException | RuntimeException e) {
                // falls through to the failed image
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (!uri.equals(CURRENT_URIS.get(container))) {
                    return;
                }
                if (result != null) {
                    callBack.onLoadCompleted(container, uri, result, displayConfig, BitmapLoadFrom.URI);
                } else {
                    callBack.onLoadFailed(container, uri, failedDrawable());
                }
            });
        });
    }

    /** Loads started after this wait until resumeTasks. */
    public void pauseTasks() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void waitWhilePaused() throws InterruptedException {
        synchronized (pauseLock) {
            while (paused) {
                pauseLock.wait();
            }
        }
    }

    private Drawable failedDrawable() {
        int resId = displayConfig.getLoadFailedImage();
        return resId == 0 ? null : context.getResources().getDrawable(resId, null);
    }

    private interface Progress {
        void report(long total, long current);
    }

    /** Returns null when the bytes are no image. */
    private Bitmap load(String uri, Progress progress) throws IOException {
        // Only what java.net.URL can open loads here: a plain file path or an assets/ path throws,
        // so it ends with the failed image. xUtils also reads assets and local files.
        URLConnection conn = new URL(uri).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        long total = conn.getContentLengthLong();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (total > 0) {
                    progress.report(total, out.size());
                }
            }
        }
        byte[] bytes = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = displayConfig.getBitmapConfig();
        // The image is decoded at full size here, whereas xUtils samples it down to the configured
        // maximum bitmap size.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
