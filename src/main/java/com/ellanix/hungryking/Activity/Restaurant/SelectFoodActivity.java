/*
 * Lets the user build one or more copies of a restaurant's food set and put them in the shopping
 * cart. On start it reads the delivery type, restaurant and set id from the intent and requests
 * the set definition (request 1). The response becomes a template, and a deep clone of it becomes
 * the only entry in the application-wide food-set list, with one pager tab and fragment per entry.
 * The add and delete buttons grow or shrink that shared list and rebuild the pager. Adding to the
 * cart checks the required choices and asks the server (request 3) before the cart is written.
 */
package com.ellanix.hungryking.Activity.Restaurant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.FragmentAdapter;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.Restaurant.Fragment.FoodListFragment;
import com.ellanix.hungryking.Activity.ShoppingCart.ShoppingCartActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.BaseBean;
import com.ellanix.hungryking.Model.FoodSelectInfo;
import com.ellanix.hungryking.Model.FoodSetInfo;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.ShareUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ChildViewPager;
import com.ellanix.hungryking.View.KYExtendViewPager;
import com.ellanix.hungryking.View.PagerSlidingTabStrip;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点餐界面
 */
public class SelectFoodActivity extends BaseUIActivity {
    /**
     * Every annotated view below is bound by ViewUtils.inject in onCreate, so these fields are
     * null until that call has run.
     */
    @ViewInject(R.id.tv_setPrice)
    TextView tv_setPrice;
    @ViewInject(R.id.tv_notification_red)
    TextView tv_notification_red;
    @ViewInject(R.id.rightImage)
    TextView rightImage;
    @ViewInject(R.id.rightImage_2)
    TextView rightImage_2;
    @ViewInject(R.id.tv_setName)
    TextView tv_setName;
    @ViewInject(R.id.tv_orderCount)
    TextView tv_orderCount;
    @ViewInject(R.id.iv_add)
    ImageView iv_add;
    @ViewInject(R.id.iv_subtract)
    ImageView iv_subtract;
    @ViewInject(R.id.tv_totalprice)
    TextView tv_totalprice;
    @ViewInject(R.id.vp_tabs)
    PagerSlidingTabStrip vp_tabs;
    @ViewInject(R.id.vp_ad)
    KYExtendViewPager vp_ad;
    @ViewInject(R.id.tv_del_cancel)
    TextView tv_del_cancel;
    @ViewInject(R.id.tv_del_del)
    TextView tv_del_del;
    @ViewInject(R.id.ll_del)
    LinearLayout ll_del;
    @ViewInject(R.id.cvp_content)
    ChildViewPager cvp_content;
    @ViewInject(R.id.tv_addorder)
    TextView tv_addorder;
    @ViewInject(R.id.tv_backorder)
    TextView tv_backorder;
    /**
     * Shown when the isOrder check returns anything other than "1"; no key listener is attached,
     * so it only informs.
     */
    private ToastDialog toastDialog;


    FragmentAdapter fragmentAdapter;
    /**
     * fragmentList and mlistTitle are rebuilt together by updateViewPager, so index i in each
     * refers to the same entry of the shared food-set list.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    List<String> mlistTitle = new ArrayList<>();

    /**
     * Static flag that code outside this class may set; onResume calls setData when it is true and
     * then clears it, so the redraw happens once.
     */
    public static boolean refreshFoodSelectList = false;

    //临时的foodSet
    public FoodSetInfo tmpfoodSetInfo = new FoodSetInfo();
    /**
     * Replaced from the intent when present; its restaurant id is compared with the cart's to
     * detect an order from another restaurant.
     */
    public RestaurantBean mRestaurantBean = new RestaurantBean();

    public ToastDialog backToastDialog;
    public ToastDialog addOrderToastDialog;
    public ToastDialog shopCarToastDialog;

