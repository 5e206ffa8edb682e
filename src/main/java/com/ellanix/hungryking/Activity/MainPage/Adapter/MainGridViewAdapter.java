/*
 * Renders each MainGridViewBean as a grid cell with its icon as the background and its name as the
 * label, reusing recycled cells. A red count badge appears only on the cell at position 1, and
 * only when the count set through setNotificationPoint is positive.
 */
package com.ellanix.hungryking.Activity.MainPage.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Utils.ViewHolder;
import com.ellanix.hungryking.Model.MainGridViewBean;
import com.ellanix.hungryking.R;

import java.util.List;

public class MainGridViewAdapter extends ArrayAdapter<MainGridViewBean> {

	Context mContext;
	/**
	 * Badge count. Zero or a negative value keeps the badge hidden. A new value takes effect the
	 * next time getView runs for that cell.
	 */
	private int mNotification_red=0;

	public MainGridViewAdapter(Context context, List<MainGridViewBean> objects) {
		super(context, 0, objects);
		mContext = context;
	}
	public void setNotificationPoint(int notification_red){
		mNotification_red = notification_red;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_sliding_gridview, parent, false);
		}
		
		ImageView img_directory = ViewHolder.get(convertView, R.id.img_directory);
		TextView txt_directory = ViewHolder.get(convertView, R.id.txt_directory);
		TextView tv_notification_red = ViewHolder.get(convertView, R.id.tv_notification_red);
		MainGridViewBean mainGridViewBean = getItem(position);
		img_directory.setBackgroundResource(mainGridViewBean.getIconPath());
		txt_directory.setText(mainGridViewBean.getName());
		// Hide the badge on every bind first, because a recycled cell may still show it from
		// another position.
		tv_notification_red.setVisibility(View.GONE);
		if(position==1&& mNotification_red>0){
			tv_notification_red.setVisibility(View.VISIBLE);
			// Concatenating with an empty string turns the int into text, so 3 becomes "3".
			// setText(int) would treat the number as a resource id instead.
			tv_notification_red.setText(""+mNotification_red);
		}
		return convertView;
	}

}
