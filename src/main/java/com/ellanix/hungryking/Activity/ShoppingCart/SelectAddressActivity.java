/*
 * Shows the user's delivery addresses to pick from, with a "new address" row on top. onCreate
 * prepends a placeholder bean whose address and region ids are "0", then appends the list passed
 * in the "addressBeans" extra. The adapter and the click handler both index that same list.
 * Tapping a row returns its position and the bean with result code 4 and closes the screen, so
 * position 0 means a new address and n means the nth address that was passed in.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.AddressBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择送货地址
 *
 *
 *
 */
public class SelectAddressActivity extends BaseUIActivity
{
	/**
	 * Though it is named a request code, it is passed to setResult, so the caller receives 4 as
	 * the result code.
	 */
	private static final int REQUEST_CODE = 4 ;//回传的resultCode
	@ViewInject(R.id.search_back)
	TextView search_back;
	@ViewInject(R.id.restaurant_information)
	private ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_restaurant_information_activity);
		RelativeLayout rlMain = (RelativeLayout)findViewById(R.id.search_btn);
		// A color of 0 is fully transparent, which clears the background of the search_btn
		// container in this shared layout.
		rlMain.setBackgroundColor(0);
		setHeadView(R.drawable.filter_close_btn3x, "", context.getString(R.string.search_selections_address), 0, "", this, this);
		MyApplication.getInstance().getDefaultTracker().setScreenName("選擇地區");
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
		Intent intent = getIntent();// 获取Intent 
		// getExtras and the "addressBeans" entry are used without a check, so the caller has to
		// pass an ArrayList<AddressBean> under that key.
		Bundle bundle = intent.getExtras();// 拿到绑定的Bundle 
		// The placeholder takes index 0, so the passed addresses start at index 1 and that number
		// appears in their row labels.
		AddressBean bean = new AddressBean();
		bean.setBuilding(context.getString(R.string.newaddress));
		bean.setAddress_id("0");
		bean.setRegion_id("0");
		addressBeans.add(bean);
		addressBeans.addAll( (ArrayList<AddressBean>) bundle.getSerializable("addressBeans"));
		init();
	}

	private void init(){
		ListView foodList = (ListView) findViewById(R.id.selected_information);
		foodList.setAdapter(new ListViewAdapter(this,addressBeans));
		foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> parent, View view,          
					int position, long id) {  
				if(!CommonUtils.isFastDoubleClick()){
					// The check mark is shown on the tapped row just before the result is set and
					// the activity finishes.
					ImageView tag = ((ImageView) view.findViewById(R.id.tag));
					tag.setVisibility( View.VISIBLE);  
					Intent intent = new Intent();//新建Intent 
					intent.putExtra("position", position );
					// The whole bean is returned with its position; for position 0 it is the
					// placeholder whose ids are "0".
					intent.putExtra("addressBean", (Serializable) addressBeans.get(position)   );
					setResult(REQUEST_CODE, intent);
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
		private List<AddressBean> addresslist;  
		private LayoutInflater layoutInflater;  
		/**
		 * Holds the activity's own list, so the adapter and the click handler see the same
		 * entries.
		 */
		public ListViewAdapter(Context context,List<AddressBean> addressBeans)  
		{  
			this.context=context;  
			addresslist=addressBeans;  
			layoutInflater=LayoutInflater.from(context);  
		}  
		public final class HostView  
		{  
			public ImageView image;  
			public TextView title;

		}  
		public int getCount()  
		{  
			return addresslist.size();  
		}  

		public Object getItem(int position)  
		{  
			return addresslist.get(position);  
		}  

		public long getItemId(int position)  
		{  
			return position;  
		}  

		/**
		 * Reuses rows through the HostView holder and resets the check mark to invisible on every
		 * bind, because a reused row may still show it. Example: row 2 shows the "address" string,
		 * then "2:", then that bean's building.
		 */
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
			viewHost.image.setVisibility( View.INVISIBLE);
			if(position==0){
				viewHost.title.setText(context.getString(R.string.newaddress)); 
			}else{
				viewHost.title.setText(context.getString(R.string.address)+position+":"+addresslist.get(position).getBuilding()); 
			}

			return convertView;  
		}  
	}
}
