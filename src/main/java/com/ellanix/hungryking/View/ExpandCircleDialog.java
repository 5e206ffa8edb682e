/*
 * Builds a full-screen, title-less dialog around the expand_circle_dialog layout and reports which
 * of its two buttons was pressed. OK passes 1 and cancel passes 0 to OnSelectedKeyListener, after
 * which the dialog is dismissed. ShowDialog only shows the dialog, so whatever the user entered
 * stays in the same views between showings.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ellanix.hungryking.R;

public class ExpandCircleDialog {
	//Dialog
	public Context mContext;
	public View view;
	private Dialog dialog;
	//View
	private EditText et_loginname;
	private EditText et_loginpassword;
	private CheckBox cb_rememberlogin;
	private TextView tv_contiune;
	private TextView tv_cancel;
	private TextView tv_ok;
	public OnSelectedKeyListener selectedKeyListener;

	public void setOnSelectedKeyListener(OnSelectedKeyListener listener) {
		this.selectedKeyListener = listener;
	}
	public ExpandCircleDialog(Context context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.expand_circle_dialog, null);
		et_loginname= (EditText) view.findViewById(R.id.et_loginname);
		et_loginpassword= (EditText) view.findViewById(R.id.et_loginpassword);
		cb_rememberlogin= (CheckBox) view.findViewById(R.id.cb_rememberlogin);
		tv_contiune = (TextView) view.findViewById(R.id.tv_contiune);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);

		dialog = new Dialog(mContext, R.style.cameraShowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		// Pan mode shifts the window up, rather than resizing it, when the keyboard opens, which
		// keeps the focused field visible.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.onWindowAttributesChanged(wl);
		// Dismissal by touching outside bypasses both handlers, so the listener gets no 0 in that
		// case.
		dialog.setCanceledOnTouchOutside(true);
		initListener();
	}

	private void initListener() {
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called before CloseDialog, so IsShow() is still true while it
				// runs.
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

	public void ShowDialog() {
		dialog.show();
	}

	public boolean IsShow(){
		return dialog.isShowing();
	}
	/**
	 * Guarded by isShowing, so a second call, or a call after a touch-outside dismissal, does
	 * nothing.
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
