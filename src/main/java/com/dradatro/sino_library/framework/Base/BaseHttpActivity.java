/*
 * Base activity for screens that make HTTP requests and share a title header. Each request method
 * passes BaseHttpUtils a new Handler that remembers whether the request shows the progress dialog.
 * Messages on that handler open or close the shared dialog, or call onSuccess or onFailure with
 * the request id. dialogRequests counts the requests that have the dialog open, so overlapping
 * requests keep it up until the last one closes. setHeadView fills the header and, by default,
 * makes the left button go back through onClick. The nextActivity helpers fill in the target class
 * and start it.
 */
package com.dradatro.sino_library.framework.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradatro.sino_library.R;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ProgressBarUtil;
import com.dradatro.sino_library.framework.Utils.ToastUtil;

import java.util.Map;

/**
 * 带http请求的Activity基类
 */
public class BaseHttpActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; onFailure uses it for the toast.
     */
    protected Context context;

    /**
     * 加载对话框
     */
    protected ProgressBarUtil progressDialog;

    /**
     * 下一个请求是否显示加载对话框
     */
    protected boolean isShowDialog = true;

    /**
     * One instance per activity; every request goes through it, each with its own handler.
     */
    private BaseHttpUtils httpUtils = new BaseHttpUtils();

    /**
     * Requests currently showing the progress dialog; it is closed when the last one finishes.
     */
    private int dialogRequests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can use context and progressDialog once they have called super.onCreate.
        context = this;
        progressDialog = new ProgressBarUtil(this);
    }

    /**
     * A handler for one request. Whether it shows the dialog is fixed when the request is made,
     * since isShowDialog is often changed again before the request starts.
     */
    private Handler newHandler(final boolean showDialog) {
        // A Handler built with no arguments uses the Looper of the thread that creates it, so
        // these callbacks run on the thread that made the request.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // Only requests made with the dialog on are counted, so requests without
                        // it never close a dialog opened by another request.
                        if (showDialog) {
                            dialogRequests++;
                            progressDialog.showProgessDialog(null, null, 0, true);
                        }
                        break;
                    case 3:
                        // Example: two dialog requests overlap, so the count goes 1, 2; the first
                        // close brings it to 1 and the dialog stays; the second brings it to 0 and
                        // dismisses it. If a close arrives with nothing counted, the count is
                        // reset to 0 instead of going negative.
                        if (showDialog && --dialogRequests <= 0) {
                            dialogRequests = 0;
                            progressDialog.dismissProgessBarDialog();
                        }
                        break;
                    case 0:
                        // arg1 carries the request id given to the request method, and obj carries
                        // the ResultObject.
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
        // isShowDialog is read here, when the request is made, and not when its messages arrive.
        httpUtils.doGetRequest(requestId, url, params, newHandler(isShowDialog));
    }

    /**
     * GET request that never shows the progress dialog, for requests fired while the user types.
     */
    protected void doGetRequest2(int requestId, String url, Map<String, Object> params) {
        httpUtils.doGetRequest(requestId, url, params, newHandler(false));
    }

    protected void doPostRequest(int requestId, String url, Map<String, Object> params) {
        httpUtils.doPostRequest(requestId, url, params, newHandler(isShowDialog));
    }

    protected void doPostJsonRequest(int requestId, String url, String json) {
        httpUtils.doPostJsonRequest(requestId, url, json, newHandler(isShowDialog));
    }

    /**
     * Does nothing by default; subclasses override it and tell requests apart by requestId.
     */
    protected void onSuccess(int requestId, ResultObject result) {
    }

    protected void onFailure(int requestId, ResultObject result) {
        // The server's message when the failed answer carries one, else the network error.
        ToastUtil.showShortMsg(context, TextUtils.isEmpty(result.getErrorMessage())
                ? getString(R.string.network_error) : result.getErrorMessage());
    }

    /**
     * Fills the header included from main_head. A side with no icon and no text is hidden; a null
     * left listener makes the left button go back.
     */
    public void setHeadView(int leftRes, String leftText, String title, int rightRes, String rightText,
                            View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Searches the whole window from the decor view, so the header can sit anywhere in the
        // content. With no left listener, this activity handles the click and onClick finishes it.
        fillHeadView(getWindow().getDecorView(), leftRes, leftText, title, rightRes, rightText,
                leftListener != null ? leftListener : this, rightListener);
    }

    /**
     * Static and package-private so BaseHttpFragment can share it. root must contain all three
     * header ids, and each of them must be a TextView.
     */
    static void fillHeadView(View root, int leftRes, String leftText, String title, int rightRes, String rightText,
                             View.OnClickListener leftListener, View.OnClickListener rightListener) {
        TextView left = (TextView) root.findViewById(R.id.leftImagebg);
        TextView center = (TextView) root.findViewById(R.id.centerTitle);
        TextView right = (TextView) root.findViewById(R.id.rightImage);

        if (leftRes == 0 && TextUtils.isEmpty(leftText)) {
            left.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.VISIBLE);
            // The icon goes to the left of the text; a leftRes of 0 clears any earlier icon.
            left.setCompoundDrawablesWithIntrinsicBounds(leftRes, 0, 0, 0);
            left.setText(leftText);
        }
        // Set even when the left view is hidden.
        left.setOnClickListener(leftListener);

        center.setText(title);

        if (rightRes == 0 && TextUtils.isEmpty(rightText)) {
            right.setVisibility(View.GONE);
        } else {
            right.setVisibility(View.VISIBLE);
            // A rightRes of 0 keeps the background the right view already has.
            if (rightRes != 0) {
                right.setBackgroundResource(rightRes);
            }
            right.setText(rightText);
        }
        // A null listener keeps the listener the right view already has.
        if (rightListener != null) {
            right.setOnClickListener(rightListener);
        }
    }

    public void nextActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void nextActivity(Intent intent, Class<?> cls) {
        intent.setClass(this, cls);
        startActivity(intent);
    }

    public void nextActivityClearTop(Intent intent, Class<?> cls) {
        intent.setClass(this, cls);
        // If the target activity is already in the task, CLEAR_TOP finishes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void nextActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void nextActivityForResult(Intent intent, Class<?> cls, int requestCode) {
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Only the header's left button is handled here; a subclass that overrides this should call
     * super to keep the back behaviour.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImagebg) {
            finish();
        }
    }
}
