/*
 * Shared base for screens: it fixes the screen to portrait with no title bar, loads a default
 * font, and keeps a background order-number service started while a screen is in front. The
 * service's static stopTag is set true in onResume and false in onPause. It also swaps a list of
 * fragments inside one container, hiding the rest, and handles a two-press exit. Any successful
 * HTTP response whose error message is the token-missing text logs the user out and restarts at
 * LoadingActivity; every other response goes to the base class handler.
 */
package com.ellanix.hungryking.BaseUI;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.sino_library.framework.Base.BaseHttpActivity;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.Login.LoadingActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Service.GetOrderNumberService;
import com.ellanix.hungryking.View.TNGLoginDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * base activity ui
 */
public class BaseUIActivity extends BaseHttpActivity {
    /**
     * 双击退出
     */
    private Boolean isExit = false;

    /**
     * 通用字体
     */
    private Typeface mDefaultFont;

    /**
     * Fragment 容器
     */
    public List<Fragment> list_fragment = null;

    /**
     * 显示的fragment的ID
     */
    public int ShowFragmentTagID = -1;

    /**
     * fragment 替换的ID
     */
    public int ContentResource = 0;

    /**
     * Built in onCreate with the context from the base class, so it is null until onCreate has
     * run.
     */
    public TNGLoginDialog tngLoginDialog;

    /**
     * 初始化方法
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Loaded once per activity; setTextFontStyle falls back to this font when it is passed
        // null.
        mDefaultFont = Typeface.createFromAsset(getAssets(), "fonts/Constantia.ttf");
        tngLoginDialog =new TNGLoginDialog(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True on every resume and false again on pause, so the flag reads true only while a
        // screen of this base is resumed. If the service already runs, startService delivers
        // another start to it rather than creating a second instance.
        GetOrderNumberService.stopTag=true;
        Intent pushIntent = new Intent(this, GetOrderNumberService.class);
        startService(pushIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GetOrderNumberService.stopTag=false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the progress dialog if it is showing and finishes this screen; returning
        // true consumes the key, so the superclass never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismissProgessBarDialog();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 双击退出
     */
    public void onKeyDownExit() {
        // The first call arms a 2000 ms window and shows a toast; a second call inside that window
        // exits. Example: calls at 0 s and 1.5 s exit, while calls at 0 s and 2.5 s only show the
        // toast twice.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, context.getResources().getString(R.string.exitpragram), Toast.LENGTH_SHORT).show();
            // A new Timer is made on each first press; its task runs on the Timer's own thread and
            // clears isExit after 2000 ms.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            // Ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    /**
     * 显示或者隐藏Frament
     *
     * @param TAG_ID ID
     */
    public void SetCurrentShowFragment(int TAG_ID) {
        // Returns with no change when no list is set or TAG_ID is at or past the list size, e.g.
        // TAG_ID 3 with 3 fragments.
        if (list_fragment == null || TAG_ID >= list_fragment.size()) {
            return;
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // Hides every fragment already added before showing the chosen one, so only one of them is
        // visible.
        hideFragments(t);
        Fragment ShowFragment = list_fragment.get(TAG_ID);
        // An empty tag marks a fragment never added. It is added to the container whose id is in
        // ContentResource, so that field must be set first, and its tag is its index as text, e.g.
        // "2". Later calls just show it.
        if (TextUtils.isEmpty(ShowFragment.getTag())) {
            t.add(ContentResource, ShowFragment, TAG_ID + "");
        } else {
            t.show(ShowFragment);
        }
        setShowFragmentTagID(TAG_ID);
        // Each switch is recorded on the back stack, so popping it reverses that hide and show.
        t.addToBackStack(null);
        t.commit();

    }


    /**
     * 隐藏fragment
     *
     * @param transaction FragmentTransaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Reads list_fragment without a null check, so callers must check it first, as
        // SetCurrentShowFragment does.
        for (int i = 0; i < list_fragment.size(); i++) {
            if (!TextUtils.isEmpty(list_fragment.get(i).getTag())) {
                transaction.hide(list_fragment.get(i));
            }
        }
    }

    /**
     * 获取当前显示Fragment
     */
    public int getShowFragmentTagID() {
        // Stays -1 until SetCurrentShowFragment runs the first time.
        return ShowFragmentTagID;
    }

    /**
     * 设置当前显示Fragment
     *
     * @param showFragmentTagID showFragmentTagID
     */
    public void setShowFragmentTagID(int showFragmentTagID) {
        ShowFragmentTagID = showFragmentTagID;
    }

    /**
     * Sets the font on direct children only; nested ViewGroups are not walked. EditText and Button
     * both extend TextView, so the first branch covers all three.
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
        // Only an exact match of the token-missing text triggers logout. That clears the token,
        // login flag and auto-login setting, closes every tracked activity and this one, then
        // opens LoadingActivity with mainPageAdNoShow set to "1".
        if(result.getErrorMessage().equals("令牌不存在")){
            ToastUtil.showShortMsg(context,context.getString(R.string.dialog_tokenlost_content));
            MyApplication.getInstance().preferencesHelper.setString("token", null);
            MyApplication.getInstance().preferencesHelper.setBoolean("isLogin",false);
            MyApplication.getInstance().preferencesHelper.setString("auto_login", null);
            MyApplication.getInstance().clearActivity();
            finish();
            Intent it=new Intent();
            it.putExtra("mainPageAdNoShow", "1");
            nextActivity(it, LoadingActivity.class);
        }else{
            // Every other response, error messages included, goes to the base handler.
            super.onSuccess(requestId, result);
        }

    }
}
