package com.ellanix.hungryking.View.wheelWidget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base for wheel adapters whose items are text. Subclasses give the count and each item's text.
 * <p>An item view is inflated from itemResource, or is a plain TextView when that is
 * NO_RESOURCE. The text goes into the view with id itemTextResource inside it, or into the item
 * view itself when that is NO_RESOURCE. Empty items are left blank.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** No resource: the item view, or its text view, is created in code. */
    public static final int NO_RESOURCE = 0;

    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * Returns the text shown for the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..count-1 gets no view at all, so callers must accept null here.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view keeps the previous item's text until it is set again below.
        if (convertView == null) {
            convertView = createItemView(parent);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // Null text becomes "", so a recycled view never keeps the last item's text.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Empty slots get no view from this adapter.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    private View createItemView(ViewGroup parent) {
        if (itemResourceId == NO_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(DEFAULT_TEXT_COLOR);
            // Size is in sp, so it follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
            textView.setSingleLine();
            // 8 dp turned into pixels for the display, e.g. 16 px at density 2.0; used top and
            // bottom only.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }
        // attachToRoot is false: the parent only supplies layout params, and the caller adds the
        // view.
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView getTextView(View view) {
        if (itemTextResourceId == NO_RESOURCE) {
            // With NO_RESOURCE the item view itself must be a TextView; otherwise no text is set.
            return view instanceof TextView ? (TextView) view : null;
        }
        // The view with this id must be a TextView or the cast throws; a missing id gives null and
        // no text.
        return (TextView) view.findViewById(itemTextResourceId);
    }
}
