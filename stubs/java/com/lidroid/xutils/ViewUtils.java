// Stand-in for xUtils 2's ViewUtils: sets each @ViewInject field of an activity or fragment to the
// view with that id, found through findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.function.IntFunction;

public class ViewUtils {

    public static void inject(Activity activity) {
        injectFields(activity, activity::findViewById);
    }

    public static void inject(Object handler, View view) {
        injectFields(handler, view::findViewById);
    }

    /**
     * Walks the handler's class and its superclasses, so fields declared in base screens are set
     * too. A field whose id is not in the view keeps its value.
     */
    private static void injectFields(Object handler, IntFunction<View> finder) {
        // Only @ViewInject is handled; xUtils also binds event annotations such as @OnClick.
        for (Class<?> type = handler.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = finder.apply(inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
