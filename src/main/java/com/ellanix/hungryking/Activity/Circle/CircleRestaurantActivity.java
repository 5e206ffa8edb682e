/*
 * Shows one restaurant under two tabs, a food menu and restaurant information, each a fragment
 * hosted in restaurant_frame. onCreate reads the FoodCircleBean and deliveryType extras, injects
 * the views, sets the title bar and binds the clicks. initContentFragment then reuses any
 * fragments that the FragmentManager restored under tags "0" and "1", and opens the menu tab. Each
 * tab click calls setChangeCurrView to restyle the headers and SetCurrentShowFragment to show the
 * chosen fragment. The title bar also opens the shopping cart or the system share sheet, and
 * onResume refreshes the red cart-count badge.
 */
package com.ellanix.hungryking.Activity.Circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.ellanix.hungryking.Activity.Circle.Fragment.CircleRestaurantInformationFragment;
import com.ellanix.hungryking.Activity.Circle.Fragment.CircleTheMenuFragment;
import com.ellanix.hungryking.Activity.ShoppingCart.ShoppingCartActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.FoodCircleBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.ShareUtils;

import java.util.ArrayList;

/**
 * 子分类单个商户
 * 
 * */
public class CircleRestaurantActivity extends BaseUIActivity {

    @ViewInject(R.id.the_menu)
    LinearLayout the_menu;
    @ViewInject(R.id.restaurant_information)
    LinearLayout restaurant_information;

    @ViewInject(R.id.iv_title_menu)
    ImageView iv_title_menu;
    @ViewInject(R.id.tv_title_menu)
    TextView tv_title_menu;
    @ViewInject(R.id.iv_title_info)
    ImageView iv_title_info;
    @ViewInject(R.id.tv_title_info)
    TextView tv_title_info;
    @ViewInject(R.id.tv_notification_red)
    TextView tv_notification_red;
    @ViewInject(R.id.rightImage_2)
    TextView rightImage_2;
    
