/*
 * Collects the customer's contact and delivery details for the cart held in MyApplication, lets
 * the user choose between the TNG and Visa/PayPal payment options, and submits the order. onCreate
 * reads an optional package discount from the Intent and calls initSetting. initSetting starts the
 * config, region, user-info and verified-phone requests and fills the price summary through
 * setData. Every server reply comes back to onSuccess by request id; replies that change the
 * screen post a message to dialogHandler. Submitting runs in a fixed order: validate the form,
 * check or verify the phone, register a guest if needed, call addOrder, then hand off to TNG, to
 * PayPalActivity or to a confirmation dialog, and finally clear the cart and return to
 * MainPageActivity.
 */
package com.ellanix.hungryking.Activity.ShoppingCart;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.Circle.SearchFoodCircleExpandPlaceActivity;
import com.ellanix.hungryking.Activity.GoogleMap.GeocoderActivity;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.Setting.OtherWebviewActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.AddressBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.PackageActivityInformationBean;
import com.ellanix.hungryking.Model.RegeocodeBean;
import com.ellanix.hungryking.Model.RegionBean;
import com.ellanix.hungryking.Model.ShopCarInfo;
import com.ellanix.hungryking.Model.TngOrderBean;
import com.ellanix.hungryking.Model.TngPayBean;
import com.ellanix.hungryking.Model.UserBean;
import com.ellanix.hungryking.Model.UserPhoneBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.Utils.ValidUtil;
import com.ellanix.hungryking.Utils.m800Utils.m800Util;
import com.ellanix.hungryking.View.CallPhoneDialog;
import com.ellanix.hungryking.View.InputPinDialog;
import com.ellanix.hungryking.View.PayFinishDialog;
import com.ellanix.hungryking.View.ProgressWebView;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Request ids passed to doGetRequest/doPostRequest select the branch in onSuccess: 1 regions, 2
 * user info, 3 add order, 4 verified mobiles, 5 add mobile, 6 register, 7 TNG pay data, 8 TNG
 * surcharge text, 9 Visa surcharge, 10 payment status, 11 TNG enable flag, 12 TNG URL.
 */
public class ShopCarAddressActivity extends BaseUIActivity {

	@ViewInject(R.id.tv_ok)
	TextView tv_ok;

	@ViewInject(R.id.et_name)
	EditText et_name;

	@ViewInject(R.id.check_tnc)
	private CheckBox check_tnc;

	@ViewInject(R.id.et_email)
	EditText et_email;

	@ViewInject(R.id.et_phone)
	EditText et_phone;

	@ViewInject(R.id.et_street)
	EditText et_street;

	@ViewInject(R.id.iv_map)
	ImageView iv_map;

	@ViewInject(R.id.et_addressDetail)
	EditText et_addressDetail;

	@ViewInject(R.id.tv_addressArea)
	TextView tv_addressArea;

	@ViewInject(R.id.tv_areanum)
	TextView tv_areanum;

	@ViewInject(R.id.tv_addresslist)
	TextView tv_addresslist;

	@ViewInject(R.id.et_password)
	EditText et_password;

	@ViewInject(R.id.et_comformpassword)
	EditText et_comformpassword;

	@ViewInject(R.id.tv_deliveryfee)
	TextView tv_deliveryfee;

	@ViewInject(R.id.tv_coupon)
	TextView tv_coupon;

	@ViewInject(R.id.tv_childprice)
	TextView tv_childprice;

	@ViewInject(R.id.tv_totalprice)
	TextView tv_totalprice;

	@ViewInject(R.id.tv_shopcar_deliverytime)
	TextView tv_shopcar_deliverytime;

	@ViewInject(R.id.tv_delivery_type)
	TextView tv_delivery_type;

	@ViewInject(R.id.ll_addresslist)
	LinearLayout ll_addresslist;

	@ViewInject(R.id.pay_ll_id)
	LinearLayout pay_ll_id;

	@ViewInject(R.id.visa_tv)
	TextView visa_tv;

	@ViewInject(R.id.tng_tv)
	TextView tng_tv;

	@ViewInject(R.id.webview)
	ProgressWebView webview;

	@ViewInject(R.id.tv_discount)
	TextView tv_discount;

	@ViewInject(R.id.tv_discount_price)
	TextView tv_discount_price;

	@ViewInject(R.id.tv_discount_name)
	TextView tv_discount_name;

	@ViewInject(R.id.ll_blue_card)
	LinearLayout ll_blue_card;

	@ViewInject(R.id.ll_discount)
	LinearLayout ll_discount;

	@ViewInject(R.id.ll_discount_price)
	LinearLayout ll_discount_price;

	@ViewInject(R.id.tv_blue_card)
	TextView tv_blue_card;

	@ViewInject(R.id.ll_deliveryfee)
	LinearLayout ll_deliveryfee;

	@ViewInject(R.id.tng_ll)
	LinearLayout tng_ll;

	@ViewInject(R.id.tng_iv)
	ImageView tng_iv;

	@ViewInject(R.id.visa_ll)
	LinearLayout visa_ll;


