/*
 * Startup splash that makes sure a session token exists, applies the saved language, then opens
 * MainPageActivity. init wipes stored login data when no auto_login value is kept. It then fetches
 * a token through request 1 if none is stored, or goes straight to initSetting. initSetting either
 * shows the language picker when no language is saved, or applies the saved locale and posts a
 * delayed handler message. Picking a language stores it and sends request 2, and its success also
 * fires the handler. All state passes through MyApplication's preferencesHelper.
 */
package com.ellanix.hungryking.Activity.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.KYAnimationUtil;
import com.ellanix.hungryking.Utils.LanguageLocaleUtil;
import com.ellanix.hungryking.Utils.UrlManager;

import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends BaseUIActivity {

  @ViewInject(R.id.ll_lau)
  LinearLayout ll_lau;
  @ViewInject(R.id.iv_cn)
  ImageView iv_cn;
  @ViewInject(R.id.iv_tw)
  ImageView iv_tw;

  /**
   * Every message, whatever its what value, opens the main page and closes the splash. Both the
   * delayed start and the success of request 2 rely on this.
   */
  public Handler handler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
      nextActivity(MainPageActivity.class);
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle A_Bundle) {
    super.onCreate(A_Bundle);
    setContentView(R.layout.loading_activity);
    ViewUtils.inject(this);

    ListenerHelper.bindOnCLickListener(this, this, R.id.iv_tw, R.id.iv_cn);

    MyApplication.getInstance().getDefaultTracker().setScreenName("啓動頁");
    MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

    init();
  }

  private void init() {
    // The language picker stays hidden unless initSetting finds no saved language.
    ll_lau.setVisibility(View.GONE);

    // With no auto_login stored, the token is set to null here, so the check below always goes to
    // getInit for a fresh token.
    if(TextUtils.isEmpty(MyApplication.getInstance().preferencesHelper.getString("auto_login", null))){
      MyApplication.getInstance().preferencesHelper.setString("token", null);
      MyApplication.getInstance().preferencesHelper.setBoolean("isLogin", false);
      MyApplication.getInstance().preferencesHelper.setString("auto_login", null);
    }
    if(TextUtils.isEmpty(MyApplication.getInstance().preferencesHelper.getString("token", null))){
      getInit();
    } else {
      initSetting();
    }

  }

  public void initSetting(){
    boolean isShowAd = true;

    Intent intent = getIntent();
    // Only the presence of the extra matters, not its value.
    if(intent.hasExtra("mainPageAdNoShow")){
      isShowAd = false;
    }

    if(isShowAd){
      // mainPageAdShow is reset to false unless the caller passed mainPageAdNoShow.
      MyApplication.getInstance().preferencesHelper.setBoolean("mainPageAdShow", false);
    }

    // Fades the picker from transparent to opaque over 2000 ms.
    Animation ani = KYAnimationUtil.setAlpha(0f, 1f, 2000L, 0);

    if(TextUtils.isEmpty(MyApplication.getInstance().preferencesHelper
            .getString("SelectedLanguage", null))) {
        ll_lau.startAnimation(ani);
        ll_lau.setVisibility(View.VISIBLE);
        // First run stores isPush as 1, so the language tap below sends "1" as the push setting
        // rather than the default "0".
        MyApplication.getInstance().preferencesHelper.setInt("isPush", 1);
    } else{
      // A saved value that matches neither constant leaves the locale unchanged but still
      // schedules the main page.
      if (MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null)
          .equals(LanguageLocaleUtil.Language_HK)) {
          LanguageLocaleUtil.localeLanguage(context, LanguageLocaleUtil.Language_HK);
      } else if (MyApplication.getInstance().preferencesHelper.getString("SelectedLanguage", null)
          .equals(LanguageLocaleUtil.Language_CN)) {
          LanguageLocaleUtil.localeLanguage(context, LanguageLocaleUtil.Language_CN);
      }
      // Opens the main page after 2000 ms through the handler.
      handler.sendEmptyMessageDelayed(0, 2000);
    }

  }

  @Override
  public void onClick(View v) {

    if(!CommonUtils.isFastDoubleClick()) {
      switch (v.getId()) {
        case R.id.iv_tw:
          // The choice is saved before request 2 is sent. The main page opens only when that
          // request succeeds.
          MyApplication.getInstance().preferencesHelper.setString("SelectedLanguage", LanguageLocaleUtil.Language_HK);
          LanguageLocaleUtil.localeLanguage(context, LanguageLocaleUtil.Language_HK);

          // The stored int becomes a string, e.g. 1 becomes "1".
          editUserConfig("traditional", MyApplication.getInstance().preferencesHelper.getInt("isPush", 0) + "");

          break;
        case R.id.iv_cn:
          MyApplication.getInstance().preferencesHelper.setString("SelectedLanguage", LanguageLocaleUtil.Language_CN);
          LanguageLocaleUtil.localeLanguage(context, LanguageLocaleUtil.Language_CN);

          editUserConfig("simplify", MyApplication.getInstance().preferencesHelper.getInt("isPush", 0) + "");

          break;
      }
    }
  }

  void editUserConfig(String language, String push_notification){
    // UrlManager.editUserConfig builds the JSON body. Request id 2 routes success to the handler.
    doPostJsonRequest(2, UrlManager.editUserConfig,  UrlManager.editUserConfig(language, push_notification));

  }

  public void getInit(){
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // getDeviceId can return null, which is handled below.
    String imei = tm.getDeviceId();
    // A stored deviceid takes precedence, which keeps the id the same across launches. Otherwise
    // the current value is saved for next time.
    if(!TextUtils.isEmpty(MyApplication.getInstance().preferencesHelper.getString("deviceid", null))){
      imei = MyApplication.getInstance().preferencesHelper.getString("deviceid", null);
    }else{
      MyApplication.getInstance().preferencesHelper.setString("deviceid", imei);
    }

    // ANDROID_ID is used only when both the stored and the current ids are null. This fallback is
    // not saved.
    if(imei==null){
      imei = Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
    }


    Map<String, Object> map = new HashMap<>();
    map.put("device_id", imei);
    // Location is always sent as the fixed string "0".
    map.put("latitude", "0");
    map.put("longitude", "0");
    // auto_login goes into the request only when a non-empty value is stored.
    if(!TextUtils.isEmpty(MyApplication.getInstance().preferencesHelper.getString("auto_login", null))) {
      map.put("auto_login", MyApplication.getInstance().preferencesHelper.getString("auto_login", null));
    }

    doGetRequest(1, UrlManager.init, map);
  }

  @Override
  protected void onSuccess(int requestId, ResultObject result) {
    super.onSuccess(requestId, result);
    if(result.isSuccess()){//success
      if (requestId == 1) {
        Map<String, Object> dataMap = result.getDataMap();
        // The token is expected in the response data and is stored in its string form.
        MyApplication.getInstance().preferencesHelper.setString("token", dataMap.get("token").toString());
        // With the token now stored, startup continues as it would for a launch that already had
        // one.
        initSetting();
      }
      if(requestId==2){
        handler.sendEmptyMessage(0);
      }
    } else {
      // A non-success reply to either request shows the server's message, and the splash stays
      // open.
      ToastUtil.showShortMsg(context, result.getErrorMessage());
    }

  }

  @Override
  protected void onFailure(int requestId, ResultObject result) {
    super.onFailure(requestId, result);
    // Transport failures also show the error message. Nothing retries.
    ToastUtil.showShortMsg(context, result.getErrorMessage());

  }
}
