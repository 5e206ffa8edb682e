/*
 * Shows a full-screen dialog built around a remotely loaded image. ShowDialog records a link,
 * loads the image and shows the dialog. Tapping the image opens the link with ACTION_VIEW when it
 * is non-empty. The close icon reports 0 and the continue button reports 1 to the listener, and
 * both then close the dialog.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Utils.ImageTool;
import com.ellanix.hungryking.R;

/**
 * tng支付확인 对话框
 * 
 */
public class TNGpayDialog {
	public Context mContext;
	public View view;
	private Dialog dialog;
	private ImageView iv_del, iv_bg;
	private TextView tv_contiune;
	
	public TNGpayDialog(Context context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.tngpay_dialog, null);
		
		iv_del = (ImageView) view.findViewById(R.id.iv_del);
		iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
		tv_contiune = (TextView) view.findViewById(R.id.tv_contiune);
		// 对话框
		dialog = new Dialog(mContext, R.style.cameraShowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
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
		// Close reports 0 before dismissing.
		iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedKeyListener != null) {
					selectedKeyListener.SelectedKey(0);
				}
				
				CloseDialog();
			}
		});
		
		// Continue reports 1 before dismissing.
		tv_contiune.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedKeyListener != null) {
					selectedKeyListener.SelectedKey(1);
				}
				
				CloseDialog();
			}
		});
		
		iv_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty link, including the initial "", makes the image tap do nothing.
				if(!TextUtils.isEmpty(mUrl)){
					Uri uri = Uri.parse(mUrl);  
	                Intent it = new Intent(Intent.ACTION_VIEW, uri);  
	                mContext.startActivity(it); 
				}
			}
		});
		
	}
	/* 對話框顯示 */
	public String mUrl = "";
	public void ShowDialog(String BgImageLink, String url) {
		// The link is stored before showing, so a tap always uses the URL from the latest call.
		mUrl = url;
		ImageTool.display(mContext, iv_bg, BgImageLink);
		dialog.show();
	}
	/* 對話框 是否顯示 */
	public boolean IsShow() {
		return dialog.isShowing();
	}
	/* 關閉對話框 */
	public void CloseDialog() {
		// Dismisses only a showing dialog, so repeated calls do nothing extra.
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
	 * 設置繼續按鈕
	 */
	public void setContiuneBtn(boolean status){
		// GONE removes the button from layout, rather than just hiding it.
		if(status){
			tv_contiune.setVisibility(View.VISIBLE);
		}else{
			tv_contiune.setVisibility(View.GONE);
		}
	}
	
	public void setBtnVisibility(boolean isHideOk, boolean isHideCancel){
	}
}
