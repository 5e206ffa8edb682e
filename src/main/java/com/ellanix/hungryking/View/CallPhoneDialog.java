/*
 * Shows a full-screen, title-less dialog with a phone number and a once-per-second countdown, then
 * closes itself and reports how it ended. ShowDialog starts a java.util.Timer whose background
 * task formats the remaining seconds and posts messages to the handler, which updates the
 * countdown text on the handler's thread. When the count runs out, the task posts a close message
 * carrying 1. The cancel button posts the same message carrying 0 only when UrlManager.Domain
 * contains one specific host string; otherwise it just shows a toast. The close branch stops the
 * timer, restores endTime, dismisses the dialog and passes 1 or 0 to OnSelectedKeyListener.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.UrlManager;

import java.util.Timer;
import java.util.TimerTask;

public class CallPhoneDialog {
	private TextView tv_time;
	private TextView tv_phone;
	private TextView tv_cancel;
	public Context mContext;
	public View view;
	private Dialog dialog;
	public String mPhoneNumber = "";
	public Timer timer;
	public int waitTime = 3;
	public int endTime;
	public OnSelectedKeyListener selectedKeyListener;

	// 设置监听方法
	public void setOnSelectedKeyListener(OnSelectedKeyListener listener) {
		this.selectedKeyListener = listener;
	}

	public CallPhoneDialog(Context context) {
		mContext = context;
		endTime = waitTime;
		view = LayoutInflater.from(mContext).inflate(R.layout.callphone_dialog, null);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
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
		// Touching outside cannot dismiss it, so the dialog ends only through the countdown, the
		// cancel path or a direct CloseDialog call.
		dialog.setCanceledOnTouchOutside(false);
		initListener();
	}

	private void initListener() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UrlManager.Domain.contains("192.168.1.239")){
					ToastUtil.showShortMsg(mContext,mContext.getString(R.string.m800_notclosedialog));
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = 0;
					handler.sendMessage(msg);
				}
			}
		});
	}
	public void setWaitTime(int waittime){
		waitTime = waittime;
		endTime = waittime;
	}

	public void ShowDialog(String Number) {
		mPhoneNumber = Number;
		tv_phone.setText(mPhoneNumber);
		// Any old Timer is cancelled first, so a second ShowDialog before the first finishes
		// leaves only one timer decrementing endTime.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// The first run comes after 10 ms and then every 1000 ms. With endTime 3 the text shows
		// 00:03, 00:02 and 00:01, and the fourth run, about 3 s in, finds 0 and posts the close
		// message. endTime 75 gives min 1 and sec 15, so "01:15".
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (endTime > 0) {
					int min = endTime / 60;
					int sec = endTime % 60;
					String sMin = String.valueOf(min);
					String sSec = String.valueOf(sec);
					if (min < 10) {
						sMin = "0" + sMin;
					}
					if (sec < 10) {
						sSec = "0" + sSec;
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sMin + ":" + sSec;
					handler.sendMessage(msg);
					endTime--;
				} else {
					// The timer can fire again before the handler runs, so several close messages
					// may be queued; the removeMessages(2) in CloseDialog drops the extras so the
					// listener is called once.
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = 1;
					handler.sendMessage(msg);
				}
			}
		}, 10, 1000);
		dialog.show();
	}

	public boolean IsShow() {
		return dialog.isShowing();
	}

	/**
	 * This does not reset endTime, so a ShowDialog after a direct close continues from the
	 * remaining count; only the close message restores waitTime.
	 */
	public void CloseDialog() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(2);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates this object; the TextView updates therefore need construction on the UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tv_time.setText(mContext.getString(R.string.dialog_reciprocal)+" "+ (String) msg.obj);
				tv_time.invalidate();
			} else if (msg.what == 2) {
				tv_time.setText(mContext.getString(R.string.dialog_reciprocal)+" " + "00:00");
				tv_time.invalidate();
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				endTime = waitTime;
				
				CloseDialog();
				if (selectedKeyListener != null) {
					selectedKeyListener.SelectedKey((Integer) msg.obj);
				}
			}
		}
	};

	// 回调接口。实现这个接口的对象，就有一个SlectedKey()的方法，可以作为参数传递
	public interface OnSelectedKeyListener {
		public void SelectedKey(int TYPE);
	}
}
