package com.ellanix.hungryking.Activity.Coupon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.R;

import camera.CameraStandIn;

/**
 * Coupon QR scanner. The code holds a coupon id (see QRCodeFragment); a frame that decodes opens
 * that coupon's detail and closes the scanner. Without a frame, or without a code in it, the
 * screen stays open.
 */
public class CaptureActivity extends BaseUIActivity {

    @ViewInject(R.id.iv_preview)
    ImageView iv_preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        ViewUtils.inject(this);
        setHeadView(R.drawable.base_title_back, "", context.getString(R.string.coupon_button), 0, "", this, this);
    }

    /**
     * This runs on every resume, so returning to this screen takes and decodes a new frame.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bitmap frame = CameraStandIn.takeFrame();
        // When there is no frame, the preview is left unchanged and the screen stays open.
        if (frame == null) {
            return;
        }
        iv_preview.setImageBitmap(frame);
        String couponId = decode(frame);
        if (couponId != null) {
            Intent intent = new Intent();
            intent.putExtra("coupon_id", couponId);
            intent.putExtra("name", "");
            intent.putExtra("isShowFavList", false);
            nextActivity(intent, CouponDetailActivity.class);
            // The scanner is closed here, so going back from the coupon detail does not return to
            // it.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Returns the text of the QR code in the frame, or null when none is found.
     */
    private String decode(Bitmap frame) {
        // The whole frame is copied as one ARGB int per pixel, with a row stride equal to the
        // width; a 640x480 frame needs 307,200 ints.
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
