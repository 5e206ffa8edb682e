/*
 * Shows one coupon in a tabbed pager and lets a logged-in user save it or use it. onCreate copies
 * intent extras into static fields, and init builds the pages for the current mode. init also
 * links the radio tabs and the pager through checkButton, then sends request 1 for the coupon's
 * details. onSuccess handles two requests. Request 1 fills the fragments and the picture pager.
 * Request 2 (save) either reopens this screen in saved mode or posts message 1, which moves on to
 * a restaurant or the main page. The static coupon_id, name and isShowFavList carry over between
 * instances of this screen.
 */
package com.ellanix.hungryking.Activity.Coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.FragmentAdapter;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.ellanix.hungryking.Activity.Coupon.Fragment.ConditionFragment;
import com.ellanix.hungryking.Activity.Coupon.Fragment.CouponDetailFragment;
import com.ellanix.hungryking.Activity.Coupon.Fragment.QRCodeFragment;
import com.ellanix.hungryking.Activity.MainPage.ARestaurantActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.CouponDetailBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.PictureVideoBean;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ChildViewPager;
import com.ellanix.hungryking.View.KYExtendViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponDetailActivity extends BaseUIActivity
{
	@ViewInject(R.id.cvp_content)
	ChildViewPager cvp_content;

	@ViewInject(R.id.tab_rg_menu)
	RadioGroup tab_rg_menu;
	@ViewInject(R.id.tab_rb_1)
	RadioButton tab_rb_1;
	@ViewInject(R.id.tab_rb_2)
	RadioButton tab_rb_2;
	@ViewInject(R.id.tab_rb_3)
	RadioButton tab_rb_3;
	
	@ViewInject(R.id.rightImage)
	private TextView rightImage;

	@ViewInject(R.id.tv_fav)
	TextView tv_fav;
	@ViewInject(R.id.tv_use)
	TextView tv_use;
	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;

	@ViewInject(R.id.vp_ad)
	KYExtendViewPager vp_ad;
	
	@ViewInject(R.id.centerTitle)
	private TextView centerTitle;

	List<Fragment> fragmentList = new ArrayList<Fragment>();
	FragmentAdapter fragmentAdapter;
	CouponDetailFragment detailFragment = new CouponDetailFragment();
	QRCodeFragment qrCodeFragment = new QRCodeFragment();
	ConditionFragment conditionFragment = new ConditionFragment();

	CouponDetailBean couponDetailBean = new CouponDetailBean();
	/**
	 * Static, and replaced only when the intent carries "coupon_id", so it can keep a previous
	 * screen's value. In saved mode it holds a favorite id, not a coupon id.
	 */
	public static String coupon_id = "";
	
	public static String name = "";
	
	/**
	 * Set by the click handlers. After a successful save, false reopens the screen in saved mode
	 * and true sends message 1 to navigate.
	 */
	private boolean isPullUse = false;
	
	/**
	 * Selects saved mode, which adds a QR page, shows the third tab, hides the save button and
	 * switches the fetch endpoint. It is set to true after a successful save.
	 */
	public static boolean isShowFavList = false;

	/**
	 * Message 1 is the "use coupon" step. It reads couponDetailBean, so it sees whatever request 1
	 * last stored.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				// Integer.valueOf needs a numeric restaurant id. Any id above zero opens that
				// restaurant; otherwise the main page opens on the coupon's category.
				if (Integer.valueOf(couponDetailBean.getRestaurant_id()).intValue() > 0)
				{
					Intent it = new Intent();

					RestaurantBean restaurantBean = new RestaurantBean();

					restaurantBean.setRestaurant_id(couponDetailBean.getRestaurant_id());
					restaurantBean.setName(couponDetailBean.getRestaurant_name());

					it.putExtra("RestaurantBean", restaurantBean);
					Log.e("coupon_category_id", couponDetailBean.getCoupon_category_id());
					// Category "4" maps to delivery type "1", and every other category passes
					// through unchanged. For example, category "2" gives deliveryType "2".
					if (couponDetailBean.getCoupon_category_id().equals("4"))
					{
						it.putExtra("deliveryType", "1");
					}
					else
					{
						it.putExtra("deliveryType", couponDetailBean.getCoupon_category_id());
					}
					nextActivity(it, ARestaurantActivity.class);

					CouponDetailActivity.this.finish();
				}
				else
				{
					Intent it = new Intent();

					it.putExtra("coupon_setShowPage", couponDetailBean.getCoupon_category_id());
					nextActivity(it, MainPageActivity.class);
					CouponDetailActivity.this.finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupondetail_act);

		ViewUtils.inject(this);
		setHeadView(R.drawable.base_title_back, "", "", 0, "", this, this);

		ListenerHelper.bindOnCLickListener(this, this, R.id.rightImage, R.id.tv_fav, R.id.tv_use);

		// Each extra overwrites its static only when present, so an intent without "isShowFavList"
		// leaves the previous mode in place.
		if (getIntent().hasExtra("coupon_id"))
		{
			coupon_id = getIntent().getStringExtra("coupon_id");
		}
		if (getIntent().hasExtra("name"))
		{
			name = getIntent().getStringExtra("name");
		}
		if (getIntent().hasExtra("isShowFavList"))
		{
			isShowFavList = getIntent().getBooleanExtra("isShowFavList",false);
		}
		
		centerTitle.setText(name);
		
		init();
	}

	private void init()
	{
		// Clearing the list stops a repeated init from adding the same fragments twice.
		fragmentList.clear();

		// Unsaved mode has pages [detail, condition], with tab 2 labelled as the condition tab and
		// tab 3 hidden. Saved mode has [detail, qrcode, condition], with tab 2 as the QR tab.
		// Either way, a tab's position matches its page index.
		fragmentList.add(detailFragment);
		tab_rb_3.setVisibility(View.GONE);
		tab_rb_2.setText(context.getString(R.string.coupon_condition));
		tv_fav.setVisibility(View.VISIBLE);
		if (isShowFavList)
		{
			fragmentList.add(qrCodeFragment);
			tab_rb_3.setVisibility(View.VISIBLE);
			tab_rb_2.setText(context.getString(R.string.coupon_qrcode));
			tv_fav.setVisibility(View.GONE);
		}
		fragmentList.add(conditionFragment);

		// The old adapter is detached before a new one is set on the same pager.
		if (fragmentAdapter != null)
		{
			fragmentAdapter = null;
			cvp_content.setAdapter(null);
		}

		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		cvp_content.setAdapter(fragmentAdapter);

		tab_rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{

				checkButton(checkedId);

				// Each tab id maps to its page index. Tab 3 only exists in saved mode, where page
				// 2 exists.
				switch (checkedId)
				{
				case R.id.tab_rb_1:
					cvp_content.setCurrentItem(0);
					break;
				case R.id.tab_rb_2:
					cvp_content.setCurrentItem(1);
					break;
				case R.id.tab_rb_3:
					cvp_content.setCurrentItem(2);
					break;
				}
			}
		});

		cvp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// The page position goes straight to checkButton, which reads 0, 1 and 2 as page
				// indexes.
				checkButton(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});

		getCouponInfo();
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Taps that come too quickly after a previous one are dropped.
		if (!CommonUtils.isFastDoubleClick())
		{
			switch (v.getId())
			{
			case R.id.tv_fav:
				// The same login check guards both buttons. Without a stored "isLogin" flag, the
				// login dialog is shown and nothing is sent.
				if (!((Boolean) MyApplication.getInstance().preferencesHelper.getBoolean(
						"isLogin", false)).booleanValue())
				{
					tngLoginDialog.ShowDialog();
					return;
				}
				else 
				{
					isPullUse = false;
					addCouponFavorite(coupon_id);
				}
				
				break;

			case R.id.tv_use:
				if (!((Boolean) MyApplication.getInstance().preferencesHelper.getBoolean(
						"isLogin", false)).booleanValue())
				{
					tngLoginDialog.ShowDialog();
					return;
				}
				else 
				{
					isPullUse = true;
					// An unsaved coupon must be saved first; request 2's success then sends
					// message 1. A saved coupon goes straight to navigation.
					if (!isShowFavList)
					{
						addCouponFavorite(coupon_id);
					}
					else 
					{
						handler.sendEmptyMessage(1);	
					}
				}
				break;
			}
		}

	}

	private void updateAd()
	{

		List<String> ImgUrls = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		// Each picture entry adds one URL: its cropped picture when that is non-empty, otherwise
		// its full picture, both prefixed with Domain2. Titles are just the indexes, for example
		// "0" and "1".
		for (int i = 0; i < couponDetailBean.getPicture_video().size(); i++)
		{
			if (!TextUtils.isEmpty(((PictureVideoBean) couponDetailBean.getPicture_video().get(i))
					.getCrop_picture_url()))
			{
				ImgUrls.add(UrlManager.Domain2
						+ ((PictureVideoBean) couponDetailBean.getPicture_video().get(i)).getCrop_picture_url());
				titles.add("" + i);
			}
			else
			{
				ImgUrls.add(UrlManager.Domain2
						+ ((PictureVideoBean) couponDetailBean.getPicture_video().get(i)).getPicture_url());
				titles.add("" + i);
			}

		}

		// The picture pager stays hidden when the coupon has no pictures.
		vp_ad.setVisibility(View.GONE);
		if (couponDetailBean.getPicture_video().size() > 0)
		{
			vp_ad.SetViewPager(ImgUrls, titles);
			vp_ad.setVisibility(View.VISIBLE);
		}

	}

	// Accepts either a radio button id or a page index
	private void checkButton(int checkedId)
	{
		// Every tab is reset to the unselected style before the chosen one is highlighted. Tab 2's
		// unselected text colour differs from the other two.
		tab_rb_1.setTextColor(getResources().getColor(R.color.black));
		tab_rb_1.setBackgroundResource(R.drawable.temp_dong02);
		tab_rb_2.setTextColor(getResources().getColor(R.color.my_favorite_activity_bn2));
		tab_rb_2.setBackgroundResource(R.drawable.temp_dong02);
		tab_rb_3.setTextColor(getResources().getColor(R.color.black));
		tab_rb_3.setBackgroundResource(R.drawable.temp_dong02);

		// Each case pairs a tab's resource id with its page index, so one switch serves both the
		// tab listener and the pager listener.
		switch (checkedId)
		{
		case R.id.tab_rb_1:
		case 0:
			tab_rb_1.setTextColor(getResources().getColor(R.color.all_bg_red));
			tab_rb_1.setBackgroundResource(R.drawable.temp_dong01);
			break;
		case R.id.tab_rb_2:
		case 1:
			tab_rb_2.setTextColor(getResources().getColor(R.color.all_bg_red));
			tab_rb_2.setBackgroundResource(R.drawable.temp_dong01);

			break;
		case R.id.tab_rb_3:
		case 2:
			tab_rb_3.setTextColor(getResources().getColor(R.color.all_bg_red));
			tab_rb_3.setBackgroundResource(R.drawable.temp_dong01);
			break;

		}
	}

	/**
	 * Both branches use request id 1. Unsaved mode queries the coupon endpoint by "coupon_id", and
	 * saved mode queries the favorite endpoint by "coupon_favorite_id".
	 */
	void getCouponInfo()
	{
		Map<String, Object> map = new HashMap<String, Object>();

		if (!isShowFavList)
		{
			map.put("coupon_id", coupon_id);
			doGetRequest(1, UrlManager.getCouponInfo, map);
		}
		else 
		{
			map.put("coupon_favorite_id", coupon_id);
			doGetRequest(1, UrlManager.getCouponFavoriteInfo, map);	
		}
	}
	
	/**
	 * Uses request id 2 and sends the stored login token, or null if none is stored, with the
	 * coupon id.
	 */
	public void addCouponFavorite(String coupon_id)
	{

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper
				.getString("token", null));
		map.put("coupon_id", coupon_id);
		doGetRequest(2, UrlManager.addCouponFavorite, map);
	}

	@Override
	protected void onSuccess(int requestId, ResultObject result)
	{
		super.onSuccess(requestId, result);
		
		// A result that is not a success skips both handlers and only sets the error screen name
		// before the hit sent below.
		if(result.isSuccess()){
			if(requestId == 1){
				// Replacing the bean here also changes what a later message 1 navigates with.
				couponDetailBean = (CouponDetailBean) result.getBeanWithDataName("data", CouponDetailBean.class);
				
				detailFragment.updateContent(couponDetailBean);
				// Only saved mode has a QR fragment in the pager, so it is updated only then.
				if (isShowFavList)
				{
					qrCodeFragment.updateContent(couponDetailBean);
				}
				
				updateAd();
			}
			if(requestId == 2){
				
				MyApplication.getInstance().getDefaultTracker().setScreenName(getString(R.string.coupon_qrscan_succes));
				MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
				
				// Marks the coupon list for refresh and switches this screen, including the shared
				// static, into saved mode.
				CouponMainFragment.isNeedRefresh = true;
				isShowFavList = true;
				
				if (!isPullUse)
				{
					// Reopens this activity with the favorite id and name returned by the server,
					// in saved mode, then finishes the current one.
					Intent it = new Intent();
					it.putExtra("coupon_id", (String) result.getDataMap().get("coupon_favorite_id"));
					it.putExtra("name", (String) result.getDataMap().get("name"));
					it.putExtra("isShowFavList", isShowFavList);
					nextActivity(it, CouponDetailActivity.class);
					
					CouponDetailActivity.this.finish();
				}
				else 
				{
					handler.sendEmptyMessage(1);	
				}
			}
		}
		else{
			MyApplication.getInstance().getDefaultTracker().setScreenName(getString(R.string.coupon_qrscan_error));
		}

		// A view hit is sent after every successful response, using whichever screen name was last
		// set.
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

	}
	
	@Override
	protected void onFailure(int requestId, ResultObject result)
	{
		// Failures get only the base class handling; no screen state changes.
		super.onFailure(requestId, result);
	}
}
