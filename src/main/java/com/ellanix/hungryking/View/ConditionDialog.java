/*
 * Shows a full-screen WebView dialog for a URL and reports the user's choice: OK passes 1 and
 * cancel passes 0 to OnSelectedKeyListener, and then the dialog is dismissed. The listener runs
 * before dismissal, so IsShow() still returns true inside it.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellanix.hungryking.R;

public class ConditionDialog {
	//Dialog
	public Context mContext;
	public View view;
	private Dialog dialog;
	//View
	private WebView web_condition;
	private TextView tv_cancel;
	private TextView tv_ok;
	public OnSelectedKeyListener selectedKeyListener;
	public String mUrl;

	public void setOnSelectedKeyListener(OnSelectedKeyListener listener) {
		this.selectedKeyListener = listener;
	}
	public ConditionDialog(Context context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.condition_dialog, null);
		web_condition = (WebView)view.findViewById(R.id.web_condition);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		dialog = new Dialog(mContext, R.style.cameraShowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.onWindowAttributesChanged(wl);
		// Touching outside dismisses the dialog without any listener call, so callers cannot count
		// on receiving 0 or 1.
		dialog.setCanceledOnTouchOutside(true);
		// JavaScript is enabled for every page this WebView loads.
		web_condition.getSettings().setJavaScriptEnabled(true);
		initListener();
	}

	private void initListener() {
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedKeyListener != null) {
					selectedKeyListener.SelectedKey(1);
				}
				CloseDialog();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedKeyListener != null) {
					selectedKeyListener.SelectedKey(0);
				}
				CloseDialog();
			}
		});
	}

	/**
	 * The dialog is shown before the page starts loading; each call replaces mUrl and loads again
	 * into the same WebView.
	 */
	public void ShowDialog(String Url) {
		dialog.show();
		mUrl = Url;
		loadUrl();

	}

	/**
	 * Loads whatever mUrl holds; before the first ShowDialog, that field is still null.
	 */
	public void loadUrl(){
		web_condition.loadUrl(mUrl);
	}

	public boolean IsShow(){
		return dialog.isShowing();
	}
	/**
	 * Does nothing when the dialog is already dismissed, so the button handlers may call it even
	 * if the listener has closed the dialog.
	 */
	public void CloseDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	// 回调接口。实现这个接口的对象，就有一个SlectedKey()的方法，可以作为参数传递
	public interface OnSelectedKeyListener {
		public void SelectedKey(int TYPE);
	}
}
