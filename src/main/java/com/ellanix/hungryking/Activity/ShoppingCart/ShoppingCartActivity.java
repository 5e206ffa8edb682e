/*
 * Shows the cart kept in the MyApplication singleton and lets the user pick a delivery type, a
 * time, a package offer or a coupon before submitting the order for checking. Server calls go
 * through doGetRequest or doPostJsonRequest with request ids 1 to 5, and onSuccess branches on
 * that id: 1 restaurant info, 2 saved coupons, 3 coupon code lookup, 4 order check, 5 package
 * offer. The responses fill fields that verifyOrder reads later: shopCarOrderTimeBean,
 * restaurantActivityBean, currCouponDetailBean and the package values packageActivity, favorable
 * and preferentialFix. changeDeliveryTime can only fill the time lists and the delivery widgets
 * once response 1 has set shopCarOrderTimeBean. The package response is applied through handler
 * message 5.
 */
package com.ellanix.hungryking.Activity.ShoppingCart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.Restaurant.ComboFoodActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.CouponDetailBean;
import com.ellanix.hungryking.Model.FoodSetInfo;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.PackageActivityInformationBean;
import com.ellanix.hungryking.Model.RestaurantActivityBean;
import com.ellanix.hungryking.Model.ShopCarInfo;
import com.ellanix.hungryking.Model.ShopCarOrderTimeBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ConditionDialog;
import com.ellanix.hungryking.View.InputPinDialog;
import com.ellanix.hungryking.View.SelectTimeDialog;
import com.ellanix.hungryking.View.ShopcarFoodView;
import com.ellanix.hungryking.View.TNGLoginDialog;
import com.ellanix.hungryking.View.TNGpayDialog;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen activity; each numbered request it sends comes back to onSuccess under the same id.
 */
