/*
 * Lets a user change their password through three injected text fields. A tap on commit is checked
 * locally, and only when every check passes is a POST sent with the stored token and both
 * passwords. The base class delivers the reply to onSuccess under request id 1, which shows a
 * confirmation and closes the screen. Failures are passed straight to the base handler.
 */
package com.ellanix.hungryking.Activity.Login;

import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码页面
 */

public class ResetPasswordActivity extends BaseUIActivity {

    @ViewInject(R.id.et_oldepassword)
    private EditText et_oldepassword;//旧密码
    @ViewInject(R.id.et_newpassword)
    private EditText et_newpassword;//新密码
    @ViewInject(R.id.et_newpassword_again)
    private EditText et_newpassword_again;//重复新密码
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;//提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpassword_activity);
        // Injection must follow setContentView so that the @ViewInject fields resolve against the
        // inflated layout.
        ViewUtils.inject(this);
        setHeadView(R.drawable.base_title_back, "", context.getString(R.string.reset_pw), 0, "", this, this);
        ListenerHelper.bindOnCLickListener(this, this, R.id.tv_commit);

        MyApplication.getInstance().getDefaultTracker().setScreenName("重置密碼");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that CommonUtils reports as a too-quick repeat are dropped, so one press cannot
        // start the checks and the request twice.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.tv_commit:
                    // Checks run in order and stop at the first failure: the old password is empty
                    // or under 6 characters after trimming, then the same for the new password,
                    // then the new password differs from the repeat. For example, "abc12" (5
                    // characters) shows the short-password message and sends nothing.
                    if (TextUtils.isEmpty(et_oldepassword.getText().toString().trim())
                            || (et_oldepassword.getText().toString().trim()).length() < 6) {
                        ToastUtil.showShortMsg(context,
                                context.getString(R.string.register_shortpassword));
                    } else if (TextUtils.isEmpty(et_newpassword.getText()
                            .toString().trim())
                            || (et_newpassword.getText().toString().trim())
                            .length() < 6) {
                        ToastUtil.showShortMsg(context,
                                context.getString(R.string.register_shortpassword));
                    } else if (!et_newpassword.getText().toString().trim()
                            .equals(et_newpassword_again.getText().toString().trim())) {
                        ToastUtil.showShortMsg(context,
                                context.getString(R.string.register_diffpassword));
                    } else {
                        editPassword();
                    }
                    break;
            }
        }
    }

    void editPassword() {
        Map<String, Object> map = new HashMap<>();
        // A missing stored token gives the null default, which is sent as is.
        map.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
        map.put("old_password", et_oldepassword.getText().toString().trim());
        map.put("new_password", et_newpassword.getText().toString().trim());
        // Request id 1 ties this call to the case 1 branch in onSuccess.
        doPostRequest(1, UrlManager.editPassword, map);
    }


    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        // Only a result reporting success shows the message and finishes; otherwise the screen
        // stays open so the user can correct the input and resubmit.
        if (result.isSuccess()) {
            switch (requestId) {
                case 1:
                    ToastUtil.showShortMsg(context, context.getString(R.string.register_comitfinish));
                    finish();
                    break;
            }

        }
    }

    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);

    }
}
