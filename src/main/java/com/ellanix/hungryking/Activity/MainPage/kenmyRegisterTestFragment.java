/*
 * A fragment that inflates its layout and hands its click and request callbacks to the base
 * fragment without adding any handling of its own.
 */
package com.ellanix.hungryking.Activity.MainPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.R;

public class kenmyRegisterTestFragment extends BaseUIFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The container is passed only for layout parameters; the framework attaches the returned
        // view.
        View view = inflater.inflate(R.layout.kenmyregister_fragment, container,
                false);
        return view;
    }

    void init() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);

    }

}
