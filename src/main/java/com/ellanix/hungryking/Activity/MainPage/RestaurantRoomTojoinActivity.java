/*
 * Shows a restaurant sign-up form, checks its fields and sends them as a GET request, then shows a
 * dialog that closes the screen when any of its keys is pressed. The district spinner is built
 * from the region list cached on the application object. When that cache is empty, the list is
 * fetched first with request id 1, and onSuccess routes each reply by its request id. The
 * spinner's tag carries the region id that is sent: it is set to the first region when the spinner
 * is built, updated on each selection, and replaced when the map picker (request code 1) returns
 * an address.
 */
package com.ellanix.hungryking.Activity.MainPage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.GoogleMap.GeocoderActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RegeocodeBean;
import com.ellanix.hungryking.Model.RegionBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.Utils.ValidUtil;
import com.ellanix.hungryking.View.ToastDialog;

import java.util.ArrayList;
import java.util.List;

public class RestaurantRoomTojoinActivity extends BaseUIActivity implements View.OnClickListener {
    private ToastDialog toastDialog;
    private TextView tv_ok,tv_cancel;
    private EditText et_name,et_connecter,et_phone,et_email;
    private EditText et_area,et_street;
    private ImageView iv_map;
    private String token;
    /**
     * Replaced by the address the map picker returns; it is only read inside onActivityResult.
     */
    private RegeocodeBean regeocodeBean = new RegeocodeBean();

