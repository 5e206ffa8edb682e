/*
 * Wraps a full-screen, untitled Dialog for picking one of three delivery types for an item at a
 * caller-given position. ShowDialog stores the position and three status strings, grays out each
 * type whose status is "2" and shows the dialog; a grayed type ignores taps. A tap on an enabled
 * type reports 1, 2 or 3 with the stored position to OnSelectedKeyListener, OK reports 1 and
 * cancel reports 0. Of these buttons only cancel closes the dialog.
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

public class SelectDeliveryTypeDialog {
    public Context mContext;
    public View view;
    private Dialog dialog;
    private TextView tv_ok, tv_cancel, tv_delivery_type1, tv_delivery_type2, tv_delivery_type3;
    /**
     * -1 until ShowDialog supplies a position; it is passed back unchanged with every key.
     */
    private int mPosition = -1;
    /**
     * Status strings from the last ShowDialog, where "2" disables the matching type; the empty
     * defaults leave all three types enabled.
     */
    private String mIs_hungry_delivery = "", mIs_delivery = "", mIs_pick_up = "";
    public OnSelectedKeyListener selectedKeyListener;

    public void setOnSelectedKeyListener(OnSelectedKeyListener selectedKeyListener) {
        this.selectedKeyListener = selectedKeyListener;
    }

    public SelectDeliveryTypeDialog(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.selectdeliverytype_dialog, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_delivery_type1 = (TextView) view.findViewById(R.id.tv_delivery_type1);
        tv_delivery_type2 = (TextView) view.findViewById(R.id.tv_delivery_type2);
        tv_delivery_type3 = (TextView) view.findViewById(R.id.tv_delivery_type3);

        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.FILL_PARENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        initListener();
    }

    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports key 1 without checking mIs_hungry_delivery and leaves the dialog open
                // for the caller to close.
                if (selectedKeyListener != null) selectedKeyListener.SelectedKey(1, mPosition);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedKeyListener != null) selectedKeyListener.SelectedKey(0, mPosition);
                CloseDialog();
            }
        });
        tv_delivery_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "2" status makes the tap do nothing, matching the gray text set in ShowDialog.
                if (!mIs_hungry_delivery.equals("2")) {
                    if (selectedKeyListener != null) selectedKeyListener.SelectedKey(1, mPosition);
                }
            }
        });
        tv_delivery_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIs_delivery.equals("2")) {
                    if (selectedKeyListener != null) selectedKeyListener.SelectedKey(2, mPosition);
                }
            }
        });
        tv_delivery_type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIs_pick_up.equals("2")) {
                    if (selectedKeyListener != null) selectedKeyListener.SelectedKey(3, mPosition);
                }
            }
        });
    }

    public interface OnSelectedKeyListener {
        void SelectedKey(int index, int position);
    }

    /**
     * The status arguments must be non-null, since equals is called on them here and in the tap
     * handlers.
     */
    public void ShowDialog(int position, String Is_hungry_delivery, String Is_delivery, String Is_pick_up) {
        // The position is stored only to be echoed back through the listener.
        mPosition = position;
        mIs_hungry_delivery = Is_hungry_delivery;
        mIs_delivery = Is_delivery;
        mIs_pick_up = Is_pick_up;

        // Each type is reset to black first because the dialog is reused; e.g. a type grayed on
        // one show turns black again on the next if its status is no longer "2".
        tv_delivery_type1.setTextColor(mContext.getResources().getColor(R.color.black));
        if (Is_hungry_delivery.equals("2"))
            tv_delivery_type1.setTextColor(mContext.getResources().getColor(R.color.gray));
        tv_delivery_type2.setTextColor(mContext.getResources().getColor(R.color.black));
        if (Is_delivery.equals("2"))
            tv_delivery_type2.setTextColor(mContext.getResources().getColor(R.color.gray));
        tv_delivery_type3.setTextColor(mContext.getResources().getColor(R.color.black));
        if (Is_pick_up.equals("2"))
            tv_delivery_type3.setTextColor(mContext.getResources().getColor(R.color.gray));

        dialog.show();
    }

    public boolean IsShow() {
        return dialog.isShowing();
    }

    public void CloseDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
