/*
 * A screen that inflates its layout, injects its annotated views and sets a header titled with a
 * fixed string. It registers the activity as the click listener for the right header view, then
 * calls the request method from onCreate. Clicks and failures go to the base class; a successful
 * reply to request id 1 is shown as a long toast.
 */
package com.ellanix.hungryking.Activity.MainPage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.R;

public class kenmyXUtilsTestActivity extends BaseUIActivity {

    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;

    @ViewInject(R.id.rightImage)
    private TextView rightImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kenmyxutilstest_activity);
        // Must run after setContentView, because the injected views are looked up in that layout.
        ViewUtils.inject(this);

        setHeadView(R.drawable.base_title_back, "", "详情", 0, "", this, this);
        // The activity itself is the click listener, so clicks on the right header view arrive in
        // onClick.
        ListenerHelper.bindOnCLickListener(this, this, R.id.rightImage);
        getRestaurantList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    void login() {

    }

    /**
     * Only request id 1 is handled: when it succeeds, the message carried by the result is shown
     * as a long toast.
     */
    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        if (requestId == 1) {
            if (result.isSuccess()) {

                ToastUtil.showLongMsg(context, result.getErrorMessage());
            }
        }
    }

    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
    }

    public void getRestaurantList() {

    }
}
