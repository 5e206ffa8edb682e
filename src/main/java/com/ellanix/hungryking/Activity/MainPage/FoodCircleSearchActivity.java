/*
 * Search options screen with a keyword field, a tickable list of regions and a business switch. It
 * returns the choices to the caller through setResult with code REQUEST_RESTAURANT_ROOM. Regions
 * come from the list cached on MyApplication or, when that is empty, from a GET whose reply fills
 * and caches it. Either way, setRegionData fills three parallel lists (names, ids, ticked flags)
 * nested under a single group at index 0, and handler message 1 builds the expandable list from
 * them. Ticks and a keyword passed in by the caller are restored, and the caller receives the
 * ticked region ids and names joined by commas.
 */
package com.ellanix.hungryking.Activity.MainPage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.ellanix.hungryking.Activity.MainPage.Adapter.BaesExpandableAdapter;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RegionBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;

import java.util.ArrayList;
import java.util.List;

public class FoodCircleSearchActivity extends BaseUIActivity {
    @ViewInject(R.id.search_back)
    LinearLayout search_back;
    @ViewInject(R.id.clear_all)
    RelativeLayout clear_all;
    @ViewInject(R.id.restaurant_information)
    RelativeLayout restaurant_information;
    @ViewInject(R.id.search_img)
    ImageView search_img;
    @ViewInject(R.id.keyword)
    EditText keyword;
    /**
     * Hidden in onCreate.
     */
    @ViewInject(R.id.create_date_linear)
    RelativeLayout temp03;
    @ViewInject(R.id.slip_button)
    ToggleButton slip_button;//开关

    private ExpandableListView expandableListView;
    /**
     * Each outer list holds one inner list per group, and inner lists share child indices, so
     * position i in names, ids and flags describes the same region.
     */
    private List<String> regionGroupArray;
    private List<List<String>> regionChildArray;
    private List<List<Boolean>> regionChildBoolean;
    private List<List<String>> regionChildId;
    private BaesExpandableAdapter regionBaseAdapter;
    private static final int REQ_GETMEMBERINFO = 1;
    private int is_business;
    public PreferencesHelper preferencesHelper;
    /**
     * Comma-separated region positions handed in by the caller; setRegionData ticks these.
     */
    private String district_idStr;//是否已经选中区域
    private String keyStr;//是否已有关键字
    private static final int REQUEST_RESTAURANT_ROOM = 2;//返回到美食圈的请求码
    private ArrayList<RegionBean> regionList = new ArrayList<>();
    /**
     * init puts these same list objects into the outer lists before they are filled, so
     * setRegionData filling them also updates the group data the adapter reads.
     */
    List<String> regionArray = new ArrayList<String>();//区域数组
    List<String> regionId = new ArrayList<String>();//区域id数组
    List<Boolean> regionTag = new ArrayList<Boolean>();//区域选中状态数组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesHelper = new PreferencesHelper(this, null);
        setContentView(R.layout.search_activity);
        ViewUtils.inject(this);
        ListenerHelper.bindOnCLickListener(this, this, R.id.search_back, R.id.clear_all, R.id.restaurant_information, R.id.search_img);