	/**
	 * Shown while the phone is being verified; onSuccess and onFailure close it after every reply,
	 * so any response that arrives during verification also dismisses it.
	 */
	CallPhoneDialog callPhoneDialog;
	/**
	 * Error dialog for payment failures; its listener finishes the activity only when it was shown
	 * with tag 1, and every call in this class shows it with tag 2.
	 */
	private ToastDialog dialog;
	/**
	 * Working copy of the cached region list, passed to the area picker and searched when a map or
	 * saved address result needs its district matched.
	 */
	ArrayList<RegionBean> regionBeans = new ArrayList<RegionBean>();
	/**
	 * The logged-in user's saved addresses, copied in by setAddressSpinner after the user-info
	 * reply and passed to SelectAddressActivity.
	 */
	ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>();
	/**
	 * Numbers the server has on record for the user (request 4); the submit handler skips the
	 * phone call when the typed number is in this list with is_verify "1".
	 */
	ArrayList<UserPhoneBean> userPhoneBeans = new ArrayList<UserPhoneBean>();
	RegeocodeBean regeocodeBean = new RegeocodeBean();
	/**
	 * Order id from the add-order reply, used for the TNG pay request (7) and passed to
	 * PayPalActivity.
	 */
	private String successOrderID = "";
	/**
	 * Whole-dollar total that addOrder sends; 0 makes the confirmation dialog go straight to the
	 * payment-finished dialog.
	 */
	private int trunc;
	/**
	 * Set by doPayment before leaving for TNG, so onResume can tell that the user came back
	 * without a callback URI and show the error dialog.
	 */
	private boolean goToTNG;
	/**
	 * Localized TNG surcharge text from config request 8, shown by handler message 3.
	 */
	private String tngText;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcaraddress_activity);
		ViewUtils.inject(this);

		setHeadView(R.drawable.base_title_back, "", context.getResources().getString(R.string.shopcar_title), 0, "",
				this, this);

		ListenerHelper.bindOnCLickListener(this, this, R.id.tv_ok, R.id.iv_map, R.id.tv_addressArea, R.id.tv_addresslist,
				R.id.visa_ll,R.id.tng_ll);

		// 谷歌统计
		MyApplication.getInstance().getDefaultTracker().setScreenName("提交訂單填寫資料");
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

		// The package discount object and its amount arrive together; initSetting reads the
		// object's title only when "price" was given.
		if (getIntent().hasExtra("discountName")) {
			discountBean = (PackageActivityInformationBean) (getIntent().getSerializableExtra("discountName"));
		}

		// Left as "F" when no amount is passed; initSetting treats "F" as no package discount and
		// keeps that row hidden.
		if (getIntent().hasExtra("price")) {
			price = getIntent().getStringExtra("price");
		}
		Log.e(price+"====","onCreate ");
		initSetting();

	}

	/**
	 * Visa/PayPal surcharge as a fraction: request 9 divides the configured value by 100, so a
	 * value of "3" gives 0.03.
	 */
	private double discount = 0;
	private String price = "F";
	/**
	 * Total last shown for the chosen payment option; onActivityResult resets it to 0 before the
	 * next payment toggle recomputes it.
	 */
	private double order_price = 0;
	private PackageActivityInformationBean discountBean;
	/**
	 * Becomes false after any activity returns a result; an unpaid status reply (request 10,
	 * status "1") shows the error dialog only while this is still true.
	 */
	private boolean goToActivity = true;




	/***
	 * 初始化设置
	 */


	public void initSetting() {
		// The error dialog uses the payment-error string as both title and content, with only the
		// OK button visible.
		dialog = new ToastDialog(context);
		dialog.setBtnVisibility(true, false);
		dialog.setTitleContent(context.getString(R.string.dialog_payerror), context.getString(R.string.dialog_payerror),
				context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel));
		dialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {
			@Override
			public void SelectedKey(int key, int viewTag) {
				if(viewTag == 1){
					finish();
				}
			}
		});
		ll_discount_price.setVisibility(View.GONE);
		// With a package discount passed in, the amount is parsed as a double and shown as a
		// negative line under the discount's title.
		if(!price.equals("F")){
			double priceD  = Double.valueOf(price);
			ll_discount_price.setVisibility(View.VISIBLE);
			tv_discount_name.setText(discountBean.getTitle());
			tv_discount_price.setText("-HK$" + FoodCommonUtils.formatPrice(priceD));
		}

		// Guests see the password fields because submitting as a guest registers an account first
		// (request 6) using these values.
		if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
			et_password.setVisibility(View.VISIBLE);
			et_comformpassword.setVisibility(View.VISIBLE);
		}

		//得到tng行政费的描述
		Map<String, Object> map = new HashMap<String, Object>();
		// Hong Kong language picks the traditional-Chinese surcharge text and CN the simplified
		// one; for any other language the map stays empty and the request carries no name.
		if (LanguageLocaleUtil.Language_HK.equals(MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null))) {
			map.put("name", "TNG_SURCHARGE_TC");
		} else if (LanguageLocaleUtil.Language_CN.equals(MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null))) {
			map.put("name", "TNG_SURCHARGE_SC");
		}

		// The four config requests (8, 9, 11, 12) run independently; their replies update the Visa
		// label, TNG label, option state and TNG URL as each arrives.
		doGetRequest(8, UrlManager.getConfigInfo, map);


		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "VISA_SURCHARGE");
		doGetRequest(9, UrlManager.getConfigInfo, map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "TNG_PAYMENT_ENABLE");
		doGetRequest(11, UrlManager.getConfigInfo, map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "TNG_PAYMENT_URL");
		doGetRequest(12, UrlManager.getConfigInfo, map4);

		// User info (request 2) is requested only once regions are available: straight away when
		// cached, otherwise from the region reply in onSuccess.
		if (MyApplication.getInstance().getRegionBeans() != null && MyApplication.getInstance().getRegionBeans().size() > 0) {
			setAreaSpinner();
			getUserInfo();
		} else {
			getRegion();
		}
		getUserMobileList(); // 用户已经验证的号码
		setData();

		m800util = new m800Util(context);

		// Key 1 on the call dialog saves the number as verified only when UrlManager.Domain
		// contains that address, the same case in which the submit handler skips the M800 call.
		callPhoneDialog = new CallPhoneDialog(context);
		callPhoneDialog.setOnSelectedKeyListener(new CallPhoneDialog.OnSelectedKeyListener() {

			@Override
			public void SelectedKey(int key) {
				if (key == 1) {
					if (UrlManager.Domain.contains("192.168.1.239")) {
						addUserMobile();
					}
				}

			}
		});

		// Tag 1 is used for the phone verification result and tag 2 for the order-submitted
		// notice; the listener branches on these tags.
		toastDialog = new ToastDialog(context);
		toastDialog.setBtnVisibility(true, false);
		toastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {

			@Override
			public void SelectedKey(int key, int viewTag) {

				if (viewTag == 1) {
					if (key == 1) {
						// After a successful verification a guest is registered first, and the
						// register reply then adds the mobile and the order itself; a logged-in
						// user goes straight to both.
						if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
							register();
						} else {
							addUserMobile();
							addOrder(MyApplication.getInstance().getShopCarInfo());
						}

					}
				}
				// Tag 2 reacts to any key, because the order already exists by this point.
				if (viewTag == 2) {

					if (trunc ==  0) {// 金额为0时直接显示支付完成
						payFinishDialog.setBtnVisibility(true, false);
						payFinishDialog.setTitleContent(context.getString(R.string.dialog_payfinish),
								context.getString(R.string.dialog_payfinishcontent));
						payFinishDialog.ShowDialog();
					} else { // 针对paypal支付回调
						// Delivery type 1 with Visa chosen opens PayPalActivity, whose result
						// comes back to onActivityResult under PAYPAL_REQUEST_CODE.
						if(MyApplication.shopCarDeliveryType == 1 && paymentMethod){//paypal支付
							Intent it = new Intent();
							it.putExtra("order_id",successOrderID);
							nextActivityForResult(it,PayPalActivity.class , PAYPAL_REQUEST_CODE);
						}else{
							// Other cases reset the shared cart, clear the food sets, persist the
							// empty cart and return to the main page with the back stack cleared.
							ShopCarInfo shopCarInfo = new ShopCarInfo();
							MyApplication.getInstance().setShopCarInfo(shopCarInfo);
							MyApplication.getInstance().getShopcarFoodSetInfos().clear();
							FoodCommonUtils.saveShopCar();
							Intent intent = new Intent();
							nextActivityClearTop(intent, MainPageActivity.class);
							finish();
						}
					}
				}

			}
		});

		// Any non-empty PIN goes straight to the payment-finished dialog; the PIN itself is not
		// used.
		inputPinDialog = new InputPinDialog(context);
		inputPinDialog.setOnSelectedKeyListener(new InputPinDialog.OnSelectedKeyListener() {
			@Override
			public void SelectedKey(String password) {
				if (!TextUtils.isEmpty(password)) {

					payFinishDialog.ShowDialog();
				}
			}
		});

		// Confirming the payment-finished dialog ends checkout: it empties and saves the cart,
		// then returns to the main page.
		payFinishDialog = new PayFinishDialog(context);
		payFinishDialog.setOnSelectedKeyListener(new PayFinishDialog.OnSelectedKeyListener() {
			@Override
			public void SelectedKey(int key) {
				if (key == 1) {
					ShopCarInfo shopCarInfo = new ShopCarInfo();
					MyApplication.getInstance().setShopCarInfo(shopCarInfo);
					MyApplication.getInstance().getShopcarFoodSetInfos().clear();
					FoodCommonUtils.saveShopCar();
					Intent intent = new Intent();
					nextActivityClearTop(intent, MainPageActivity.class);
					finish();
				}
			}
		});

		// The terms line is built from a prefix string followed by two clickable links: terms
		// (article 2) and privacy (article 3), each opened in OtherWebviewActivity with the stored
		// token.
		TextView useInfo = (TextView) findViewById(R.id.tnc_check);

		String url_0_text = getString(R.string.tnc_check_text1);
		String url_1_text = getString(R.string.tnc_check_text2);

		useInfo.setText(R.string.tnc_check_text3);

		// Each span covers its whole link text; the draw state sets the link colour and underline.
		SpannableString spStr = new SpannableString(url_0_text);
		spStr.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.my_account_activity_text));
				ds.setUnderlineText(true);
			}

			public void onClick(View widget) {
				String conditionUrl = UrlManager.Domain + UrlManager.getSystemArticleHtml +
						"&token=" + MyApplication.getInstance().preferencesHelper.getString("token", null) + "&" + "system_article_id=" + 2;
				Intent intent = new Intent();
				intent.putExtra("text", context.getResources().getString(R.string.setting_condition));
				intent.putExtra("url", conditionUrl);
				nextActivity(intent, OtherWebviewActivity.class);
			}
		}, 0, url_0_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString spStr2 = new SpannableString(url_1_text);
		spStr2.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.my_account_activity_text));
				ds.setUnderlineText(true);
			}

			public void onClick(View widget) {
				Intent intent = new Intent();
				String privateUrl = UrlManager.Domain + UrlManager.getSystemArticleHtml +
						"&token=" + MyApplication.getInstance().preferencesHelper.getString("token", null) + "&" + "system_article_id=" + 3;
				intent.putExtra("text", context.getResources().getString(R.string.setting_private));
				intent.putExtra("url", privateUrl);
				nextActivity(intent, OtherWebviewActivity.class);
			}
		}, 0, url_1_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A transparent highlight stops the tapped span from being tinted, and LinkMovementMethod
		// is what lets the ClickableSpans receive taps.
		useInfo.setHighlightColor(Color.TRANSPARENT);
		useInfo.append(spStr);
		useInfo.append(getString(R.string.tnc_check_text5));
		useInfo.append(spStr2);
		useInfo.append("。");
		useInfo.setMovementMethod(LinkMovementMethod.getInstance());

	}

	public void onClick(View v) {
		super.onClick(v);

		// Repeated taps in quick succession are dropped, so a double tap cannot submit the order
		// twice.
		if (CommonUtils.isFastDoubleClick())
			return;

		switch (v.getId()) {
		case R.id.iv_map:
			nextActivityForResult(GeocoderActivity.class, MAP_REQUEST_CODE);
			break;

		case R.id.tv_ok:
			// 谷歌统计
			MyApplication.getInstance().getDefaultTracker().setScreenName("提交訂單申請");
			MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

			// Phone and email formats are checked before the required-field check; each failure
			// shows a toast and stops there.
			if (!ValidUtil.isHKMobileNum(et_phone.getText().toString().trim())) {
				ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_nomoblie));
			} else if (!ValidUtil.checkEmail(et_email.getText().toString().trim())) {
				ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_noemail));
			} else {

				// Delivery type 3 has no address, so only name and email are required; every other
				// type also needs the saved-address label, area, street and building.
				if (MyApplication.shopCarDeliveryType == 3) {
					if (TextUtils.isEmpty(et_name.getText().toString())
							|| TextUtils.isEmpty(et_email.getText().toString())) {
						ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_informationmiss));
						break;
					}

				} else {

					if (TextUtils.isEmpty(et_name.getText().toString())
							|| TextUtils.isEmpty(et_email.getText().toString())
							|| TextUtils.isEmpty(tv_addresslist.getText().toString())
							|| TextUtils.isEmpty(tv_addressArea.getText().toString())
							|| TextUtils.isEmpty(et_street.getText().toString())
							|| TextUtils.isEmpty(et_addressDetail.getText().toString())) {
						ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_informationmiss));
						break;
					}
				}

				// Guest passwords must match and be at least 6 characters, because register()
				// sends them.
				if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
					if (!et_password.getText().toString().equals(et_comformpassword.getText().toString())) {
						ToastUtil.showShortMsg(context, context.getString(R.string.register_diffpassword));
						break;
					}
					if (et_password.getText().toString().length() < 6) {
						ToastUtil.showShortMsg(context, context.getString(R.string.register_shortpassword));
						break;
					}
				}

				// The typed number counts as verified only if it equals a stored number whose
				// is_verify is "1"; the list is empty until the mobile-list reply (request 4)
				// arrives.
				boolean isVerify = false;
				for (int i = 0; i < userPhoneBeans.size(); i++) {

					if (et_phone.getText().toString().trim().equals(userPhoneBeans.get(i).getMobile())
							&& userPhoneBeans.get(i).getIs_verify().equals("1")) {
						isVerify = true;
						break;
					}
				}
				if (!check_tnc.isChecked()) {

					ToastUtil.showShortMsg(context, getString(R.string.tnc_check_text_tick));

				} else {
					// A verified number skips the call and submits at once. Otherwise M800 places
					// a call and reports back to dialogHandler (messages 0 and 1), with the
					// dialog's wait set to 180; when the domain contains that address, no call is
					// made and the wait stays at 3.
					if (isVerify) {
						addUserMobile();
						addOrder(MyApplication.getInstance().getShopCarInfo());
					} else {
						callPhoneDialog.setWaitTime(3);
						if (!UrlManager.Domain.contains("192.168.1.239")) {
							if (!ValidUtil.isHKMobileNum(et_phone.getText().toString().trim())) {
								ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_nomoblie));
								callPhoneDialog.CloseDialog();
								break;
							}
							if (m800util.getM800CountryCode() == null) {
								ToastUtil.showShortMsg(context, context.getString(R.string.m800_countrycode));
								callPhoneDialog.CloseDialog();
								break;
							}

							MyApplication.getInstance().getDefaultTracker().setScreenName("M800驗證");
							MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

							// 拨打m800电话，验证手机
							m800util.startM800Verification(et_phone.getText().toString().trim(), dialogHandler);
							callPhoneDialog.setWaitTime(180);
						}
						callPhoneDialog.ShowDialog(et_phone.getText().toString().trim());
					}
				}

			}
			break;

		// The saved addresses are handed over as a Serializable list, and the chosen one comes
		// back under ADDRESS_REQUEST_CODE.
		case R.id.tv_addresslist:
			Intent intent1 = new Intent();
			intent1.putExtra("addressBeans", addressBeans);
			nextActivityForResult(intent1, SelectAddressActivity.class, ADDRESS_REQUEST_CODE);
			break;

		case R.id.tv_addressArea:
			Intent intent = new Intent();
			intent.putExtra("regionList", regionBeans);
			nextActivityForResult(intent, SearchFoodCircleExpandPlaceActivity.class, AREA_REQUEST_CODE);
			break;

		// The options can be toggled only when the TNG enable config is "1"; for "2" handler
		// message 5 forces Visa, and for any other value taps do nothing. Choosing Visa adds the
		// surcharge, e.g. order price 100.5 with discount 0.03 gives 103.515, shown rounded up as
		// HK$104.
		case R.id.visa_ll:
			if("1".equals(tngPaymentEnable)){
				paymentMethod = true;
				ll_blue_card.setVisibility(View.VISIBLE);
				visa_tv.setTextColor(getResources().getColor(R.color.white));
				visa_ll.setBackgroundResource(R.drawable.shopcaraaddress_linear_layout2);
				tng_iv.setImageDrawable(getResources().getDrawable(R.drawable.tng_normal3x));
				tng_tv.setTextColor(getResources().getColor(R.color.restaurant_detail_titlebar_nor));
				tng_ll.setBackgroundResource(R.drawable.shopcaraaddress_linear_layout);
				Log.e(discount + "===" + Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) +
						"===" + MyApplication.getInstance().getShopCarInfo().getOrder_price(), "onClick ");
				// An empty order price leaves order_price at its last value, which is 0 after any
				// activity result.
				if (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getOrder_price())) {
					order_price = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) +
							Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) * discount;
				}
				tv_totalprice.setText("HK$" + (int) Math.ceil(order_price));
				tv_blue_card.setText("+HK$" + FoodCommonUtils.formatPrice(Double
						.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) * discount));
			}

			break;

		// Choosing TNG hides the surcharge row and shows the plain order price rounded up, e.g.
		// 100.5 becomes HK$104's counterpart HK$101.
		case R.id.tng_ll:
			if("1".equals(tngPaymentEnable)){
				paymentMethod = false;
				ll_blue_card.setVisibility(View.GONE);
				visa_tv.setTextColor(getResources().getColor(R.color.restaurant_detail_titlebar_nor));
				visa_ll.setBackgroundResource(R.drawable.shopcaraaddress_linear_layout);
				tng_ll.setBackgroundResource(R.drawable.shopcaraaddress_linear_layout2);
				tng_iv.setImageDrawable(getResources().getDrawable(R.drawable.tng_selected3x));
				tng_tv.setTextColor(getResources().getColor(R.color.white));

				if (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getOrder_price())) {
					order_price = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price());
				}

				tv_totalprice.setText("HK$" + (int) Math.ceil(order_price));

			}

			break;

		}

	}

	private static final int MAP_REQUEST_CODE = 1;
	private static final int AREA_REQUEST_CODE = 3;
	private static final int ADDRESS_REQUEST_CODE = 4;
	private static final int PAYPAL_REQUEST_CODE = 5;

	/**
	 * The value-based results (map, area, address) fill the address fields; the PayPal result
	 * decides between the payment-finished and error dialogs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resetting here means a price toggle after returning from another screen starts from 0
		// instead of an older surcharge total.
		order_price = 0;
		Log.e(requestCode + "====5==" + data, "onActivityResult ");
		goToActivity = false;
		if (requestCode == MAP_REQUEST_CODE && data != null && data.hasExtra("address")) {

			regeocodeBean = (RegeocodeBean) data.getSerializableExtra("address");
			// A map result with an empty formatted address is ignored. Otherwise the street is
			// filled, the address label switches to the new-address text with tag "0", and the
			// area becomes the first region whose district name is contained in the geocoded
			// district.
			if (!TextUtils.isEmpty(regeocodeBean.getFormatAddress())) {
				et_street.setText(regeocodeBean.getStreet());
				tv_addresslist.setText(context.getString(R.string.newaddress));
				tv_addresslist.setTag("0");
				for (int i = 0; i < regionBeans.size(); i++) {

					if (regeocodeBean.getDistrict_name().contains(regionBeans.get(i).getDistrict_name())) {
						tv_addressArea.setText(regionBeans.get(i).getDistrict_name());
						tv_addressArea.setTag(regionBeans.get(i).getRegion_id());
						break;
					}
				}

			}
		}

		// The area picker returns the region name and id; the id is stored as the tag that
		// addOrder sends.
		if (requestCode == AREA_REQUEST_CODE && data != null) {
			Bundle bundle = data.getExtras();
			tv_addressArea.setText(bundle.getString("region_name"));
			tv_addressArea.setTag(bundle.getString("region_id"));
		}

		if (requestCode == ADDRESS_REQUEST_CODE && data != null) {
			Bundle bundle = data.getExtras();
			AddressBean bean = (AddressBean) bundle.getSerializable("addressBean");
			et_street.setText("");
			et_addressDetail.setText("");
			tv_addresslist.setTag("0");
			tv_addresslist.setText("");

			// Address id "0" is an entry without a saved id: its building text becomes the list
			// label and the fields stay cleared. For a saved entry the fields and tag are filled,
			// and the area is found by region id; if none matches, the area text stays empty and
			// its tag is "1".
			if (bean.getAddress_id().equals("0")) {
				tv_addresslist.setText(bean.getBuilding());
			} else if (!bean.getAddress_id().equals("0")) {

				et_street.setText(bean.getStreet());
				et_addressDetail.setText(bean.getBuilding());
				tv_addresslist.setText(context.getString(R.string.address) + bundle.getInt("position"));
				tv_addresslist.setTag(bean.getAddress_id());
				tv_addressArea.setText("");
				tv_addressArea.setTag("1");

				for (int i = 0; i < regionBeans.size(); i++) {

					if (regionBeans.get(i).getRegion_id().equals(bean.getRegion_id())) {
						tv_addressArea.setText(regionBeans.get(i).getDistrict_name());
						tv_addressArea.setTag(regionBeans.get(i).getRegion_id());
						break;
					}
				}
			}

		}


		if (requestCode == PAYPAL_REQUEST_CODE && data != null) {
			String paymentStatus = data.getExtras().getString("paymentStatus");
			// Payment status "1" shows the finished dialog and "0" shows the error dialog; any
			// other status shows nothing. A missing result Intent, for example after backing out
			// of PayPalActivity, also counts as an error.
			if (paymentStatus.equals("1")) {
				payFinishDialog.setBtnVisibility(true, false);
				payFinishDialog.setTitleContent(context.getString(R.string.dialog_payfinish),
						context.getString(R.string.dialog_payfinishcontent));
				payFinishDialog.ShowDialog();
			}else if(paymentStatus.equals("0")){
				dialog.ShowDialog(2);
			}
		}else if(requestCode == PAYPAL_REQUEST_CODE && data == null){
			dialog.ShowDialog(2);
		}

	}
	/**
	 * Opens the TNG payment URL from config request 12 with the QR code and a callback URI ending
	 * in "-" plus the order id; onResume splits that URI on "-" to get the id back.
	 */
	private void doPayment(TngOrderBean tngOrderBean) {
		goToTNG = true;
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(tngURL + "?qrCode=" + tngOrderBean.getQr_code() + "&merchantCallback=hungryking://transactionDone-"+tngOrderBean.getOrder_id()));
		startActivity(intent);
	}
