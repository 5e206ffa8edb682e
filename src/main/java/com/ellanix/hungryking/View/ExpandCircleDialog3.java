/*
 * Shows a full-screen, title-less dialog built from the expand_circle_dialog3 layout, whose only
 * wired control is the OK text. Callers construct it, optionally register a listener, then call
 * ShowDialog. Tapping OK reports flag 1 to the listener and then dismisses the dialog. Touching
 * outside also dismisses it, but without any callback.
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

public class ExpandCircleDialog3 {
    public Context mContext;
    public View view;
    
    private Dialog dialog;

    public void setOnSelectedKeyListener(OnSelectedKeyListener listener) {
        this.selectedKeyListener = listener;
    }
    
    /**
     * May stay null; the click handler checks for null before calling it.
     */
    public OnSelectedKeyListener selectedKeyListener;
    public interface OnSelectedKeyListener {
        void SelectedKey(int flag);
    }
    
    private CheckBox cb_rememberlogin;
    private EditText et_loginname, et_loginpassword;
    private TextView tv_ok, tv_cancel, tv_contiune;
    
    public ExpandCircleDialog3(Context context) {

        this.mContext = context;
        // Inflated with no parent, so the view's size comes from the layout params given to
        // setContentView below.
        view = LayoutInflater.from(mContext).inflate(R.layout.expand_circle_dialog3, null);
  
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
  
        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Window dialogWindow = dialog.getWindow();
        // With ADJUST_PAN the window shifts up rather than resizing when the soft keyboard opens.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Zero offsets and FILL_PARENT width and height are written into the window attributes and
        // handed back to the dialog, so the window fills the screen from the origin.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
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
		        // The listener runs while the dialog is still showing; CloseDialog follows it.
		        if (selectedKeyListener != null) {
		    		selectedKeyListener.SelectedKey(1);
		        }
		        CloseDialog();
			}
        	
        });

    
    }
    

    
    public void ShowDialog() {
    	dialog.show();
    }
    
    public boolean IsShow() {
    	return dialog.isShowing();
    }
    
    public void CloseDialog() {
        // The isShowing guard makes repeated or late closes a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    



    
    
}
