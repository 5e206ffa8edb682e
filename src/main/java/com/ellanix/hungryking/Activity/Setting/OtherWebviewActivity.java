/*
 * Sets up a JavaScript-enabled web view from the launching intent and keeps link navigation inside
 * it. setHeadView gets this activity as its click listener, and onClick only defers to the base
 * class.
 */
package com.ellanix.hungryking.Activity.Setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.View.ProgressWebView;

/**
 * Shows the page at the intent's "url", titled with the "text" extra.
 */
public class OtherWebviewActivity extends BaseUIActivity {

    @ViewInject(R.id.pwv_web)
    ProgressWebView pwv_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_webview_activity);
        ViewUtils.inject(this);

        setHeadView(R.drawable.base_title_back, "", getIntent().getStringExtra("text"), 0, "", this, this);

        pwv_web.getSettings().setJavaScriptEnabled(true);
        // Pages that declare no charset are decoded as UTF-8.
        pwv_web.getSettings().setDefaultTextEncodingName("utf-8");
        // Set before loadUrl, so links from the first page already go through the inner client.
        pwv_web.setWebViewClient(new InnerWebViewClient());
        pwv_web.requestFocus();
        pwv_web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Links open in this screen instead of an outside browser.
     */
    private class InnerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView that the load was handled here, so the URL is not
            // handed to another app.
            return true;
        }
    }
}