public class ShoppingCartActivity extends BaseUIActivity {
    @ViewInject(R.id.tv_delall)
    TextView tv_delall;
    @ViewInject(R.id.tv_backorder)
    TextView tv_backorder;
    /**
     * Custom list view of the cart's food sets; its item and delete callbacks pass the position as
     * an "i,j" string.
     */
    @ViewInject(R.id.ll_foodlist)
    ShopcarFoodView ll_foodlist;
    @ViewInject(R.id.ll_shopcar_food_ordertime)
    LinearLayout ll_shopcar_food_ordertime;
    @ViewInject(R.id.ll_address_time)
    LinearLayout ll_address_time;
    @ViewInject(R.id.rb_deliverytype1)
    RadioButton rb_deliverytype1;
    @ViewInject(R.id.rb_deliverytype2)
    RadioButton rb_deliverytype2;
    @ViewInject(R.id.rb_deliverytype3)
    RadioButton rb_deliverytype3;
    @ViewInject(R.id.rg_deliverytype)
    RadioGroup rg_deliverytype;
    @ViewInject(R.id.tv_restaurantName)
    TextView tv_restaurantName;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_totalprice)
    TextView tv_totalprice;
    @ViewInject(R.id.ll_couponcode)
    LinearLayout ll_couponcode;
    @ViewInject(R.id.et_couponcode)
    EditText et_couponcode;
    @ViewInject(R.id.tv_couponcheck)
    TextView tv_couponcheck;
    @ViewInject(R.id.ll_couponcodeprice)
    LinearLayout ll_couponcodeprice;
    @ViewInject(R.id.tv_couponcodeprice)
    TextView tv_couponcodeprice;
    @ViewInject(R.id.tv_couponcodetitle)
    TextView tv_couponcodetitle;
    @ViewInject(R.id.tv_couponlist)
    TextView tv_couponlist;
    @ViewInject(R.id.tv_checkout)
    TextView tv_checkout;
    @ViewInject(R.id.ll_titleprice)
    LinearLayout ll_titleprice;
    @ViewInject(R.id.ll_foodinfo)
    LinearLayout ll_foodinfo;
    @ViewInject(R.id.ll_deliveryfee)
    LinearLayout ll_deliveryfee;
    @ViewInject(R.id.ll_package_activity_info)//设置套餐优惠的布局
            LinearLayout ll_package_activity_info;
    @ViewInject(R.id.tv_package_activity_info)//设置套餐优惠的布局
            TextView tv_package_activity_info;
    @ViewInject(R.id.hungry_delivery_predict_time)
    TextView hungry_delivery_predict_time;
    @ViewInject(R.id.ll_hungry_delivery_predict_time)
    LinearLayout ll_hungry_delivery_predict_time;
    @ViewInject(R.id.tv_deliveryfee)
    TextView tv_deliveryfee;
    /**
     * Header button that switches the food list in and out of delete mode, with its background
     * showing the current mode.
     */
    @ViewInject(R.id.rightImage)
    TextView rightImage;
    @ViewInject(R.id.leftImagebg)
    TextView leftImagebg;
    @ViewInject(R.id.tv_foodname)
    TextView tv_foodname;
    @ViewInject(R.id.tv_delivery_type)
    TextView tv_delivery_type;
    @ViewInject(R.id.tv_discount)
    TextView tv_discount;
    @ViewInject(R.id.tv_discount_title)
    TextView tv_discount_title;
    @ViewInject(R.id.ll_discount)
    LinearLayout ll_discount;
    /**
     * Replaced by the "restaurant_info" object of response 1; until then its is_delivery field is
     * what keeps changeDeliveryTime from filling the delivery widgets.
     */
    public ShopCarOrderTimeBean shopCarOrderTimeBean = new ShopCarOrderTimeBean();

    /**
     * Delivery time choices for types 1 and 2; changeDeliveryTime rebuilds it with the placeholder
     * label first and the server forecast times after it.
     */
    List<String> strTime = new ArrayList<>();
    /**
     * Pick-up time choices for delivery type 3, loaded from the takefood_time array resource.
     */
    List<String> strTakeFoodTime = new ArrayList<>();
    /**
     * Saved coupons from response 2; onActivityResult maps a list position to an index here after
     * allowing for the entries placed before them.
     */
    List<CouponDetailBean> couponDetailBeans = new ArrayList<>();

    /**
     * Coupon or code currently applied; it is reset to a new empty bean rather than left null so
     * verifyOrder can read its fields.
     */
    CouponDetailBean currCouponDetailBean = new CouponDetailBean();
    /**
     * Package offer from response 5; an empty title means no offer, and that test decides whether
     * the coupon list starts with a package entry.
     */
    PackageActivityInformationBean packageActivityInformationBean = new PackageActivityInformationBean();//套餐优惠
    /**
     * Restaurant-wide offer from response 1; verifyOrder and setDiscount apply it only for
     * delivery type 1.
     */
    RestaurantActivityBean restaurantActivityBean = new RestaurantActivityBean();//全场优惠券

    SelectTimeDialog selectTimeDialog;
    /**
     * Shown by verifyOrder when the order price is below the delivery minimum.
     */
    ToastDialog toastDialog;
    /**
     * Shows the error dialogs raised by failed responses in onSuccess.
     */
    ToastDialog isOrderDialog;
    TNGpayDialog tngpayDialog;
    InputPinDialog inputPinDialog;
    TNGLoginDialog tngLoginDialog;


    private static final int COUPON_REQUEST_CODE = 0x01;

    ConditionDialog conditionDialog;
    /**
     * Set to "T" when the coupon code entry is chosen or a package offer is applied, and back to
     * "F" on each coupon list result.
     */
    private String discountTag = "F";//默认是false

    /**
     * Cart total after the package percent cut; the handler computes it and the total label shows
     * it less preferentialFix.
     */
    private double activityInfor;//套餐的活动价格
    /**
     * Money saved by the package percent, as total minus total times the multiplier.
     */
    private double favorable;//套餐的优惠
    private double preferentialFix;//套餐的固定金额优惠
    private String discountName;//活动套餐的活动名称
    /**
     * True while the package offer is the chosen discount; verifyOrder then sends the package
     * fields and subtracts the saving, and response 4 passes the offer on.
     */
    private boolean packageActivity = false;


    /**
     * Views are injected before setHeadView and initSetting so that the annotated fields are set
     * when those calls use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcart_activity);
        ViewUtils.inject(this);
        setHeadView(R.drawable.base_title_back, "", context.getResources().getString(R.string.shopcar_title),
                0, "", this, this);
        ListenerHelper.bindOnCLickListener(this, this, R.id.tv_checkout, R.id.tv_time, R.id.tv_backorder, R.id.tv_delall,
                R.id.rightImage, R.id.tv_couponlist, R.id.et_couponcode, R.id.tv_couponcheck, R.id.ll_foodinfo);

        // Reports a screen view to the analytics tracker under the cart list screen name.
        MyApplication.getInstance().getDefaultTracker().setScreenName("購物籃詳細列表");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        initSetting();

    }

    /**
     * Wires the radio group, dialogs and list callbacks, then sends the package, restaurant info
     * and coupon list requests for the cart's restaurant.
     */
    public void initSetting() {
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.drawable.filter_rmove_all_btn3x);
        leftImagebg.setVisibility(View.INVISIBLE);

        // Asks for the package offer that matches the current set count and delivery type; the
        // answer arrives as request id 5.
        Map<String, Object> data = new HashMap<>();
        data.put("food_set_number", FoodCommonUtils.ShopCarSetCount());
        data.put("get_food_way", MyApplication.shopCarDeliveryType);
        data.put("restaurant_id", MyApplication.getInstance().getShopCarInfo().getRestaurant_id());
        doGetRequest(5, UrlManager.getFoodSetActivityInfo, data);//获取套餐的活动


        // A delivery type change saves the type in preferences, where setData picks it up into
        // MyApplication.shopCarDeliveryType; setData must run before changeDeliveryTime, which
        // reads that static field.
        rg_deliverytype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts from the delivery time label; type 3 replaces it with the pick-up time
                // label below.
                tv_time.setText(context.getString(R.string.shopcar_deliverytime));
                Map<String, Object> data = new HashMap<>();

                if (checkedId == R.id.rb_deliverytype1) {
                    data.put("get_food_way", 1);
                    MyApplication.getInstance().preferencesHelper.setInt("shopCarDeliveryType", 1);

                } else if (checkedId == R.id.rb_deliverytype2) {
                    data.put("get_food_way", 2);
                    MyApplication.getInstance().preferencesHelper.setInt("shopCarDeliveryType", 2);
                } else if (checkedId == R.id.rb_deliverytype3) {
                    data.put("get_food_way", 3);
                    MyApplication.getInstance().preferencesHelper.setInt("shopCarDeliveryType", 3);
                    tv_time.setText(context.getString(R.string.shopcar_pikcertime));
                }

                // Any chosen coupon or code is dropped, because the coupon and package results
                // depend on the delivery type.
                tv_couponlist.setText("");
                ll_couponcode.setVisibility(View.GONE);
                ll_couponcodeprice.setVisibility(View.GONE);
                currCouponDetailBean = null;
                currCouponDetailBean = new CouponDetailBean();
                data.put("food_set_number", FoodCommonUtils.ShopCarSetCount());
                data.put("restaurant_id", MyApplication.getInstance().getShopCarInfo().getRestaurant_id());
                // The package request uses the newly chosen type from the map, even though the
                // static field is only updated by setData afterwards.
                doGetRequest(5, UrlManager.getFoodSetActivityInfo, data);//获取套餐的活动

                setData();
                changeDeliveryTime(MyApplication.shopCarDeliveryType);
            }
        });

        // A key in the pay dialog opens the login dialog; the login dialog can open the condition
        // dialog, and accepting that one opens ShopCarAddressActivity.
        tngpayDialog = new TNGpayDialog(context);
        tngpayDialog.setOnSelectedKeyListener(new TNGpayDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(int key) {
                tngLoginDialog.ShowDialog();
            }
        });

        tngLoginDialog = new TNGLoginDialog(context);
        // A second listener is set on tngLoginDialog later in this method; that one calls
        // verifyOrder for any key other than 0.
        tngLoginDialog.setOnSelectedKeyListener(new TNGLoginDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(int key) {
                if (key == 1) {
                    conditionDialog.ShowDialog("http://www.takeaway.example");
                }

            }
        });

        conditionDialog = new ConditionDialog(context);
        conditionDialog.setOnSelectedKeyListener(new ConditionDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(int key) {
                if (key == 1) {
                    nextActivity(ShopCarAddressActivity.class);
                }
            }
        });

        inputPinDialog = new InputPinDialog(context);
        inputPinDialog.setOnSelectedKeyListener(new InputPinDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(String password) {
            }
        });

        //條目點擊事件
        ll_foodlist.setOnSelectedItemListener(new ShopcarFoodView.OnSelectedItemListener() {
            // The position "2,0" gives i = 2, the set group, and j = 0, the item in that group;
            // Integer.valueOf throws if either part is not a number.
            @Override
            public void SelectedItem(String position) {
                String[] positions = position.split(",");
                int i = Integer.valueOf(positions[0]);
                int j = Integer.valueOf(positions[1]);

                // Only items that have a non-empty food_select_list open ComboFoodActivity, and
                // the whole group i is handed over through setFoodSetInfos.
                if (MyApplication.getInstance().getShopcarFoodSetInfos().get(i).get(j).getFood_select_list() != null
                        && MyApplication.getInstance().getShopcarFoodSetInfos().get(i).get(j).getFood_select_list().size() > 0) {
                    MyApplication.getInstance().setFoodSetInfos(MyApplication.getInstance().getShopcarFoodSetInfos().get(i));
                    nextActivity(ComboFoodActivity.class);
                }
            }
        });

        //刪除數據監聽
        ll_foodlist.setOnDeleteDataListener(new ShopcarFoodView.OnDeleteDataListener() {
            @Override
            public void DeleteData(String position) {
                String[] positions = position.split(",");
                int i = Integer.valueOf(positions[0]);
                int j = Integer.valueOf(positions[1]);

                // Removing the only item of a group drops the whole group, which moves every later
                // group down one index; when no groups are left the whole cart is cleared and the
                // price block is hidden.
                List<FoodSetInfo> foodSetInfos = MyApplication.getInstance().getShopcarFoodSetInfos().get(i);
                if (foodSetInfos.size() == 1) {
                    foodSetInfos.clear();
                    MyApplication.getInstance().getShopcarFoodSetInfos().remove(i);
                    if (MyApplication.getInstance().getShopcarFoodSetInfos().size() <= 0) {
                        FoodCommonUtils.deleteAllShopcar(MyApplication.getInstance().getShopCarInfo());
                        tv_totalprice.setText("HK$" + FoodCommonUtils.formatPrice(0.00));
                        tv_restaurantName.setText("");
                        ll_foodinfo.setVisibility(View.GONE);
                        ll_titleprice.setVisibility(View.GONE);
                    }
                } else {
                    // Otherwise only item j is taken out of its group.
                    foodSetInfos.remove(j);
                }

                // The cart is saved before the list is redrawn, so the stored cart matches what is
                // shown.
                FoodCommonUtils.saveShopCar();
                ll_foodlist.notifyDataSetChanged(MyApplication.getInstance().getShopcarFoodSetInfos(), MyApplication.shopCarDeliveryType);

                // Package offers, and with them the total, are refreshed after a delete, and the
                // WOW fee line is drawn again for the sets left.
                //刪除數據之後更新狀態
                Map<String, Object> data = new HashMap<>();
                data.put("food_set_number", FoodCommonUtils.ShopCarSetCount());
                data.put("get_food_way", MyApplication.shopCarDeliveryType);
                data.put("restaurant_id", MyApplication.getInstance().getShopCarInfo().getRestaurant_id());
                doGetRequest(5, UrlManager.getFoodSetActivityInfo, data);//獲取套餐的活動
                changeDeliveryTime(MyApplication.shopCarDeliveryType);


            }
        });


        // The chosen time is shown and also stored on the cart as get_food_time.
        selectTimeDialog = new SelectTimeDialog(context);
        selectTimeDialog.setOnSelectedDataListener(new SelectTimeDialog.OnSelectedDataListener() {
            @Override
            public void SelectedData(String selectedTime) {
                tv_time.setText(selectedTime);
                MyApplication.getInstance().getShopCarInfo().setGet_food_time(selectedTime);

            }
        });

        // The two dialogs differ only in which buttons setBtnVisibility shows.
        toastDialog = new ToastDialog(context);
        toastDialog.setBtnVisibility(true, false);

        isOrderDialog = new ToastDialog(context);
        isOrderDialog.setBtnVisibility(false, true);

        tngLoginDialog.setOnSelectedKeyListener(new TNGLoginDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(int key) {

                // Key 0 does nothing; any other key goes on to check the cart's order.
                if (key != 0) {
                    verifyOrder(MyApplication.getInstance().getShopCarInfo());
                }
            }
        });

        // Restaurant info (id 1) and the saved coupons (id 2) are requested last, once every
        // listener their responses trigger has been set.
        getOrderRestaurantInfo();
        getOrderCouponFavoriteList();
    }

    /**
     * Redraws from the shared cart each time the screen comes back, so changes made in other
     * screens, such as ComboFoodActivity, are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    @Override
    public void onClick(View v) {
        // Taps that follow too closely are ignored, so a double tap cannot, for example, send two
        // order checks.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_time:

                // Type 3 offers the pick-up times; the other types offer the delivery times built
                // by changeDeliveryTime.
                if (MyApplication.shopCarDeliveryType == 3) {
                    selectTimeDialog.ShowDialog(strTakeFoodTime);
                } else {
                    selectTimeDialog.ShowDialog(strTime);
                }
                break;
            case R.id.tv_delall:

                // Clears the cart and resets the labels without sending a new package request.
                FoodCommonUtils.deleteAllShopcar(MyApplication.getInstance().getShopCarInfo());
                tv_totalprice.setText("HK$" + FoodCommonUtils.formatPrice(0.00));
                tv_restaurantName.setText("");
                ll_foodinfo.setVisibility(View.GONE);
                ll_titleprice.setVisibility(View.GONE);
                ll_foodlist.notifyDataSetChanged(MyApplication.getInstance().getShopcarFoodSetInfos(), MyApplication.shopCarDeliveryType);
                break;
            case R.id.leftImagebg:
            case R.id.tv_backorder:
                finish();
                break;
            // Toggles delete mode; the list is redrawn in both cases so the delete controls appear
            // or disappear.
            case R.id.rightImage:
                if (ll_foodlist.isShowDel()) {
                    rightImage.setBackgroundResource(R.drawable.filter_rmove_all_btn3x);
                    ll_foodlist.setIsShowDel(false);
                    ll_foodlist.notifyDataSetChanged(MyApplication.getInstance().getShopcarFoodSetInfos(), MyApplication.shopCarDeliveryType);
                } else {
                    rightImage.setBackgroundResource(R.drawable.filter_close_btn3x);
                    ll_foodlist.setIsShowDel(true);
                    ll_foodlist.notifyDataSetChanged(MyApplication.getInstance().getShopcarFoodSetInfos(), MyApplication.shopCarDeliveryType);
                }
                break;
            // A tap on the food area hides the keyboard that the coupon code field may have
            // opened.
            case R.id.ll_foodinfo:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                break;
            case R.id.tv_couponlist:

                // The list order is the package title (only when there is an offer), then the code
                // entry, then each saved coupon; with an offer and two coupons it reads [offer,
                // code, c0, c1].
                List<String> strList = new ArrayList<>();
                if (packageActivityInformationBean != null && !packageActivityInformationBean.getTitle().equals("")) {
                    strList.add(packageActivityInformationBean.getTitle());
                    Log.e("zidjfidf===", "onClick ");
                }
                strList.add(context.getString(R.string.coupon_code));
                for (int i = 0; i < couponDetailBeans.size(); i++) {
                    strList.add(couponDetailBeans.get(i).getName());
                }
                Intent intent = new Intent();
                intent.putExtra("strList", (ArrayList<String>) strList);
                intent.putExtra("titleName", context.getString(R.string.coupon_list_hint));

                // The package tag is only passed on for delivery type 1.
                if (packageActivityInformationBean != null && !packageActivityInformationBean.getTitle().equals("") && MyApplication.shopCarDeliveryType == 1) {
                    intent.putExtra("packageFavorableTag", packageActivityInformationBean.getTitle());
                }
                nextActivityForResult(intent, SelectGeneralActivity.class, COUPON_REQUEST_CODE);
                break;
            case R.id.tv_couponcheck:
                // A code that is blank after trimming gives a hint instead of a lookup; otherwise
                // the trimmed code goes to request id 3.
                if (TextUtils.isEmpty(et_couponcode.getText().toString().trim())) {
                    ToastUtil.showShortMsg(context, context.getString(R.string.coupon_inputcode));
                } else {
                    queryCouponCodeInfo(et_couponcode.getText().toString().trim());
                }
                break;
            case R.id.tv_checkout:
                // Checkout needs at least one set and a logged-in user; without a login the login
                // dialog opens with status 1.
                if (MyApplication.getInstance().getShopcarFoodSetInfos().size() <= 0) {
                    ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_plsadd));
                } else if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
                    tngLoginDialog.intentStatus(1);
                    tngLoginDialog.ShowDialog();
                } else {
                    MyApplication.getInstance().getDefaultTracker().setScreenName("結賬");
                    MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
                    verifyOrder(MyApplication.getInstance().getShopCarInfo());
                }
                break;
            default:
                break;
        }
    }


    /**
     * resultCode is not checked; a null intent leaves every field as it was, otherwise the chosen
     * position is read with a default of 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COUPON_REQUEST_CODE && data != null) {
            int pos = data.getIntExtra("position", 0);//選中優惠卷那一項
            discountTag = "F";

            String titleName;
            if (data.hasExtra("titleName")) {
                titleName = data.getStringExtra("titleName");
            } else {
                // "F" stands in for the title when the result has none.
                titleName = "F";
            }

            // Both coupon rows are hidden first; only the branch below that needs one shows it
            // again.
            ll_couponcode.setVisibility(View.GONE);
            ll_couponcodeprice.setVisibility(View.GONE);

            // goods_price is reset to the cart total before any discount, which is the base
            // verifyOrder uses for percent discounts.
            double totalPrice = FoodCommonUtils.foodSetsPriceTotal(MyApplication.shopCarDeliveryType,
                    MyApplication.getInstance().getShopcarFoodSetInfos());
            MyApplication.getInstance().getShopCarInfo().setGoods_price("" + totalPrice);

            ll_package_activity_info.setVisibility(View.GONE);

            Log.e(couponDetailBeans.size() + "---" + totalPrice + "====" + pos + "====+" + titleName, "onActivityResult ==" + packageActivity);
            currCouponDetailBean = new CouponDetailBean();
            // The list starts with the package entry when there is a package offer.
            boolean packageListed = packageActivityInformationBean != null && !packageActivityInformationBean.getTitle().equals("");
            // Position 0 is the package only when the offer is listed.
            packageActivity = packageListed && pos == 0;
            //選擇的是套餐優惠
            if (packageActivity) {
                ll_package_activity_info.setVisibility(View.VISIBLE);
                // Uses the values the handler stored for the last package response; activityInfor
                // 67.30 with a fixed saving of 0 shows HK$68 after Math.ceil.
                tv_totalprice.setText("HK$" + (int) Math.ceil(activityInfor - preferentialFix));
                tv_couponlist.setText(titleName);
                tv_package_activity_info.setText("-HK$" + FoodCommonUtils.formatPrice(favorable + preferentialFix));
            } else if ((!packageListed && pos == 0) || (packageListed && pos == 1)) {
                discountTag = "T";
                tv_couponlist.setText(context.getString(R.string.coupon_code));
                ll_couponcode.setVisibility(View.VISIBLE);
                tv_totalprice.setText("HK$" + (int) Math.ceil(totalPrice));
            } else {
                tv_totalprice.setText("HK$" + (int) Math.ceil(totalPrice));
                // The saved coupons follow the package entry (when listed) and the code entry.
                currCouponDetailBean = couponDetailBeans.get(pos - (packageListed ? 2 : 1));
                tv_couponlist.setText(currCouponDetailBean.getName());
                ll_couponcodeprice.setVisibility(View.VISIBLE);
                tv_couponcodetitle.setText(context.getString(R.string.coupon_title));
                String price = FoodCommonUtils.getCouponPrice(currCouponDetailBean.getPreferential_fix(), currCouponDetailBean.getPreferential_percent());
                tv_couponcodeprice.setText(price);
            }
        }
    }

    /**
     * A saved type of 0 means none was stored, and the static type is left unchanged.
     */
    public void setData() {
        if (MyApplication.getInstance().preferencesHelper.getInt("shopCarDeliveryType", 0) > 0)
            MyApplication.shopCarDeliveryType = MyApplication.getInstance().preferencesHelper.getInt("shopCarDeliveryType", 0);
        // The current label text is stored as get_food_time before the label is reset below, so a
        // choice made earlier is kept on the cart while the label goes back to the placeholder.
        MyApplication.getInstance().getShopCarInfo().setGet_food_time(tv_time.getText().toString());
        tv_restaurantName.setText(MyApplication.getInstance().getShopCarInfo().getRestaurant_name());
        tv_time.setText(context.getString(R.string.shopcar_deliverytime));

        if (MyApplication.shopCarDeliveryType == 3) {
            tv_time.setText(context.getString(R.string.shopcar_pikcertime));
        }
        // Leaves delete mode and redraws from the shared cart; the food and price blocks are
        // hidden again when the cart is empty.
        ll_foodlist.setIsShowDel(false);
        ll_foodlist.notifyDataSetChanged(MyApplication.getInstance().getShopcarFoodSetInfos(), MyApplication.shopCarDeliveryType);
        ll_foodinfo.setVisibility(View.VISIBLE);
        ll_titleprice.setVisibility(View.VISIBLE);

        if (MyApplication.getInstance().getShopcarFoodSetInfos().size() <= 0) {
            ll_foodinfo.setVisibility(View.GONE);
            ll_titleprice.setVisibility(View.GONE);
        }
    }

    /**
     * Request id 1 with isShowDialog set; the response fills the time lists, the minimum amounts
     * and the restaurant-wide discount.
     */
    void getOrderRestaurantInfo() {
        isShowDialog = true;
        Map<String, Object> data = new HashMap<>();
        data.put("restaurant_id", MyApplication.getInstance().getShopCarInfo().getRestaurant_id());
        doGetRequest(1, UrlManager.getOrderRestaurantInfo, data);
    }

    /**
     * Request id 2 sends the cart's goods_price as it stands at call time; changeDeliveryTime
     * calls this again on each pass that has restaurant info, so the list follows the delivery
     * type.
     */
    public void getOrderCouponFavoriteList() {
        isShowDialog = false;
        Map<String, Object> data = new HashMap<>();
        data.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
        data.put("restaurant_id", MyApplication.getInstance().getShopCarInfo().getRestaurant_id());
        data.put("price", MyApplication.getInstance().getShopCarInfo().getGoods_price());
        data.put("get_food_way", MyApplication.shopCarDeliveryType + "");
        doGetRequest(2, UrlManager.getOrderCouponFavoriteList, data);
    }


    /**
     * Request id 3; a successful lookup replaces currCouponDetailBean with the looked-up code.
     */
    public void queryCouponCodeInfo(String serial_number) {
        isShowDialog = true;
        Map<String, Object> data = new HashMap<>();
        data.put("serial_number", serial_number);
        data.put("get_food_way", MyApplication.shopCarDeliveryType);
        data.put("restaurant_id", MyApplication.getInstance().getShopCarInfo().getRestaurant_id());
        doGetRequest(3, UrlManager.queryCouponCodeInfo, data);
    }


    /**
     * Builds the order on the given cart in numbered steps, checks the delivery minimum and posts
     * it as request id 4; both callers shown pass the application cart.
     */
    public void verifyOrder(ShopCarInfo shopCarInfo) {
        shopCarInfo.setGoods_list(FoodCommonUtils.AllFoodSet2ShopCarGoodList(MyApplication.getInstance().getShopcarFoodSetInfos()));
        shopCarInfo.setToken(MyApplication.getInstance().preferencesHelper.getString("token", null));
        shopCarInfo.setGet_food_way(MyApplication.shopCarDeliveryType);

        //1. 全場活動優惠減價
        double discountPrice = 0.00;
        // Only type 1 gets the restaurant-wide offer, and a positive fixed amount wins over the
        // percent; percent "10" on goods 120.00 gives 12.00; Double.valueOf throws on text that is
        // not a number.
        if (restaurantActivityBean != null && MyApplication.shopCarDeliveryType == 1) {
            if (!TextUtils.isEmpty(restaurantActivityBean.getPreferential_fix()) &&
                    Double.valueOf(restaurantActivityBean.getPreferential_fix()) > 0) {
                discountPrice = Double.valueOf(restaurantActivityBean.getPreferential_fix());
            } else if (!TextUtils.isEmpty(restaurantActivityBean.getPreferential_percent()) &&
                    Double.valueOf(restaurantActivityBean.getPreferential_percent()) > 0) {
                double dPercent = Double.valueOf(restaurantActivityBean.getPreferential_percent()) / 100;
                double dTotalPrice = Double.valueOf(shopCarInfo.getGoods_price());
                discountPrice = dTotalPrice * dPercent;
            }
        }
        shopCarInfo.setRestaurant_activity_price(discountPrice + "");

        //2. 套餐活动优惠
        if (packageActivity) {
            shopCarInfo.setFood_set_activity_id(packageActivityInformationBean.getFood_set_activity_id());
            shopCarInfo.setFood_set_activity_price(FoodCommonUtils.formatPrice(this.favorable + preferentialFix));
        }

        //3. 配送費用
        double shipPrice = 0.00;
        // The fee is per set and only for type 1; a ship_price of 10 with 3 sets gives 30.00.
        if (!TextUtils.isEmpty(shopCarOrderTimeBean.getShip_price()) &&
                Double.valueOf(shopCarOrderTimeBean.getShip_price()) > 0 && MyApplication.shopCarDeliveryType == 1)
            shipPrice = Double.valueOf(shopCarOrderTimeBean.getShip_price()) * FoodCommonUtils.ShopCarSetCount();
        Log.e(shipPrice + "====", "verifyOrder ");
        shopCarInfo.setShip_price(shipPrice + "");


        // Both ids start at "0"; coupon_id is sent as coupon_code_id first, then
        // coupon_favorite_id, then coupon_code_id, the first one that is non-empty and not "0".
        shopCarInfo.setCoupon_code_id("0");
        shopCarInfo.setCoupon_favorite_id("0");
        if (!TextUtils.isEmpty(currCouponDetailBean.getCoupon_id()) && !currCouponDetailBean.getCoupon_id().equals("0"))// 表示是優惠卷
            shopCarInfo.setCoupon_code_id(currCouponDetailBean.getCoupon_id());
        else if (!TextUtils.isEmpty(currCouponDetailBean.getCoupon_favorite_id()) && !currCouponDetailBean.getCoupon_favorite_id().equals("0")) {
            shopCarInfo.setCoupon_favorite_id(currCouponDetailBean.getCoupon_favorite_id());
        } else if (!TextUtils.isEmpty(currCouponDetailBean.getCoupon_code_id()) && !currCouponDetailBean.getCoupon_code_id().equals("0")) {
            shopCarInfo.setCoupon_code_id(currCouponDetailBean.getCoupon_code_id());
        }


        //4. 优惠卷优惠减价
        double couponPrice = 0.00;
        // coupon_price defaults to 0; a positive fixed value is sent as given, and a percent is
        // applied to goods_price and sent formatted.
        shopCarInfo.setCoupon_price(couponPrice + "");
        if (!TextUtils.isEmpty(currCouponDetailBean.getPreferential_fix()) &&
                Double.valueOf(currCouponDetailBean.getPreferential_fix()) > 0) {
            couponPrice = Double.valueOf(currCouponDetailBean.getPreferential_fix());
            shopCarInfo.setCoupon_price(currCouponDetailBean.getPreferential_fix());
        } else if (!TextUtils.isEmpty(currCouponDetailBean.getPreferential_percent()) &&
                Double.valueOf(currCouponDetailBean.getPreferential_percent()) > 0) {
            double dPercent = Double.valueOf(currCouponDetailBean.getPreferential_percent()) / 100;
            double dTotalPrice = Double.valueOf(shopCarInfo.getGoods_price());
            couponPrice = dTotalPrice * dPercent;
            shopCarInfo.setCoupon_price(FoodCommonUtils.formatPrice(couponPrice));
        }

        //5. 實付金額
        double favorableTag = packageActivity ? Double.parseDouble(FoodCommonUtils.formatPrice(this.favorable + preferentialFix)) : 0.00;
        double GoodsPrice = Double.valueOf(shopCarInfo.getGoods_price());

        // For example, goods 120.00, restaurant discount 0, shipping 20.00 and package saving 25.00
        // give 120 - 0 - 0 + 20 - 25 = 115.00; a coupon of 10.00 instead of the package gives 130.00.
        double orderPrice = GoodsPrice - couponPrice - discountPrice + shipPrice - favorableTag;
        // A discount larger than the goods and fee together gives 0 rather than a negative price.
        if (orderPrice < 0) orderPrice = 0.00;

        shopCarInfo.setOrder_price(orderPrice + "");

        //6. 送餐最低价格限制弹框提示
        if ((!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getHungry_delivery_min_money()) &&
                Double.valueOf(MyApplication.getInstance().getShopCarInfo().getHungry_delivery_min_money()) > 0 ||
                (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getdelivery_min_money())) &&
                        Double.valueOf(MyApplication.getInstance().getShopCarInfo().getdelivery_min_money()) > 0)
                && MyApplication.shopCarDeliveryType != 3) {

            double requestMin = 0.00;
            double selectedMin = 0.00;
            if (MyApplication.shopCarDeliveryType == 1) {
                requestMin = TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getHungry_delivery_min_money()) ? 0.00
                        : Double.valueOf(MyApplication.getInstance().getShopCarInfo().getHungry_delivery_min_money());
            } else {
                requestMin = TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getdelivery_min_money()) ? 0.00
                        : Double.valueOf(MyApplication.getInstance().getShopCarInfo().getdelivery_min_money());
            }

            // The minimum is compared with the final order price, so a minimum of 100.00 and an
            // order of 95.00 show the dialog and send nothing.
            selectedMin = Double.valueOf(MyApplication.getInstance().getShopCarInfo().getOrder_price());

            if (selectedMin < requestMin) {
                toastDialog.setTitleContent(context.getString(R.string.shopcar_title),
                        String.format(context.getString(R.string.shopcar_min_delivery), requestMin),
                        context.getString(R.string.dialog_ok),
                        context.getString(R.string.dialog_cancel));
                toastDialog.ShowDialog(1);
                return;
            }
        }


        // The whole cart object is serialized with Gson and posted as the order check body.
        Gson gson = new Gson();
        String jsonInfo = gson.toJson(shopCarInfo);

        isShowDialog = true;
        doPostJsonRequest(4, UrlManager.verifyOrder, jsonInfo);
    }


    /**
     * The base handler runs first; the branches below act only on this id and on whether the
     * result reports success.
     */
    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        if (result.isSuccess()) {
            if (requestId == 1) {
                // The "data" object is read as a string, and the named sub-objects are then parsed
                // from it; if parsing fails the string stays empty.
                String resultStr = "";
                try {
                    resultStr = new JSONObject(result.getResultString()).optString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shopCarOrderTimeBean = (ShopCarOrderTimeBean) result.getBeanWithResult("restaurant_info", resultStr, shopCarOrderTimeBean.getClass());
                restaurantActivityBean = (RestaurantActivityBean) result.getBeanWithResult("restaurant_activity_info", resultStr, restaurantActivityBean.getClass());
                // The name and both minimum amounts are copied onto the cart, where setData and
                // verifyOrder read them.
                MyApplication.getInstance().getShopCarInfo().setRestaurant_name(shopCarOrderTimeBean.getName());
                MyApplication.getInstance().getShopCarInfo().setdelivery_min_money(shopCarOrderTimeBean.getDelivery_min_money());
                MyApplication.getInstance().getShopCarInfo().setHungry_delivery_min_money(shopCarOrderTimeBean.getHungry_delivery_min_money());
                // Runs after shopCarOrderTimeBean is replaced, because it needs the new
                // is_delivery and forecast lists.
                changeDeliveryTime(MyApplication.shopCarDeliveryType);

                setDiscount();

            } else if (requestId == 2) {
                // Replaces the saved coupon list, which changes the positions onActivityResult
                // maps.
                couponDetailBeans = (ArrayList<CouponDetailBean>) result.getListBean("data", CouponDetailBean.class);

            } else if (requestId == 3) {
                // The looked-up code becomes the applied coupon and its price is shown; the coupon
                // list label keeps the code entry.
                currCouponDetailBean = (CouponDetailBean) result.getBeanWithDataName("data", CouponDetailBean.class);
                ll_couponcodeprice.setVisibility(View.VISIBLE);
                String price = FoodCommonUtils.getCouponPrice(currCouponDetailBean.getPreferential_fix(), currCouponDetailBean.getPreferential_percent());
                tv_couponcodeprice.setText(price);

            } else if (requestId == 4) {
                // A checked order opens the address screen, and the package offer and its saving
                // go along only while the offer is applied.
                Intent intent = new Intent();

                if (packageActivity) {
                    intent.putExtra("discountName", packageActivityInformationBean);
                    intent.putExtra("price", FoodCommonUtils.formatPrice(favorable + preferentialFix));

                }
                nextActivity(intent, ShopCarAddressActivity.class);
            } else if (requestId == 5) {
                // A non-empty title goes to handler message 5; otherwise the plain total is shown
                // and the package state is cleared.
                packageActivityInformationBean = (PackageActivityInformationBean) result.getBeanWithDataName("data", PackageActivityInformationBean.class);
                if (packageActivityInformationBean != null && !packageActivityInformationBean.getTitle().equals("")) {
                    handler.sendEmptyMessage(5);
                } else {
                    double totalPrice = FoodCommonUtils.foodSetsPriceTotal(MyApplication.shopCarDeliveryType,
                            MyApplication.getInstance().getShopcarFoodSetInfos());

                    tv_totalprice.setText("HK$" + (int) Math.ceil(totalPrice));
                    Log.e(tv_totalprice + "", "onSuccess: =======");

                    ll_package_activity_info.setVisibility(View.GONE);
                    // Without a package offer, the flag and its saving are cleared so verifyOrder
                    // sends no package data and takes nothing off.
                    packageActivity = false;
                    favorable = preferentialFix = 0;
                    MyApplication.getInstance().getShopCarInfo().setGoods_price("" + totalPrice);
                }
            }
        } else {
            // Even when the result reports failure, id 1 still runs changeDeliveryTime so the
            // panels follow the delivery type with the bean already held.
            if (requestId == 1) {
                strTime.add(context.getString(R.string.shopcar_deliverytime));
                changeDeliveryTime(MyApplication.shopCarDeliveryType);
            }
            // Id 4 gets a fixed dialog; every other id, id 1 included, shows the server's error
            // message.
            if (requestId == 4) {
                isOrderDialog.setTitleContent(context.getString(R.string.dialog_setlist_rest_title),
                        context.getString(R.string.dialog_setlist_rest_content),
                        context.getString(R.string.dialog_cancel),
                        context.getString(R.string.dialog_ok));
                isOrderDialog.ShowDialog(1);
            } else {
                isOrderDialog.setTitleContent(context.getString(R.string.dialog_verfiy_error_title),
                        result.getErrorMessage(),
                        context.getString(R.string.dialog_cancel),
                        context.getString(R.string.dialog_ok));
                isOrderDialog.ShowDialog(1);
            }
        }
    }


    /**
     * Only defers to the base class; nothing here changes on a failed request.
     */
    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
    }

    /**
     * Type 1, or any type other than 2 and 3, shows the predicted time row; types 2 and 3 show the
     * time picker row.
     */
    public void changeDeliveryTime(int shopCarDeliveryType) {
        if (MyApplication.shopCarDeliveryType == 2 || MyApplication.shopCarDeliveryType == 3) {
            ll_shopcar_food_ordertime.setVisibility(View.VISIBLE);
            ll_hungry_delivery_predict_time.setVisibility(View.GONE);
        } else {
            ll_shopcar_food_ordertime.setVisibility(View.GONE);
            ll_hungry_delivery_predict_time.setVisibility(View.VISIBLE);
        }

        if (MyApplication.shopCarDeliveryType == 3) {
            strTakeFoodTime.clear();
            String[] arrayTimes = getResources().getStringArray(R.array.takefood_time);
            for (int i = 0; i < arrayTimes.length; i++) {
                strTakeFoodTime.add(arrayTimes[i]);
            }
        }

        // Rebuilt each call with the placeholder label first; forecast times are added only for
        // types 1 and 2.
        strTime.clear();
        strTime.add(context.getString(R.string.shopcar_deliverytime));
        // Everything below needs restaurant info, so it is skipped until response 1 has given
        // is_delivery a value.
        if (shopCarOrderTimeBean != null && !TextUtils.isEmpty(shopCarOrderTimeBean.getIs_delivery())) {
            if (shopCarOrderTimeBean.getDelivery_forecast_time().size() > 0 ||
                    shopCarOrderTimeBean.getHungry_delivery_forecast_time().size() > 0) {
                if (MyApplication.shopCarDeliveryType == 1) {//外送
                    strTime.addAll(shopCarOrderTimeBean.getHungry_delivery_forecast_time());
                } else if (MyApplication.shopCarDeliveryType == 2) {//外卖
                    strTime.addAll(shopCarOrderTimeBean.getDelivery_forecast_time());
                }
            }

            hungry_delivery_predict_time.setText(shopCarOrderTimeBean.getHungry_delivery_predict_time() + getResources().getString(R.string.circle_minutes));
            tv_foodname.setText(context.getString(R.string.shopcar_food_ordertime));
            // rb_deliverytype1 is always hidden; type 1 shows a plain label instead of the radio
            // group.
            rb_deliverytype1.setVisibility(View.GONE);
            tv_delivery_type.setVisibility(View.GONE);
            rg_deliverytype.setVisibility(View.VISIBLE);
            tv_delivery_type.setText(context.getString(R.string.shopcar_delivery1));
            if (shopCarDeliveryType == 1) {
                tv_delivery_type.setVisibility(View.VISIBLE);
                rg_deliverytype.setVisibility(View.GONE);
            } else if (shopCarDeliveryType == 2) {
                // Type 2 offers the radio group only when is_pick_up is "1"; type 3 only when
                // is_delivery is "1"; otherwise a fixed label is shown.
                if (!shopCarOrderTimeBean.getIs_pick_up().equals("1")) {
                    rg_deliverytype.setVisibility(View.GONE);
                    tv_delivery_type.setVisibility(View.VISIBLE);
                    tv_delivery_type.setText(context.getString(R.string.shopcar_delivery2));
                } else {
                    // setChecked can fire the group listener, which calls this method again; on
                    // that second pass the button is already checked.
                    rb_deliverytype2.setChecked(true);
                }

            } else if (shopCarDeliveryType == 3) {
                tv_foodname.setText(context.getString(R.string.shopcar_food_ordertaketime));
                if (!shopCarOrderTimeBean.getIs_delivery().equals("1")) {
                    rg_deliverytype.setVisibility(View.GONE);
                    tv_delivery_type.setVisibility(View.VISIBLE);
                    tv_delivery_type.setText(context.getString(R.string.shopcar_delivery3));
                } else {
                    rb_deliverytype3.setChecked(true);
                }
            }

            // The fee line shows ship_price times the set count, so 12 with 2 sets shows 24
            // formatted, and an empty ship_price counts as 0.
            if (shopCarDeliveryType == 1) {
                ll_deliveryfee.setVisibility(View.VISIBLE);
                tv_deliveryfee.setText("+HK$" + FoodCommonUtils.formatPrice((TextUtils.isEmpty(shopCarOrderTimeBean.getShip_price()) ? 0.00
                        : Double.valueOf(shopCarOrderTimeBean.getShip_price())) * FoodCommonUtils.ShopCarSetCount()));
                MyApplication.getInstance().getShopCarInfo().setShip_price("9.9");
                Log.e("9.99999", "changeDeliveryTime ");
            } else {
                ll_deliveryfee.setVisibility(View.GONE);
            }
            // Records the delivery way on the cart and reloads the coupon list for it.
            MyApplication.getInstance().getShopCarInfo().setGet_food_way(MyApplication.shopCarDeliveryType);
            getOrderCouponFavoriteList();

        }
    }

    /**
     * Called from response 1; shows the restaurant-wide offer row only for type 1, as a fixed
     * amount when it is positive, else as a percent with "% OFF".
     */
    public void setDiscount() {
        if (restaurantActivityBean != null) {
            ll_discount.setVisibility(View.GONE);
            if (MyApplication.shopCarDeliveryType == 1) {
                if (!TextUtils.isEmpty(restaurantActivityBean.getPreferential_fix()) &&
                        Double.valueOf(restaurantActivityBean.getPreferential_fix()) > 0) {
                    tv_discount.setText("-HK$" + restaurantActivityBean.getPreferential_fix());
                    tv_discount_title.setText(context.getString(R.string.shopcar_discount) + "(" + restaurantActivityBean.getTitle() + ")");
                    ll_discount.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(restaurantActivityBean.getPreferential_percent())) {
                    tv_discount.setText(restaurantActivityBean.getPreferential_percent() + "% OFF");
                    tv_discount_title.setText(context.getString(R.string.shopcar_discount) + "(" + restaurantActivityBean.getTitle() + ")");
                    ll_discount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //设置套餐优惠
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    ll_package_activity_info.setVisibility(View.VISIBLE);
                    tv_couponlist.setText(packageActivityInformationBean.getTitle());
                    discountName = packageActivityInformationBean.getTitle();
                    packageActivity = true;
                    // The package offer replaces a coupon chosen before.
                    currCouponDetailBean = new CouponDetailBean();
                    ll_couponcode.setVisibility(View.GONE);
                    ll_couponcodeprice.setVisibility(View.GONE);
                    // The percent becomes a price multiplier, so "20" gives 0.8, and an empty
                    // percent gives 1.0, which means no cut.
                    String percent = packageActivityInformationBean.getPreferential_percent();
                    double percentValue = TextUtils.isEmpty(percent) ? 0 : Double.parseDouble(percent);
                    double discount = (100 - percentValue) / 100;
                    Log.e(discount + "====" + (100 - percentValue), "handleMessage ");
                    double totalPrice = FoodCommonUtils.foodSetsPriceTotal(MyApplication.shopCarDeliveryType,
                            MyApplication.getInstance().getShopcarFoodSetInfos());

                    preferentialFix = TextUtils.isEmpty(packageActivityInformationBean.getPreferential_fix()) ? 0
                            : Double.valueOf(packageActivityInformationBean.getPreferential_fix());
                    // At a percent of 100 the multiplier is 0 and activityInfor keeps the value it
                    // already had.
                    if (discount != 0) {
                        activityInfor = totalPrice * discount;
                    }
                    // For a total of 100.00 at 0.8, activityInfor is 80.00 and favorable is 20.00.
                    // With a preferential_fix of 5, the label shows -HK$25.00 and the total shows
                    // HK$75.
                    favorable = totalPrice - (totalPrice * discount);
                    tv_package_activity_info.setText("-HK$" + FoodCommonUtils.formatPrice(favorable + preferentialFix));

                    tv_totalprice.setText("HK$" + (int) Math.ceil(activityInfor - preferentialFix));

                    // goods_price stays the total before the package; verifyOrder takes the saving
                    // off separately.
                    discountTag = "T";
                    MyApplication.getInstance().getShopCarInfo().setGoods_price("" + totalPrice);
                    break;
                default:
                    break;
            }
        }
    };
}
