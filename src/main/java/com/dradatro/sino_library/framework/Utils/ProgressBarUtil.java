/*
 * Shows a loading or status dialog. On the first show, the outer ProgressBarUtil builds a second,
 * themed ProgressBarUtil as mDialog, caches its spinner, error icon and text view, and reuses them
 * on later calls. showProgessDialog chooses spinner or icon, sets cancelability, turns off window
 * dimming and installs a key listener that dismisses the dialog on Back. dismissProgessBarDialog
 * hides it. Of the two constructors, only the one-argument one stores the mContext that the inner
 * dialog is built with.
 */
package com.dradatro.sino_library.framework.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.sino_library.R;

public class ProgressBarUtil extends Dialog {
	private Context mContext = null; // 调用该控件的Activity.
	private Dialog mDialog = null; // 加载对话框.
	private ProgressBar progressBar;
	private TextView tv_content;
	private ImageView iv_erroricon ;

	public ProgressBarUtil(Context context) {
		super(context);
		mContext = context;

	}

	public ProgressBarUtil(Context context, int theme) {
		super(context, theme);
	}

	public void showProgessDialog(String pTitle, String pContent,int resourceImageID, boolean pCancelable) {
		// The dialog and its views are built only once; later calls reuse the cached views.
		if (mDialog == null) {
			mDialog = new ProgressBarUtil(mContext, R.style.ProgressDialog);
			mDialog.setContentView(R.layout.comctlprogressdialog);
			progressBar = (ProgressBar) mDialog.findViewById(R.id.progressBar);
			iv_erroricon = (ImageView) mDialog.findViewById(R.id.iv_erroricon);
			tv_content = (TextView) mDialog.findViewById(R.id.tv_content);
		}

		// 设置内容
		if (!TextUtils.isEmpty(pContent)) {
			// Null or empty content leaves the text from the previous call in place.
			tv_content.setText(pContent);
		}
		progressBar.setVisibility(View.VISIBLE);
		iv_erroricon.setVisibility(View.GONE);
		// A positive resource id shows that icon in place of the spinner; 0 or less keeps the
		// spinner and hides the icon, as set just above.
		if(resourceImageID > 0){
			iv_erroricon.setBackgroundResource(resourceImageID);
			progressBar.setVisibility(View.GONE);
			iv_erroricon.setVisibility(View.VISIBLE);
		}
		try {
				mDialog.setCancelable(pCancelable);
				mDialog.show();
				// Setting the dim amount to 0 after show leaves the screen behind the dialog
				// undimmed.
				WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
				lp.dimAmount = 0.0f;  
				mDialog.getWindow().setAttributes(lp); 
				mDialog.setOnKeyListener(onKeyListener);
		}
		catch(WindowManager.BadTokenException e) {
			// A BadTokenException arises when the window's token is no longer valid, for example
			// after the host activity finished; it is only logged and the dialog stays hidden.
			Log.e("progressBarUtil catch", "WindowManager.BadTokenException");
		}
		catch(Exception e){
			Log.e("progressBarUtil catch", "Exception");
		}
	}

	/**
	 * 取消加载对话框
	 */
	public void dismissProgessBarDialog() {
			if (mDialog != null) {
				mDialog.dismiss();
			}

	}

	/**
	 * 监听物理事件
	 */
	public DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				dismissProgessBarDialog();
			}
			// Returning false does not consume the key, so the dialog's own Back handling still
			// runs after the dismiss.
			return false;
		}
	};
}
