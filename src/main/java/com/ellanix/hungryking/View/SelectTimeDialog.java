/*
 * Shows a dialog with a wheel for choosing one string from a caller-given list. ShowDialog copies
 * the list, gives the wheel a new WheelViewAdapter over it, moves the wheel to the first entry and
 * shows the dialog. OK passes the entry under the wheel to OnSelectedDataListener and closes;
 * cancel just closes.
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
import com.ellanix.hungryking.Utils.WindowManagerUtil;
import com.ellanix.hungryking.View.wheelWidget.OnWheelChangedListener;
import com.ellanix.hungryking.View.wheelWidget.WheelView;
import com.ellanix.hungryking.View.wheelWidget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeDialog {
    public Context mContext;
    public View view;
    private Dialog dialog;
    private TextView tv_cancel, tv_ok;
    /**
     * Reused across shows: ShowDialog clears and refills it, and OK reads from it by wheel index.
     */
    private List<String> mContentList = new ArrayList<String>();
    public OnSelectedDataListener selectedDataListener;
    private WheelView wheel_capital;

    public void setOnSelectedDataListener(OnSelectedDataListener selectedDataListener) {
        this.selectedDataListener = selectedDataListener;
    }

    public SelectTimeDialog(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.selecttime_dialog, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        wheel_capital = (WheelView) view.findViewById(R.id.wheel_capital);

        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content fills the width but only wraps its height, so the dialog does not cover the
        // whole screen.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // PopupAnimation is applied when the window is shown and hidden.
        window.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset of the full screen height pushes the window toward the bottom edge.
        wl.y = WindowManagerUtil.getScreenHeight(mContext);
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        OnWheelChangedListener wheelListener_capital = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };
        initListener();
    }

    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check skips the callback when the list is empty or the wheel index is
                // past its end, e.g. an empty list with current item 0; the dialog still closes.
                if (selectedDataListener != null && mContentList.size() > wheel_capital.getCurrentItem())
                    selectedDataListener.SelectedData(mContentList.get(wheel_capital.getCurrentItem()));
                CloseDialog();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });
    }

    public interface OnSelectedDataListener {
        void SelectedData(String data);
    }

    private class WheelViewAdapter extends AbstractWheelTextAdapter {
        /**
         * Holds its own copy of the list, so the adapter keeps its entries when mContentList is
         * cleared and refilled on a later show.
         */
        private List<String> strList = new ArrayList<String>();

        protected WheelViewAdapter(Context context, List<String> mlist) {
            // Each row inflates wheelview_adapter_layout; the text view id is passed as
            // NO_RESOURCE and set to tv_content just below.
            super(context, R.layout.wheelview_adapter_layout, NO_RESOURCE);
            setItemTextResource(R.id.tv_content);
            strList.clear();
            strList.addAll(mlist);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);

            return view;
        }

        @Override
        public int getItemsCount() {
            return strList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return strList.get(index);
        }
    }

    /**
     * The caller's list is copied, so changing it after the call does not change the wheel or what
     * OK reports.
     */
    public void ShowDialog(List<String> contentList) {
        mContentList.clear();
        mContentList.addAll(contentList);
        wheel_capital.setViewAdapter(new WheelViewAdapter(mContext, mContentList));
        // Moves the wheel back to the first entry on each show, so an earlier selection is not
        // kept.
        wheel_capital.setCurrentItem(0);
        dialog.show();
    }

    public boolean IsShow() {
        return dialog.isShowing();
    }

    public void CloseDialog() {
        // Guarded so closing an already hidden dialog does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
