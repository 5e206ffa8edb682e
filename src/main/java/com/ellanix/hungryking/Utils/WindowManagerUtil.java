/*
 * Small helpers that read the installed app's version code, convert pixels to dp, pre-measure a
 * view before layout and report the display size in pixels.
 */
package com.ellanix.hungryking.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class WindowManagerUtil {

    /**
     * The versionCode of this app's installed package, or 0 if it cannot be read.
     */
    public static int getPackageVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds to nearest: 30 px at density 2 gives (int)(15 + 0.5) = 15.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Measures a view that has not been laid out yet, so getMeasuredWidth/Height give its wanted
     * size.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Sizes that are not positive in the layout params (match, wrap or absent) stay
        // unspecified, so the view reports its natural size; a positive width or height is imposed
        // exactly.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (lp != null && lp.width > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        }
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Raw pixels from the display metrics of this context's resources, not dp.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