        MyApplication.getInstance().getDefaultTracker().setScreenName("美食圈搜索選項");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent.hasExtra("district_idS")) {
            district_idStr = bundle.getString("district_idS");
        }
        if (intent.hasExtra("key")) {
            keyStr = bundle.getString("key");
        }
        // init may post message 1 when regions are cached. That message is only handled after
        // onCreate returns, by which time expandableListView is assigned below.
        init();
        // Restores the keyword from the previous search; with no "key" extra, keyStr is null and
        // the field shows empty.
        keyword.setText(keyStr);
        temp03.setVisibility(View.GONE);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The list's own window token is used, so this also works when no view holds
                // focus.
                imm.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ImageView tag = (ImageView) v.findViewById(R.id.tag);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (groupPosition == 2) {
                    if (tag.getVisibility() == View.INVISIBLE) {
                        for (int i = 0; i < regionChildBoolean.get(2).size(); i++) {
                            regionChildBoolean.set(groupPosition, regionChildBoolean.get(groupPosition)).set(i, false);
                        }
                        regionBaseAdapter.notifyDataSetChanged();
                    }
                }
                // Tapping a region toggles its tick mark and the matching flag. set(g, get(g))
                // puts the same inner list back and returns it, so the following set writes into
                // that list. Returning true marks the click as handled.
                if (tag.getVisibility() == View.VISIBLE) {
                    tag.setVisibility(View.INVISIBLE);
                    regionChildBoolean.set(groupPosition, regionChildBoolean.get(groupPosition)).set(childPosition, false);
                } else {
                    tag.setVisibility(View.VISIBLE);
                    regionChildBoolean.set(groupPosition, regionChildBoolean.get(groupPosition)).set(childPosition, true);
                }
                return true;
            }
        });
        slip_button.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch is stored as 1 when on and 0 when off.
                if (isChecked) {
                    is_business = 1;
                } else {
                    is_business = 0;
                }
            }
        });
    }

    private void init() {
        regionGroupArray = new ArrayList<String>();
        regionChildArray = new ArrayList<>();
        regionChildBoolean = new ArrayList<>();
        regionChildId = new ArrayList<>();
        regionGroupArray.add(context.getString(R.string.diaolog_joinus_area));
        regionChildArray.add(regionArray);
        regionChildId.add(regionId);
        regionChildBoolean.add(regionTag);
        getRegion();
    }

    //获取区域id
    private void getRegion() {
        // A non-empty cache builds the data at once and posts message 1; an empty one issues
        // request 1, and onSuccess does the same work.
        regionList = MyApplication.getInstance().getRegionBeans();
        if (regionList.size() > 0) {
            setRegionData();
            handler.sendEmptyMessage(1);
        } else {
            doGetRequest(1, UrlManager.getRegion, null);
        }
    }

    //设置区域数据
    private void setRegionData() {
        for (int i = 0; i < regionList.size(); i++) {
            regionArray.add(regionList.get(i).getDistrict_name());
            regionTag.add(false);
            regionId.add(regionList.get(i).getRegion_id());
        }
        if (district_idStr != null && !district_idStr.equals("")) {
            // This local array shadows the field regionArray only inside this block; the set below
            // uses the field again.
            String[] regionArray = district_idStr.split(",");
            for (int j = 0; j < regionArray.length; j++) {
                // Each entry is taken as a 1-based position, so "2,5" ticks flags 1 and 4. A
                // non-numeric entry throws NumberFormatException, and a position past the list
                // throws IndexOutOfBoundsException.
                regionTag.set(Integer.parseInt(regionArray[j]) - 1, true);
            }
        }
        regionChildId.set(0, regionId);
        regionChildArray.set(0, regionArray);
        regionChildBoolean.set(0, regionTag);

    }

    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        if (requestId == 1) {
            // The fetched list is cached on the application, so the next opening of this screen
            // skips the request.
            regionList = (ArrayList<RegionBean>) result.getListBean("data", RegionBean.class);
            MyApplication.getInstance().setRegionBeans(regionList);
            setRegionData();
        }
        // Message 1 is sent for every successful reply, whatever its request id.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {

                case R.id.search_back://返回
                    finish();
                    break;
                case R.id.search_img://搜索
                    searchContent();
                    break;
                case R.id.clear_all://清空选项
                    // Clears every region flag and the keyword. The adapter is null until message
                    // 1 has run, hence the check.
                    for (int i = 0; i < regionChildBoolean.get(0).size(); i++) {
                        regionChildBoolean.set(0, regionChildBoolean.get(0)).set(i, false);
                    }
                    keyword.setText("");
                    if (regionBaseAdapter != null) {
                        regionBaseAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.restaurant_information://搜索
                    searchContent();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 搜索条件
     */
    private void searchContent() {
        StringBuffer district_id = new StringBuffer();
        StringBuffer district_name = new StringBuffer();
        StringBuffer title = new StringBuffer();
        // Collects the id and name of each ticked region, each followed by a comma.
        for (int i = 0; i < regionChildBoolean.get(0).size(); i++) {
            if (regionChildBoolean.get(0).get(i)) {
                district_id.append(regionChildId.get(0).get(i) + ",");
                district_name.append(regionChildArray.get(0).get(i) + ",");
            }
        }
        String district_idS = null, key;
        key = keyword.getText().toString();
        if (key != null && !key.equals("")) {
            title.append(key + ",");
        }
        // Trims the trailing comma: ticked ids give "3,7," → "3,7". With nothing ticked,
        // district_idS stays null.
        if (district_id.length() > 1) {
            district_idS = district_id.substring(0, district_id.length() - 1);
            String district_nameS = district_name.substring(0, district_name.length() - 1);
            title.append(district_nameS + ",");
        }
        String titleS;
        // The title is the keyword, then the region names. Keyword "noodle" with regions A and B
        // gives "noodle,A,B,", which is trimmed to "noodle,A,B". With neither, it is the
        // search_all_areas string.
        if (title.length() > 1) {
            titleS = title.substring(0, title.length() - 1);
        } else {
            titleS = context.getString(R.string.search_all_areas);
        }
        Intent intent = new Intent();
        intent.putExtra("district_idS", district_idS);
        intent.putExtra("key", key);
        intent.putExtra("title", titleS);
        // The result code is REQUEST_RESTAURANT_ROOM (2), not RESULT_OK, so the caller must test
        // for 2.
        setResult(REQUEST_RESTAURANT_ROOM, intent);
        finish();
    }

    /**
     * Built during construction on the main thread, so messages run there. Message 1 attaches a
     * new adapter over the current lists and opens the groups.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    regionBaseAdapter = new BaesExpandableAdapter(FoodCircleSearchActivity.this, regionGroupArray, regionChildArray, regionChildBoolean);
                    expandableListView.setAdapter(regionBaseAdapter);
                    // Before any group is expanded, the list's count equals the number of groups,
                    // so the loop expands each group.
                    int groupCount = expandableListView.getCount();
                    for (int i = 0; i < groupCount; i++) {
                        expandableListView.expandGroup(i);
                    }
                    break;
            }
        }
    };

}
