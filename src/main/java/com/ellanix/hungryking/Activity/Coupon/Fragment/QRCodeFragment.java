/*
 * Shows a coupon's serial number as text next to a QR code image built by QRCodeUtil. init runs
 * from onCreateView after view injection and a screen-view hit, and passes the stored bean to
 * updateContent. updateContent changes the views and stores the bean only when both the coupon id
 * and the serial number are non-empty.
 */
package com.ellanix.hungryking.Activity.Coupon.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.CouponDetailBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.QRCodeUtil;

public class QRCodeFragment extends BaseUIFragment {

    @ViewInject(R.id.iv_qrcode)
    ImageView iv_qrcode;
    QRCodeUtil qrCodeUtil =new QRCodeUtil();
    @ViewInject(R.id.tv_content)
    TextView tv_content;

    /**
     * Starts as a fresh bean; init passes it to updateContent so that a bean stored earlier is
     * drawn again.
     */
    private CouponDetailBean mCouponDetailBean = new CouponDetailBean();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.qrcode_fragment, container, false);
        ViewUtils.inject(this, view);
        MyApplication.getInstance().getDefaultTracker().setScreenName("優惠劵二維碼");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        init();
        return view;
    }

    void init() {
        updateContent(mCouponDetailBean);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    public void updateContent(CouponDetailBean bean) {
        // A null bean, or one with no coupon id or no serial number, leaves both the views and the
        // stored bean as they were.
        if(bean!=null&&!TextUtils.isEmpty(bean.getCoupon_id())){
            if(!TextUtils.isEmpty(bean.getSerial_number())) {
                tv_content.setText(bean.getSerial_number());
                // The QR image encodes the coupon id, while the text line shows the serial number.
                iv_qrcode.setImageBitmap(qrCodeUtil.createQRCodeImage(bean.getCoupon_id()));
                this.mCouponDetailBean = bean;
            }
        }

    }

    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
    }

}
