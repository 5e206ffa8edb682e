/*
 * Adapter for one row layout over a plain list. getView inflates the layout only when no recycled
 * view is offered. It then hands the row to an ItemViewHandler, which fills it from
 * getItem(position).
 */
package com.dradatro.sino_library.framework.Base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用adapter：每行使用同一个布局，内容由ItemViewHandler填充
 */
public class BaseNormalAdapter extends BaseAdapter {

    public interface ItemViewHandler {
        void handleItemView(BaseAdapter adapter, int position, View itemView, ViewGroup parent);
    }

    private Context context;
    private int itemLayoutRes;
    /**
     * Kept as given, not copied; after changing it, call notifyDataSetChanged.
     */
    private List<Object> list;
    private ItemViewHandler itemViewHandler;

    public BaseNormalAdapter(Context context, int itemLayoutRes, List<Object> list, ItemViewHandler itemViewHandler) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.list = list;
        this.itemViewHandler = itemViewHandler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with parent and false takes the parent's layout params without attaching
            // the row, which AdapterView requires.
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
        }
        // The handler gets reused rows too, so it must set every field it uses.
        itemViewHandler.handleItemView(this, position, convertView, parent);
        return convertView;
    }
}
