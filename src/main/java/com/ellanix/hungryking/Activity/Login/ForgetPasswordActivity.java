/*
 * Lets the user ask for a password reset by email. A debounced tap on the commit view checks the
 * trimmed email, then posts it to the reset endpoint as request 1. A successful reply shows a
 * confirmation toast and closes the screen. Failures and non-success replies get only the base
 * class handling.
 */
package com.ellanix.hungryking.Activity.Login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.Utils.ValidUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseUIActivity{

  @ViewInject(R.id.et_email)
  private EditText et_email;

  @ViewInject(R.id.tv_commit)
  private TextView tv_commit;


  @Override
  protected void onCreate(Bundle A_Bundle) {
    super.onCreate(A_Bundle);
    setContentView(R.layout.forgetpassword_activity);
    // The annotated views exist only after setContentView inflates the layout, so injection must
    // come after it.
    ViewUtils.inject(this);

    setHeadView(R.drawable.base_title_back, "", context
        .getString(R.string.forget_password), 0, "", this, this);

    ListenerHelper.bindOnCLickListener(this, this, R.id.tv_commit);

    MyApplication.getInstance().getDefaultTracker().setScreenName("忘記密碼");
    MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    // Taps that come too soon after the previous one are dropped, so a double tap does not post
    // the reset twice.
    if(!CommonUtils.isFastDoubleClick()) {
      switch (v.getId()) {
        case R.id.tv_commit:
          // A malformed email stops here with a toast. The same trimmed text is what resetPassword
          // sends.
          if(!ValidUtil.checkEmail(et_email.getText().toString().trim())) {
            ToastUtil.showShortMsg(context,context.getString(R.string.shopcar_noemail));
            return;
          }
          resetPassword();
          break;
      }
    }
  }

  void resetPassword(){
    Map<String, Object> map = new HashMap<>();
    map.put("email", et_email.getText().toString().trim());
    // Request id 1 ties this post to the matching branch in onSuccess.
    doPostRequest(1, UrlManager.resetPassword, map);

  }

  @Override
  protected void onSuccess(int requestId, ResultObject result) {
    super.onSuccess(requestId, result);
    // A non-success result shows nothing here. Only a successful request 1 confirms and closes.
    if(result.isSuccess()){
      if(requestId==1){
        ToastUtil.showShortMsg(context, context.getString(R.string.register_comitfinish));
        finish();

      }

    }

  }

  @Override
  protected void onFailure(int requestId, ResultObject result) {
    super.onFailure(requestId, result);

  }
}
