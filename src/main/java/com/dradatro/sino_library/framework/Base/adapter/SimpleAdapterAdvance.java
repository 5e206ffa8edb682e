package com.dradatro.sino_library.framework.Base.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter over the list rows of a response; BaseAdapterWrapper adds the per-row handling.
 */
public class SimpleAdapterAdvance extends SimpleAdapter {

    /**
     * Adds nothing to SimpleAdapter; it is the type BaseAdapterWrapper requires.
     */
    public SimpleAdapterAdvance(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
