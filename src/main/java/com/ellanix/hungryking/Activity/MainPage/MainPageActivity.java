/*
 * Runs the app's home screen: a bottom bar of four tabs whose fragments are shown in
 * content_frame, a sliding drawer with an account row and an eight-item grid menu, and a chain of
 * startup requests. Each request method sends its own request id, and onSuccess branches on that
 * id; some branches start the next request. Examples are ad info leading to the service-fee hint
 * and share text, or the homepage URL leading to the unread count. Login state is read from the
 * "isLogin" preference on every check, and isLoginStatus keeps the drawer label and the visible
 * fragment in step with it. A "NOTIFICATION_ORDER" broadcast and each resume refresh the order
 * badge from the "notification_order" preference.
 */
package com.ellanix.hungryking.Activity.MainPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.Circle.CircleMainFragment;
import com.ellanix.hungryking.Activity.Coupon.CouponMainFragment;
import com.ellanix.hungryking.Activity.Feedback.FeedbackActivity;
import com.ellanix.hungryking.Activity.MainPage.Adapter.MainGridViewAdapter;
import com.ellanix.hungryking.Activity.MessageCenter.MessageCenterActivity;
import com.ellanix.hungryking.Activity.MyAccount.MyAccountActivity;
import com.ellanix.hungryking.Activity.MyFavorite.MyFavoriteActivity;
import com.ellanix.hungryking.Activity.MyOrder.MyOrderMainFragment;
import com.ellanix.hungryking.Activity.Restaurant.RestaurantMainFragment;
import com.ellanix.hungryking.Activity.Setting.SettingActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.FoodAttributeInfo;
import com.ellanix.hungryking.Model.MainGridViewBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.VersionBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Service.GHService;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.DensityUtil;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.ShareUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.Utils.WindowManagerUtil;
import com.ellanix.hungryking.View.HintDialog;
import com.ellanix.hungryking.View.JoinUsDialog;
import com.ellanix.hungryking.View.MySlidingDrawer;
import com.ellanix.hungryking.View.TNGLoginDialog;
import com.ellanix.hungryking.View.TNGpayDialog;
import com.ellanix.hungryking.View.TeachDialog;
import com.ellanix.hungryking.View.ToastDialog;
import com.ellanix.hungryking.googlepush.PushRegisterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPageActivity extends BaseUIActivity {
	/**
	 * Tab ids 0–3 double as indexes into list_fragment and as the values compared with
	 * getShowFragmentTagID() in isLoginStatus, so the add order in initContentFragment must stay
	 * restaurant, coupon, circle, my-order.
	 */
	public final static int RESTAURANTTAG = 0;
	public final static int COUPONTAG = 1;
	public final static int CIRCLETAG = 2;
	public final static int MYORDERTAG = 3;
	public HintDialog hintDialog;

	@ViewInject(R.id.ll_homeline)
	LinearLayout ll_homeline;
	@ViewInject(R.id.gv_gridView)
	GridView gv_gridView;
	@ViewInject(R.id.msd_slidingDrawer)
	MySlidingDrawer msd_slidingDrawer;
    /**
     * Holds the delivery type; it starts as "2" and is replaced by the DELIVERYTYPE_DEFAULT config
     * value when request 9 succeeds.
     */
    public static String currentDeliverySet="2";

	/* 立即加入弹窗 */
	public JoinUsDialog joinUsDialog;
	public ToastDialog toastDialog;
	public TNGpayDialog tngpayDialog;
	/* 帮助页面弹窗 */
	public TeachDialog teachDialog;

	@ViewInject(R.id.ll_loginTnG)
	LinearLayout ll_loginTnG;
	@ViewInject(R.id.iv_loginTnG)
	ImageView iv_loginTnG;
	@ViewInject(R.id.tv_loginTnG)
	TextView tv_loginTnG;
	@ViewInject(R.id.tv_myAccount)
	TextView tv_myAccount;
	@ViewInject(R.id.ll_myAccount)
	LinearLayout ll_myAccount;
	@ViewInject(R.id.tv_circle)
	TextView tv_circle;
	@ViewInject(R.id.tv_myorder)
	TextView tv_myorder;
	@ViewInject(R.id.tv_coupon)
	TextView tv_coupon;
	@ViewInject(R.id.tv_restaurant)
	TextView tv_restaurant;
	@ViewInject(R.id.ll_handle)
	RelativeLayout ll_handle;

	@ViewInject(R.id.tv_topTitle)
	TextView tv_topTitle;

	@ViewInject(R.id.tv_myorder_nofired)
	TextView tv_myorder_nofired;

	/**
	 * Created once with the activity, and the same instances are held in list_fragment, so tab
	 * switches and refreshes in isLoginStatus act on these objects.
	 */
	RestaurantMainFragment restaurantMainFragment = new RestaurantMainFragment();
	CouponMainFragment couponMainFragment = new CouponMainFragment();
	CircleMainFragment circleMainFragment = new CircleMainFragment();
	MyOrderMainFragment myOrderMainFragment = new MyOrderMainFragment();
	@ViewInject(R.id.ll_account)
	LinearLayout ll_account;

	private List<MainGridViewBean> mainGridViewBeans = new ArrayList<MainGridViewBean>();
	/**
	 * adUrl gets Domain2 prepended in request 1, and homepageUrl is set by request 4; it stays
	 * empty until then, which makes the home-line click do nothing.
	 */
	public String adUrl = "";
	public String homepageUrl = "";
	public String ServiceFee = "";
	public MainGridViewAdapter mainGridViewAdapter = null;
	public PreferencesHelper preferencesHelper;
	/**
	 * Set when the my-order tab asks for login, so that dismissing the login dialog without
	 * logging in sends the user back to the restaurant tab.
	 */
	private boolean isMyOrderLogin = false;


	/**
	 * Created in onCreate, registered on every onResume and unregistered in onDestroy.
	 */
	private KYBroadcastReceiver receiver;

	private IntentFilter intentFilter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage_activity);
		// Fields marked @ViewInject are null until this call, so everything below that touches
		// views must come after it.
		ViewUtils.inject(this);
		preferencesHelper=new PreferencesHelper(this,null);
		ListenerHelper.bindOnCLickListener(this, this, R.id.tv_coupon,
				R.id.tv_restaurant, R.id.tv_circle, R.id.tv_myorder,
				R.id.ll_loginTnG, R.id.ll_myAccount,R.id.ll_homeline);

		/* 清除 activity stack 释放 activity */
		MyApplication.getInstance().clearActivity();
		// The application's activity stack is cleared first, so this activity is left as its only
		// tracked entry.
		MyApplication.getInstance().addActivity(this);
		FoodCommonUtils.readShopCarWithSP();
		// initView must run before initListener, because joinUsDialog and tngpayDialog, which
		// initListener attaches listeners to, are only created there.
		initContentFragment();
		initView();
		initListener();

		receiver = new KYBroadcastReceiver();
		// Only the filter is built here; the receiver is first registered in onResume, which
		// always runs after onCreate.
		intentFilter = new IntentFilter();
		intentFilter.addAction("NOTIFICATION_ORDER");
		Intent registerServiceIntent = new Intent(MainPageActivity.this,
				PushRegisterService.class);
		startService(registerServiceIntent);
                // google analysis
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch carrying FLAG_ACTIVITY_CLEAR_TOP opens the my-order tab through performClick,
		// so it goes through onClick, including its double-click guard and login prompt.
		if (0 != (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP)) {
			tv_myorder.performClick();
			return;
		}
	}

	/**
	 * Rereads the badge count from preferences rather than from the intent, so the broadcast only
	 * signals that the stored value changed.
	 */
	class KYBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The badge is hidden first, so an empty, missing or zero count leaves it hidden; for
			// example "3" shows a badge reading 3.
			tv_myorder_nofired.setVisibility(View.GONE);
			String notification_order = MyApplication.getInstance().preferencesHelper.getString("notification_order",null);
			if (!TextUtils.isEmpty(notification_order) && Integer.valueOf(notification_order) > 0) {
				tv_myorder_nofired.setVisibility(View.VISIBLE);
				tv_myorder_nofired.setText(notification_order);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume, so a broadcast sent while this screen is in the background is
		// only reflected by the preference read just below.
		registerReceiver(receiver, intentFilter);
		isLoginStatus(false);
		tv_myorder_nofired.setVisibility(View.GONE);
		String notification_order = MyApplication.getInstance().preferencesHelper.getString("notification_order",null);
		if (!TextUtils.isEmpty(notification_order) && Integer.valueOf(notification_order) > 0) {
			tv_myorder_nofired.setVisibility(View.VISIBLE);
			tv_myorder_nofired.setText(notification_order);
		}


		/**判断跳转到某一个页面*/
		if(getIntent().hasExtra("coupon_setShowPage")){
			// "4" selects the circle tab, once the page is laid out: the restaurant tab's pager makes
			// its pages then, and the position upload's answer loads them. Any other value is
			// parsed as an integer and passed to the restaurant fragment as isAutoShow.
			if(getIntent().getStringExtra("coupon_setShowPage").equals("4")){
				getWindow().getDecorView().post(new Runnable() {
					public void run() {
						setChangeCurrView(CIRCLETAG);
						SetCurrentShowFragment(CIRCLETAG);
					}
				});
			}else{
				// Any value other than "4" is parsed as an int, stored in isAutoShow, and the
				// restaurant tab is shown at once, not posted.
				restaurantMainFragment.isAutoShow=Integer.valueOf(getIntent().getStringExtra("coupon_setShowPage"));
				setChangeCurrView(RESTAURANTTAG);
				SetCurrentShowFragment(RESTAURANTTAG);
			}
			// The extra is removed after use, so later resumes of the same intent do not switch
			// tabs again.
			getIntent().removeExtra("coupon_setShowPage");
		}

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/** ============================================================跳转页面列表==========================================================================*/
	private void initContentFragment() {
		// Tells the base class which container holds the tab fragments, then opens on the
		// restaurant tab with both the bar look and the fragment set.
		ContentResource = R.id.content_frame;
		list_fragment = new ArrayList<>();
		list_fragment.add(restaurantMainFragment);
		list_fragment.add(couponMainFragment);
		list_fragment.add(circleMainFragment);
		list_fragment.add(myOrderMainFragment);
		setChangeCurrView(RESTAURANTTAG);
		SetCurrentShowFragment(RESTAURANTTAG);
	}

	private void initView() {
		mainGridViewBeans.clear();
		setMenuData(getString(R.string.mainpage_mainnav_menu_favorite), R.drawable.sliding_menu_icon1, 0);
		setMenuData(getString(R.string.mainpage_mainnav_menu_sms), R.drawable.sliding_menu_icon2, 1);
		setMenuData(getString(R.string.mainpage_mainnav_menu_coupon), R.drawable.sliding_menu_icon3, 2);
		setMenuData(getString(R.string.mainpage_mainnav_menu_restaurant), R.drawable.sliding_menu_icon4, 3);
		setMenuData(getString(R.string.mainpage_mainnav_menu_teach), R.drawable.sliding_menu_icon5, 4);
		setMenuData(getString(R.string.mainpage_mainnav_menu_idea), R.drawable.sliding_menu_icon6, 5);
		setMenuData(getString(R.string.mainpage_mainnav_menu_share), R.drawable.sliding_menu_icon7, 6);
		setMenuData(getString(R.string.mainpage_mainnav_menu_settings),
				R.drawable.sliding_menu_icon8, 7);

		// Grid positions 0–7 from setMenuData match the adapter order and the cases in the grid's
		// item click switch.
		mainGridViewAdapter = new MainGridViewAdapter(context, mainGridViewBeans);
		gv_gridView.setAdapter(mainGridViewAdapter);

		msd_slidingDrawer.setTouchableIds(new int[] { R.id.ll_myAccount,
				R.id.ll_loginTnG });
		joinUsDialog = new JoinUsDialog(context);
		teachDialog = new TeachDialog(context);
		// Only viewTag 1, the first-launch teach dialog, goes on to the ad request; opening help
		// from the menu uses viewTag 2 and requests nothing.
		teachDialog.setOnSelectedKeyListener(new TeachDialog.OnSelectedKeyListener() {

			@Override
			public void SelectedKey(int key, int viewTag) {
				if (viewTag == 1) {
					getAdvertisementInfo();
				}
			}
		});
		// The version check and holiday check run on every onCreate; the teach and ad steps below
		// depend on one-time preference flags.
		getAppVersionInfo();
		isHoliday();
		/* 显示 teach 弹窗 */
		if (!MyApplication.getInstance().preferencesHelper
				.getBoolean("isShowTeach", false)) {
			// On the first launch only the teach dialog is shown, and the ad request waits until
			// it is answered. On the second launch the ad and homepage-URL requests run directly.
			// Once both flags are set, neither request is made here.
			MyApplication.getInstance().preferencesHelper.setBoolean(
					"isShowTeach", true);

			/* 显示 TeachDialog */
			teachDialog.ShowDialog(1);
		} else if (!MyApplication.getInstance().preferencesHelper
				.getBoolean("mainPageAdShow", false)) {
			MyApplication.getInstance().preferencesHelper.setBoolean(
					"mainPageAdShow", true);
			getAdvertisementInfo();
			getConfigInfo();
		}

		/* 初始化 HintDialog 等弹窗 */
		hintDialog = new HintDialog(context);
		// The service-fee request runs when any key of the ad dialog is selected (see
		// initListener), and also when there is no ad link.
		tngpayDialog = new TNGpayDialog(context);
		tngpayDialog.setContiuneBtn(false);
		toastDialog = new ToastDialog(context);
		toastDialog.setBtnVisibility(true, false);
		// This dialog serves both the holiday notice (viewTag 1) and the update prompt (viewTag
		// 2). Only viewTag 2 opens GHService.DownloadPath in a viewer and closes this screen.
		toastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {

			@Override
			public void SelectedKey(int key, int viewTag) {
				if (viewTag == 2) {
					Uri uri = Uri.parse(GHService.DownloadPath);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri );
					startActivity(intent);
					finish();
				}
			}
		});
		isLoginStatus(false);
		// Food attributes are fetched only while the application's cache is empty, so a cache
		// filled by an earlier request is reused.
		if(MyApplication.getInstance().getFoodAttributeInfos().size()<=0)getFoodAttributeList();
	}

	/**
	 * Builds one grid entry; the position argument mirrors its index in mainGridViewBeans because
	 * entries are added in that order.
	 */
	private void setMenuData(String name, int iconPath, int position) {

		MainGridViewBean mainGridViewBean = new MainGridViewBean();
		mainGridViewBean.setName(name);
		mainGridViewBean.setIconPath(iconPath);
		mainGridViewBean.setPosition(position);
		mainGridViewBeans.add(mainGridViewBean);

	}

	/** ============================================================ 初始化监听 ==========================================================================*/

	private void initListener() {

		// Wires the drawer, grid and dialog callbacks; it reads the dialogs, so it depends on
		// initView having created them.
		msd_slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {
						ll_account.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams lp = ll_handle.getLayoutParams();
						// Opening grows the handle to 320 dp and shows the account area, and
						// closing shrinks it back to 90 dp below. The login label is refreshed on
						// open without reloading the fragment.
						lp.height = DensityUtil.dip2px(context, 320);
						ll_handle.setLayoutParams(lp);
						isLoginStatus(false);
					}
				});

		msd_slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {
						ll_account.setVisibility(View.GONE);
						ViewGroup.LayoutParams lp = ll_handle.getLayoutParams();
						lp.height = DensityUtil.dip2px(context, 90);
						ll_handle.setLayoutParams(lp);
					}
				});

		gv_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Both the grid and onClick skip a tap that CommonUtils reports as a fast repeat.
				if (!CommonUtils.isFastDoubleClick()) {

					switch (position) {
						case 0://我的收藏
							if (!MyApplication.getInstance().preferencesHelper
									.getBoolean("isLogin", false)) {
								tngLoginDialog.ShowDialog();
							} else {
								nextActivity(MyFavoriteActivity.class);
							}
							break;
						case 1://信息中心
							nextActivity(MessageCenterActivity.class);
							break;
						case 2://优惠
							if (!MyApplication.getInstance().preferencesHelper
									.getBoolean("isLogin", false)) {
								tngLoginDialog.ShowDialog();
							} else {
								msd_slidingDrawer.close();
								// Setting isShowFavList and the static isNeedRefresh before
								// switching tells the coupon fragment to reload in its favourites
								// mode; the drawer is closed first so the tab is visible.
								couponMainFragment.isShowFavList = true;
								CouponMainFragment.isNeedRefresh = true;
								setChangeCurrView(COUPONTAG);
								SetCurrentShowFragment(COUPONTAG);
							}
							break;
						case 3://有间房口令
							nextActivity(RestaurantRoomTojoinActivity.class);
							break;
						case 4://帮助
							teachDialog.ShowDialog(2);
							break;
						case 5://意见反馈
							nextActivity(FeedbackActivity.class);
							break;
						case 6://去分享
							// The share text is the string resource followed by the value saved
							// from request 10.
							ShareUtils.shareWithSystem(context,context.getString(R.string.share_title),context.getString(R.string.share_text)+ MyApplication.getInstance().getSharingInformation());
							break;
						case 7://设置
							nextActivity(SettingActivity.class);
							break;
					}
				}
			}
		});

		joinUsDialog
				.setOnSelectedKeyListener(new JoinUsDialog.OnSelectedKeyListener() {

					@Override
					public void SelectedKey(int key) {

					}
				});

		tngpayDialog
				.setOnSelectedKeyListener(new TNGpayDialog.OnSelectedKeyListener() {

					@Override
					public void SelectedKey(int key) {
							// Any key on the ad dialog moves the startup chain on to the
							// service-fee request and its one-time hint.
							getServiceFeeConfigInfo();
					}
				});

		tngLoginDialog.setOnSelectedKeyListener(new TNGLoginDialog.OnSelectedKeyListener() {

			@Override
			public void SelectedKey(int key) {
				// Key 1 means a login happened, so the label and the visible tab's data are
				// refreshed. Other keys only matter when the my-order tab raised the dialog, and
				// then the restaurant tab is restored.
				if (key == 1) {
					isLoginStatus(true);
				} else {
					if (isMyOrderLogin) {
						isMyOrderLogin = false;

						setChangeCurrView(RESTAURANTTAG);
						SetCurrentShowFragment(RESTAURANTTAG);
					}
				}
			}
		});
	}

	/** ============================================================点击事件==========================================================================*/

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
				case R.id.tv_restaurant:
					setChangeCurrView(RESTAURANTTAG);
					SetCurrentShowFragment(RESTAURANTTAG);
					break;
				case R.id.tv_coupon:
					setChangeCurrView(COUPONTAG);
					SetCurrentShowFragment(COUPONTAG);
					break;
				// The tab switches before the login check, so the my-order fragment is already
				// showing behind the dialog; isMyOrderLogin marks that case for the login dialog
				// callback.
				case R.id.tv_myorder:
					setChangeCurrView(MYORDERTAG);
					SetCurrentShowFragment(MYORDERTAG);
					if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
						isMyOrderLogin = true;
						tngLoginDialog.ShowDialog();
					}
					break;
				case R.id.tv_circle:
					setChangeCurrView(CIRCLETAG);
					SetCurrentShowFragment(CIRCLETAG);
					break;
				case R.id.ll_myAccount:
					if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
						tngLoginDialog.ShowDialog();
					} else {
						nextActivity(MyAccountActivity.class);
					}
					break;
				case R.id.ll_loginTnG:
					// The same drawer row logs out when logged in and opens the login dialog
					// otherwise; isLoginStatus swaps its label to match.
					if (MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
						logout();
					} else {
						tngLoginDialog.ShowDialog();
					}
					break;
				case R.id.ll_homeline:
					if (!TextUtils.isEmpty(homepageUrl)) {
						if (!homepageUrl.startsWith("http://") && !homepageUrl.startsWith("https://")) {
							homepageUrl = "http://" + homepageUrl;
						}
						Uri uri = Uri.parse(homepageUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					break;
			}
		}
	}

	/** ============================================================KeyDown==========================================================================*/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and handed to the base class's exit handling instead of
		// finishing directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyDownExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** ============================================================ base tab set==========================================================================*/

	public void setChangeCurrView(int TAGID) {

		// All four tabs are first reset to their normal icon and text colour, then only the tab
		// matching TAGID gets its pressed icon and colour; an id outside 0–3 leaves every tab
		// normal. setBounds is needed because setCompoundDrawables draws a drawable using the
		// bounds already set on it.
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.mainpage_bottom_coupon_nor);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_coupon.setCompoundDrawables(null, drawable, null, null);
		Drawable drawable2 = context.getResources().getDrawable(
				R.drawable.mainpage_bottom_restaurant_nor);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		tv_restaurant.setCompoundDrawables(null, drawable2, null, null);
		Drawable drawable3 = context.getResources().getDrawable(
				R.drawable.mainpage_bottom_circle_nor);
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		tv_circle.setCompoundDrawables(null, drawable3, null, null);
		Drawable drawable4 = context.getResources().getDrawable(
				R.drawable.mainpage_bottom_myorder_nor);
		drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
				drawable4.getMinimumHeight());
		tv_myorder.setCompoundDrawables(null, drawable4, null, null);
		tv_restaurant.setTextColor(context.getResources().getColor(
				R.color.main_page_bottom_text_nor));
		tv_coupon.setTextColor(context.getResources().getColor(
				R.color.main_page_bottom_text_nor));
		tv_myorder.setTextColor(context.getResources().getColor(
				R.color.main_page_bottom_text_nor));
		tv_circle.setTextColor(context.getResources().getColor(
				R.color.main_page_bottom_text_nor));

		if (TAGID == RESTAURANTTAG) {
			Drawable drawabletag = context.getResources().getDrawable(
					R.drawable.mainpage_bottom_restaurant_pre);
			drawabletag.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_restaurant.setCompoundDrawables(null, drawabletag, null, null);
			tv_restaurant.setTextColor(context.getResources().getColor(
					R.color.main_page_bottom_text_pre));
		}
		if (TAGID == COUPONTAG) {
			Drawable drawabletag = context.getResources().getDrawable(
					R.drawable.mainpage_bottom_coupon_pre);
			drawabletag.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_coupon.setCompoundDrawables(null, drawabletag, null, null);
			tv_coupon.setTextColor(context.getResources().getColor(
					R.color.main_page_bottom_text_pre));
		}
		if (TAGID == CIRCLETAG) {
			Drawable drawabletag = context.getResources().getDrawable(
					R.drawable.mainpage_bottom_circle_pre);
			drawabletag.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_circle.setCompoundDrawables(null, drawabletag, null, null);
			tv_circle.setTextColor(context.getResources().getColor(
					R.color.main_page_bottom_text_pre));
		}
		if (TAGID == MYORDERTAG) {
			Drawable drawabletag = context.getResources().getDrawable(
					R.drawable.mainpage_bottom_myorder_pre);
			drawabletag.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_myorder.setCompoundDrawables(null, drawabletag, null, null);
			tv_myorder.setTextColor(context.getResources().getColor(
					R.color.main_page_bottom_text_pre));
		}
	}
	
	/** ============================================================ 网络请求==========================================================================*/
	
	void getAdvertisementInfo() {
		// Request 1. isShowDialog is set before each request in this block and is presumably read
		// by the base class; the background lookups set it false, while the holiday check and
		// logout set it true.
		isShowDialog = false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("identification", "Homepage");
		doGetRequest(1, UrlManager.getAdvertisementInfo, map);
	}

	/**
	 * Request 3; it takes no parameters, and its answer is stored as the "isHoliday" flag.
	 */
	void isHoliday() {
		isShowDialog = true;
		doGetRequest(3, UrlManager.isHoliday, null);
	}

	/**
	 * Request 2 is the only POST; it sends the stored token, and a successful answer replaces that
	 * token with the one returned.
	 */
	void logout() {
		isShowDialog = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper
				.getString("token", null));
		doPostRequest(2, UrlManager.logout, map);
	}

	/**
	 * Requests 4, 7, 9 and 10 all use getConfigInfo and differ only in the "name" key, so their
	 * results are told apart by request id alone.
	 */
	public void getConfigInfo() {
		isShowDialog = false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "HOMEPAGE_URL");
		doGetRequest(4, UrlManager.getConfigInfo, map);
	}

	/**
	 * 获取配送类型
	 */
	public void getConfigDeliveryInfo() {
		isShowDialog = false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "DELIVERYTYPE_DEFAULT");
		doGetRequest(9, UrlManager.getConfigInfo, map);
	}



	/**
	 * Request 5 is started from request 4's success, after the homepage URL has arrived.
	 */
	public void getNotReadPushNumber() {
		isShowDialog = false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
		doGetRequest(5, UrlManager.getNotReadPushNumber, map);
	}

	/**
	 * Request 6 fills the application's food attribute cache.
	 */
	public void getFoodAttributeList() {
		isShowDialog = false;
		doGetRequest(6, UrlManager.getFoodAttributeList, null);
	}

	public void getServiceFeeConfigInfo() {
		isShowDialog = false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "SHIP_PRICE");
		doGetRequest(7, UrlManager.getConfigInfo, map);
	}

	/**
	 * Request 8 sends the installed version code; the answer's version_number is compared with
	 * that same code in onSuccess.
	 */
	public void getAppVersionInfo() {
		isShowDialog = false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile_type", "android");
		map.put("version_number", WindowManagerUtil.getPackageVersionCode(context));
		doGetRequest(8, UrlManager.getAppVersionInfo, map);
	}

	/**
	 * Request 10 does not set isShowDialog, so it keeps whatever value the last request left.
	 */
	public void getShareConfiguration() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "WOWDELI_SHARE_URL_ANDROID");
		doGetRequest(10, UrlManager.getConfigInfo, map);
	}

	/**
	 * Every branch runs only when result.isSuccess() is true; otherwise the server's error message
	 * is shown as a toast and no follow-up request starts.
	 */
	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);

		if (result.isSuccess()) {
			if (requestId == 1) {
				adUrl = (String) result.getDataMap().get("picture_url");
				String url = (String) result.getDataMap().get("url");
				// picture_url is treated as a path and joined to Domain2 before it is handed to
				// the ad dialog.
				adUrl = UrlManager.Domain2 + adUrl;
				if (!TextUtils.isEmpty(url)) {
					if (tngpayDialog != null)
						tngpayDialog.ShowDialog(adUrl, url);
				} else {
					// With no ad link, no ad dialog is shown and the chain goes straight to the
					// service-fee request. The share request below runs in both cases.
					getServiceFeeConfigInfo();
				}
				getShareConfiguration();

			} else if (requestId == 2) {
				// The returned token replaces the old one, and auto_login is cleared with isLogin.
				// isLoginStatus(true) then reloads the visible tab and, on the my-order tab,
				// leaves it for the restaurant tab.
				String logoutToken = (String) result.getDataMap().get("token");
				MyApplication.getInstance().preferencesHelper.setString(
						"token", logoutToken);
				MyApplication.getInstance().preferencesHelper.setBoolean(
						"isLogin", false);
				MyApplication.getInstance().preferencesHelper.setString(
						"auto_login", null);
				isLoginStatus(true);
			} else if (requestId == 3) {
				String value = (String) result.getDataMap().get("value");
				String title = (String) result.getDataMap().get("title");
				String remark = (String) result.getDataMap().get("remark");
				// The flag is true only for the exact string "1", and the notice is shown in that
				// same case; title and remark come from the same response.
				MyApplication.getInstance().preferencesHelper.setBoolean(
						"isHoliday", "1".equals(value));
				if (!TextUtils.isEmpty(value) && value.equals("1")) {
					toastDialog.setTitleContent(title, remark, context.getString(R.string.dialog_ok),context.getString(R.string.dialog_cancel));
					toastDialog.ShowDialog(1);
				}
			} else if (requestId == 4) {
				homepageUrl = (String) result.getDataMap().get("value");
				getNotReadPushNumber();
			} else if (requestId == 5) {
				// The value from the "data" field is parsed as an int and passed to the adapter as
				// its notification count.
				String nofi = result.getFirstData("data");
				if (!TextUtils.isEmpty(nofi)) {
					mainGridViewAdapter.setNotificationPoint(Integer.valueOf(nofi));
					mainGridViewAdapter.notifyDataSetChanged();
				}
			} else if (requestId == 6) {

				// Entries are keyed by food_attribute_id, so a repeated id keeps only the last
				// entry with that id.
				HashMap<String, FoodAttributeInfo> list = new HashMap<String, FoodAttributeInfo>();
				try {
					@SuppressWarnings("unchecked")
					List<FoodAttributeInfo> slist = (List<FoodAttributeInfo>) result.getListBeanParserOther("data", FoodAttributeInfo.class);
					for (int i = 0; i < slist.size(); i++) {
						list.put(slist.get(i).getFood_attribute_id(), slist.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If parsing throws, the map holds whatever was added before the failure and is
				// still stored. An empty map makes the next initView request the list again.
				MyApplication.getInstance().setFoodAttributeInfos(list);

			} else if (requestId == 7) {
				ServiceFee = (String) result.getDataMap().get("value");
				// The fee hint is shown once per install. Its arrows are placed using static
				// positions and sizes kept by RestaurantMainFragment, so they match the restaurant
				// screen's last recorded layout.
				if (!MyApplication.getInstance().preferencesHelper.getBoolean("isShowMainHint", false)) {
					MyApplication.getInstance().preferencesHelper.setBoolean("isShowMainHint", true);
					hintDialog.setLefthint(ServiceFee);
					hintDialog.setLefthintPos(RestaurantMainFragment.big_stomach_king_Location, RestaurantMainFragment.big_stomach_king_Width,RestaurantMainFragment.big_stomach_king_Height);
					hintDialog.setRighthintPos(RestaurantMainFragment.restaurant_room_Location, RestaurantMainFragment.restaurant_room_Width,RestaurantMainFragment.restaurant_room_Height);
					hintDialog.setBottomhintPos();
					hintDialog.ShowDialog(1);
				}
			} else if (requestId == 8) {
				VersionBean versionBean = (VersionBean) result.getBeanWithDataName("data", VersionBean.class);
				// An update is offered only when the server's number is strictly greater; for
				// example 12 against an installed 11 prompts, while 11 against 11 does not.
				if (versionBean.getVersion_number() > WindowManagerUtil.getPackageVersionCode(context)) {
					GHService.DownloadPath = versionBean.getUrl();
					toastDialog.setTitleContent(context.getString(R.string.dialog_update_title), context.getString(R.string.dialog_update_content), context.getString(R.string.dialog_update_ok), context.getString(R.string.dialog_cancel));
					// viewTag 2 is what makes the toast dialog listener open DownloadPath and
					// finish this activity.
					toastDialog.ShowDialog(2);
				}
			}
			else if(requestId==9){
				   currentDeliverySet = (String) result.getDataMap().get("value");
             }else if(requestId==10){
				   // Saved on the application object and appended to the share text when the
				   // grid's share item is tapped.
				   String sharingInformation = (String) result.getDataMap().get("value");
				MyApplication.getInstance().setSharingInformation(sharingInformation);
			}
		} else {
			ToastUtil.showShortMsg(context, result.getErrorMessage());
		}

	}
	
	/**
	 * Always updates the drawer's login label and icon from the "isLogin" preference. With
	 * isNeedRefreshFragment true it also reloads the visible tab's data, resetting paging to page
	 * 1 where the fragment pages.
	 */
	public void isLoginStatus(boolean isNeedRefreshFragment) {

		if (MyApplication.getInstance().preferencesHelper.getBoolean("isLogin",
				false)) {
			tv_loginTnG.setText(context
					.getString(R.string.expand_circle_dialog_logout));
			iv_loginTnG.setImageResource(R.drawable.side_menu_logout_btn3x);
		} else {
			tv_loginTnG.setText(context
					.getString(R.string.expand_circle_dialog_login));
			iv_loginTnG.setImageResource(R.drawable.sliding_logintng);
		}
		
		if (isNeedRefreshFragment) {

			if (getShowFragmentTagID() == 0) { // 附近餐厅
				// In map mode the restaurant tab is left as it is; otherwise the static
				// is_favoriteList is cleared and the fragment's first sub-view is reloaded.
				if (!restaurantMainFragment.isMapMode) {
					RestaurantMainFragment.is_favoriteList = false;
					restaurantMainFragment.setChangeCurrView(0);
				}

			} else if (getShowFragmentTagID() == 1) { // 优惠
				couponMainFragment.isShowFavList = false;
				couponMainFragment.page = 1;
				couponMainFragment.getCouponList();
			} else if (getShowFragmentTagID() == 2) { // 点滴 地图模式

				// The circle tab reloads its map data in map mode and restarts its list from page
				// 1 otherwise.
				if (circleMainFragment.isMapMode) {
					circleMainFragment.getMapFoodCircleList(false);
				} else {
					circleMainFragment.pageNumber = 1;
					circleMainFragment.getFoodCircleList();
				}

			} else if (getShowFragmentTagID() == 3) {
                myOrderMainFragment.pageNumber=1;
				myOrderMainFragment.getOrderList();
                // The order list is requested again first; then, when logged out, the bar moves
                // back to the restaurant tab, which is the logout path from the my-order tab.
                if( ! MyApplication.getInstance().preferencesHelper
                        .getBoolean("isLogin", false)){
                    setChangeCurrView(RESTAURANTTAG);
                    SetCurrentShowFragment(RESTAURANTTAG);
                }
			}
		}

	}

	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);

		// Failures are only logged; no follow-up request in the chain is started.
		Log.e("tests=======", "onFailure222: " + result.toString());
	}

	/**
	 * 关闭底部slidingDrawer
	 */

	public   void bottomSlidingDrawerClose(){
		// Public so that code outside this activity can close the drawer.
		msd_slidingDrawer.close();
	}
}
