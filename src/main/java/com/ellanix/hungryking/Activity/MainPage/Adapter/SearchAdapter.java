/*
 * Swipe-menu adapter that shows one KeyWordBean name per row. It reads the caller's list directly
 * and reuses rows through convertView.
 */
package com.ellanix.hungryking.Activity.MainPage.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellanix.hungryking.Model.KeyWordBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.SwipeMenuView.BaseSwipListAdapter;

import java.util.ArrayList;

/**
 * Keyword rows (suggestions or search history). It reads the caller's list, so the caller changes
 * that list and then calls notifyDataSetChanged.
 */
public class SearchAdapter extends BaseSwipListAdapter {
    private Context mContext;
    private ArrayList<KeyWordBean> mKeyWords;

    public SearchAdapter(Context context, ArrayList<KeyWordBean> keyWords) {
        mContext = context;
        mKeyWords = keyWords;
    }

    @Override
    public int getCount() {
        return mKeyWords.size();
    }

    @Override
    public KeyWordBean getItem(int position) {
        return mKeyWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when the caller inserts or removes keywords.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The keyword layout's root must be a TextView, because the bind casts the whole row
            // to one.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_keyword_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
