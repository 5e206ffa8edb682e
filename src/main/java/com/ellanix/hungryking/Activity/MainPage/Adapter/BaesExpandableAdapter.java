/*
 * Expandable adapter for filter groups whose children each carry a check tag. Groups, children and
 * checked flags are parallel lists: children.get(g) and checked.get(g) belong to group g and must
 * match in length index for index. Rows are recycled through convertView, so every bind resets
 * both the text and the tag visibility.
 */
package com.ellanix.hungryking.Activity.MainPage.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Utils.ViewHolder;
import com.ellanix.hungryking.R;

import java.util.List;

/**
 * Filter groups with checkable children. It renders from the caller's own lists, so a change to
 * children or checked shows after notifyDataSetChanged. A checked child shows its tag image.
 */
public class BaesExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> mGroups;
    private List<List<String>> mChildren;
    /**
     * One flag per child, shaped like mChildren. An inner list shorter than its children list
     * throws IndexOutOfBoundsException when that child is drawn.
     */
    private List<List<Boolean>> mChecked;

    public BaesExpandableAdapter(Context context, List<String> groups, List<List<String>> children,
                                 List<List<Boolean>> checked) {
        mContext = context;
        mGroups = groups;
        mChildren = children;
        mChecked = checked;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition must also be valid in mChildren, because groups and children are indexed
        // together.
        return mChildren.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list not to rely on these position-based ids across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The group layout's root must be a TextView, because the bind casts the whole row to
            // one.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_group_item, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_child_item, parent, false);
        }
        TextView child_name = ViewHolder.get(convertView, R.id.child_name);
        ImageView tag = ViewHolder.get(convertView, R.id.tag);
        child_name.setText(getChild(groupPosition, childPosition));
        // INVISIBLE rather than GONE keeps the tag's space, so checked and unchecked rows keep the
        // same layout. The flag is applied on every bind because reused rows carry the previous
        // state.
        tag.setVisibility(mChecked.get(groupPosition).get(childPosition) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
