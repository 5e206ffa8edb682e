/*
 * Wraps a full-screen, untitled Dialog inflated from selectpayment_dialog whose only wired control
 * is a cancel button. The constructor builds and sizes the dialog and wires cancel. ShowDialog and
 * CloseDialog show and hide it, and cancel reports key 0 to OnSelectedKeyListener before closing.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellanix.hungryking.R;

public class SelectPaymentDialog {
    public Context mContext;
    public View view;
    private Dialog dialog;
    private TextView tv_cancel;
    public OnSelectedKeyListener selectedKeyListener;

    public void setOnSelectedKeyListener(OnSelectedKeyListener selectedKeyListener) {
        this.selectedKeyListener = selectedKeyListener;
    }

    public SelectPaymentDialog(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.selectpayment_dialog, null);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Window attributes are set to fill the screen from the top-left corner, matching the
        // content's FILL_PARENT size.
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.FILL_PARENT;
        dialog.onWindowAttributesChanged(wl);
        // Touching outside dismisses without any listener call, so key 0 comes only from the
        // cancel button.
        dialog.setCanceledOnTouchOutside(true);

        initListener();
    }

    private void initListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog is still showing; CloseDialog follows it.
                if (selectedKeyListener != null) selectedKeyListener.SelectedKey(0);
                CloseDialog();
            }
        });
    }

    public interface OnSelectedKeyListener {
        void SelectedKey(int index);
    }

    public void ShowDialog() {
        dialog.show();
    }

    public boolean IsShow() {
        return dialog.isShowing();
    }

    public void CloseDialog() {
        // Guarded so a second close, or one after an outside touch, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
