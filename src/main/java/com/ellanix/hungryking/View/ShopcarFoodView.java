/*
 * Turns a nested cart list into inflated rows. notifyDataSetChanged clears the layout, then builds
 * one row for each food set j in each group i, showing its name and total price. Under each row it
 * adds one detail row for each selection entry that has content. Each row, and each delete icon,
 * is tagged "i,j", and a click passes that string to the matching listener if one is set. Delete
 * icons depend on isShowDel at rebuild time, so setIsShowDel must come before notifyDataSetChanged
 * to affect rows.
 */
package com.ellanix.hungryking.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Utils.ViewHolder;
import com.ellanix.hungryking.Model.FoodSelectInfo;
import com.ellanix.hungryking.Model.FoodSetInfo;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.FoodCommonUtils;

import java.util.List;

/**
 * 购物车商品列表View
 * 
 */
public class ShopcarFoodView extends LinearLayout{
	private Context mContext;
	private View mView;
	private LayoutInflater mlayoutInflater;  
	private LayoutInflater mChildlayoutInflater;  
	public ShopcarFoodView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public ShopcarFoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In the layout editor the inflaters are not fetched, so only the empty container is
        // previewed.
        if(!isInEditMode()){
        	init();
        }
    }
	
	private void init() {
		mlayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		mChildlayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	}
	
	/**
	 * Rebuilds every row from scratch on each call, and deliveryType is passed to the price
	 * helpers. Any exception inside group i stops that group's remaining sets, but later groups
	 * still render.
	 */
	public void notifyDataSetChanged(List<List<FoodSetInfo>> shopcarFoodSetInfos, int deliveryType){
		removeAllViews();
		for(int i=0; i<shopcarFoodSetInfos.size(); i++){
			try {
				 List<FoodSetInfo> foodSetInfos = shopcarFoodSetInfos.get(i);
				
				for(int j=0; j<foodSetInfos.size(); j++){
					View mView = mlayoutInflater.inflate(R.layout.shopcar_food_item, null);  
					LinearLayout ll_food_title = ViewHolder.get(mView, R.id.ll_food_title);
					TextView tv_foodname = ViewHolder.get(mView, R.id.tv_foodname);
					TextView tv_foodprice = ViewHolder.get(mView, R.id.tv_foodprice);
					ImageView iv_nulldel = ViewHolder.get(mView, R.id.iv_nulldel);
					LinearLayout ll_food_detaillist = ViewHolder.get(mView, R.id.ll_food_detaillist);
					
					addView(mView);
					
					// The tag encodes group and set index, so group 1, set 2 gives "1,2".
					// Listeners must split it on the comma to locate the item.
					mView.setTag(i+","+j);
					mView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String pos = v.getTag().toString();
							if(selectedItemListener!= null)
								selectedItemListener.SelectedItem(pos);
						}
					});
					
					// Hidden first, so the icon stays gone unless isShowDel is true.
					iv_nulldel.setVisibility(View.GONE);
					if(isShowDel){
						iv_nulldel.setVisibility(View.VISIBLE);
						iv_nulldel.setVisibility(View.VISIBLE);
						iv_nulldel.setTag(i+","+j);
						iv_nulldel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String pos = v.getTag().toString();
								if(deleteDataListener!= null)
									deleteDataListener.DeleteData(pos);
							}
						});
					}
					ll_food_title.setVisibility(View.VISIBLE);
					tv_foodname.setText(foodSetInfos.get(j).getName());
					tv_foodprice.setText("HK$"+FoodCommonUtils.formatPrice(FoodCommonUtils.totalPriceWithOneFoodSet(deliveryType, foodSetInfos.get(j))));
					
					// A set with no selection list keeps its title and price row but gets no
					// detail rows.
					if(foodSetInfos.get(j).getFood_select_list() == null)
						continue;
					
					for(int k=0; k<foodSetInfos.get(j).getFood_select_list().size(); k++){
						View mChildView = mChildlayoutInflater.inflate(R.layout.shopcar_food_detail_item, null);  
						TextView tv_child_name = ViewHolder.get(mChildView, R.id.tv_child_name);
						TextView tv_child_price = ViewHolder.get(mChildView, R.id.tv_child_price);
						TextView tv_child_foodname = ViewHolder.get(mChildView, R.id.tv_child_foodname);
						// An entry whose id is "0" is read from its selected attributes, and any
						// other entry from its selected foods. Entries whose relevant list is
						// empty are skipped, so they produce no detail row.
						if(!foodSetInfos.get(j).getFood_select_list().get(k).getFood_select_id().equals("0") && foodSetInfos.get(j).getFood_select_list().get(k).getSelected_foodinfo().size()<=0){
							continue;
						}
						
						if(foodSetInfos.get(j).getFood_select_list().get(k).getFood_select_id().equals("0") && foodSetInfos.get(j).getFood_select_list().get(k).getSelected_attributeinfo().size()<=0)
							continue;
						
						ll_food_detaillist.addView(mChildView);
						tv_child_name.setText(foodSetInfos.get(j).getFood_select_list().get(k).getName());
						String child_foodname = "";
						if(foodSetInfos.get(j).getFood_select_list().get(k).getFood_select_id().equals("0"))
							child_foodname = FoodCommonUtils.totalNameOnSelectedAttrbute(foodSetInfos.get(j).getFood_select_list().get(k).getSelected_attributeinfo());
						else
							child_foodname = FoodCommonUtils.totalNameOnSelectedFood(foodSetInfos.get(j).getFood_select_list().get(k).getSelected_foodinfo());
						tv_child_foodname.setText(child_foodname);
						// The extra price always comes from the selected foods, including for "0"
						// entries, whose text comes from attributes.
						double child_price = FoodCommonUtils.totalPriceOnSelectedFood(foodSetInfos.get(j).getFood_select_list().get(k).getSelected_foodinfo(), deliveryType);
						tv_child_price.setText("+HK$"+FoodCommonUtils.formatPrice(child_price));
					}
					
				}
			} catch (Exception e) {
				Log.e("购物车 catch exception", "exception == " + e);
			}
			
		}
	}
	
	public interface OnSelectedItemListener{
		public void SelectedItem(String pos);
	}
	
	 /**
	  * While null, row clicks do nothing.
	  */
	 public OnSelectedItemListener  selectedItemListener;
	    public void setOnSelectedItemListener(OnSelectedItemListener  selectedItemListener) {  
	        this.selectedItemListener = selectedItemListener;  
	    }
	    /**
	     * Defaults to showing delete icons. It is only read during notifyDataSetChanged.
	     */
	    private boolean isShowDel = true;
	    public boolean isShowDel() {
			return isShowDel;
		}

		public void setIsShowDel(boolean isShowDel) {
			this.isShowDel = isShowDel;
		}

	public interface OnDeleteDataListener{
		public void DeleteData(String pos);
	}

	 /**
	  * While null, delete-icon clicks do nothing.
	  */
	 public OnDeleteDataListener  deleteDataListener;
	    public void setOnDeleteDataListener(OnDeleteDataListener  deleteDataListener) {  
	        this.deleteDataListener = deleteDataListener;  
	    }

}
