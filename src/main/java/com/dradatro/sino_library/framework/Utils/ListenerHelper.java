/*
 * Sets one click listener on several views, looked up by id in an activity or under a root view.
 */
package com.dradatro.sino_library.framework.Utils;

import android.app.Activity;
import android.view.View;

/**
 * 批量绑定点击事件
 */
public class ListenerHelper {

    public static void bindOnCLickListener(Activity activity, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            // Each id must exist in the layout, or findViewById returns null and this call throws.
            activity.findViewById(id).setOnClickListener(listener);
        }
    }

    public static void bindOnCLickListener(View root, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            root.findViewById(id).setOnClickListener(listener);
        }
    }
}