    // 商户信息
    public static final int RESTAURANTTAG = 0;
    public static final int COUPONTAG = 1;
    /**
     * These default instances are replaced in initContentFragment when the FragmentManager already
     * holds restored ones, so a recreated activity does not add duplicates.
     */
    CircleTheMenuFragment theMenuFragment = new CircleTheMenuFragment();
    CircleRestaurantInformationFragment restaurantInformationFragment = new CircleRestaurantInformationFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_restaurant_activity);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // 简版商户信息
        FoodCircleBean foodCircleBean = (FoodCircleBean) bundle.getSerializable("FoodCircleBean");
        // The starting intent must carry extras with a FoodCircleBean, because its getters are
        // called right away.
        String deliveryType = bundle.getString("deliveryType");
        Log.e(foodCircleBean.getRestaurant_id() + foodCircleBean.getName(), "onCreate " + deliveryType);
        // Injection must come after setContentView, which supplies the views it looks up, and
        // before any injected field is used.
        ViewUtils.inject(this);

        setHeadView(R.drawable.base_title_back, "", foodCircleBean.getName(), R.drawable.titleright_shopcar, "", this, this);
        tv_title_info.setText(context.getString(R.string.circle_landmark_data));

        // Routes clicks on both tabs and both title-bar images to this activity's onClick.
        ListenerHelper.bindOnCLickListener(this, this, R.id.the_menu, R.id.restaurant_information, R.id.rightImage, R.id.rightImage_2);
        initContentFragment(deliveryType, foodCircleBean);
    }

    /**
     * 初始化首页fragment
     */
    private void initContentFragment(String deliveryType, FoodCircleBean foodCircleBean) {
        // ContentResource and list_fragment are inherited fields, which SetCurrentShowFragment and
        // hideFragments read.
        ContentResource = R.id.restaurant_frame;
        list_fragment = new ArrayList<Fragment>();
        // The tags "0" and "1" match the TAG_ID + "" tags used when a fragment is added, so
        // fragments restored after recreation are found and reused here.
        Fragment restoredMenu = getSupportFragmentManager().findFragmentByTag("0");
        if (restoredMenu instanceof CircleTheMenuFragment) {
            theMenuFragment = (CircleTheMenuFragment) restoredMenu;
        }
        Fragment restoredInfo = getSupportFragmentManager().findFragmentByTag("1");
        if (restoredInfo instanceof CircleRestaurantInformationFragment) {
            restaurantInformationFragment = (CircleRestaurantInformationFragment) restoredInfo;
        }

        // The list order fixes each tab's index: 0 is the menu and 1 is the information fragment.
        list_fragment.add(theMenuFragment);
        list_fragment.add(restaurantInformationFragment);
        // 商户详情
        Bundle data = new Bundle();
        data.putSerializable("FoodCircleBean", foodCircleBean);
        data.putString("deliveryType", deliveryType);
        // Arguments are set only when none exist, so a restored fragment keeps the ones it was
        // saved with; the menu fragment receives none here.
        if (restaurantInformationFragment.getArguments() == null) {
            restaurantInformationFragment.setArguments(data);
        }
        // Starts on the menu tab, styling the headers before the fragment transaction.
        setChangeCurrView(0);
        SetCurrentShowFragment(0);
        rightImage_2.setVisibility(View.VISIBLE);
    }

    @Override
    public void SetCurrentShowFragment(int TAG_ID) {
        // A call is ignored when the list is unset or TAG_ID is past its end.
        if (list_fragment == null || TAG_ID >= list_fragment.size()) {
            return;
        }
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // All added fragments are hidden first, so only the chosen one is visible after commit.
        hideFragments(t);
        Fragment ShowFragment = list_fragment.get(TAG_ID);
        // An empty tag means the fragment was never added, so it is added under its index as tag,
        // e.g. "1"; later switches and recreation find it by that tag.
        if (TextUtils.isEmpty(ShowFragment.getTag())) {
            t.add(ContentResource, ShowFragment, TAG_ID + "");
        } else {
            t.show(ShowFragment);
        }
        // Each tab switch goes on the back stack, so Back undoes tab changes one at a time.
        t.addToBackStack(null);
        t.commit();

    }

    /**
     * 隐藏fragement
     * 
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        for (int i = 0; i < list_fragment.size(); i++) {
            // Only fragments with a tag have been added to the manager, so only those are hidden.
            if (!TextUtils.isEmpty(list_fragment.get(i).getTag())) {
                transaction.hide(list_fragment.get(i));
            }
        }
    }

    public void setChangeCurrView(int TAGID) {
        // Both headers are reset to the inactive style first, then the chosen index gets the
        // active style; any index other than 0 or 1 leaves both inactive.
        the_menu.setBackgroundResource(R.color.white);
        restaurant_information.setBackgroundResource(R.color.white);

        iv_title_menu.setImageResource(R.drawable.restaurant_menu_icon_inactive3x);
        tv_title_menu.setTextColor(context.getResources().getColor(R.color.all_bg_red));
        iv_title_info.setImageResource(R.drawable.restaurant_info_icon_inactive3x);
        tv_title_info.setTextColor(context.getResources().getColor(R.color.all_bg_red));

        
        if (TAGID == 0) { // food menu
            the_menu.setBackgroundResource(R.drawable.restaurant_title_red);
            iv_title_menu.setImageResource(R.drawable.restaurant_menu_icon_active3x);
            tv_title_menu.setTextColor(Color.WHITE);
        }
       
        if (TAGID == 1) { // data
            restaurant_information.setBackgroundResource(R.drawable.restaurant_title_red);
            iv_title_info.setImageResource(R.drawable.restaurant_info_icon_active3x);
            tv_title_info.setTextColor(Color.WHITE);
            
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first; a rapid repeat click is then dropped before any
        // tab switch or navigation.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.the_menu:// 商户菜单
                setChangeCurrView(0);
                SetCurrentShowFragment(0);
                break;
            case R.id.restaurant_information:// 商户资料
                setChangeCurrView(1);
                SetCurrentShowFragment(1);
                break;
            case R.id.rightImage:
                nextActivity(ShoppingCartActivity.class);
                break;
            case R.id.rightImage_2:
            	// The share text has the application's sharing information appended to it.
            	ShareUtils.shareWithSystem(context, context.getString(R.string.share_title),
                        context.getString(R.string.share_text) + MyApplication.getInstance().getSharingInformation());
            	break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is hidden by default and shown with the item count only while the cart holds
        // entries; this runs on every resume, so changes made in the cart screen show on return.
        tv_notification_red.setVisibility(View.GONE);
        if (MyApplication.getInstance().getShopcarFoodSetInfos().size() > 0) {
            tv_notification_red.setVisibility(View.VISIBLE);
            tv_notification_red.setText("" + FoodCommonUtils.ShopCarSetCount());
        }
    };

}