    /**
     * Sent with both requests; the isOrder success path parses it with Integer.valueOf, so it must
     * hold an integer by then.
     */
    public String mFood_set_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectfood_activity);
        // Must run before setHeadView and init, which touch the injected views.
        ViewUtils.inject(this);

        setHeadView(R.drawable.base_title_back, "", context.getString(R.string.selectfood_title), R.drawable.titleright_shopcar, "", this, this);
        // Routes clicks on all these views to onClick below.
        ListenerHelper.bindOnCLickListener(this, this, R.id.rightImage, R.id.rightImage_2, R.id.iv_add, R.id.iv_subtract, R.id.tv_del_cancel, R.id.tv_del_del, R.id.tv_addorder, R.id.tv_backorder);
        MyApplication.getInstance().getDefaultTracker().setScreenName("餐品設置頁");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        init();
    }

    private void init() {
        rightImage.setVisibility(View.VISIBLE);
        rightImage_2.setVisibility(View.VISIBLE);
        if(getIntent().hasExtra("deliveryType")){
            // The extra arrives as a string and is parsed into the global deliveryType, which
            // later picks the price field shown and summed.
            MyApplication.deliveryType = Integer.valueOf(getIntent().getStringExtra("deliveryType"));
        }
        if(getIntent().hasExtra("restaurantBean")){
            mRestaurantBean= (RestaurantBean) getIntent().getSerializableExtra("restaurantBean");
        }
        if(getIntent().hasExtra("food_set_id")){
            mFood_set_id = getIntent().getStringExtra("food_set_id");
        }
        // Request 1; its result is handled in onSuccess, which fills the template and the shared
        // list.
        getFoodSetInfo();
        backToastDialog = new ToastDialog(context);
        backToastDialog.setTitleContent(context.getString(R.string.selectfood_backdialog_title), context.getString(R.string.selectfood_backdialog_content), context.getString(R.string.selectfood_yes), context.getString(R.string.selectfood_no));
        backToastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(int key, int viewTag) {
                // Key 1 clears the shared list before finishing, so every configured copy is
                // discarded; any other key keeps the screen open.
                if (key == 1) {
                    MyApplication.getInstance().getFoodSetInfos().clear();
                    finish();
                }
            }
        });

        addOrderToastDialog = new ToastDialog(context);
        addOrderToastDialog.setTitleContent(context.getString(R.string.selectfood_addorderdialog_title), context.getString(R.string.selectfood_addorderdialog_content),
                context.getString(R.string.selectfood_addorderdialog_ok), context.getString(R.string.selectfood_addorderdialog_cancel));
        addOrderToastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(int key, int viewTag) {
                // 确认前往  取消返回
                if (viewTag == 2) {
                    if (key == 1) {
                        nextActivity(ShoppingCartActivity.class);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });

        shopCarToastDialog = new ToastDialog(context);
        shopCarToastDialog.setTitleContent(context.getString(R.string.selectfood_deleteshopcar),
                context.getString(R.string.shopcar_staurantnotsame), context.getString(R.string.selectfood_yes), context.getString(R.string.selectfood_no));
        shopCarToastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(int key, int viewTag) {
                //viewTag  1 加入购物车  2 进入口味设置
                if (key == 1) {
                    FoodCommonUtils.deleteAllShopcar(MyApplication.getInstance().getShopCarInfo());
                    if (viewTag == 1) {
                        FoodCommonUtils.addShopCar(mRestaurantBean);
                        nextActivity(ShoppingCartActivity.class);
                        finish();
                    } else {
                        // The editor only opens when the first entry has selection groups;
                        // currentPager tells ComboFoodActivity which tab's entry to edit, and
                        // request code 1 marks the result.
                        if (MyApplication.getInstance().getFoodSetInfos().get(0).getFood_select_list().size() > 0) {
                            ComboFoodActivity.currentPager = cvp_content.getCurrentItem();
                            nextActivityForResult(ComboFoodActivity.class, 1);
                        }
                    }
                }
            }
        });

        toastDialog = new ToastDialog(context);
        // This dialog shows only one of its two buttons.
        toastDialog.setBtnVisibility(false, true);
        toastDialog.setTitleContent(context.getString(R.string.dialog_setlist_rest_title),
                context.getString(R.string.dialog_setlist_rest_content), context.getString(R.string.dialog_cancel), context.getString(R.string.dialog_ok));

        cvp_content.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // A tap with an empty list does nothing. If the cart holds a non-empty restaurant
                // id that differs from this one, for example cart "12" and this restaurant "15",
                // the conflict dialog is shown first; an empty cart id counts as no conflict.
                if (MyApplication.getInstance().getFoodSetInfos().size() > 0) {
                    if (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getRestaurant_id())
                            && !MyApplication.getInstance().getShopCarInfo().getRestaurant_id().equals(mRestaurantBean.getRestaurant_id())) {
                        shopCarToastDialog.ShowDialog(2);
                    } else {
                        if (MyApplication.getInstance().getFoodSetInfos().get(0).getFood_select_list().size() > 0) {
                            ComboFoodActivity.currentPager = cvp_content.getCurrentItem();
                            nextActivityForResult(ComboFoodActivity.class, 1);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is hidden first and shown again only when the cart holds sets, so it never
        // keeps a stale count.
        tv_notification_red.setVisibility(View.GONE);
        if (MyApplication.getInstance().getShopcarFoodSetInfos().size() > 0) {
            tv_notification_red.setVisibility(View.VISIBLE);
            tv_notification_red.setText("" + FoodCommonUtils.ShopCarSetCount());
        }
        if (refreshFoodSelectList) {
            setData();
            refreshFoodSelectList = false;
        }
        // Reset after returning so a later editor launch does not reuse an old tab index.
        ComboFoodActivity.currentPager = 0;
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so a single action is not run twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rightImage://购物车
                nextActivity(ShoppingCartActivity.class);
                break;
            // The header back button and the back-order button both ask for confirmation, because
            // leaving clears the configured copies.
            case R.id.leftImagebg://返回
            case R.id.tv_backorder:
                backToastDialog.ShowDialog(1);
                break;
            case R.id.rightImage_2:
                ShareUtils.shareWithSystem(context,
                        context.getString(R.string.share_title),context.getString(R.string.share_text)+ MyApplication.getInstance().getSharingInformation());
                break;
            case R.id.iv_subtract:
                //弹出删除选项框
                ll_del.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_del_cancel:
                ll_del.setVisibility(View.GONE);
                // 取消
                break;
            case R.id.tv_del_del:
                // 删除
                if (MyApplication.getInstance().getFoodSetInfos().size() > 1) {
                    MyApplication.getInstance().getFoodSetInfos().remove(cvp_content.getCurrentItem());
                    tv_orderCount.setText(String.valueOf(MyApplication.getInstance().getFoodSetInfos().size()));
                    tv_totalprice.setText("HK$" + FoodCommonUtils.formatPrice(FoodCommonUtils.foodPriceTotal(MyApplication.deliveryType, MyApplication.getInstance().getFoodSetInfos())));
                    updateViewPager(MyApplication.getInstance().getFoodSetInfos().size());
                } else {
                    ToastUtil.showShortMsg(context, context.getString(R.string.selectfood_canotdel));
                }
                break;
            case R.id.iv_add:
                // A deep clone of the server template is added, so each entry keeps its own
                // selections instead of sharing one object.
                FoodSetInfo info = (FoodSetInfo) this.tmpfoodSetInfo.deepClone();
                MyApplication.getInstance().getFoodSetInfos().add(info);
                tv_orderCount.setText(String.valueOf(MyApplication.getInstance().getFoodSetInfos().size()));
                tv_totalprice.setText("HK$" + FoodCommonUtils.formatPrice(FoodCommonUtils.foodPriceTotal(MyApplication.deliveryType, MyApplication.getInstance().getFoodSetInfos())));
                updateViewPager(MyApplication.getInstance().getFoodSetInfos().size());
                break;
            case R.id.tv_addorder://addorder
                if (MyApplication.getInstance().getFoodSetInfos().size() <= 0) {
                    ToastUtil.showShortMsg(context, context.getString(R.string.selectfood_noorder));
                } else {
                    // Rejects an empty list, and a first entry whose first selection group has
                    // nothing selected; an entry with no groups passes this check.
                    if (MyApplication.getInstance().getFoodSetInfos().get(0).getFood_select_list().size() > 0
                            && MyApplication.getInstance().getFoodSetInfos().get(0).getFood_select_list().get(0).getSelected_foodinfo().size() <= 0) {
                        ToastUtil.showShortMsg(context, context.getString(R.string.selectfood_noorder));
                    } else {
                        // A cart belonging to another restaurant must be cleared first, so the
                        // dialog with tag 1 takes over instead of adding now.
                        if (!TextUtils.isEmpty(MyApplication.getInstance().getShopCarInfo().getRestaurant_id())
                                && !MyApplication.getInstance().getShopCarInfo().getRestaurant_id().equals(mRestaurantBean.getRestaurant_id())) {
                            shopCarToastDialog.ShowDialog(1);
                        } else {
                            boolean canAddShopCar = true;
                            // Scans the entries in order; isMustSelectFood returns an empty string
                            // when every required choice is made, otherwise a message. Only the
                            // first failing entry's message is shown, and the loop stops there.
                            for (int i = 0; i < MyApplication.getInstance().getFoodSetInfos().size(); i++) {
                                String unSelectedName = FoodCommonUtils.isMustSelectFood(MyApplication.getInstance().getFoodSetInfos().get(i));
                                if (!unSelectedName.equals("")) {
                                    ToastUtil.showShortMsg(context, unSelectedName);
                                    canAddShopCar = false;
                                    break;
                                }
                            }
                            if (canAddShopCar) {
                                MyApplication.getInstance().getDefaultTracker().setScreenName("加入購物籃");
                                MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
                                // The cart is written only after the server answers request 3, in
                                // onSuccess.
                                isOrder();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Request id 1 ties the response to the template branch of onSuccess.
     */
    public void getFoodSetInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("food_set_id", mFood_set_id);

        this.doGetRequest(1, UrlManager.getFoodSetInfo, map);
    }

    /**
     * Request id 3 ties the response to the cart branch of onSuccess.
     */
    private void isOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("food_set_id", mFood_set_id);

        this.doGetRequest(3, UrlManager.isOrder, map);
    }

    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        if (requestId == 1) {
            if (result.isSuccess()) {
                // The "data" object becomes the template that later add clicks clone.
                this.tmpfoodSetInfo = (FoodSetInfo) result.getBeanWithDataName("data", FoodSetInfo.class);
                // Food attributes from the application-wide list are merged into the template's
                // selection groups before any clone is made, so every copy carries them.
                tmpfoodSetInfo.setFood_select_list(FoodCommonUtils.addfoodAttribute(tmpfoodSetInfo.getFood_select_list(),MyApplication.getInstance().getFoodAttributeInfos()));
                FoodSetInfo info = (FoodSetInfo) this.tmpfoodSetInfo.deepClone();
                // Clearing before adding leaves exactly one entry, whatever a previous screen left
                // in the shared list.
                MyApplication.getInstance().getFoodSetInfos().clear();
                MyApplication.getInstance().getFoodSetInfos().add(info);
                setData();
            } else {
                ToastUtil.showShortMsg(context, result.getErrorMessage());
            }
        } else if (requestId == 3) {
            BaseBean bean = (BaseBean) result.getBean(BaseBean.class);
            // A data value of "1" allows the order; any other value shows the informational dialog
            // and leaves the cart untouched.
            if (bean.getData().equals("1")) {
                if (Integer.valueOf(mFood_set_id) >= 0) {
                    // The delivery type is saved with the cart so the cart can price it the same
                    // way later.
                    MyApplication.getInstance().preferencesHelper.setInt("shopCarDeliveryType", MyApplication.deliveryType);
                    FoodCommonUtils.addShopCar(mRestaurantBean);
                    // The badge is refreshed here because the cart has just changed while this
                    // screen is still showing.
                    tv_notification_red.setVisibility(View.GONE);
                    if (MyApplication.getInstance().getShopcarFoodSetInfos().size() > 0) {
                        tv_notification_red.setVisibility(View.VISIBLE);
                        tv_notification_red.setText("" + FoodCommonUtils.ShopCarSetCount());
                    }
                    addOrderToastDialog.ShowDialog(2);
                }
            } else {
                toastDialog.ShowDialog(1);
            }
        }
    }

    @Override
    protected void onFailure(int requestId, ResultObject result) {
        // No per-request handling; both requests leave failures to the base class.
        super.onFailure(requestId, result);
    }

    private void setData() {
        // Does nothing when the list is empty; otherwise the first entry supplies the name and
        // unit price shown.
        List<FoodSetInfo> infos = MyApplication.getInstance().getFoodSetInfos();
        if (infos.size() > 0) {
            tv_orderCount.setText(String.valueOf(MyApplication.getInstance().getFoodSetInfos().size()));
            setHeadView(R.drawable.base_title_back, "", infos.get(0).getName(), R.drawable.titleright_shopcar, "", this, this);
            tv_setName.setText(infos.get(0).getName());
            // deliveryType 1 shows the hungry-delivery price, 2 the delivery price, and any other
            // value the pick-up price; each is parsed from a string with Double.valueOf.
            if (MyApplication.deliveryType == 1) {
                tv_setPrice.setText("HK$" + FoodCommonUtils.formatPrice(Double.valueOf(infos.get(0).getHungry_delivery_price())));
            } else if (MyApplication.deliveryType == 2) {
                tv_setPrice.setText("HK$" + FoodCommonUtils.formatPrice(Double.valueOf(infos.get(0).getDelivery_price())));
            } else {
                tv_setPrice.setText("HK$" + FoodCommonUtils.formatPrice(Double.valueOf(infos.get(0).getPick_up_price())));
            }
            // The total is summed over all entries with the same delivery type, unlike the unit
            // price above, which reads only the first entry.
            tv_totalprice.setText("HK$" + FoodCommonUtils.formatPrice(FoodCommonUtils.foodPriceTotal(MyApplication.deliveryType, infos)));
            updateViewPager(infos.size());
        }
    }

    private void updateViewPager(int foodSetCount) {
        fragmentList.clear();
        mlistTitle.clear();
        for (int i = 0; i < foodSetCount; i++) {
            FoodListFragment foodSetFragment = new FoodListFragment();
            // Each fragment is tied to list index i, so after a delete every fragment must be
            // recreated to match the shifted indices.
            foodSetFragment.setCurrentFoodNumber(i);
            foodSetFragment.updateList();
            fragmentList.add(foodSetFragment);
            mlistTitle.add("餐" + (i + 1));
        }
        // The old adapter is detached before the new one is set, so the pager drops the fragments
        // of the previous list.
        if (fragmentAdapter != null) {
            fragmentAdapter = null;
            cvp_content.setAdapter(null);
        }
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList, mlistTitle);
        cvp_content.setAdapter(fragmentAdapter);
        // The tabs are rebound so they show the new titles and count.
        vp_tabs.setViewPager(cvp_content);
    }
}
