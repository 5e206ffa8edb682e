/*
 * Fills the coupon detail screen from a CouponDetailBean. After inflating and injecting its views
 * and logging a screen view, onCreateView passes the stored bean to updateContent. updateContent
 * writes the name, category, discount, expiry, serial number and description into the text views.
 * The bean is stored only after a successful fill, so a rebuilt view shows the same coupon again.
 */
package com.ellanix.hungryking.Activity.Coupon.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.Activity.Coupon.CouponDetailActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.CouponDetailBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;

public class CouponDetailFragment extends BaseUIFragment {

    @ViewInject(R.id.tv_couponnum)
    private TextView tv_couponnum;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_discount)
    private TextView tv_discount;
    @ViewInject(R.id.tv_expiredate)
    private TextView tv_expiredate;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.ll_couponnum)
    private LinearLayout ll_couponnum;
    /**
     * The last bean shown; it starts as a fresh bean and is replaced only by updateContent.
     */
    private CouponDetailBean mCouponDetailBean = new CouponDetailBean();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.coupondetail_fragment, container, false);
        ViewUtils.inject(this, view);
        MyApplication.getInstance().getDefaultTracker().setScreenName("優惠劵詳細信息");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        init();
        // Reapplies the stored bean; if it has no coupon id, the views keep their layout defaults.
        updateContent(mCouponDetailBean);
        return view;
    }

    void init() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void updateContent(CouponDetailBean bean) {
        // A null or empty coupon id skips every update, including storing the bean.
        if (!TextUtils.isEmpty(bean.getCoupon_id())) {
            tv_name.setText(bean.getName());
            tv_type.setText(bean.getCoupon_category_name());
            // A fixed amount above zero wins, e.g. "20" shows "HK$ 20"; an empty or zero value
            // falls back to the percentage, e.g. "15" shows "15% OFF".
            if (!TextUtils.isEmpty(bean.getPreferential_fix()) && Float.valueOf(bean.getPreferential_fix()) > 0) {
                tv_discount.setText("HK$ " + bean.getPreferential_fix());
            } else {
                tv_discount.setText(bean.getPreferential_percent() + "% OFF");
            }
            tv_expiredate.setText(bean.getExpire_time());
            tv_couponnum.setText(bean.getSerial_number());
            // The serial-number row is made visible first, then hidden again unless
            // CouponDetailActivity.isShowFavList is true, so that flag alone decides whether it
            // shows.
            ll_couponnum.setVisibility(View.VISIBLE);
            if (!CouponDetailActivity.isShowFavList) {
                ll_couponnum.setVisibility(View.GONE);
            }
            tv_content.setText(bean.getDescription());
            this.mCouponDetailBean = bean;
        }
    }
}