    public PreferencesHelper preferencesHelper;
    ArrayAdapter<String> adapter;// 区域spinner
    /**
     * Filled by ViewUtils.inject in onCreate, so the spinner cannot be used before that call.
     */
    @ViewInject(R.id.sp_addressArea)
    Spinner sp_addressArea;
    /**
     * The spinner's first child view, assigned in setAreaSpinner and null until then; validation
     * treats null as no district chosen.
     */
    TextView sp_addressAreaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinus_dialog);
        ViewUtils.inject(this);
        preferencesHelper = new PreferencesHelper(RestaurantRoomTojoinActivity.this, null);
        // The token may be null when nothing is stored; it is passed unchanged into the submission
        // parameters.
        token = preferencesHelper.getString("token", null);
        tv_ok= (TextView) findViewById(R.id.tv_ok);
        tv_cancel= (TextView) findViewById(R.id.tv_cancel);
        et_name= (EditText) findViewById(R.id.et_name);
        et_connecter= (EditText) findViewById(R.id.et_connecter);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_email= (EditText) findViewById(R.id.et_email);
        et_street = (EditText) findViewById(R.id.et_street);
        iv_map= (ImageView) findViewById(R.id.iv_map);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_map.setOnClickListener(this);
        toastDialog = new ToastDialog(context);
        toastDialog.setBtnVisibility(true, false);
        toastDialog.setTitleContent(context.getString(R.string.mainpage_mainnav_menu_restaurant),
                context.getString(R.string.RestaurantRoomTojoin_content),
                context.getString(R.string.dialog_ok),
                context.getString(R.string.dialog_cancel));
        // Whatever key or tag is reported, the dialog ends the activity; it is shown only after a
        // successful submission.
        toastDialog.setOnSelectedKeyListener(new ToastDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(int key, int viewTag) {
                finish();
            }
        });
        MyApplication.getInstance().getDefaultTracker().setScreenName("餐館加盟");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        // The cached region list is reused across screens; the request is made only when it is
        // missing or empty, and its reply then builds the spinner.
        if (MyApplication.getInstance().getRegionBeans()!=null && MyApplication.getInstance().getRegionBeans().size()>0) {
            setAreaSpinner();
        }else {
            getRegion();
        }
    }
    /**
     * A second click that comes too soon after the first is dropped, so the form is not submitted
     * twice and the map picker is not started twice.
     */
    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    finish();
                    break;
                case R.id.tv_ok:
                    getRestaurantList();
                    break;
                case R.id.iv_map:
                    // Request code 1 here must match the check in onActivityResult.
                    nextActivityForResult(GeocoderActivity.class, 1);
                    break;
            }
        }
    }
    // 区域spinner
    public void setAreaSpinner() {
        // The spinner rows follow the cached list's order, so row position i maps to region i both
        // here and in the selection listener.
        if (MyApplication.getInstance().getRegionBeans().size()>0) {
            List<String> strAreas = new ArrayList<String>();
            sp_addressArea.setTag(MyApplication.getInstance().getRegionBeans().get(0).getRegion_id());
            for (int i=0;i<MyApplication.getInstance().getRegionBeans().size();i++) {
                strAreas.add(MyApplication.getInstance().getRegionBeans().get(i).getDistrict_name());
            }
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strAreas);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_addressArea.setAdapter(adapter);
            sp_addressArea.setSelection(0, true);
            // This is the view that shows the current selection; validation reads its text and the
            // map result overwrites it.
            sp_addressAreaText = (TextView) sp_addressArea.getChildAt(0);// 在View中找到对应的TextView
            sp_addressAreaText.setTextColor(context.getResources().getColor(R.color.black));
            sp_addressArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(context.getResources().getColor(R.color.black));
                    // Reads the region at the same position from the shared cache, so the cache
                    // must not be reordered or replaced while this spinner is shown.
                    sp_addressArea.setTag(MyApplication.getInstance().getRegionBeans().get(position).getRegion_id());
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
    public void getRegion() {
        // Request id 1 marks the reply as the region list in onSuccess.
        doGetRequest(1, UrlManager.getRegion, null);
    }
    /**
     * Returns the id of the first cached region whose district name occurs anywhere in the given
     * text, in list order. For example, "Wan Chai District" matches a cached "Wan Chai". It
     * returns null when the text or the cache is null, or when nothing matches.
     */
    private String findRegionId(String districtName) {
        List<RegionBean> regionBeans = MyApplication.getInstance().getRegionBeans();
        if (regionBeans == null) {
            return null;
        }
        for (RegionBean bean : regionBeans) {
            if (districtName != null && districtName.contains(bean.getDistrict_name())) {
                return bean.getRegion_id();
            }
        }
        return null;
    }
    /**
     * Checks the fields in this order and stops at the first failure, showing a toast and focusing
     * that field: phone (Hong Kong mobile format), email, name, contact person, district, street.
     * Only when every check passes does it send request id 2.
     */
    public void getRestaurantList() {
        if (!ValidUtil.isHKMobileNum(et_phone.getText().toString().trim())) {
            ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_nomoblie));
            et_phone.requestFocus();
        } else if (!ValidUtil.checkEmail(et_email.getText().toString().trim())) {
            ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_noemail));
            et_email.requestFocus();
        } else if (TextUtils.isEmpty(et_name.getText().toString())) {
            ToastUtil.showShortMsg(context, context.getString(R.string.roomtojoin_input_name));
            et_name.requestFocus();
        } else if (TextUtils.isEmpty(et_connecter.getText().toString())) {
            ToastUtil.showShortMsg(context, context.getString(R.string.roomtojoin_input_preson));
            et_connecter.requestFocus();
        } else if (sp_addressAreaText == null || TextUtils.isEmpty(sp_addressAreaText.getText().toString())) {
            ToastUtil.showShortMsg(context, context.getString(R.string.roomtojoin_input_address));
            if (sp_addressAreaText != null) {
                sp_addressAreaText.requestFocus();
            }
        }else if (TextUtils.isEmpty(et_street.getText().toString())) {
            ToastUtil.showShortMsg(context, context.getString(R.string.roomtojoin_input_street));
            et_street.requestFocus();
        }else {
            doGetRequest(2, UrlManager.RestaurantRoomTojoin,
                    UrlManager.RestaurantRoomTojoinmap(token,
                            et_name.getText().toString(),
                            et_connecter.getText().toString(),
                            et_phone.getText().toString(),
                            et_email.getText().toString(),
                            Integer.valueOf(sp_addressArea.getTag().toString()),
                            et_street.getText().toString()));
        }
    }
    /**
     * Both replies share one error path: when the result is not a success, its message is shown as
     * a toast, whichever request it belongs to.
     */
    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        Log.d("aaaaaaa", "ok" + result.getResultString());
        if (result.isSuccess()) {
            if (requestId == 1) {
                // Stores the list app-wide before building the spinner, because setAreaSpinner and
                // the selection listener read it back from there.
                MyApplication.getInstance().setRegionBeans((ArrayList)result.getListBean("data", RegionBean.class));
                setAreaSpinner();
            } else if (requestId ==2) {
                toastDialog.ShowDialog(1);
            }
        } else {
            ToastUtil.showShortMsg(context, result.getErrorMessage());
        }
    }
    /**
     * Changes the form only when the picker returned an address extra with a non-empty formatted
     * address; otherwise the form is left as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1) {
            if (data != null && data.hasExtra("address")) {
                regeocodeBean = (RegeocodeBean) data.getSerializableExtra("address");
                if (!TextUtils.isEmpty(regeocodeBean.getFormatAddress())) {
                    // Overwrites the spinner's displayed text directly, so the text shown may not
                    // match any spinner row.
                    et_street.setText(regeocodeBean.getStreet());
                    if (sp_addressAreaText != null) {
                        sp_addressAreaText.setText(regeocodeBean.getDistrict_name());
                    }
                    // The district name is matched against the names of the cached RegionBean
                    // objects.
                    String regionId = findRegionId(regeocodeBean.getDistrict_name());
                    if (regionId == null) {
                        // When no cached district matches, "0" is stored and is sent as the region
                        // id.
                        sp_addressArea.setTag("0");
                    } else {
                        sp_addressArea.setTag(regionId);
                    }
                }
            }
        }
    }
}
