package com.dradatro.sino_library.framework.Utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of an item view once and keeps it in the item view's tag for the next lookups.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        Object tag = view.getTag();
        // A tag the caller set for its own use is left alone; the child is then looked up each time.
        if (tag != null && !(tag instanceof SparseArray)) {
            return (T) view.findViewById(id);
        }
        SparseArray<View> holder = (SparseArray<View>) tag;
        // First lookup on this row: the cache is created and stored as the tag.
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // A null result is cached too, but it is looked up again next time because null counts
            // as a miss.
            holder.put(id, child);
        }
        return (T) child;
    }
}
