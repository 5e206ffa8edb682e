/*
 * A general single-choice list. The caller passes strings in "strList" and a header title in
 * "titleName", and the screen shows one row per string. Tapping a row returns its position and the
 * string itself under "titleName" with result code 1, then finishes. The adapter reads the
 * activity's strList directly, so the list and the click handler index the same entries.
 */
package com.ellanix.hungryking.Activity.ShoppingCart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用选择列表
 *
 *
 *
 */
public class SelectGeneralActivity extends BaseUIActivity
{
	/**
	 * Passed to setResult, so the caller receives 1 as the result code.
	 */
	private static final int RESULT_CODE = 1 ;//回传的resultCode
	@ViewInject(R.id.centerTitle)
	TextView centerTitle;
	/**
	 * Stays empty when "strList" is not passed, which gives an empty list.
	 */
	private List<String> strList =  new ArrayList<String>();//传递过来的选项
	/**
	 * Filled from the "packageFavorableTag" extra, not from "titleName"; the header text comes
	 * from the "titleName" extra directly.
	 */
	private String titleName;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_restaurant_information_activity);
		// Injects centerTitle. The "titleName" extra is written into it after setHeadView runs, so
		// that text is the one left showing.
		ViewUtils.inject(this);
		RelativeLayout rlMain = (RelativeLayout)findViewById(R.id.search_btn);
		rlMain.setBackgroundColor(0);
		setHeadView(R.drawable.filter_close_btn3x, "", "", 0, "", this, this);
		MyApplication.getInstance().getDefaultTracker().setScreenName("選擇優惠劵");
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
		if(getIntent().hasExtra("strList")){
			// The extra has to be an ArrayList<String>. Its items are appended to strList instead
			// of replacing it, so the adapter keeps using the same list object.
			strList.addAll((ArrayList<String>) getIntent().getSerializableExtra("strList"));
		}
		if(getIntent().hasExtra("titleName")){
			centerTitle.setText(getIntent().getStringExtra("titleName"));
		}
		if(getIntent().hasExtra("packageFavorableTag")){
			titleName = getIntent().getStringExtra("packageFavorableTag");
		}
		init();
	}

	private void init(){
		ListView foodList = (ListView) findViewById(R.id.selected_information);
		foodList.setAdapter(new ListViewAdapter(this));
		foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> parent, View view,          
					int position, long id) {  
				if(!CommonUtils.isFastDoubleClick()){
					ImageView tag = ((ImageView) view.findViewById(R.id.tag));
					// Shows the check mark on the tapped row right before the result is set and
					// the screen closes.
					tag.setVisibility( View.VISIBLE);  
					Intent intent = new Intent();//新建Intent 
					intent.putExtra("position", position );
					// Returns the selected text itself; for example, position 2 of ["A","B","C"]
					// gives "C".
					intent.putExtra("titleName", strList.get(position)   );
					setResult(RESULT_CODE, intent);
					finish();
				}

			}  
		});  
	}

	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		}
	}

	public class ListViewAdapter extends BaseAdapter
	{
		private Context context;//运行上下文  
		private LayoutInflater layoutInflater;  
		public ListViewAdapter(Context context)  
		{  
			this.context=context;  
			layoutInflater=LayoutInflater.from(context);  
		}  
		public final class HostView  
		{  
			public ImageView image;  
			public TextView title;
		}  
		public int getCount()  
		{  
			return strList.size();  
		}  

		public Object getItem(int position)  
		{  
			return strList.get(position);  
		}  

		public long getItemId(int position)  
		{  
			return position;  
		}  

		public View getView(int position, View convertView, ViewGroup parent)  
		{  
			HostView viewHost=null;//获取视图  
			if(convertView==null)  
			{  
				viewHost=new HostView();  
				convertView=layoutInflater.inflate(R.layout.select_restaurant_information_activity_item, null);  
				viewHost.image=(ImageView)convertView.findViewById(R.id.tag);  
				viewHost.title=(TextView)convertView.findViewById(R.id.catalog);  
				convertView.setTag(viewHost);              
			}  
			else  
			{  
				viewHost=(HostView)convertView.getTag();  
			}              
			// Each bind hides the check mark first, because a reused row may still show one from
			// an earlier tap.
			viewHost.image.setVisibility( View.INVISIBLE);
			viewHost.title.setText(strList.get(position));  
			return convertView;  
		}  
	}
}
