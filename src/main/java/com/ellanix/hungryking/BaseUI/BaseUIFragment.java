/*
 * Base fragment that loads a default font once its activity exists and applies it through
 * setTextFontStyle, like the activity base. Its success handler logs the user out and restarts at
 * LoadingActivity when a response carries the token-missing text. It passes every other response
 * to the base class.
 */
package com.ellanix.hungryking.BaseUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Base.BaseHttpFragment;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.Login.LoadingActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;

/**
 * base fragment ui
 */
public class BaseUIFragment extends BaseHttpFragment {
    private Typeface mDefaultFont;
    private Intent pushIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only delegates, so the view comes from BaseHttpFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // context may still be null at this point, so it is filled from the host activity before
        // the font is loaded through its assets.
        if (context == null) context = getActivity();
        mDefaultFont = Typeface.createFromAsset(context.getAssets(), "fonts/Constantia.ttf");
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * A null font falls back to the default, which stays null until onActivityCreated has run;
     * only direct children change.
     */
    public void setTextFontStyle(ViewGroup group, Typeface font) {
        if (null == font)
            font = mDefaultFont;
        View v;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if ((v instanceof TextView) || (v instanceof EditText)) {
                ((TextView) v).setTypeface(font);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(font);
            }
        }
    }

    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        // A null result or null message skips the logout and reaches the base handler. The logout
        // casts context to Activity to finish the host screen.
        if( result!= null && result.getErrorMessage()!= null && result.getErrorMessage().equals("令牌不存在")){
            ToastUtil.showShortMsg(context,context.getString(R.string.dialog_tokenlost_content));
            MyApplication.getInstance().preferencesHelper.setString("token", null);
            MyApplication.getInstance().preferencesHelper.setBoolean("isLogin",false);
            MyApplication.getInstance().preferencesHelper.setString("auto_login", null);
            MyApplication.getInstance().clearActivity();
            ((Activity)context).finish();
            Intent it=new Intent();
            it.putExtra("mainPageAdNoShow", "1");
            nextActivity(it, LoadingActivity.class);
        }else{
            super.onSuccess(requestId, result);
        }

    }
}
