/*
 * Lets the user pick a district and then a building in it, reporting through OnSelectedKeyListener
 * codes. The codes are 2 when the district field is tapped, 1 when OK is pressed with a non-empty
 * building, and 0 after cancel has dismissed the dialog. ShowDialog copies the districts and all
 * places, selects the first district, and filters its places into currentCircleExpandPlaceBean,
 * which backs ListViewAdapter. Tapping a row copies that place's building name, region id and
 * count into the fields and highlights it through currentPosition. setCurrentRegion switches the
 * district and filters the list again; the dialog itself opens no district picker.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Model.FoodCircleExpandPlaceBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RegionBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandCircleDialog2 {
	//Dialog
	public Context mContext;
	public View view;
	private Dialog dialog;
	//View
	public TextView food_circle_spinner;
	public EditText building;
	public TextView number;
	private TextView tv_cancel;
	private TextView tv_ok;
	public OnSelectedKeyListener selectedKeyListener;
	/*地区的listview*/
	private ListView dialog_building;
	private ListViewAdapter dialogAdapter;
	
	private ArrayList<RegionBean> regionList = new ArrayList<RegionBean>();
	private ArrayList<FoodCircleExpandPlaceBean> foodCircleExpandPlaceBean= new ArrayList<FoodCircleExpandPlaceBean>();
	/**
	 * Holds only the places of the current district; getCount, getView and the row click all index
	 * into it, so it must change only together with notifyDataSetChanged.
	 */
	public ArrayList<FoodCircleExpandPlaceBean> currentCircleExpandPlaceBean= new ArrayList<FoodCircleExpandPlaceBean>();
	
	/**
	 * Index of the highlighted row in currentCircleExpandPlaceBean, or -1 for none; ShowDialog
	 * resets it to -1.
	 */
	public int currentPosition=-1;

	public void setOnSelectedKeyListener(OnSelectedKeyListener listener) {
		this.selectedKeyListener = listener;
	}
	public ExpandCircleDialog2(Context context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.expand_circle_dialog2, null);
		// The analytics screen hit is sent when the dialog object is built, not each time it is
		// shown.
		MyApplication
		.getInstance()
		.getDefaultTracker()
		.setScreenName("拓展美食圈");
		MyApplication.getInstance().getDefaultTracker()
		.send(new HitBuilders.AppViewBuilder().build());
		building= (EditText) view.findViewById(R.id.building);
		food_circle_spinner = (TextView) view.findViewById(R.id.food_circle_spinner);
		number= (TextView) view.findViewById(R.id.number);
		dialog_building = (ListView) view.findViewById(R.id.dialog_building);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		
		number.setText(context.getString(R.string.circle_already_existing)+"0"+context.getString(R.string.circle_vote_support));
		
		dialog = new Dialog(mContext, R.style.cameraShowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		init();
		initListener();
	}
	private void init() {
		dialogAdapter = new ListViewAdapter(mContext);
		dialog_building.setAdapter(dialogAdapter);
	}
	
	private void initListener() {
		
		dialog_building.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks for which CommonUtils.isFastDoubleClick() returns true are ignored.
				if (!CommonUtils.isFastDoubleClick()) {
					building.setText(currentCircleExpandPlaceBean.get(position).getBuilding());
					// The building field's tag holds the chosen place's region id; ShowDialog
					// resets it to "1" and setCurrentRegion sets it to the district id.
					building.setTag(currentCircleExpandPlaceBean.get(position).getRegion_id());
					number.setText(mContext.getString(R.string.circle_already_existing)+currentCircleExpandPlaceBean.get(position).getNumber()+mContext.getString(R.string.circle_vote_support));
					currentPosition=position;
					// Redraws the rows so that getView moves the highlight to the tapped position.
					dialogAdapter.notifyDataSetChanged();
				}
			}
		});

		food_circle_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击选择地区
				if (selectedKeyListener != null) {
					// Nothing is opened here; the click only reports code 2, and setCurrentRegion
					// is the method that applies a district.
					selectedKeyListener.SelectedKey(2);
				}
			}
		});
		
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty building shows a toast and sends no code; a non-empty one sends 1 but
				// leaves the dialog open, so closing it is left to the listener.
				if(TextUtils.isEmpty(building.getText().toString())){
					ToastUtil.showShortMsg(mContext,mContext.getString(R.string.shopcar_informationmiss));
				}else{
					if (selectedKeyListener != null) {
						selectedKeyListener.SelectedKey(1);
					}
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike OK, cancel dismisses first and only then sends 0, so IsShow() is already
				// false inside the listener.
				CloseDialog();
				if (selectedKeyListener != null) {
					selectedKeyListener.SelectedKey(0);
				}
			}
		});
	}

	public void ShowDialog(List<RegionBean> RegionList,List<FoodCircleExpandPlaceBean> FoodCircleExpandPlaceBean) {
		currentPosition=-1;
		building.setText("");
		building.setTag("1");
		number.setText(mContext.getString(R.string.circle_already_existing)+"0"+mContext.getString(R.string.circle_vote_support));
		regionList.clear();
		// The arguments are copied into the dialog's own lists, so later additions or removals in
		// the caller's lists do not change what is shown.
		regionList.addAll(RegionList);
		foodCircleExpandPlaceBean.clear();
		foodCircleExpandPlaceBean.addAll(FoodCircleExpandPlaceBean);
		// With an empty district list, the spinner and the filtered places keep whatever the
		// previous showing left.
		if(regionList.size()>0){
			food_circle_spinner.setText(regionList.get(0).getDistrict_name());
			food_circle_spinner.setTag(regionList.get(0).getRegion_id());
			setCurrentCircleExpandPlace(regionList.get(0).getRegion_id());
			dialogAdapter.notifyDataSetChanged();
		}
		dialog.show();
	}

	public boolean IsShow(){
		return dialog.isShowing();
	}
	public void CloseDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	// 回调接口。实现这个接口的对象，就有一个SlectedKey()的方法，可以作为参数传递
	public interface OnSelectedKeyListener {
		public void SelectedKey(int TYPE);
	}
	
	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		private Resources resources;
		public ListViewAdapter(Context context) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return currentCircleExpandPlaceBean.size();
		}

		@Override
		public Object getItem(int position) {
			return currentCircleExpandPlaceBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			resources = mContext.getResources();
			HostView viewHost = null;
			if (null == convertView) {
				viewHost = new HostView();
				convertView = layoutInflater.inflate(R.layout.expand_circle_dialog_item, null);
				viewHost.region_name = (TextView) convertView.findViewById(R.id.region_name);
				convertView.setTag(viewHost);
			} else {
				viewHost = (HostView) convertView.getTag();
			}
			
			// Colours are reset on every bind because convertView is recycled; without this, a
			// reused row that was highlighted would keep the highlight.
			viewHost.region_name.setBackgroundColor(0xffffffff);
			viewHost.region_name.setTextColor(resources.getColor(R.color.my_account_activity_text2));
			if(currentPosition==position){
				viewHost.region_name.setBackgroundColor(resources.getColor(R.color.dialog_toast_gary_bg));
				viewHost.region_name.setTextColor(resources.getColor(R.color.my_favorite_activity_bn));
			}
			
			viewHost.region_name.setText(currentCircleExpandPlaceBean.get(position).getBuilding());
			
			return convertView;
		}

		public final class HostView {
			public TextView region_name;
		}
	}
	public void setCurrentCircleExpandPlace(String Region_id) {
		if(foodCircleExpandPlaceBean !=null){
			currentCircleExpandPlaceBean.clear();
			// A linear filter by region id equality. Places with ids A, B, A and Region_id A leave
			// two entries in their original order. The adapter is not notified here; the callers
			// do that.
			for(int i = 0;i<foodCircleExpandPlaceBean.size();i++){
				if(foodCircleExpandPlaceBean.get(i).getRegion_id().equals(Region_id)){
					currentCircleExpandPlaceBean.add(foodCircleExpandPlaceBean.get(i));
				}
			}
		}
	}
	public void setCurrentRegion(String Region_id,String Region_Name) {
		food_circle_spinner.setText(Region_Name);
		food_circle_spinner.setTag(Region_id);
		// The building field's tag takes the district id, while its text keeps the previously
		// chosen building.
		building.setTag(Region_id);
		setCurrentCircleExpandPlace(Region_id);
		dialogAdapter.notifyDataSetChanged();
	}
}
