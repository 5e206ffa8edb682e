/*
 * Shows the selection groups of one set meal, read from the application-wide FoodSetInfo list at
 * index CurrentFoodNumber. setCurrentFoodNumber must run before the view is created, since
 * onCreateView and handleItemView index the shared list without checking the default of -1.
 * initParams configures the base list fragment, and handleItemView fills each row with the chosen
 * foods' names and their summed extra price. A row tap opens ComboFoodActivity for a result, and
 * updateList reloads listObjects from the shared data.
 */
package com.ellanix.hungryking.Activity.Restaurant.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Base.BaseListNormalFragment;
import com.dradatro.sino_library.framework.Utils.ViewHolder;
import com.ellanix.hungryking.Activity.Restaurant.ComboFoodActivity;
import com.ellanix.hungryking.Model.FoodSelectInfo;
import com.ellanix.hungryking.Model.FoodSetInfo;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.FoodCommonUtils;

import java.util.List;

public class FoodListFragment extends BaseListNormalFragment {
    private View view;
    /**
     * -1 means no set is selected; only updateList checks for it.
     */
    private int	CurrentFoodNumber = -1;
  

    public int getCurrentFoodNumber() {
		return CurrentFoodNumber;
	}

	public void setCurrentFoodNumber(int currentFoodNumber) {
		CurrentFoodNumber = currentFoodNumber;
	}
  

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view and nodata_layout, so this call must come before either
        // is used.
        view = super.onCreateView(inflater, container, savedInstanceState);
        nodata_layout.setVisibility(View.GONE);
        // The empty-state view shows when the selection list is null or empty, and stays hidden
        // otherwise.
        if (((FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(CurrentFoodNumber)).getFood_select_list() == null
        || ((FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(CurrentFoodNumber)).getFood_select_list().size()<=0)
        	nodata_layout.setVisibility(View.VISIBLE);
        
        // A non-empty remark is added as a footer built from the row layout, with its price view
        // hidden.
        if (!TextUtils.isEmpty(((FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(CurrentFoodNumber)).getRemark())){
        	View vFooter = LayoutInflater.from(context).inflate(R.layout.foodlist_fragment_item,null,false) ;
        	TextView tv_title = (TextView) ViewHolder.get(vFooter, R.id.tv_title);
        	TextView tv_content = (TextView) ViewHolder.get(vFooter, R.id.tv_content);
        	TextView tv_price = (TextView) ViewHolder.get(vFooter, R.id.tv_price);
        	
        	tv_title.setText(context.getString(R.string.selectfood_remark));
        	tv_content.setText(((FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(CurrentFoodNumber)).getRemark());
        	tv_price.setVisibility(View.GONE);
        	setFooterView(vFooter);
        }
        return view;
    }

    @Override
    public void initParams() {
    	// Rows and the remark footer share this layout, so both use the same view ids.
    	listItemResId = R.layout.foodlist_fragment_item;
    	isDownUpRefresh = 0;
    	isShowTitleBar = false;
    }

    @Override
    public void handleItemView(BaseAdapter adapter, int position, View itemView, ViewGroup parent) {
        TextView tv_title = (TextView) ViewHolder.get(itemView, R.id.tv_title);
        TextView tv_content = (TextView) ViewHolder.get(itemView, R.id.tv_content);
        TextView tv_price = (TextView) ViewHolder.get(itemView, R.id.tv_price);
        List<FoodSelectInfo> foodSelectInfos;
        // Rows are bound only when the shared list has entries and the position lies inside the
        // selection list; otherwise the row keeps its recycled text.
        if (MyApplication.getInstance().getFoodSetInfos() != null && MyApplication.getInstance().getFoodSetInfos().size() > 0){
        	foodSelectInfos = ((FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(CurrentFoodNumber)).getFood_select_list();
	        if(foodSelectInfos.size() >0 && position < foodSelectInfos.size()){
	        	tv_title.setText(foodSelectInfos.get(position).getName());
	        	if(foodSelectInfos.get(position).getSelected_foodinfo().size()>0){
	                String foodNames = FoodCommonUtils.totalNameOnSelectedFood(foodSelectInfos.get(position).getSelected_foodinfo());
	            	tv_content.setText(foodNames);
	            	
	                // The extra price is summed for the current MyApplication.deliveryType and
	                // shown with a "+HK$" prefix; with nothing selected the row shows a prompt and
	                // 0.0 formatted the same way.
	                double foodPrice = FoodCommonUtils.totalPriceOnSelectedFood(foodSelectInfos.get(position).getSelected_foodinfo(), MyApplication.deliveryType);
	                tv_price.setText("+HK$"+FoodCommonUtils.formatPrice(foodPrice));       
	        	}else{
	        		tv_content.setText(context.getResources().getString(R.string.foodlist_plsselect));
	        		tv_price.setText("+HK$"+FoodCommonUtils.formatPrice(0.0));
	        	}
	        	//是否可自选属性
	        	if(foodSelectInfos.get(position).getFood_select_id().equals("0") && foodSelectInfos.get(position).getSelected_attributeinfo().size()>0){
	            	// For a group whose food_select_id is "0" and that has chosen attributes, the
	            	// attribute names replace the food names, while the price text is left
	            	// unchanged.
	            	tv_content.setText(FoodCommonUtils.totalNameOnSelectedAttrbute(foodSelectInfos.get(position).getSelected_attributeinfo()));
	        	}
	        }
        }
    }

    @Override
    protected void itemClick(AdapterView<?> arg0, View view, int position, long id) {
        super.itemClick(arg0, view, position, id);
        if (MyApplication.getInstance().getFoodSetInfos().size() > 0){
        	// Request code 1; the tapped position is not passed on here.
        	nextActivityForResult(ComboFoodActivity.class,1);
        }
    }
    public void updateList(){
    	if (CurrentFoodNumber >=0 && ((FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(CurrentFoodNumber)).getFood_select_list() != null){
        	// The list is rebuilt only for a valid index with a non-null selection list; otherwise
        	// listObjects keeps its old contents.
        	listObjects.clear();
        	listObjects.addAll(((FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(CurrentFoodNumber)).getFood_select_list());
    	}
    }
}