// 当onResume时会自动去请求这个方法
	public void transactionDone(String orderId) {
		Map<String, Object> map = new HashMap<>();
		map.put("order_id", orderId);
		doGetRequest(10, UrlManager.isPay, map);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	/**
	 * Fills the price summary from the shared ShopCarInfo; empty price strings count as 0. The
	 * payment options, delivery fee and restaurant discount appear only for delivery type 1.
	 */
	public void setData() {
		pay_ll_id.setVisibility(View.GONE);

		if (MyApplication.shopCarDeliveryType == 1) {
			pay_ll_id.setVisibility(View.VISIBLE);
		}

		// Defaults: area tag "1" and address tag "0", which addOrder parses as the region id and
		// as Integer address id.
		tv_addressArea.setTag("1");
		tv_addresslist.setTag("0");

		// This local total shadows the order_price field, so the payment toggles are not affected;
		// it is rounded up, e.g. 88.2 shows as HK$89.
		double order_price = 0;
		if (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getOrder_price())) {
			order_price = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price());
		}

		tv_totalprice.setText("HK$" + (int) Math.ceil(order_price));
		double goods_price = 0;
		if (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getGoods_price())) {
			goods_price = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getGoods_price());
		}
		tv_childprice.setText("HK$" + FoodCommonUtils.formatPrice(goods_price));

		double coupon_price = 0;
		// The coupon line is filled only for a positive coupon price, otherwise it reads -HK$ with
		// a zero amount.
		if ((!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getCoupon_price()))
				&& Double.valueOf(MyApplication.getInstance().getShopCarInfo().getCoupon_price()) > 0) {
			coupon_price = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getCoupon_price());
		}
		tv_coupon.setText("-HK$" + FoodCommonUtils.formatPrice(coupon_price));

		double ship_price = 0;
		Log.e(MyApplication.getInstance().getShopCarInfo().getShip_price() + "---00", "setData ");
		if (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getShip_price())) {
			ship_price = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getShip_price());
		}
		if (MyApplication.shopCarDeliveryType == 1) {
			ll_deliveryfee.setVisibility(View.VISIBLE);
			tv_deliveryfee.setText("+HK$" + FoodCommonUtils.formatPrice(Double.valueOf(ship_price)));
		} else {
			ll_deliveryfee.setVisibility(View.GONE);
		}

		ll_discount.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getRestaurant_activity_price())
				&& Double.valueOf(MyApplication.getInstance().getShopCarInfo()
						.getRestaurant_activity_price()) > 0
				&& MyApplication.shopCarDeliveryType == 1) {
			double discount_price = Double.valueOf(MyApplication.getInstance()
					.getShopCarInfo().getRestaurant_activity_price());
			tv_discount.setText("-HK$" + FoodCommonUtils.formatPrice(discount_price));
			ll_discount.setVisibility(View.VISIBLE);
		}

		tv_shopcar_deliverytime.setText(MyApplication.getInstance().getShopCarInfo().getGet_food_time());

		// Delivery types 1 and 2 keep the address fields; every other value uses the third
		// delivery label and hides them.
		setIsShowAddress(true);
		if (MyApplication.shopCarDeliveryType == 1) {
			tv_delivery_type.setText(context.getString(R.string.shopcar_delivery1));
		} else if (MyApplication.shopCarDeliveryType == 2) {
			tv_delivery_type.setText(context.getString(R.string.shopcar_delivery2));
		} else {
			tv_delivery_type.setText(context.getString(R.string.shopcar_delivery3));
			setIsShowAddress(false);
		}

		// Name, email and phone from the last successful order (saved in the request 3 branch) are
		// prefilled when present.
		if (MyApplication.getInstance().preferencesHelper.getString("shopcar_customName", null) != null) {
			et_name.setText(MyApplication.getInstance().preferencesHelper.getString("shopcar_customName", null));
		}
		if (MyApplication.getInstance().preferencesHelper.getString("shopcar_customEmail", null) != null) {
			et_email.setText(MyApplication.getInstance().preferencesHelper.getString("shopcar_customEmail", null));
		}
		if (MyApplication.getInstance().preferencesHelper.getString("shopcar_customPhone", null) != null) {
			et_phone.setText(MyApplication.getInstance().preferencesHelper.getString("shopcar_customPhone", null));
		}

	}

	/**
	 * Copies the cached regions and preselects the first one, so the area field never starts empty
	 * when regions exist.
	 */
	public void setAreaSpinner() {
		regionBeans.clear();
		regionBeans.addAll(MyApplication.getInstance().getRegionBeans());

		if (regionBeans.size() > 0) {
			tv_addressArea.setTag(regionBeans.get(0).getRegion_id());
			tv_addressArea.setText(regionBeans.get(0).getDistrict_name());
		}

	}

	/**
	 * Loads the user's saved addresses from the user bean stored by the request 2 reply, and
	 * clears the address fields so nothing is preselected.
	 */
	public void setAddressSpinner() {

		addressBeans.clear();

		addressBeans.addAll(MyApplication.getInstance().getUserBean().getAddress_list());

		et_street.setText("");
		et_addressDetail.setText("");
		tv_addresslist.setTag("0");
		tv_addresslist.setText("");

	}

	public void setIsShowAddress(boolean isShow) {
		if (isShow) {
			et_street.setVisibility(View.VISIBLE);
			et_addressDetail.setVisibility(View.VISIBLE);
			ll_addresslist.setVisibility(View.VISIBLE);
			tv_addressArea.setVisibility(View.VISIBLE);
		} else {
			et_street.setVisibility(View.GONE);
			et_addressDetail.setVisibility(View.GONE);
			ll_addresslist.setVisibility(View.GONE);
			tv_addressArea.setVisibility(View.GONE);
		}
	}

	m800Util m800util = null;
	InputPinDialog inputPinDialog;
	PayFinishDialog payFinishDialog;
	/**
	 * Defaults to TNG; it is changed by the option taps or by handler message 5 and read by
	 * addOrder and the handler for message 2.
	 */
	private boolean paymentMethod = false;// true为选择了visa付款方式
	ToastDialog toastDialog;

	/**
	 * Runs UI updates from the M800 callbacks and from the server replies: 0 and 1 show the failed
	 * and successful phone-check dialogs, 2 continues after an order is created, 3 and 4 set the
	 * option labels, and 5 applies the TNG enable flag.
	 */
	Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				callPhoneDialog.CloseDialog();
				// A failed check shows only the cancel button, so the tag 1 listener never gets
				// key 1 and nothing is submitted.
				toastDialog.setBtnVisibility(false, true);
				toastDialog.setTitleContent(context.getResources().getString(R.string.dialog_checkphone_title_error),
						context.getResources().getString(R.string.dialog_checkphone_error), "",
						context.getString(R.string.dialog_cancel));
				toastDialog.ShowDialog(1);
			} else if (msg.what == 1) {
				callPhoneDialog.CloseDialog();
				// A successful check shows only OK; key 1 on it submits, registering a guest
				// first.
				toastDialog.setBtnVisibility(true, false);
				toastDialog.setTitleContent(context.getResources().getString(R.string.dialog_checkphone_title_ok),
						context.getResources().getString(R.string.dialog_checkphone_ok),
						context.getString(R.string.dialog_ok), "");
				toastDialog.ShowDialog(1);

			} else if (msg.what == 2) {

				/***
				 * 這里用于判断 送到家的支付方式选择的是哪一种
				 */

				MyApplication.getInstance();
				// Home delivery paid by TNG fetches the TNG pay data (request 7), which leads to
				// doPayment. Every other case shows the order-submitted dialog with tag 2, which
				// then continues to PayPal, the finished dialog or the main page.
				if (MyApplication.shopCarDeliveryType == 1
						&& paymentMethod == false) { // 判断外卖送到家，支付方式
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("order_id", successOrderID);

					doGetRequest(7, UrlManager.sendPay, map);

				} else {
					toastDialog.setBtnVisibility(true, false);
					toastDialog.setTitleContent(context.getResources().getString(R.string.shopcar_address_comitorder_title),
							context.getResources().getString(R.string.shopcar_address_comitorder_content),
							context.getString(R.string.dialog_ok), "");
					toastDialog.ShowDialog(2);

				}

			}  else if (msg.what == 3) {
				tng_tv.setText(tngText);
			} else if (msg.what == 4){
				// The Visa label combines the prefix text, the raw configured surcharge value and
				// the suffix text.
				visa_tv.setText(getString(R.string.additional) + paypalText + getString(R.string.additional_charge));
			} else if (msg.what == 5){
				// A config value of "2" forces Visa: it selects that option, shows the TNG option
				// in its disabled style and recomputes the total with the surcharge.
				if("2".equals(tngPaymentEnable)){
					paymentMethod = true;
					ll_blue_card.setVisibility(View.VISIBLE);
					visa_tv.setTextColor(getResources().getColor(R.color.white));
					visa_ll.setBackgroundResource(R.drawable.shopcaraaddress_linear_layout2);
					tng_iv.setImageDrawable(getResources().getDrawable(R.drawable.tng_disabled3x));
					tng_tv.setTextColor(getResources().getColor(R.color.dialog_text_color));
					tng_ll.setBackgroundResource(R.drawable.shopcaraaddress_linear_layout);
					if (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getOrder_price())) {
						order_price = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) +
								Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) * discount;
					}
					tv_totalprice.setText("HK$" + (int) Math.ceil(order_price));
					tv_blue_card.setText("+HK$" + FoodCommonUtils.formatPrice(Double
							.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) * discount));
				}

			}

		}
	};



	public void getRegion() {
		doGetRequest(1, UrlManager.getRegion, null);

	}

	/**
	 * Raw surcharge value from config request 9; starts as "0" until that reply arrives.
	 */
	private String paypalText = "0";



	public void getUserInfo() {
		String token = MyApplication.getInstance().preferencesHelper.getString("token", null);
		Map<String, Object> info = UrlManager.getUserInfo(token);
		doGetRequest(2, UrlManager.getUserInfo, info);
	}

	public void getUserMobileList() {
		String token = MyApplication.getInstance().preferencesHelper.getString("token", null);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		doGetRequest(4, UrlManager.getUserMobileList, map);
	}

	public void addUserMobile() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
		map.put("mobile", et_phone.getText().toString().trim());
		map.put("is_verify", "1");
		doGetRequest(5, UrlManager.addUserMobile, map);
	}

	/**
	 * Registers the guest with the form's name, phone, email and password; the second argument is
	 * always 0. The reply (request 6) stores the new token and completes the order.
	 */
	public void register() {
		doPostRequest(6, UrlManager.register,
				UrlManager.register(et_name.getText().toString(), 0, et_phone.getText().toString(),
						et_email.getText().toString(), et_password.getText().toString()));

	}

	/**
	 * Every call passes the shared ShopCarInfo, so the setters below change the cart object
	 * itself; only the order price is put back after serialization.
	 */
	public void addOrder(ShopCarInfo shopCarInfoT) {

		String tempPrice = MyApplication.getInstance().getShopCarInfo().getOrder_price();
		shopCarInfoT
				.setGoods_list(FoodCommonUtils.AllFoodSet2ShopCarGoodList(MyApplication.getInstance().getShopcarFoodSetInfos()));
		shopCarInfoT.setToken(MyApplication.getInstance().preferencesHelper.getString("token", null));
		shopCarInfoT.setPayment_id(1);// 1为tng
		shopCarInfoT.setNickname(et_name.getText().toString());
		shopCarInfoT.setEmail(et_email.getText().toString());
		shopCarInfoT.setMobile(et_phone.getText().toString().trim());
		// Throws NumberFormatException if the address tag is not numeric; the class only ever sets
		// "0" or a saved address id.
		shopCarInfoT.setAddress_id(Integer.valueOf(tv_addresslist.getTag().toString()));
		shopCarInfoT.setRegion_id(tv_addressArea.getTag().toString());
		shopCarInfoT.setStreet(et_street.getText().toString());
		shopCarInfoT.setBuilding(et_addressDetail.getText().toString());


		// 小計
		double orderPrice;
		// With Visa the surcharge is sent as visa_price and added to the subtotal, e.g. 100.5 *
		// 0.03 = 3.015 gives 103.515; with TNG visa_price is "0" and the subtotal is the plain
		// order price.
		if(paymentMethod){//选择的是pyapl的支付方式
			shopCarInfoT.setVisa_price(FoodCommonUtils.formatPrice(Double
					.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) * discount));
			shopCarInfoT.setPayment_id(2);//paypal
			//小计 
			orderPrice = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) +
					Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price()) * discount;
		}else{
			shopCarInfoT.setVisa_price("0");
			shopCarInfoT.setPayment_id(1);
			//小计 
			orderPrice = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price());

		}
		trunc = 0;
		// Rounds up to whole dollars: 103.515 floors to 103, which is below the subtotal, so it
		// becomes 104; 100.0 stays at 100.
		trunc = (int) Math.floor(orderPrice);
		if (orderPrice > trunc) {
			trunc++;
		}

		Log.e("addOrder jsonInfo ====", "------");
		shopCarInfoT.setOrder_price(FoodCommonUtils.formatPrice(trunc));

		Gson gson = new Gson();
		String jsonInfo = gson.toJson(shopCarInfoT);
		// The order is posted as JSON built by Gson from the cart object, using the rounded total
		// set just above.
		doPostJsonRequest(3, UrlManager.addOrder, jsonInfo);

		// Restores the unrounded price right after the JSON is built, so the summary and the next
		// toggle still use the original value.
		shopCarInfoT.setOrder_price(tempPrice);

	}

	@Override
	protected void onSuccess(int requestId, ResultObject result) {
		super.onSuccess(requestId, result);

		if (result.isSuccess()) {
			if (requestId == 1) {

				// Caches the regions app-wide so a later visit can skip request 1, then continues
				// with the area preset and user info.
				MyApplication.getInstance().setRegionBeans((ArrayList) result.getListBean("data", RegionBean.class));
				setAreaSpinner();
				getUserInfo();
			} else if (requestId == 2) {

				UserBean bean = (UserBean) result.getBeanWithDataName("data", UserBean.class);
				MyApplication.getInstance().setUserBean(bean);
				setAddressSpinner();
			} else if (requestId == 3) {
				// Saves the customer's details only after the order is accepted; setData reads
				// them back to prefill the form next time.
				MyApplication.getInstance().preferencesHelper.setString("shopcar_customName",
						et_name.getText().toString());
				MyApplication.getInstance().preferencesHelper.setString("shopcar_customEmail",
						et_email.getText().toString());
				MyApplication.getInstance().preferencesHelper.setString("shopcar_customPhone",
						et_phone.getText().toString().trim());

				// The order id must be stored before message 2, which reads it for the TNG pay
				// request.
				successOrderID = (String) result.getDataMap().get("order_id");

				dialogHandler.sendEmptyMessage(2);

				// 谷歌统计
				MyApplication.getInstance().getDefaultTracker().setScreenName("成功提交訂單");
				MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

			} else if (requestId == 4) {
				userPhoneBeans.clear();
				userPhoneBeans.addAll((ArrayList) result.getListBeanParserData("data", UserPhoneBean.class));

			} else if (requestId == 5) {
				Log.e("is_verify_phone", "is_verify_phone" + ",is_verify_phone" + ",is_verify_phone");
			} else if (requestId == 6) {
				// A new account logs in at once: token, login flag and auto_login are saved before
				// the mobile and order requests, because both send the token.
				String newToken = (String) result.getDataMap().get("token");
				String auto_login = (String) result.getDataMap().get("auto_login");
				MyApplication.getInstance().preferencesHelper.setString("token", newToken);
				MyApplication.getInstance().preferencesHelper.setBoolean("isLogin", true);
				MyApplication.getInstance().preferencesHelper.setString("auto_login", auto_login);

				addUserMobile();
				addOrder(MyApplication.getInstance().getShopCarInfo());
			} else if (requestId == 7) {
				TngOrderBean bean = (TngOrderBean) result.getBeanWithDataName("data", TngOrderBean.class);
				Log.e(bean.getQr_code() + "=====", "Qr_code ");
				doPayment(bean);
			} else if (requestId == 8) {// 得到tng的描述
				tngText = (String) result.getDataMap().get("value");
				dialogHandler.sendEmptyMessage(3);
			} else if (requestId == 9) {// 得到visa购买折扣
				// An empty or missing value leaves discount at 0, so Visa then adds no surcharge.
				paypalText = (String) result.getDataMap().get("value");
				if(paypalText != null && !paypalText.equals("")){
					discount = Double.parseDouble(paypalText) / 100;
					dialogHandler.sendEmptyMessage(4);
				}

			}else if (requestId == 10) {

				TngPayBean bean = (TngPayBean) result.getBeanWithDataName("data", TngPayBean.class);
				// Status "2" shows the finished dialog and "1" shows the error dialog while
				// goToActivity is still true; other statuses show nothing.
				if (bean.getStatus().equals("2")) {
					payFinishDialog.setBtnVisibility(true, false);
					payFinishDialog.setTitleContent(context.getString(R.string.dialog_payfinish),
							context.getString(R.string.dialog_payfinishcontent));
					payFinishDialog.ShowDialog();

				} else if (bean.getStatus().equals("1")) {
					Log.e(goToActivity + "===", "onSuccess ");
					if(goToActivity){
						dialog.ShowDialog(2);
					}

				}

			}else if (requestId == 11) {
				// The TNG enable flag also decides whether the option taps in onClick do anything.
				tngPaymentEnable = (String) result.getDataMap().get("value");
				dialogHandler.sendEmptyMessage(5);
			}else if (requestId == 12) {
				tngURL = (String) result.getDataMap().get("value");
			}

		} else {
			// Failed results only show the server's error message.
			ToastUtil.showShortMsg(context, result.getErrorMessage());

		}

		if (callPhoneDialog != null) {
			callPhoneDialog.CloseDialog();
		}

	}

	@Override
	protected void onFailure(int requestId, ResultObject result) {
		super.onFailure(requestId, result);
		if (callPhoneDialog != null) {
			callPhoneDialog.CloseDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// m800util is created in initSetting, so onCreate must have run first; the same holds for
		// onDestroy.
		m800util.onResume();


		Intent i = getIntent();
		Uri uri = i.getData();

		if (uri != null) {

			String str = uri.toString();

			String[] sourceStrArray = str.split("-");

			for (int j = 0; j < sourceStrArray.length; j++) {

				Log.e(sourceStrArray[j], "====");
			}
			Log.e(str, "onResume ");
			transactionDone(sourceStrArray[sourceStrArray.length - 1]);
		} else if (goToTNG) {

			dialog.ShowDialog(2);
			goToTNG = false;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m800util.onDestroy();
	}

	/******************************* tng参数start **********************************************************************/
	private String tngPaymentEnable;
	/**
	 * Base URL that doPayment opens; set by config request 12.
	 */
	private String tngURL;

	/******************************* tng参数end **********************************************************************/


}
