/*
 * Shows a coupon's terms page inside a ProgressWebView. When the view is created it logs a screen
 * view to the analytics tracker. init then sets up the web view and loads the terms URL with the
 * current coupon id from CouponDetailActivity appended.
 */
package com.ellanix.hungryking.Activity.Coupon.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.Activity.Coupon.CouponDetailActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ProgressWebView;

public class ConditionFragment extends BaseUIFragment {
    /**
     * Base address of the terms page; the coupon id is added at load time, not here.
     */
    private String url = UrlManager.Domain+UrlManager.getClauseHtml;
    @ViewInject(R.id.pwv_web)
    ProgressWebView pwv_web;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.condition_fragment, container, false);
        ViewUtils.inject(this, view);
        MyApplication.getInstance().getDefaultTracker().setScreenName("優惠劵條款");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        init();
        return view;
    }

    void init() {
        pwv_web.getSettings().setJavaScriptEnabled(true);
        pwv_web.setWebViewClient(new HelloWebViewClient());
        pwv_web.requestFocus();
        pwv_web.getSettings().setDefaultTextEncodingName("utf-8");
        // The id is read from the static field each time the view is built, so the page matches
        // whichever coupon is current then.
        pwv_web.loadUrl(url+ CouponDetailActivity.coupon_id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * Loading each link itself and returning true keeps every followed link inside this web view
     * instead of passing it to another app.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
