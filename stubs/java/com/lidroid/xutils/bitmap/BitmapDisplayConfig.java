// Stand-in for xUtils 2's BitmapDisplayConfig: how BitmapUtils shows an image (loading and failed
// images, bitmap config for decoding).
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {

    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /** Resource id, 0 for none. */
    public int getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(int loadingImage) {
        this.loadingImage = loadingImage;
    }

    /** Resource id, 0 for none. */
    public int getLoadFailedImage() {
        return loadFailedImage;
    }

    public void setLoadFailedImage(int loadFailedImage) {
        this.loadFailedImage = loadFailedImage;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }
}
