/*
 * Shows one restaurant as two switchable tabs, a menu fragment and an information fragment, inside
 * R.id.restaurant_frame, with a cart badge and a share button in the header. The launching intent
 * must carry a serializable RestaurantBean and may carry a deliveryType, which is written to
 * static state on MyApplication. Each tab tap calls setChangeCurrView to restyle the tab headers
 * and SetCurrentShowFragment to swap the visible fragment, both with the same index: 0 for the
 * menu and 1 for information. Fragments are added under their index as tag, so they can be found
 * again when the activity is recreated.
 */
package com.ellanix.hungryking.Activity.MainPage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.ellanix.hungryking.Activity.MainPage.Fragment.RestaurantInformationFragment;
import com.ellanix.hungryking.Activity.MainPage.Fragment.TheMenuFragment;
import com.ellanix.hungryking.Activity.ShoppingCart.ShoppingCartActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.ShareUtils;

import java.util.ArrayList;

/**
 * 单一餐厅页面
 */
public class ARestaurantActivity extends BaseUIActivity {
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
    @ViewInject(R.id.centerTitle)
    TextView centerTitle;
    @ViewInject(R.id.rightImage_2)
    TextView rightImage_2;
    @ViewInject(R.id.tv_notification_red)
    TextView tv_notification_red;

    /**
     * These fresh instances are replaced in initContentFragment by any fragments the manager
     * already holds under tags "0" and "1", so recreation does not stack duplicate fragments.
     */
    TheMenuFragment theMenuFragment = new TheMenuFragment();
    RestaurantInformationFragment restaurantInformationFragment = new RestaurantInformationFragment();
    /**
     * Each constant serves both as a position in list_fragment and, as a string, as the fragment
     * tag. COUPONTAG selects the information tab.
     */
    public static final int RESTAURANTTAG = 0;
    public static final int COUPONTAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_restaurant_activity);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must exist and hold a RestaurantBean; otherwise the calls on restaurantBean
        // below throw.
        RestaurantBean restaurantBean = (RestaurantBean) bundle.getSerializable("RestaurantBean");
        if (intent.hasExtra("deliveryType")) {
            // The extra is read as a string and parsed, so a non-numeric value throws
            // NumberFormatException.
            MyApplication.deliveryType = Integer.valueOf(bundle.getString("deliveryType"));
        }
        Log.e(restaurantBean.getRestaurant_id() + restaurantBean.getName(), "onCreate ");
        ViewUtils.inject(this);
        setHeadView(R.drawable.base_title_back, "", restaurantBean.getName(), R.drawable.titleright_shopcar, "", this, this);
        ListenerHelper.bindOnCLickListener(this, this, R.id.the_menu, R.id.restaurant_information, R.id.rightImage, R.id.rightImage_2);
        initContentFragment(restaurantBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is hidden first and shown again only when the cart holds items, so returning
        // after the cart is emptied clears it. The count comes from
        // FoodCommonUtils.ShopCarSetCount.
        tv_notification_red.setVisibility(View.GONE);
        if (MyApplication.getInstance().getShopcarFoodSetInfos().size() > 0) {
            tv_notification_red.setVisibility(View.VISIBLE);
            tv_notification_red.setText("" + FoodCommonUtils.ShopCarSetCount());
        }
    }

    private void initContentFragment(RestaurantBean restaurantBean) {
        // ContentResource and list_fragment are not declared here but come from the base class.
        // SetCurrentShowFragment reads both.
        ContentResource = R.id.restaurant_frame;
        list_fragment = new ArrayList<Fragment>();
        Fragment restoredMenu = getSupportFragmentManager().findFragmentByTag("0");
        if (restoredMenu instanceof TheMenuFragment) {
            theMenuFragment = (TheMenuFragment) restoredMenu;
        }
        Fragment restoredInfo = getSupportFragmentManager().findFragmentByTag("1");
        if (restoredInfo instanceof RestaurantInformationFragment) {
            restaurantInformationFragment = (RestaurantInformationFragment) restoredInfo;
        }
        list_fragment.add(theMenuFragment);
        list_fragment.add(restaurantInformationFragment);
        setChangeCurrView(RESTAURANTTAG);
        SetCurrentShowFragment(RESTAURANTTAG);
        rightImage_2.setVisibility(View.VISIBLE);
    }

    @Override
    public void SetCurrentShowFragment(int TAG_ID) {
        // An index outside the list is ignored, and nothing changes.
        if (list_fragment != null && TAG_ID < list_fragment.size()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            hideFragments(t);
            Fragment ShowFragment = list_fragment.get(TAG_ID);
            // A fragment with no tag has not been added yet, so its first show adds it under its
            // index as tag; later shows only unhide it. All fragments are hidden first, so only
            // one is visible.
            if (TextUtils.isEmpty(ShowFragment.getTag())) {
                t.add(ContentResource, ShowFragment, TAG_ID + "");
            } else {
                t.show(ShowFragment);
            }
            // Every tab switch is recorded on the back stack as its own transaction.
            t.addToBackStack(null);
            t.commit();
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        for (int i = 0; i < list_fragment.size(); i++) {
            // Only fragments that carry a tag have been added; untagged ones are skipped so that
            // hide is never called on a fragment the manager does not hold.
            if (!TextUtils.isEmpty(list_fragment.get(i).getTag())) {
                transaction.hide(list_fragment.get(i));
            }
        }
    }

    public void setChangeCurrView(int TAGID) {
        // Both headers are reset to the inactive look, then only the one matching TAGID is
        // highlighted; any other value leaves both inactive.
        the_menu.setBackgroundResource(R.color.white);
        restaurant_information.setBackgroundResource(R.color.white);
        iv_title_menu.setImageResource(R.drawable.restaurant_menu_icon_inactive3x);
        tv_title_menu.setTextColor(context.getResources().getColor(R.color.all_bg_red));
        iv_title_info.setImageResource(R.drawable.restaurant_info_icon_inactive3x);
        tv_title_info.setTextColor(context.getResources().getColor(R.color.all_bg_red));
        if (TAGID == RESTAURANTTAG) {
            the_menu.setBackgroundResource(R.drawable.restaurant_title_red);
            iv_title_menu.setImageResource(R.drawable.restaurant_menu_icon_active3x);
            tv_title_menu.setTextColor(Color.WHITE);
        }
        if (TAGID == COUPONTAG) {
            restaurant_information.setBackgroundResource(R.drawable.restaurant_title_red);
            iv_title_info.setImageResource(R.drawable.restaurant_info_icon_active3x);
            tv_title_info.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.the_menu:
                    setChangeCurrView(RESTAURANTTAG);
                    SetCurrentShowFragment(RESTAURANTTAG);
                    break;

                case R.id.restaurant_information:
                    setChangeCurrView(COUPONTAG);
                    SetCurrentShowFragment(COUPONTAG);
                    break;

                case R.id.rightImage:
                    nextActivity(ShoppingCartActivity.class);
                    break;
                case R.id.rightImage_2:
                    // The shared text is the share_text string followed by the app-wide sharing
                    // information.
                    ShareUtils.shareWithSystem(context, context.getString(R.string.share_title), context.getString(R.string.share_text) + MyApplication.getInstance().getSharingInformation());
                    break;
            }
        }
    }
}
