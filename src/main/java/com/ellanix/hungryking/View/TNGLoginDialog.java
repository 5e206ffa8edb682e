/*
 * Builds a full-screen login dialog and drives its sign-in request. The constructor inflates the
 * layout, records an analytics screen view, sizes the window and wires the buttons. OK checks the
 * input and then calls login(), which posts the stored token, username and password with handler
 * as the callback. On success the handler saves the new token, the login flag and, only if
 * remember is checked, auto_login, then reports 1 and closes. The listener receives 0 on cancel, 1
 * on login success and 2 from register when intentStatus is nonzero.
 */
package com.ellanix.hungryking.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.dradatro.sino_library.framework.Base.BaseHttpUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ProgressBarUtil;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.Login.ForgetPasswordActivity;
import com.ellanix.hungryking.Activity.Login.RegisterActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.UrlManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登入對話框
 * 
 */
public class TNGLoginDialog {
	public Context mContext;
	public View view;
	private Dialog dialog;
	private EditText et_loginname, et_loginpassword;
	private CheckBox cb_rememberlogin;
	private RelativeLayout rl_reg;
	private TextView tv_cancel, tv_forgetpassword, tv_register, tv_ok;
	
	public TNGLoginDialog(Context context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.tnglogin_dialog, null);
		
		et_loginname = (EditText) view.findViewById(R.id.et_loginname);
		et_loginpassword = (EditText) view.findViewById(R.id.et_loginpassword);
		cb_rememberlogin = (CheckBox) view.findViewById(R.id.cb_rememberlogin);
		rl_reg = (RelativeLayout) view.findViewById(R.id.rl_reg);
		tv_register = (TextView) view.findViewById(R.id.tv_register);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_forgetpassword = (TextView) view.findViewById(R.id.tv_forgetpassword);
		// Underlines the forgot-password text so it reads as a link.
		tv_forgetpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_forgetpassword.getPaint().setAntiAlias(true);
		
		// Sends a screen view to the application's analytics tracker each time a dialog is
		// constructed.
		MyApplication.getInstance().getDefaultTracker().setScreenName("登入對話框");
		MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
		
		// 对话框
		dialog = new Dialog(mContext, R.style.cameraShowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		
		// Pans the window when the keyboard opens, so the focused field stays visible.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		initListener();
	}

	private void initListener() {
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields must be non-blank after trimming. The password must then be at least
				// 6 characters, counted on the untrimmed text.
				if(TextUtils.isEmpty(et_loginname.getText().toString().trim()) || TextUtils.isEmpty(et_loginpassword.getText().toString().trim())){
					ToastUtil.showShortMsg(mContext, mContext.getString(R.string.shopcar_informationmiss));
				}else if(et_loginpassword.getText().toString().length()<6){
					ToastUtil.showShortMsg(mContext,mContext.getString(R.string.register_shortpassword));
				}else{
					login();
				}
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel reports 0 before closing, so the caller hears about it even when the
				// dialog is already hidden.
				if (selectedKeyListener != null) {
					selectedKeyListener.SelectedKey(0);
				}
				
				CloseDialog();
			}
		});
		
		tv_forgetpassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Casts the context to Activity, so the dialog must be built with an Activity
				// context.
				Intent it = new Intent(mContext, ForgetPasswordActivity.class);
				((Activity) mContext).startActivity(it);
			}
		});
		
		tv_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With intentStatus 0 it opens registration directly. Any other value hands the
				// choice to the listener as 2, and does nothing if no listener is set.
				if(intentStatus == 0){
					Intent it = new Intent(mContext, RegisterActivity.class);
					((Activity) mContext).startActivity(it);
				}else if (selectedKeyListener !=null) 
					selectedKeyListener.SelectedKey(2);
			}
		});
	}
	/* 對話框顯示 */
	public void ShowDialog() {
		dialog.show();
	}
	private int intentStatus = 0;
	public void intentStatus(int status){
		intentStatus = status;
	}
	
	/**
	 * Caller-owned marker, -1 until set and never read by the dialog itself.
	 */
	private int iTag = -1;
	public void setTag(int tag){
		iTag = tag;
	}
	
	public int getTag(){
		return iTag;
	}
	/* 對話框 是否顯示 */
	public boolean IsShow() {
		return dialog.isShowing();
	}
	/* 關閉對話框 */
	public void CloseDialog() {
		// Dismisses only a showing dialog, so calling it repeatedly does nothing extra.
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}
	/* 回調結果 */
	public interface OnSelectedKeyListener {
		public void SelectedKey(int status);
	}
	public OnSelectedKeyListener selectedKeyListener;

	public void setOnSelectedKeyListener(OnSelectedKeyListener path) {
		selectedKeyListener = path;
	}
	
	/**
	 * Created with no looper argument, so it runs on the thread that constructed the dialog. The
	 * response object arrives in msg.obj.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			ResultObject resultObject = (ResultObject) msg.obj;
			
			if (msg.what == 0) {
				if(resultObject.isSuccess()){
					String newToken = (String) resultObject.getDataMap().get("token");
					String auto_login = (String) resultObject.getDataMap().get("auto_login");
					// The token and login flag are stored before the listener is told, so a
					// listener reading preferences sees the new session.
					MyApplication.getInstance().preferencesHelper.setString("token", newToken);
					MyApplication.getInstance().preferencesHelper.setBoolean("isLogin", true);
					// An unchecked box stores null, which replaces any earlier auto_login value.
					if(cb_rememberlogin.isChecked())
						MyApplication.getInstance().preferencesHelper.setString("auto_login", auto_login);
					else
						MyApplication.getInstance().preferencesHelper.setString("auto_login", null);
					
					if (selectedKeyListener != null) {
						selectedKeyListener.SelectedKey(1);
					}
					CloseDialog();
				}else{
					ToastUtil.showShortMsg(mContext, resultObject.getErrorMessage());
				}
				// The progress dialog is dismissed on both success and failure of a what-0 result.
				if(progressDialog != null)
					progressDialog.dismissProgessBarDialog();
			}else if(msg.what == 1){
				// A what-1 message is always treated as an error and only shows its message.
				ToastUtil.showShortMsg(mContext, resultObject.getErrorMessage());
				if(progressDialog != null)
					progressDialog.dismissProgessBarDialog();
			}
		};
	};
	
	private BaseHttpUtils httpUtils = new BaseHttpUtils();
	public ProgressBarUtil progressDialog;
	/**
	 * Creates the progress dialog once and reuses it. The token sent is whatever is stored, or
	 * null if none has been saved.
	 */
	public void login(){
		if (progressDialog == null)
			progressDialog = new ProgressBarUtil(mContext);
		progressDialog.showProgessDialog("", "", 0, false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", MyApplication.getInstance().preferencesHelper.getString("token", null));
		params.put("username", et_loginname.getText().toString().trim());
		params.put("password", et_loginpassword.getText().toString().trim());
		httpUtils.doPostRequest(1,UrlManager.login, params, handler);
	}
}
