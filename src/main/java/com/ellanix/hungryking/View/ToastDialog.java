/*
 * Shows a full-screen confirmation dialog with a title, a message, ok and cancel buttons, and an
 * optional countdown line. Callers fill in text and visibility through the setters, then call
 * ShowDialog with a tag that is passed back to the listener as key 1 (ok) or 0 (cancel). For the
 * countdown, setBottomTime stores the seconds and shows them, and startTimer starts a
 * java.util.Timer that decrements them once per second. The Timer thread does not touch views; it
 * posts the formatted text to the Handler, which updates the time label on the thread that built
 * the dialog. Dismissing the dialog in any way cancels the timer.
 */
package com.ellanix.hungryking.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.KYDateTimeUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class ToastDialog{
	public Context mContext;
	private Dialog dialog;
	public View view;
	private TextView tv_ok, tv_cancel, tv_title, tv_content, tv_time;
	private ImageView iv_line;
	public OnSelectedKeyListener selectedKeyListener;
	private int mViewTag = 0;
	private RelativeLayout rl_title;
	/**
	 * Non-null only while a countdown is scheduled; cleared by ok and by dismissal so the next
	 * startTimer creates a fresh Timer, since a cancelled Timer cannot schedule again.
	 */
	public Timer timer = null;
	/**
	 * Seconds left on the countdown; written by setBottomTime on the caller's thread and
	 * decremented on the Timer thread.
	 */
	public int waitTime = 0;
	public String toastTag = "";

	public static interface OnSelectedKeyListener {
		// Key : 0 cancel ; 1 ok
		public void SelectedKey(int Key, int mViewTag);
	}

	public void setOnSelectedKeyListener(OnSelectedKeyListener listener) {
		this.selectedKeyListener = listener;
	}

	/**
	 * Views are looked up once here and kept in fields, so the setters below work on the same
	 * views whether the dialog is showing or not.
	 */
	public ToastDialog(Context context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_toast, null);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		iv_line = (ImageView) view.findViewById(R.id.iv_line);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		dialog = new Dialog(mContext, R.style.cameraShowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		
		initListener();
	}
	
	private void initListener(){
		// Consumes the back key, so the dialog can only be closed through its buttons (or
		// CloseDialog), which makes sure the listener hears a choice.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		
		// Central cleanup for the countdown: runs on every dismissal, including those from
		// CloseDialog, so no Timer outlives the dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(timer != null){
					timer.cancel();
					timer = null;
				}
			}
		});
		
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ok stops the countdown here; any other close stops it when the dialog is
				// dismissed.
				if(timer != null){
					timer.cancel();
					timer = null;
				}
				if (selectedKeyListener != null) {
					selectedKeyListener.SelectedKey(1, mViewTag);
				}
				CloseDialog();
			}
		});

		// Cancel does not stop the timer itself; CloseDialog's dismissal triggers the dismiss
		// listener, which does.
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedKeyListener != null) {
					selectedKeyListener.SelectedKey(0, mViewTag);
				}
				CloseDialog();
			}
		});
	}

	/**
	 * Show first, then record the tag; the tag is read only when a button is tapped.
	 */
	public void ShowDialog(int viewTag) {
		dialog.show();
		mViewTag = viewTag;
	}

	public boolean IsShow() {
		return dialog.isShowing();
	}

	public void CloseDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	public String getToastTag() {
		return toastTag;
	}

	public void setToastTag(String toastTag) {
		this.toastTag = toastTag;
	}

	public void setTitleContent(String title, String content, String okStr, String cancelStr){
		tv_title.setText(title);
		tv_content.setText(content);
		tv_ok.setText(okStr);
		tv_cancel.setText(cancelStr);
	}

	public void setBtnVisibility(boolean isHideOk, boolean isHideCancel){
		tv_ok.setVisibility(View.VISIBLE);
		tv_cancel.setVisibility(View.VISIBLE);
		iv_line.setVisibility(View.VISIBLE);
		if(!isHideOk){
			tv_ok.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
		}
		if(!isHideCancel){
			tv_cancel.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
		}
	}
	
	public void setTitleVisibility(boolean isShow){
		if(isShow){
			rl_title.setVisibility(View.VISIBLE);
		}else{
			rl_title.setVisibility(View.GONE);
		}
	}
	
	public void setContentAlign(int GravityAlign){
		tv_content.setGravity(GravityAlign);
	}
	
	public void isShowBottomTime(boolean isShow){
		if(isShow){
			tv_time.setVisibility(View.VISIBLE);
		}else{
			tv_time.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Formats the seconds with KYDateTimeUtil.SecToTime and routes the text through the same
	 * Handler the timer uses, so the label shows the starting value before the first tick.
	 */
	public void setBottomTime(int time){
		waitTime = time;
		android.os.Message msgTimer = handler.obtainMessage();
		msgTimer.what = 1;
		msgTimer.obj = KYDateTimeUtil.SecToTime(waitTime);
		handler.sendMessage(msgTimer);
	}
	
	/**
	 * Built as a field with the no-argument constructor, so it binds to the Looper of the thread
	 * that creates the ToastDialog; that must be the UI thread for setText to be allowed.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			tv_time.setText((String) msg.obj);
			tv_time.invalidate();
		}
	};
	
	/**
	 * Reuses an existing Timer if one is set; otherwise a new one is made.
	 */
	public void startTimer(){
		if(timer == null){
			timer = new Timer();
		}
		// First tick after 10 ms, then every 1000 ms; each tick lowers waitTime by one before
		// formatting. For example, setBottomTime(60) then startTimer shows 60, then 59 about 10 ms
		// later, then 58 a second after that.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				waitTime --;
				android.os.Message msgTimer = handler.obtainMessage();
				msgTimer.what = 2;
				msgTimer.obj = KYDateTimeUtil.SecToTime(waitTime);
				handler.sendMessage(msgTimer);
			}
		}, 10, 1000);
	}

}
