/*
 * Loads a PayPal checkout page for one order in a WebView and reports the outcome to the caller.
 * onCreate reads "order_id" and requests the checkout URL as request 1. onSuccess stores the
 * returned "url" and only then installs the WebViewClient and loads the page. The client sorts
 * each navigation by substring: cancel, return, a "hungryking" redirect carrying the status, or
 * any other URL, which stays in the same WebView. The cancel, redirect and back-button paths set
 * result code 5 with "paymentStatus" in the Intent and then finish.
 */
package com.ellanix.hungryking.Activity.ShoppingCart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.ProgressWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * paypal支付
 *
 */
public class PayPalActivity extends BaseUIActivity
{
	private static final int PAYPAL_RESULT_CODE = 5;//回传的resultCode
	/**
	 * Static, so the last fetched checkout URL is shared across instances until the next response
	 * overwrites it.
	 */
	public static String PAYPAL_CHECKOUT_URL = "";
	public static String RETURN_URL = "http://returnurl";
	public static String CANCEL_URL = "http://cancelurl";

	ProgressWebView pro_webview;
	public String order_id = "0";
	/**
	 * Stays "0" unless a "hungryking" URL carries a status value, so cancel and back return "0"
	 * when no status was seen.
	 */
	public String paymentStatus = "0";//支付状态，取自回跳url中的status参数
	public boolean haveInvisibleLoading = true;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypal_activity);
		ViewUtils.inject(this);
		setHeadView(R.drawable.base_title_back, "", context.getResources().getString(R.string.shopcar_paypalment), 0, "", this, this);
		MyApplication.getInstance().getDefaultTracker().setScreenName("PayPal網頁支付");
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
		// Without this extra, "0" is sent as the order id.
		if (getIntent().hasExtra("order_id"))
		{
			order_id = getIntent().getStringExtra("order_id");
		}
		pro_webview = (ProgressWebView) findViewById(R.id.pro_webview);

		WebSettings mWebSettings = pro_webview.getSettings();
		// 设置在访问html时，是否运行javascript脚本。
		mWebSettings.setJavaScriptEnabled(true);
		getPayPalUrl();
	}

	public void doCheckoutPayment(String payerId, String token)
	{
	}

	public void onClick(View v)
	{
		// super.onClick is not called here, so only the back image is handled.
		if(!CommonUtils.isFastDoubleClick()){
			switch (v.getId())
			{
			case R.id.leftImagebg:
				Intent it= new Intent();
				it.putExtra("paymentStatus", paymentStatus);
				setResult(PAYPAL_RESULT_CODE, it);
				finish();
				break;
			}
		}

	}

	public void doLoadWebView()
	{
		pro_webview.setWebViewClient(new WebViewClient()
		{

			//多页面在同一个WebView中打开，就是不新建activity或者调用系统浏览器打开  
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.e("aaa", "shouldOverrideUrlLoading>>>"+ url);
				boolean flag = false;
				//点击取消直接返回
				if(url.indexOf("cancelUrl") >=0 ){
					Intent it= new Intent();
					it.putExtra("paymentStatus", paymentStatus);
					setResult(PAYPAL_RESULT_CODE, it);
					finish();
				}else if(url.indexOf("returnUrl") >=0 ){
					// The page is hidden and false is returned, so the WebView still loads the
					// return URL while it is invisible.
					haveInvisibleLoading = false;
					pro_webview.setVisibility(View.INVISIBLE);
				}else if(url.indexOf("hungryking") >=0 ){
					//取出返回的status状态
					String[] params=url.split("&");
					for(int i=0;i<params.length;i++){
						if(params[i].contains("status")){
							String[] status=params[i].split("=");
							if(status.length>=2){
								paymentStatus=status[1];
								break;
							}
						}
					}
					//回传支付结果并关闭页面
					Intent it= new Intent();
					it.putExtra("paymentStatus", paymentStatus);
					setResult(PAYPAL_RESULT_CODE, it);
					finish();
					
				}else{
					// Loading the URL here and returning true keeps every other link inside this
					// WebView rather than an outside browser.
					view.loadUrl(url);
					flag = true; 
				}
				// Returning false hands the URL to the WebView to load. The cancel and redirect
				// branches return false after they set the result and finish.
				return flag;  
			}

			//网页开始加载    
			public void onPageStarted(WebView view,String url, Bitmap favicon)  
			{    
			}    

			//网页结束加载  
			public void onPageFinished(WebView view, String url)  
			{    
			}  
		});

		//加载PayPal支付页面
		pro_webview.loadUrl(PAYPAL_CHECKOUT_URL);

	}

	void getPayPalUrl()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_id",order_id);
		// Request id 1 ties this call to the matching branch in onSuccess.
		doGetRequest(1, UrlManager.getPayPalUrl, map);
	}

	@Override
	protected void onSuccess(int requestId, ResultObject result)
	{
		super.onSuccess(requestId, result);

		if (result.isSuccess())
		{
			if (requestId == 1)
			{
				// A missing or empty "url" leaves the WebView unloaded with no message. A failed
				// result shows its error message as a toast, whatever the request id.
				PAYPAL_CHECKOUT_URL = (String) result.getDataMap().get("url");
				if (!TextUtils.isEmpty(PAYPAL_CHECKOUT_URL))
				{
					doLoadWebView();
				}

			}
		}
		else
		{
			ToastUtil.showShortMsg(context, result.getErrorMessage());
		}
	}

	@Override
	protected void onFailure(int requestId, ResultObject result)
	{
		super.onFailure(requestId, result);
	}

}
