/*
 * Fragment version of BaseHttpActivity. It makes the same requests through BaseHttpUtils, with a
 * handler for each request that opens or closes the shared progress dialog and calls onSuccess or
 * onFailure. dialogRequests keeps the dialog open while any dialog request is still running.
 * context and progressDialog are set in onAttach, so requests and failure toasts need the fragment
 * to be attached. The header filling is shared through BaseHttpActivity.fillHeadView, and the left
 * button finishes the host activity.
 */
package com.dradatro.sino_library.framework.Base;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dradatro.sino_library.R;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ProgressBarUtil;
import com.dradatro.sino_library.framework.Utils.ToastUtil;

import java.util.Map;

/**
 * 带http请求的Fragment基类
 */
public class BaseHttpFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host activity, set in onAttach.
     */
    protected Context context;

    protected ProgressBarUtil progressDialog;

    /**
     * 下一个请求是否显示加载对话框
     */
    protected boolean isShowDialog = true;

    /**
     * 创建视图时是否发起首次请求
     */
    protected boolean requesting = true;

    /**
     * false时不发请求
     */
    protected boolean isNeedRequest = true;

    private BaseHttpUtils httpUtils = new BaseHttpUtils();

    /**
     * Requests currently showing the progress dialog; it is closed when the last one finishes.
     */
    private int dialogRequests = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The dialog is built on the host activity, because a fragment is not a Context.
        progressDialog = new ProgressBarUtil(activity);
    }

    /**
     * Affects only requests made after this call, because each handler captures the value when its
     * request is made.
     */
    public void setShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    /**
     * A handler for one request, with the dialog choice fixed when the request is made.
     */
    private Handler newHandler(final boolean showDialog) {
        // Uses the creating thread's Looper, as in BaseHttpActivity. Message 2 opens the dialog
        // and counts the request; message 3 uncounts it and dismisses the dialog at zero.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        if (showDialog) {
                            dialogRequests++;
                            progressDialog.showProgessDialog(null, null, 0, true);
                        }
                        break;
                    case 3:
                        // Example: three overlapping dialog requests count up to 3; the dialog
                        // closes only when the third close brings the count to 0.
                        if (showDialog && --dialogRequests <= 0) {
                            dialogRequests = 0;
                            progressDialog.dismissProgessBarDialog();
                        }
                        break;
                    case 0:
                        onSuccess(msg.arg1, (ResultObject) msg.obj);
                        break;
                    case 1:
                        onFailure(msg.arg1, (ResultObject) msg.obj);
                        break;
                }
            }
        };
    }

    protected void doGetRequest(int requestId, String url, Map<String, Object> params) {
        // isShowDialog is captured now, when the request is made.
        httpUtils.doGetRequest(requestId, url, params, newHandler(isShowDialog));
    }

    protected void doPostRequest(int requestId, String url, Map<String, Object> params) {
        httpUtils.doPostRequest(requestId, url, params, newHandler(isShowDialog));
    }

    protected void doPostJsonRequest(int requestId, String url, String json) {
        httpUtils.doPostJsonRequest(requestId, url, json, newHandler(isShowDialog));
    }

    /**
     * Does nothing by default; subclasses override it and switch on requestId.
     */
    protected void onSuccess(int requestId, ResultObject result) {
    }

    /**
     * Uses context.getString, which needs context to have been set by onAttach.
     */
    protected void onFailure(int requestId, ResultObject result) {
        // The server's message when the failed answer carries one, else the network error.
        ToastUtil.showShortMsg(context, TextUtils.isEmpty(result.getErrorMessage())
                ? context.getString(R.string.network_error) : result.getErrorMessage());
    }

    /**
     * Fills the main_head header inside root, as BaseHttpActivity.setHeadView does.
     */
    public void setHeadView(View root, int leftRes, String leftText, String title, int rightRes, String rightText,
                            View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // root is usually this fragment's own inflated view. With no left listener, this fragment
        // handles the click, and onClick finishes the host activity.
        BaseHttpActivity.fillHeadView(root, leftRes, leftText, title, rightRes, rightText,
                leftListener != null ? leftListener : this, rightListener);
    }

    public void nextActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void nextActivity(Intent intent, Class<?> cls) {
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    public void nextActivityForResult(Class<?> cls, int requestCode) {
        // Started through the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    public void nextActivityForResult(Intent intent, Class<?> cls, int requestCode) {
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImagebg) {
            // Finishes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }
}
