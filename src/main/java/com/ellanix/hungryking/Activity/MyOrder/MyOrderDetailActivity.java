/*
 * Shows one past order and the actions the user can take on it: rating it, tracking or re-placing
 * it, and calling about it. onCreate reads the order id, delivery way and status from the intent,
 * and init then sends the detail request (id 1) and the comment request (id 3). When request 1
 * succeeds, onSuccess starts the food-list request (id 5), and only that reply calls setData, so
 * the screen fills after two replies in sequence. setData turns the way and status into tags on
 * the reorder, comment and call views, and onClick reads those tags to choose an action.
 * Re-placing an order copies the converted food list into the application-wide cart and opens the
 * cart screen.
 */
package com.ellanix.hungryking.Activity.MyOrder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.ShoppingCart.ShoppingCartActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.FoodSetInfo;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.MyOrderCommentBean;
import com.ellanix.hungryking.Model.MyOrderDetailBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonDialog;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ShopcarFoodView;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderDetailActivity extends BaseUIActivity
{
	@ViewInject(R.id.tv_restaurantname)
	TextView tv_restaurantname;
	
	@ViewInject(R.id.tv_status)
	TextView tv_status;
	
	@ViewInject(R.id.tv_totalprice)
	TextView tv_totalprice;
	
	@ViewInject(R.id.tv_deliveryfee)
	TextView tv_deliveryfee;

	@ViewInject(R.id.tv_type)
	TextView tv_type;
	
	@ViewInject(R.id.tv_date)
	TextView tv_date;
	
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	
	@ViewInject(R.id.tv_ordernumber)
	TextView tv_ordernumber;
	
	@ViewInject(R.id.ll_foodlist)
	ShopcarFoodView ll_foodlist;
	
	@ViewInject(R.id.tv_callphone)
	TextView tv_callphone;
	
	@ViewInject(R.id.iv_callphone)
	ImageView iv_callphone;
	
	@ViewInject(R.id.ll_callphone)
	LinearLayout ll_callphone;
	
	@ViewInject(R.id.my_order_comment)
	TextView my_order_comment;
	
	@ViewInject(R.id.my_order_reorder)
	TextView my_order_reorder;
	
	
	/**
	 * Sent with every request; it stays empty if the intent has no order_id extra.
	 */
	String order_id = "";
	/**
	 * Expected to be "1", "2" or something else, which is treated as the third way. It picks the
	 * type label, the status table in setData, the comment rule and the cart delivery type.
	 */
	String get_food_way = "";
	/**
	 * Taken from the intent, not from the server reply, so the button states follow the status the
	 * caller passed in.
	 */
	String mStatus = "";
	/**
	 * Replaced by the request-1 reply. Until then it is an empty bean, which is why the call
	 * handler checks getOrder_info for null.
	 */
	public MyOrderDetailBean myOrderDetailBean = new MyOrderDetailBean();
	public List<List<FoodSetInfo>> shopcarFoodSetInfos = new ArrayList<List<FoodSetInfo>>();//转换cartData用
	public List<FoodSetInfo> fullFoodSetInfos = new ArrayList<FoodSetInfo>();//原始数据
	public MyOrderCommentBean myOrderCommentBean = new MyOrderCommentBean();
	/**
	 * Built once in init and reused for every tap on the comment button.
	 */
	public CommonDialog commonDialog;
	public ToastDialog shopCarToastDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_detail_activity);
		ViewUtils.inject(this);
		setHeadView(R.drawable.base_title_back, "",context.getString(R.string.mainpage_bottom_myorder_text), 0, "", this,this);
		ListenerHelper.bindOnCLickListener(this, this, R.id.my_order_comment,R.id.my_order_reorder,R.id.ll_callphone);
		
		// The screen name is set before the hit is sent, so the view hit carries it.
		MyApplication.getInstance().getDefaultTracker().setScreenName("我的訂單詳細信息");
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
		
		if(getIntent().hasExtra("order_id"))
		{
			order_id = getIntent().getStringExtra("order_id");
		}
		if(getIntent().hasExtra("get_food_way"))
		{
			get_food_way = getIntent().getStringExtra("get_food_way");
			// Integer.valueOf throws NumberFormatException for a non-numeric extra. The parsed
			// value is stored application-wide and used when the food list is drawn.
			MyApplication.deliveryType = Integer.valueOf(get_food_way);
		}
		
		if(getIntent().hasExtra("status"))
		{
			mStatus = getIntent().getStringExtra("status");
		}
		
		init();
	}
	
	private void init()
	{
		commonDialog = new CommonDialog(context);
		// The key is ignored. The comment text and all three scores go straight into request 2.
		commonDialog.setOnSelectedKeyListener(new CommonDialog.OnSelectedKeyListener() {
			
			@Override
			public void SelectedKey(int key, String comment,int serviceValue,
					int speedValue, int qualityValue)
			{
				addRestaurantComment(comment,serviceValue,speedValue,qualityValue);
			}
		});
		
		shopCarToastDialog = new ToastDialog(context);
		shopCarToastDialog.setTitleContent(context.getString(R.string.selectfood_deleteshopcar), context.getString(R.string.shopcar_staurantnotsame), context.getString(R.string.selectfood_yes), context.getString(R.string.selectfood_no));
		shopCarToastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {
			
			@Override
			public void SelectedKey(int key, int viewTag) {
				// Only key 1 ("yes") clears the stored cart before the order is copied in. Any
				// other key leaves the cart as it was.
				if(key == 1)
				{
					//清空购物车
					FoodCommonUtils.deleteAllShopcar(MyApplication.getInstance().getShopCarInfo());
					reOrderToShopCar();
				}
			}
		});
		
		// The call button is enabled from the start, so it responds even if setData never runs.
		// onClick then checks for a phone number.
		ll_callphone.setTag(1);
		
		// Both requests send order_id, so onCreate must read the intent extras before init is
		// called.
		getOrderInfo();
		getRestaurantCommentInfo();
	}
	
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps that come too quickly after the last one are dropped, which stops duplicate comment
		// posts or track requests.
		if(!CommonUtils.isFastDoubleClick())
		{
			switch (v.getId()) {
			case R.id.my_order_comment:
				// The tag becomes "1" only in setCommentBtnStatus, for a finished order at an open
				// restaurant. A grey button, whose tag is "0" or unset, ignores taps.
				if("1".equals(my_order_comment.getTag()))
				{
					MyApplication.getInstance().getDefaultTracker().setScreenName("評價");
					MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
					commonDialog.ShowDialog(myOrderCommentBean);
				}
				break;
			case R.id.my_order_reorder:
				
				// Tags are boxed Integers set by setTag(int). 1 means tracking is allowed, 2 means
				// reorder, and 3 or an unset tag means the tap does nothing.
				if(Integer.valueOf(1).equals(my_order_reorder.getTag()))
				{
					addTrackOrder();
				}else if(Integer.valueOf(2).equals(my_order_reorder.getTag()))
				{
					//再落单，先检查订单是否有餐品
					if(shopcarFoodSetInfos.size() > 0)
					{
						// An empty restaurant name in the cart is treated like a match, so the
						// dialog is skipped and the order is copied straight in.
						if(!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getRestaurant_name()) && !MyApplication.getInstance().getShopCarInfo().getRestaurant_name().equals(myOrderDetailBean.getOrder_info().getRestaurant_name()))
						{
							//此餐廳與購物車已添加的餐廳不同：弹提示框选否则购物车不变，选是则清空购物车然后跳转到购物车页面
							shopCarToastDialog.ShowDialog(1);
						}else
						{
							MyApplication.getInstance().getDefaultTracker().setScreenName("再落單");
							MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
							reOrderToShopCar();
						}
					}
				}
				break;
				
			case R.id.ll_callphone://打電話
			{
				// The tag is compared through toString and parsed. Every path in this class sets
				// it to 1.
				if(ll_callphone.getTag() != null && Integer.valueOf(ll_callphone.getTag().toString()) == 1)
				{
					if(myOrderDetailBean.getOrder_info() != null && !TextUtils.isEmpty(myOrderDetailBean.getOrder_info().getPhone()))
					{
						// ACTION_CALL dials straight away rather than opening the dialer, and
						// Android requires the CALL_PHONE permission for it.
						Intent intentPhone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+myOrderDetailBean.getOrder_info().getPhone()));
						startActivity(intentPhone);
					}else
					{
						ToastUtil.showShortMsg(context, context.getString(R.string.myorder_detail_nonumber));
					}
				}
			}
			break;
			default:
				break;
			}
		}
	}
	
	public void getOrderInfo()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", order_id);
		// Request id 1. Its success handler stores the detail and chains to againOrder.
		doGetRequest(1, UrlManager.getOrderInfo, map);
	}
	
	public void addRestaurantComment(String comment,int serviceValue,int speedValue,int qualityValue)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
		map.put("order_id", order_id);
		map.put("content", comment);
		// The scores are sent as strings, for example a service score of 4 is sent as "4".
		map.put("service_score", ""+serviceValue);
		map.put("delivery_speed_score", ""+speedValue);
		map.put("food_quality_score", ""+qualityValue);
		// Request id 2. Its success only shows a toast, and myOrderCommentBean is not reloaded, so
		// the dialog keeps showing the comment fetched by request 3.
		doPostRequest(2, UrlManager.editRestaurantComment, map);
	}
	
	public void getRestaurantCommentInfo()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", order_id);
		doGetRequest(3, UrlManager.getRestaurantCommentInfo, map);
	}
	
	//追單
	public void addTrackOrder()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
		map.put("order_id", order_id);
		// Request id 4. On success the button is switched to its inactive tracking state.
		doGetRequest(4, UrlManager.addTrackOrder, map);
	}
	
	//再落單
	public void againOrder()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", order_id);
		// Request id 5. The returned food list is combined with the order goods in setData.
		doGetRequest(5, UrlManager.againOrder, map);
	}
	

	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);
		// Any request that returns a non-success result shows the server message. If request 1 or
		// 5 fails, setData never runs, so the reorder and comment tags stay unset and both buttons
		// ignore taps.
		if(result.isSuccess())
		{
			if(requestId == 1)
			{
				myOrderDetailBean = (MyOrderDetailBean) result.getBeanWithDataName("data", MyOrderDetailBean.class);
				// The food list is requested only after the detail arrives, so setData always has
				// both beans when it runs.
				againOrder();
			}
			
			if(requestId == 2)
			{
				ToastUtil.showShortMsg(context, context.getString(R.string.myorder_detail_commentok));
			}
			
			if(requestId == 3)
			{
				myOrderCommentBean = (MyOrderCommentBean) result.getBeanWithDataName("data", MyOrderCommentBean.class);
			}
			
			if(requestId == 4)
			{
				ToastUtil.showShortMsg(context, context.getString(R.string.myorder_detail_trackorderok));
				//更改圖標為追單後狀態
				my_order_reorder.setTag(3);
				setReorderIcon(my_order_reorder.getTag().toString());
			}
			
			if(requestId == 5)
			{
				// This is the raw list. setData converts it into shopcarFoodSetInfos.
				fullFoodSetInfos = (ArrayList<FoodSetInfo>) result.getListBean("data",FoodSetInfo.class);
				setData();
			}
		}else
		{
			ToastUtil.showShortMsg(context, result.getErrorMessage());
		}
	}
	
	@Override
	protected void onFailure(int requestId, ResultObject result) {
		// Transport failures get no handling here beyond what the base class does.
		super.onFailure(requestId, result);
		
	}
	
	//顯示界面數據
	public void setData()
	{
		// A reply without an order id leaves every view blank and every tag unset.
		if(!TextUtils.isEmpty(myOrderDetailBean.getOrder_info().getOrder_id()))
		{
			//餐廳名稱
			tv_restaurantname.setText(myOrderDetailBean.getOrder_info().getRestaurant_name());
			//訂單狀態
			tv_status.setText(myOrderDetailBean.getOrder_info().getStatus_name());
			//餐品總價
			tv_totalprice.setText("HK$"+myOrderDetailBean.getOrder_info().getOrder_price());
			//配送費
			tv_deliveryfee.setText("+HK$"+myOrderDetailBean.getOrder_info().getShip_price());
			//外賣方式
			if(get_food_way.equals("1"))
			{
				tv_type.setText(context.getString(R.string.shopcar_delivery1));
			}else if(get_food_way.equals("2"))
			{
				tv_type.setText(context.getString(R.string.shopcar_delivery2));
			}else 
			{
				tv_type.setText(context.getString(R.string.shopcar_delivery3));
			}
			//下單日期
			tv_date.setText(myOrderDetailBean.getOrder_info().getCreate_date());
			//下單時間
			String hour = myOrderDetailBean.getOrder_info().getCreate_time().substring(0,2);
			String min = myOrderDetailBean.getOrder_info().getCreate_time().substring(2,4);
			// The first four characters of the create time are read as HHmm, so "1830" is shown as
			// "18:30". A time shorter than four characters throws StringIndexOutOfBoundsException.
			tv_time.setText(hour+":"+min);
			//外賣地址
			tv_address.setText(myOrderDetailBean.getOrder_info().getAddress());
			tv_ordernumber.setText(myOrderDetailBean.getOrder_info().getOrder_id());
			//餐品列表
			shopcarFoodSetInfos.clear();
			// The list is cleared first so that a second call to setData does not append the same
			// items again. The conversion merges the order goods, the raw food list and the global
			// attribute data into cart form.
			FoodCommonUtils.MyOrderDetail2ShopcarFoodSet(myOrderDetailBean.getOrder_goods_list(), fullFoodSetInfos, MyApplication.getInstance().foodAttributeInfos, shopcarFoodSetInfos);
			//初始化餐品列表
			ll_foodlist.setIsShowDel(false);
			// Delete buttons are hidden because a placed order cannot be edited here.
			ll_foodlist.notifyDataSetChanged(shopcarFoodSetInfos,MyApplication.deliveryType);
			
			// Ways 2 and 3 share one status table (1 to 4), and way 1 has its own (1 to 5). A
			// status outside these tables leaves the colour and the tags unchanged, so the reorder
			// tag may still be unset when setReorderIcon is called below.
			if(get_food_way.equals("3") || get_food_way.equals("2"))
			{
				if(mStatus.equals("1"))
				{
					tv_status.setTextColor(getResources().getColor(R.color.my_order_waiting));
					my_order_reorder.setTag(1);
					ll_callphone.setTag(1);
				}else if(mStatus.equals("2"))
				{
					tv_status.setTextColor(getResources().getColor(R.color.my_order_refuse));
					my_order_reorder.setTag(2);
					ll_callphone.setTag(1);
				}else if(mStatus.equals("3"))
				{
					tv_status.setTextColor(getResources().getColor(R.color.my_order_confirm));
					my_order_reorder.setTag(2);
					ll_callphone.setTag(1);
				}else if(mStatus.equals("4"))
				{
					tv_status.setTextColor(getResources().getColor(R.color.my_order_cancel));
					my_order_reorder.setTag(2);
					ll_callphone.setTag(1);
				}
			}else if(get_food_way.equals("1"))
			{
				// In way 1, statuses 1 to 3 allow tracking (tag 1) and statuses 4 and 5 switch to
				// reorder (tag 2). The call label becomes customer service.
				tv_callphone.setText(context.getString(R.string.myorder_detail_callCustomerservice));
				if(mStatus.equals("1"))
				{
					tv_status.setTextColor(getResources().getColor(R.color.my_order_account_paid));
					my_order_reorder.setTag(1);
					ll_callphone.setTag(1);
				}else if(mStatus.equals("2"))
				{
					tv_status.setTextColor(getResources().getColor(R.color.my_order_account_paid));
					my_order_reorder.setTag(1);
					ll_callphone.setTag(1);
				}else if(mStatus.equals("3"))
				{
					tv_status.setTextColor(getResources().getColor(R.color.my_order_the_room));
					my_order_reorder.setTag(1);
					ll_callphone.setTag(1);
				}else if(mStatus.equals("4"))
				{
					tv_status.setTextColor(getResources().getColor(R.color.my_order_sent_to));
					my_order_reorder.setTag(2);
					ll_callphone.setTag(1);
				}else if(mStatus.equals("5"))
				{
					tv_status.setTextColor(getResources().getColor(R.color.my_order_cancel_to));
					my_order_reorder.setTag(2);
					ll_callphone.setTag(1);
				}
			}
			
			//关店状态
			if(!TextUtils.isEmpty(myOrderDetailBean.getOrder_info().getRestaurant_status()) && myOrderDetailBean.getOrder_info().getRestaurant_status().equals("1"))
			{
				// A closed restaurant overrides any status above: tag 3 turns off both reorder and
				// tracking, and setCommentBtnStatus then greys out commenting as well.
				tv_status.setTextColor(getResources().getColor(R.color.my_order_cancel));
				tv_status.setText(context.getString(R.string.my_order_detail_status_close));
				my_order_reorder.setTag(3);
				ll_callphone.setTag(1);
			}
			
			//判断再落单的颜色更改
			setReorderIcon(String.valueOf(my_order_reorder.getTag()));
			//判断评论按钮的状态
			setCommentBtnStatus();
		}	
	}
	
	//设置再落单的颜色，以及能否追单（TrackOrderId為空或0时才可以）
	public void setReorderIcon(String reorderTag)
	{
		// Tag "2" always shows reorder, whatever the track order id is.
		if(reorderTag.equals("2"))
		{
			//再落单
			Drawable icon = context.getResources().getDrawable(R.drawable.my_order_reorder_btn3x);  
			icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
			my_order_reorder.setCompoundDrawables(null,icon,null,null);
			my_order_reorder.setTextColor(context.getResources().getColor(R.color.shopcar_titlebg_color));
			my_order_reorder.setText(context.getString(R.string.myorder_reorder));
		}else
		{
			// Tracking stays active only when the tag is "1" and the track order id is empty or
			// "0". A tag of "3", or "null" when no status matched, goes to the inactive branch.
			if((TextUtils.isEmpty(myOrderDetailBean.getOrder_info().getTrack_order_id()) || myOrderDetailBean.getOrder_info().getTrack_order_id().equals("0")) && reorderTag.equals("1"))
			{
				//追单,可以追
				Drawable icon = context.getResources().getDrawable(R.drawable.my_order_chase_order_btn3x);  
				icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
				my_order_reorder.setCompoundDrawables(null,icon,null,null);
				my_order_reorder.setTextColor(context.getResources().getColor(R.color.shopcar_titlebg_color));
			}else
			{
				//追单,不需要再追了
				Drawable icon = context.getResources().getDrawable(R.drawable.my_order_chase_order_btn_inactive3x);  
				icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
				my_order_reorder.setCompoundDrawables(null,icon,null,null);
				my_order_reorder.setTextColor(context.getResources().getColor(R.color.my_account_activity_text));
				// The tag is forced to 3 so onClick ignores the button. This also covers a tag of
				// 1 on an order that is already tracked.
				my_order_reorder.setTag(3);
			}
			
			// Both tracking states share the same label. Only the icon and the colour differ.
			my_order_reorder.setText(context.getString(R.string.myorder_detail_urgeorder));
		}
	}
	
	//设置评论按钮样式状态
	//外送完成and自取已完成才能评论
	public void setCommentBtnStatus()
	{
		// The button starts grey with tag "0", and each check below can only switch it on or back
		// off.
		Drawable icon = context.getResources().getDrawable(R.drawable.my_order_comment_btn3x_pre);
		icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
		my_order_comment.setCompoundDrawables(null, icon, null, null);
		my_order_comment.setTextColor(context.getResources().getColor(R.color.my_account_activity_text));
		my_order_comment.setTag("0");
		
		// Way 1 counts as finished at status "4", and ways 2 and 3 at status "3". For example, way
		// "2" with status "4" stays grey.
		if((get_food_way.equals("1") && mStatus.equals("4"))
				|| (get_food_way.equals("2") && mStatus.equals("3"))
				|| (get_food_way.equals("3") && mStatus.equals("3")))
		{
			Drawable icon2 = context.getResources().getDrawable(R.drawable.my_order_comment_btn3x);
			icon2.setBounds(0,0,icon2.getMinimumWidth(),icon2.getMinimumHeight());
			my_order_comment.setCompoundDrawables(null, icon2, null, null);
			my_order_comment.setTextColor(context.getResources().getColor(R.color.main_page_bottom_text_pre));
			my_order_comment.setTag("1");
		}
		
		//关店状态评论灰色
		if(!TextUtils.isEmpty(myOrderDetailBean.getOrder_info().getRestaurant_status()) && myOrderDetailBean.getOrder_info().getRestaurant_status().equals("1"))
		{
			// This check comes last, so a closed restaurant wins over a finished status.
			Drawable icon2 = context.getResources().getDrawable(R.drawable.my_order_comment_btn3x_pre);
			icon2.setBounds(0,0,icon2.getMinimumWidth(),icon2.getMinimumHeight());
			my_order_comment.setCompoundDrawables(null, icon2, null, null);
			my_order_comment.setTextColor(context.getResources().getColor(R.color.my_account_activity_text));
			my_order_comment.setTag("0");
		}
	}
	
	//复制订单信息到购物车，并跳转到购物车页面
	public void reOrderToShopCar()
	{
		//设置购物车数据
		MyApplication.getInstance().setShopcarFoodSetInfos(shopcarFoodSetInfos);
		// The stored name is what onClick later compares against to detect a cart from another
		// restaurant.
		MyApplication.getInstance().getShopCarInfo().setRestaurant_name(myOrderDetailBean.getOrder_info().getRestaurant_name());
		MyApplication.getInstance().getShopCarInfo().setRestaurant_id(myOrderDetailBean.getOrder_info().getRestaurant_id());
		//起送金額設為0
		MyApplication.getInstance().getShopCarInfo().setdelivery_min_money("0");
		//外賣配送方式
		if(get_food_way.equals("1"))
		{
			// Any way other than "1" or "2" is stored as 3, the same fallback that setData uses
			// for the type label.
			MyApplication.getInstance().preferencesHelper.setInt("shopCarDeliveryType", 1);
		}else if(get_food_way.equals("2"))
		{
			MyApplication.getInstance().preferencesHelper.setInt("shopCarDeliveryType", 2);
		}else 
		{
			MyApplication.getInstance().preferencesHelper.setInt("shopCarDeliveryType", 3);
		}
		// The cart is saved before the cart screen opens, so that screen reads the copied order.
		FoodCommonUtils.saveShopCar();
		
		//进入购物车
		nextActivity(ShoppingCartActivity.class);
	}
	
	
}
