/*
 * Shows a full-screen, title-less dialog built from the joinus_dialog layout, with OK and cancel
 * texts wired to an optional listener. Callers construct it, optionally set the listener, then
 * call ShowDialog. OK reports flag 1 and cancel reports flag 0, and both then dismiss the dialog.
 * Touching outside dismisses it without any callback, so the listener cannot tell that case apart
 * from the dialog still being open.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellanix.hungryking.R;

public class JoinUsDialog {
    public Context mContext;
    public View view;
    
    private Dialog dialog;

    public void setOnSelectedKeyListener(OnSelectedKeyListener listener) {
        this.selectedKeyListener = listener;
    }
    
    /**
     * May stay null; both click handlers check for null before calling it.
     */
    public OnSelectedKeyListener selectedKeyListener;
    public interface OnSelectedKeyListener {
        void SelectedKey(int flag);
    }
    
    private CheckBox cb_rememberlogin;
    private EditText et_loginname, et_loginpassword;
    private TextView tv_ok, tv_cancel, tv_contiune;
    private RelativeLayout rl_reg;
    
    public JoinUsDialog(Context context) {

        this.mContext = context;
        // Inflated with no parent; the size comes from the FILL_PARENT params passed to
        // setContentView.
        view = LayoutInflater.from(mContext).inflate(R.layout.joinus_dialog, null);
    
        et_loginname = (EditText) view.findViewById(R.id.et_loginname);
        et_loginpassword = (EditText) view.findViewById(R.id.et_loginpassword);
        cb_rememberlogin = (CheckBox) view.findViewById(R.id.cb_rememberlogin);
        rl_reg = (RelativeLayout) view.findViewById(R.id.rl_reg);
        
        tv_contiune = (TextView) view.findViewById(R.id.tv_contiune);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
  
        
        
        
        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Window dialogWindow = dialog.getWindow();
        // Because the layout holds text fields, ADJUST_PAN shifts the window up instead of
        // resizing it when the keyboard opens.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero offsets and FILL_PARENT sizes are written into the window attributes and handed
        // back to the dialog, so the window covers the whole screen.
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.height = ViewGroup.LayoutParams.FILL_PARENT;
    	dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
    
        initListener();
    }
    
    
    private void initListener(){
    
        tv_ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		        // The listener runs before the dismiss, while the dialog is still showing.
		        if (selectedKeyListener != null) {
		    		selectedKeyListener.SelectedKey(1);
		        }
		        CloseDialog();
			}
        	
        });

        tv_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		        // Cancel reports 0 in the same order: callback first, then close.
		        if (selectedKeyListener != null) {
		    		selectedKeyListener.SelectedKey(0);
		        }
		        CloseDialog();
			}
        	
        });
    
    }
    

    
    public void ShowDialog() {
    	// The instance can be shown again after closing, because CloseDialog only dismisses the
    	// dialog.
    	dialog.show();
    }
    
    public boolean IsShow() {
    	return dialog.isShowing();
    }
    
    public void CloseDialog() {
        // The guard turns a close on a dialog that is not showing into a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    



    
    
}
