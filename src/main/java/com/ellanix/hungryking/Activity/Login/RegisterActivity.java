/*
 * Account sign-up screen. Commit validates the form locally, then asks the server through request
 * 2 whether the phone number, sent as username, is taken. If it is free, callPhoneDialog opens.
 * For most domains m800util verification starts, and dialogHandler turns its result into a
 * toastDialog whose key 1 calls register. For one specific domain, callPhoneDialog's key 1
 * registers directly. Request 1 registers and stores the session, request 3 attaches the phone as
 * a verified mobile, and its success opens the main page. The screen also builds terms and privacy
 * text with two links to web pages.
 */
package com.ellanix.hungryking.Activity.Login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.MainPage.MainPageActivity;
import com.ellanix.hungryking.Activity.Setting.OtherWebviewActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.BaseBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.Utils.ValidUtil;
import com.ellanix.hungryking.Utils.m800Utils.m800Util;
import com.ellanix.hungryking.View.CallPhoneDialog;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseUIActivity{

  @ViewInject(R.id.et_username)
  private EditText et_username;

  @ViewInject(R.id.et_phone)
  private EditText et_phone;

  @ViewInject(R.id.et_email)
  private EditText et_email;

  @ViewInject(R.id.et_password)
  private EditText et_password;

  @ViewInject(R.id.et_comformpassword)
  private EditText et_comformpassword;

  @ViewInject(R.id.sex)
  private Spinner sex;

  @ViewInject(R.id.commit)
  private TextView commit;

  @ViewInject(R.id.check_tnc)
  private CheckBox check_tnc;

  /**
   * Wait dialog shown during phone verification. Its wait time is set to 3 or 180 before it is
   * shown.
   */
  CallPhoneDialog callPhoneDialog;
  /**
   * Shows the verification outcome. Its key 1 leads to register.
   */
  ToastDialog toastDialog;
  /**
   * Built in onCreate. onResume and onDestroy forward to it.
   */
  m800Util m800util = null;

  /**
   * Receives results from m800util verification. what 0 shows the error texts with only a cancel
   * label, and what 1 shows the ok texts with an ok label. Any other value only closes the wait
   * dialog.
   */
  Handler dialogHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The wait dialog is closed for every message before an outcome is shown.
      callPhoneDialog.CloseDialog();
      if(msg.what == 0) {
        toastDialog.setBtnVisibility(false,true);
        toastDialog.setTitleContent(
            context.getResources().getString(R.string.dialog_checkphone_title_error),
            context.getResources().getString(R.string.dialog_checkphone_error),
            "",
            context.getString(R.string.dialog_cancel));
        toastDialog.ShowDialog(1);

      } else if(msg.what == 1){
        toastDialog.setBtnVisibility(true,false);
        toastDialog.setTitleContent(
            context.getResources().getString(R.string.dialog_checkphone_title_ok),
            context.getResources().getString(R.string.dialog_checkphone_ok),
            context.getString(R.string.dialog_ok),
            "");
        toastDialog.ShowDialog(1);
      }
    }
  };

  @Override
  protected void onCreate(Bundle A_Bundle) {
    super.onCreate(A_Bundle);
    setContentView(R.layout.register_activity);
    ViewUtils.inject(this);

    setHeadView(R.drawable.base_title_back, "", context.getString(R.string.sliding_myaccount_text)
        , 0, "", this, this);
    ListenerHelper.bindOnCLickListener(this, this, R.id.commit );

    MyApplication.getInstance().getDefaultTracker().setScreenName("首次使用");
    MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());


    callPhoneDialog= new CallPhoneDialog(context);
    callPhoneDialog.setOnSelectedKeyListener(new CallPhoneDialog.OnSelectedKeyListener() {
      @Override
      public void SelectedKey(int key) {
        // Here key 1 registers only when the domain contains one particular host. On any other
        // domain, registration waits for toastDialog.
        if(key == 1 && UrlManager.Domain.contains("192.168.1.239")) {
          register();
        }
      }
    });

    toastDialog= new ToastDialog(context);
    toastDialog.setBtnVisibility(true,false);
    toastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {
      @Override
      public void SelectedKey(int key, int viewTag) {
        // Only key 1 registers. Other keys do nothing.
        if (key == 1) {
          register();
        }
      }
    });
    m800util = new m800Util(context);

    TextView useInfo = (TextView)findViewById(R.id.tnc_check);

    String url_0_text = getString(R.string.tnc_check_text1);
    String url_1_text = getString(R.string.tnc_check_text2);

    // Base text first. The two link spans and the joining text are appended below.
    useInfo.setText(R.string.tnc_check_text3);

    SpannableString spStr = new SpannableString(url_0_text);  //字体下划线
    spStr.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        ds.setColor(getResources().getColor(R.color.my_account_activity_text));
        ds.setUnderlineText(true);
      }

      @Override
      public void onClick(View widget) {
        // Article id 2 is opened under the setting_condition title, with the stored token added to
        // the query.
        String conditionUrl = UrlManager.Domain + UrlManager.getSystemArticleHtml + "&token=" + MyApplication.getInstance().preferencesHelper
            .getString("token", null) + "&system_article_id=2";
        Intent intent = new Intent();
        intent.putExtra("text", context.getResources().getString(R.string.setting_condition));
        intent.putExtra("url", conditionUrl);
        nextActivity(intent, OtherWebviewActivity.class);
      }
    }, 0, url_0_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableString spStr2 = new SpannableString(url_1_text);  //字体下划线
    spStr2.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        ds.setColor(getResources().getColor(R.color.my_account_activity_text));
        ds.setUnderlineText(true);
      }

      @Override
      public void onClick(View widget) {
        Intent intent = new Intent();
        // Same page builder with article id 3, opened under the setting_private title.
        String privateUrl = UrlManager.Domain + UrlManager.getSystemArticleHtml + "&token=" +
            MyApplication.getInstance().preferencesHelper.getString("token", null) + "&system_article_id=3";
        intent.putExtra("text", context.getResources().getString(R.string.setting_private));
        intent.putExtra("url", privateUrl);
        nextActivity(intent, OtherWebviewActivity.class);
      }
    }, 0, url_1_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Keeps a tapped link from showing a highlight.
    useInfo.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
    useInfo.append(spStr);
    useInfo.append(getString(R.string.tnc_check_text5));
    useInfo.append(spStr2);
    useInfo.append("。");

    //开始响应点击事件
    useInfo.setMovementMethod(LinkMovementMethod.getInstance());

  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    if(!CommonUtils.isFastDoubleClick()) {
      switch (v.getId()) {

        case R.id.commit:
          // Emptiness is checked on untrimmed text, so a field with only spaces passes this check.
          if(TextUtils.isEmpty(et_username.getText().toString())
              ||TextUtils.isEmpty(et_phone.getText().toString())
              ||TextUtils.isEmpty(et_email.getText().toString())
              ||TextUtils.isEmpty(et_password.getText().toString())
              ||TextUtils.isEmpty(et_comformpassword.getText().toString())){

            ToastUtil.showShortMsg(context,context.getString(R.string.shopcar_informationmiss));
            return;
          }

          // Both passwords are compared exactly as typed, with no trimming.
          if(!et_password.getText().toString().equals(et_comformpassword.getText().toString())){
            ToastUtil.showShortMsg(context,context.getString(R.string.register_diffpassword));
            return;
          }

          if(!ValidUtil.isHKMobileNum(et_phone.getText().toString().trim())) {
            ToastUtil.showShortMsg(context,context.getString(R.string.shopcar_nomoblie));
            return;
          }

          if(!ValidUtil.checkEmail(et_email.getText().toString().trim())) {
            ToastUtil.showShortMsg(context,context.getString(R.string.shopcar_noemail));
            return;
          }

          // Length is checked after the match, so e.g. "12345" typed twice is still rejected here.
          if(et_password.getText().toString().length()<6) {
            ToastUtil.showShortMsg(context,context.getString(R.string.register_shortpassword));
            return;
          }

          if (!check_tnc.isChecked()) {
            ToastUtil.showShortMsg(context,getString(R.string.tnc_check_text_tick));
            return;
          }
          // The availability check comes before registering. register is reached only from a
          // dialog key.
          checkUserName();
          break;
      }
    }
  }

  void register(){
    // Sex is sent as the spinner position index. Fields go untrimmed here, while checkUserName
    // trims the phone.
    doPostRequest(1, UrlManager.register,
        UrlManager.register(et_username.getText().toString(), sex.getSelectedItemPosition(),
            et_phone.getText().toString(), et_email.getText().toString(), et_password.getText().toString()));
  }

  void checkUserName(){
    Map<String, Object> map = new HashMap<>();
    // The phone number serves as the username for the availability check.
    map.put("username", et_phone.getText().toString().trim());
    doGetRequest(2, UrlManager.checkUserName, map);
  }

  public void addUserMobile(){
    String token=MyApplication.getInstance().preferencesHelper.getString("token", null);

    Map<String, Object> map = new HashMap<>();
    map.put("token", token);
    map.put("mobile", et_phone.getText().toString().trim());
    // The mobile is flagged as verified.
    map.put("is_verify", "1");

    doGetRequest(3, UrlManager.addUserMobile, map);

  }

  @Override
  protected void onSuccess(int requestId, ResultObject result) {
    super.onSuccess(requestId, result);
    if(result.isSuccess()) {
      if (requestId == 1) {
        String newToken = (String) result.getDataMap().get("token");
        String auto_login = (String) result.getDataMap().get("auto_login");
        // The token must be saved before addUserMobile runs, because that method reads it back
        // from preferences.
        MyApplication.getInstance().preferencesHelper.setString("token", newToken);
        MyApplication.getInstance().preferencesHelper.setBoolean("isLogin", true);
        MyApplication.getInstance().preferencesHelper.setString("auto_login", auto_login);
        addUserMobile();
      }else if(requestId==2){
        BaseBean bean=(BaseBean)result.getBean(BaseBean.class);
        // A data value of "1" shows the exists message and stops. Any other value moves on to
        // verification.
        if(bean.getData().equals("1")){
          ToastUtil.showShortMsg(context,context.getString(R.string.register_username_exist));
        }else{

          // Default wait of 3, used when verification is skipped for the particular domain.
          callPhoneDialog.setWaitTime(3);
          if(!UrlManager.Domain.contains("192.168.1.239")) {

            // The phone is checked again before verification starts. On failure the dialog is
            // closed and nothing proceeds.
            if(!ValidUtil.isHKMobileNum(et_phone.getText().toString().trim())) {
              ToastUtil.showShortMsg(context,context.getString(R.string.shopcar_nomoblie));
              callPhoneDialog.CloseDialog();
              return;
            }
            // Without an m800 country code, verification cannot start, so the flow stops here.
            if(m800util.getM800CountryCode() == null) {
              ToastUtil.showShortMsg(context,context.getString(R.string.m800_countrycode));
              callPhoneDialog.CloseDialog();
              return;
            }
            MyApplication.getInstance().getDefaultTracker().setScreenName("M800驗證");
            MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
            m800util.startM800Verification(et_phone.getText().toString().trim(), dialogHandler);
            // Verification results arrive later on dialogHandler, so the wait grows to 180.
            callPhoneDialog.setWaitTime(180);
          }
          // Shown on both paths with the trimmed phone number.
          callPhoneDialog.ShowDialog(et_phone.getText().toString().trim());
        }

      }else if(requestId==3){
        MyApplication.getInstance().getDefaultTracker().setScreenName("註冊成功");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

        ToastUtil.showShortMsg(context,context.getString(R.string.register_finish));
        nextActivity(MainPageActivity.class);
        finish();

      }
    }else{
      // A non-success reply to any of the three requests shows the server message as a long toast.
      ToastUtil.showLongMsg(context, result.getErrorMessage());
    }

  }

  @Override
  protected void onFailure(int requestId, ResultObject result) {
    super.onFailure(requestId, result);

  }

  @Override
  public void onResume() {
    super.onResume();
    // Lifecycle events are forwarded so m800util follows the activity's state.
    m800util.onResume();
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    m800util.onDestroy();
  }
}
