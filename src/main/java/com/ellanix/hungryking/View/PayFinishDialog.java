/*
 * Wraps a full-screen, untitled Dialog that shows a payment-finished message with OK, cancel and
 * share buttons. The constructor inflates payfinish_dialog, builds and sizes the dialog and wires
 * the buttons. Callers then set the text and button visibility and call ShowDialog. OK and cancel
 * report 1 and 0 to OnSelectedKeyListener and then close the dialog; share hands a text to
 * ShareUtils and leaves the dialog open.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.ShareUtils;

public class PayFinishDialog {
    public Context mContext;
    public View view;
    private Dialog dialog;
    private TextView tv_title, tv_content, tv_ok, tv_cancel, tv_share;
    private ImageView iv_line;
    public OnSelectedKeyListener selectedKeyListener;

    public void setOnSelectedKeyListener(OnSelectedKeyListener selectedKeyListener) {
        this.selectedKeyListener = selectedKeyListener;
    }

    public PayFinishDialog(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.payfinish_dialog, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        iv_line = (ImageView) view.findViewById(R.id.iv_line);
        tv_share = (TextView) view.findViewById(R.id.tv_share);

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
        // Touching outside dismisses the dialog without any listener call.
        dialog.setCanceledOnTouchOutside(true);

        initListener();
    }

    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key 1 means OK; the listener runs before CloseDialog, so the dialog is still
                // showing while it executes.
                if (selectedKeyListener != null) selectedKeyListener.SelectedKey(1);
                CloseDialog();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedKeyListener != null) selectedKeyListener.SelectedKey(0);
                CloseDialog();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is share_text followed directly by the application's sharing
                // information, with no separator added here.
                ShareUtils.shareWithSystem(mContext, mContext.getString(R.string.share_title), mContext.getString(R.string.share_text) + MyApplication.getInstance()
                        .getSharingInformation());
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
        // Does nothing when the dialog is already hidden, so button handlers and callers can both
        // call it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setTitleContent(String title, String content) {
        tv_title.setText(title);
        tv_content.setText(content);
    }

    /**
     * Both buttons and the divider are first reset to visible, then each false argument hides that
     * button together with the divider; e.g. (true, false) keeps OK and hides cancel and the
     * divider. A true argument keeps its button shown.
     */
    public void setBtnVisibility(boolean isHideOk, boolean isHideCancel) {
        tv_ok.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        iv_line.setVisibility(View.VISIBLE);
        if (!isHideOk) {
            tv_ok.setVisibility(View.GONE);
            iv_line.setVisibility(View.GONE);
        }
        if (!isHideCancel) {
            tv_cancel.setVisibility(View.GONE);
            iv_line.setVisibility(View.GONE);
        }
    }
}
