/*
 * Adapter that delegates count, items and ids to a SimpleAdapterAdvance. For each row it first
 * lets that adapter create and bind the view from its from/to mapping. It then passes the same
 * view to an ItemViewHandler for any further changes.
 */
package com.dradatro.sino_library.framework.Base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 包装SimpleAdapterAdvance：先按from/to绑定，再交给ItemViewHandler处理每一行
 */
public class BaseAdapterWrapper extends BaseAdapter {

    /**
     * Receives the wrapper itself as adapter, so a handler that calls notifyDataSetChanged on it
     * notifies the list that uses the wrapper.
     */
    public interface ItemViewHandler {
        void handleItemView(BaseAdapter adapter, int position, View itemView, ViewGroup parent);
    }

    private SimpleAdapterAdvance adapter;
    private ItemViewHandler itemViewHandler;

    public BaseAdapterWrapper(SimpleAdapterAdvance adapter, ItemViewHandler itemViewHandler) {
        this.adapter = adapter;
        this.itemViewHandler = itemViewHandler;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView may be a recycled row, so the handler must reset anything it changes that
        // the from/to binding does not set again.
        View view = adapter.getView(position, convertView, parent);
        itemViewHandler.handleItemView(this, position, view, parent);
        return view;
    }
}
