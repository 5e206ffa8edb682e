/*
 * Lets a signed-in user edit their profile and saved delivery addresses, then posts the edited
 * profile as JSON and hands the server's updated user back to the calling screen. The screen
 * starts from a UserBean carried by the launching intent: init fills spinners from resource arrays
 * and from generated year and month lists, then fetches food categories and regions, reusing
 * copies cached in MyApplication where present. onSuccess sorts network results by request id and
 * passes UI work to the handler by message code. The address adapter and the activity share one
 * address list, which delete, map picking and commit all change in place. Commit does nothing
 * until the handler has built the address list view.
 */
package com.ellanix.hungryking.Activity.MyAccount;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.GoogleMap.GeocoderActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.AddressBean;
import com.ellanix.hungryking.Model.AddressDeleteBean;
import com.ellanix.hungryking.Model.FoodCategoryBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RegeocodeBean;
import com.ellanix.hungryking.Model.RegionBean;
import com.ellanix.hungryking.Model.UserBean;
import com.ellanix.hungryking.Model.UserEditBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.KYDateTimeUtil;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.Utils.ValidUtil;
import com.ellanix.hungryking.View.MyAccountListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:  编辑我的账户
 */
public class MyAccountEditActivity extends BaseUIActivity {
  
    //编辑我的账户
    @ViewInject(R.id.commit)
    TextView commit;
    @ViewInject(R.id.nickname)
    EditText nickname;
    @ViewInject(R.id.occupation1)
    Spinner occupation1;
    @ViewInject(R.id.occupation2)
    Spinner occupation2;
    /**
     * The first adapter is set once, while the second is replaced each time the first-level
     * occupation changes.
     */
    ArrayAdapter<String> occupationaAdaper1 = null;
    ArrayAdapter<String> occupationaAdaper2 = null;
    @ViewInject(R.id.sex)
    Spinner sex;
    @ViewInject(R.id.data_year)
    Spinner data_year;
    @ViewInject(R.id.data_month)
    Spinner data_month;
    @ViewInject(R.id.tv_mobile)
    TextView tv_mobile;
    @ViewInject(R.id.email)
    EditText email;

    @ViewInject(R.id.income_range)
    Spinner income_range;
    @ViewInject(R.id.marriage)
    Spinner marriage;
    @ViewInject(R.id.family_size)
    Spinner family_size;

    @ViewInject(R.id.foodCategorySpinner)
    Spinner foodCategorySpinner;
    public PreferencesHelper preferencesHelper;
    /**
     * Read from preferences in onCreate and sent with both the edit request and the address-delete
     * request.
     */
    private String token;
    /**
     * Positions in this list match the items of foodCategorySpinner, because the spinner's names
     * are built from it in order. Commit maps the spinner's item id back into it.
     */
    private List<FoodCategoryBean> foodCategory = new ArrayList<>();
    /**
     * Feeds every address row's region spinner and the district-name match in onActivityResult.
     * Spinner positions index straight into it.
     */
    private ArrayList<RegionBean> region = new ArrayList<>();
    /**
     * Replaced in init by the intent extra, and again by the server's copy when the edit succeeds.
     */
    private UserBean userBean = new UserBean();
    /**
     * The same list object the adapter holds, so remove, set and clear here change the rows shown
     * after notifyDataSetChanged.
     */
    private ArrayList<AddressBean> addressListAccount;
    /**
     * Holds the row position of a pending delete, not an address id. It is set when the delete
     * icon is tapped and read when request 4 succeeds. Being static, it is shared by every
     * instance of this activity.
     */
    private static int deleteAddressId = -1;
    private static final int REQUEST_RESTAURANT_ROOM = 2;
    /**
     * Used both as the request code when opening GeocoderActivity and as the result code matched
     * in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Result code returned to the caller together with the updated UserBean.
     */
    private static final int SUCCESS_CODE = 2;
    private static final int FINISH_CODE = 3;
    /**
     * Request id of the address delete, handled as requestId 4 in onSuccess.
     */
    private static final int DELETE_ORDER = 4;
    /**
     * Message codes: 1 refreshes the address rows, 2 builds the food category spinner and the
     * address list once categories and regions are loaded, 3 returns the edited user and closes,
     * and 4 drops the deleted row.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listViewAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    ArrayList<String> foodCategoryString = new ArrayList<>();
                    for (int i = 0; i < foodCategory.size(); i++) {
                        foodCategoryString.add(foodCategory.get(i).getName());
                    }
                    String[] foodCategoryArray = foodCategoryString.toArray(new String[foodCategoryString.size()]);
                    ArrayAdapter<String> foodCategoryAdaper = new ArrayAdapter<>(MyAccountEditActivity.this, android.R.layout
                            .simple_spinner_dropdown_item, foodCategoryArray);
                    foodCategorySpinner.setAdapter(foodCategoryAdaper);

                    // Compares each category id with the user's like_food_category_id_list value,
                    // and only an exact match selects. If several match, the last one wins. If
                    // none match, the spinner stays on its first item.
                    for (int i = 0; i < foodCategory.size(); i++) {
                        if (foodCategory.get(i).getFood_category_id().equals(userBean.getLike_food_category_id_list())) {
                            foodCategorySpinner.setSelection(i);
                        }
                    }
                    // The list view is looked up only here, so listView stays null until message 2
                    // arrives. The null check in onClick relies on this.
                    listView = (MyAccountListView) findViewById(R.id.address_list_view);
                    listViewAdapter = new ListViewAdapter(MyAccountEditActivity.this, addressListAccount);
                    listView.setAdapter(listViewAdapter);
                    break;
                case 3:
                    // The edited user goes back under "UserBeanCode" with SUCCESS_CODE before the
                    // activity finishes.
                    Intent intent = new Intent();
                    intent.putExtra("UserBeanCode", userBean);
                    setResult(SUCCESS_CODE, intent);
                    finish();
                    break;
                case 4:
                    // deleteAddressId is an int, so this removes by index, at the position
                    // recorded when the delete icon was tapped.
                    addressListAccount.remove(deleteAddressId);
                    listViewAdapter.notifyDataSetChanged();

                    break;

            }
        }
    };
    private ListViewAdapter listViewAdapter;
    private MyAccountListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_edit_activity);
        // Views must be injected before init touches any annotated field.
        ViewUtils.inject(this);
        preferencesHelper = new PreferencesHelper(this, null);
        // The token is read before init, because init starts network requests.
        token = preferencesHelper.getString("token", null);

        setHeadView(R.drawable.base_title_back, "", context.getString(R.string.my_account_title), 0, "", this, null);
        ListenerHelper.bindOnCLickListener(this, this, R.id.commit);
        MyApplication.getInstance().getDefaultTracker().setScreenName("編輯我的賬戶");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        init();

    }

    /**
     * Sex and marriage are stored as numeric strings that serve directly as spinner positions: "1"
     * selects the second item. This matches onClick, which sends the selected item id, and for an
     * ArrayAdapter that id is the position.
     */
    private void initView(ArrayList<String> dataYear, ArrayList<String> dataMonth, String[] income_rangeS) {
        nickname.setText(userBean.getNickname());
        if (!TextUtils.isEmpty(userBean.getSex()))
            sex.setSelection(Integer.parseInt(userBean.getSex()));
        tv_mobile.setText(userBean.getUsername());
        email.setText(userBean.getEmail());
        if (!TextUtils.isEmpty(userBean.getMarriage()))
            marriage.setSelection(Integer.parseInt(userBean.getMarriage()));
        String birthday = userBean.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // A birthday such as "1990-05-00" splits into "1990" and "05". Each gets its localized
            // suffix so it can match an entry in the year or month list.
            String[] birthdayS = birthday.split("-");
            String dataYearTemp = birthdayS[0] + context.getString(R.string.my_account_year);
            String dataMonthTemp = birthdayS[1] + context.getString(R.string.my_account_mouth);
            // With 80 years running from current year minus 79, index 74 is current year minus 5.
            // That year stays selected if the stored year is outside the list.
            data_year.setSelection(74);
            for (int i = 0; i < dataYear.size(); i++) {
                String s = dataYear.get(i);
                if (dataYearTemp.equals(dataYear.get(i))) {
                    Log.e(i + "-----", "initView: ");
                    data_year.setSelection(i);
                }
            }

            for (int i = 0; i < dataMonth.size(); i++) {
                if (dataMonthTemp.equals(dataMonth.get(i))) {
                    data_month.setSelection(i);
                }
            }
        }
        // The income range is matched by exact text against R.array.income_range, and the last
        // match wins.
        for (int i = 0; i < income_rangeS.length; i++) {
            if (income_rangeS[i].equals(userBean.getIncome_range())) {
                income_range.setSelection(i);
            }
        }
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry a UserBean extra under the key "UserBean".
        userBean = (UserBean) bundle.getSerializable("UserBean");
        addressListAccount = userBean.getAddress_list();
        Resources res = getResources();
        final String occupationS[] = res.getStringArray(R.array.occupation);
        final String occupationS3[] = res.getStringArray(R.array.occupation2);
        final String occupationS4[] = res.getStringArray(R.array.occupation3);
        String income_rangeS[] = res.getStringArray(R.array.income_range);
        String familyArray[] = res.getStringArray(R.array.family_size);
        // Picks the position whose text in R.array.family_size equals the stored family size.
        for (int i = 0; i < familyArray.length; i++) {
            if (familyArray[i].equals(userBean.getFamily_size())) {
                family_size.setSelection(i);
            }
        }
        // The two second-level occupation lists are indexed by the position of occupation1.
        // Position 0 shows R.array.occupation2 and position 1 shows R.array.occupation3, so only
        // those two positions have a list.
        final String occupationS2[][] = new String[][]{res.getStringArray(R.array.occupation2), res.getStringArray(R.array.occupation3)};
        occupationaAdaper1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, occupationS);
        occupation1.setAdapter(occupationaAdaper1);
        occupationaAdaper2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, occupationS2[0]);
        occupation2.setAdapter(occupationaAdaper2);
        // The stored occupation is a second-level label. Whichever group contains it decides the
        // first-level selection, and its index within that group decides the second-level
        // selection.
        for (int i = 0; i < occupationS3.length; i++) {
            if (occupationS3[i].equals(userBean.getOccupation())) {
                occupation1.setSelection(0, true);
                occupationaAdaper2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, occupationS2[0]);
                occupation2.setAdapter(occupationaAdaper2);
                occupation2.setSelection(i, true);
            }
        }

        for (int i = 0; i < occupationS4.length; i++) {
            if (occupationS4[i].equals(userBean.getOccupation())) {
                occupation1.setSelection(1, true);
                occupationaAdaper2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, occupationS2[1]);
                occupation2.setAdapter(occupationaAdaper2);
                occupation2.setSelection(i, true);
            }
        }
        // Each time the first level changes, the second spinner gets that group's list and resets
        // to its first item.
        occupation1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                occupationaAdaper2 = new ArrayAdapter<String>(MyAccountEditActivity.this, android.R.layout.simple_spinner_dropdown_item, occupationS2[position]);
                occupation2.setAdapter(occupationaAdaper2);
                occupation2.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }
        });
        ArrayList<String> dataYear = new ArrayList<String>();
        ArrayList<String> dataMonth = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        // Builds 80 years ending at the current year: item i is current year minus 79 plus i,
        // followed by the year suffix.
        for (int i = 0; i < 80; i++) {
            dataYear.add(cal.get(Calendar.YEAR) - 79 + i + context.getString(R.string.my_account_year));
        }
        ArrayAdapter<String> adapterSpYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dataYear);
        data_year.setAdapter(adapterSpYear);
        for (int i = 1; i <= 12; i++) {
            // Months are zero-padded ("01" to "12") so they match the two-digit month in a stored
            // birthday.
            dataMonth.add((i < 10 ? "0" + i : i) + context.getString(R.string.my_account_mouth));
        }
        ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dataMonth);
        data_month.setAdapter(adapterMonth);

        foodCategory = MyApplication.getInstance().getFoodCategoryBeans();
        // When categories are already cached, regions are fetched at once. Otherwise categories
        // come first as request 1, and onSuccess then fetches regions or uses the cached ones.
        if (foodCategory.size() > 0) {
            doGetRequest(2, UrlManager.getRegion, null);
        } else {
            doGetRequest(1, UrlManager.getFoodCategoryList, null);
        }
        // Runs right after the requests start, without waiting for them, because it needs only the
        // intent data and local lists.
        initView(dataYear, dataMonth, income_rangeS);
    }

    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        // Categories are cached app-wide. Message 2 is sent only once regions are also available,
        // either from the cache or from request 2.
        if (requestId == 1) {
            foodCategory = (ArrayList<FoodCategoryBean>) result.getListBeanParserOther("data", FoodCategoryBean.class);
            MyApplication.getInstance().setFoodCategoryBeans(foodCategory);
            region = MyApplication.getInstance().getRegionBeans();
            if (region.size() > 0) {
                handler.sendEmptyMessage(2);

            } else {
                doGetRequest(2, UrlManager.getRegion, null);
            }
        }
        if (requestId == 2) {
            // The fetched regions replace the app-wide cache, then the list is built.
            region = (ArrayList<RegionBean>) result.getListBean("data", RegionBean.class);
            MyApplication.getInstance().setRegionBeans(region);
            handler.sendEmptyMessage(2);

        }
        if (requestId == 3) {
            ToastUtil.showShortMsg(context, context.getString(R.string.editaccount_ok));
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap = result.getDataMap();
            // The server's user replaces the local one. Its mobile number is copied into username
            // because the screen shows the username as the mobile number.
            userBean = (UserBean) result.getBeanWithDataName("data", UserBean.class);
            userBean.setUsername(userBean.getMobile());
            handler.sendEmptyMessage(3);
        }
        if (requestId == 4) {
            // On failure the server's error message is shown and the row stays in the list.
            if (result.isSuccess()) {
                handler.sendEmptyMessage(4);
            } else {
                ToastUtil.showLongMsg(context, result.getErrorMessage());
            }

        }

    }

    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A rapid second tap is ignored.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.commit:
                    // Returns silently until message 2 has built the address list and some food
                    // category is selected.
                    if (listView == null || foodCategorySpinner.getSelectedItemPosition() < 0) return;
                    String nickName = nickname.getText().toString();
                    String sexS = sex.getSelectedItemId() + "";
                    String mobileS = tv_mobile.getText().toString();
                    String emailS = email.getText().toString();
                    // The mobile number comes from the read-only text filled from the username,
                    // but it is still validated as a Hong Kong number before sending.
                    if (!ValidUtil.isHKMobileNum(mobileS)) {
                        ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_nomoblie));
                        return;
                    }
                    if (!ValidUtil.checkEmail(emailS)) {
                        ToastUtil.showShortMsg(context, context.getString(R.string.shopcar_noemail));
                        return;
                    }
                    MyApplication.getInstance().getDefaultTracker().setScreenName("我的賬戶填資料");
                    MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
                    // Called before mYear is read below.
                    KYDateTimeUtil.getCurrentSystemTime();

                    String data_yearS = data_year.getSelectedItem().toString();
                    String data_monthS = data_month.getSelectedItem().toString();
                    Log.e(data_yearS + "+++" + data_monthS, "onClick: ");
                    // Drops the last character, the suffix added to each year and month entry.
                    // This relies on that suffix being exactly one character long.
                    String strYear = data_yearS.substring(0, data_yearS.length() - 1);
                    String strMonth = data_monthS.substring(0, data_monthS.length() - 1);
                    // Rejects a birth year later than KYDateTimeUtil.mYear.
                    if (Integer.valueOf(strYear) > Integer.valueOf(KYDateTimeUtil.mYear)) {
                        ToastUtil.showShortMsg(context, context.getString(R.string.register_birth_error));
                        return;
                    }
                    String marriageS = marriage.getSelectedItemId() + "";

                    String family_sizeS = family_size.getSelectedItem().toString();
                    String income_rangeS = income_range.getSelectedItem().toString();

                    // The selected item id is the spinner position, which indexes foodCategory
                    // because the spinner was built from it in order.
                    String foodCategorySpinnerS = foodCategory.get(((int) foodCategorySpinner.getSelectedItemId())).getFood_category_id() + "";
                    String occupation2S = occupation2.getSelectedItem().toString();
                    // The day is always sent as "00", for example "1990-05-00", the same shape
                    // initView splits on "-".
                    String birthdayS = data_yearS.substring(0, data_yearS.length() - 1) + "-" + data_monthS.substring(0, data_monthS.length() - 1) + "-00";

                    // The shared list is rebuilt from the row views the list view currently holds,
                    // in child order. Each row's hidden address_id text keeps its server id.
                    addressListAccount.clear();
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        LinearLayout layout = (LinearLayout) listView.getChildAt(i);
                        TextView street = (TextView) layout.findViewById(R.id.street);
                        TextView building = (TextView) layout.findViewById(R.id.building);
                        Spinner region_name = (Spinner) layout.findViewById(R.id.region_name);
                        TextView address_id = (TextView) layout.findViewById(R.id.address_id);
                        String streetS = street.getText().toString();
                        String buildingS = building.getText().toString();
                        String region_nameS = region_name.getSelectedItem().toString();
                        // The region spinner's position indexes the region list its adapter was
                        // built from.
                        String region_Id = region.get(((int) region_name.getSelectedItemId())).getRegion_id() + "";
                        String addressId = address_id.getText().toString();
                        AddressBean addressBean = new AddressBean();
                        // The row's street view shows the bean's building and its building view
                        // shows the street, so swapping them back here keeps each value in its own
                        // field.
                        addressBean.setBuilding(streetS);
                        addressBean.setStreet(buildingS);
                        addressBean.setRegion_id(region_Id);
                        addressBean.setAddress_id(addressId);
                        addressListAccount.add(addressBean);
                        Log.e("--" + buildingS + "--" + streetS + "--" + region_Id, "onClick ");

                    }
                    UserEditBean jsonBean = new UserEditBean();
                    jsonBean.setToken(token);
                    jsonBean.setNickname(nickName);
                    jsonBean.setSex(sexS);
                    jsonBean.setAddress_list(addressListAccount);
                    jsonBean.setBirthday(birthdayS);
                    jsonBean.setQq("");
                    jsonBean.setEmail(emailS);
                    jsonBean.setMobile(mobileS);
                    jsonBean.setMarriage(marriageS);
                    jsonBean.setOccupation(occupation2S);
                    jsonBean.setFamily_size(family_sizeS);
                    jsonBean.setLike_food_category_id_list(foodCategorySpinnerS);
                    jsonBean.setIncome_range(income_rangeS);
                    // The whole profile, including the rebuilt address list, is sent as JSON under
                    // request id 3.
                    Gson gson = new Gson();
                    String jsonInfo = gson.toJson(jsonBean);
                    doPostJsonRequest(3, UrlManager.editUser, jsonInfo);

                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches on the result code, not the request code. GeocoderActivity returns code 1 with a
        // RegeocodeBean under "address".
        switch (resultCode) {
            case REQUEST_CODE:
                RegeocodeBean regeocodeBean = (RegeocodeBean) data.getExtras().getSerializable("address");
                AddressBean addressBeanResout = new AddressBean();
                addressBeanResout.setAddress_id(regeocodeBean.getAddressId());
                addressBeanResout.setStreet(regeocodeBean.getStreet());
                addressBeanResout.setBuilding(regeocodeBean.getFormatAddress());
                String cityName = regeocodeBean.getDistrict_name();
                // Drops the last character of the district name so it can be compared with region
                // district names. If no region matches, the region id is left unset.
                String district_name = cityName.substring(0, cityName.length() - 1);
                Log.e(district_name, "---dfdf ");
                for (int i = 0; i < region.size(); i++) {
                    Log.e(district_name + "---" + region.get(i).getDistrict_name(), "onActivityResult ");
                    if (region.get(i).getDistrict_name().equals(district_name)) {
                        addressBeanResout.setRegion_id(region.get(i).getRegion_id());
                    }
                }
                // Replaces the entry with the same address id. If none matches, the list is
                // unchanged, though the rows still refresh.
                for (int i = 0; i < addressListAccount.size(); i++) {
                    if (addressListAccount.get(i).getAddress_id().equals(addressBeanResout.getAddress_id())) {
                        addressListAccount.set(i, addressBeanResout);
                    }
                }
                handler.sendEmptyMessage(1);
                break;

        }
    }


    /**
     * Shows one row per address in the activity's shared address list. Each row has a region
     * spinner, text fields holding the street, building and hidden id, a delete icon and a map
     * icon.
     */
    public class ListViewAdapter extends BaseAdapter {

        private Context context;//运行上下文
        private List<AddressBean> addressList;  //地址信息集合
        private LayoutInflater layoutInflater; //视图容器

        public ListViewAdapter(Context context, List<AddressBean> data) {
            this.context = context;
            addressList = data;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, and the activity relies on this for region and category
            // lookups.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HostView viewHost;
            // A new row is inflated only when no recycled view is passed in. Its child views are
            // found once and kept in a HostView tag.
            if (convertView == null) {
                viewHost = new HostView();
                convertView = layoutInflater.inflate(R.layout.address_item, null);
                viewHost.address_img = (ImageView) convertView.findViewById(R.id.address_img);
                viewHost.address_delete = (ImageView) convertView.findViewById(R.id.address_delete);
                viewHost.address_tag = (TextView) convertView.findViewById(R.id.address_tag);
                viewHost.address_id = (TextView) convertView.findViewById(R.id.address_id);
                viewHost.street = (TextView) convertView.findViewById(R.id.street);
                viewHost.building = (TextView) convertView.findViewById(R.id.building);
                viewHost.region_name = (Spinner) convertView.findViewById(R.id.region_name);
                convertView.setTag(viewHost);
            } else {
                viewHost = (HostView) convertView.getTag();
            }
            // The region spinner's adapter is rebuilt from the current region list on every bind,
            // so it also reflects regions loaded later.
            ArrayList<String> regionString = new ArrayList<>();
            for (int i = 0; i < region.size(); i++) {
                regionString.add(region.get(i).getDistrict_name());
            }
            String[] regionArray = regionString.toArray(new String[regionString.size()]);
            ArrayAdapter<String> regionAdaper = new ArrayAdapter<>(MyAccountEditActivity.this, android.R.layout
                    .simple_spinner_dropdown_item, regionArray);
            viewHost.region_name.setAdapter(regionAdaper);

            // Selects the region whose id equals the address's region id, and the last match wins.
            // With no match the spinner stays on its first region.
            for (int i = 0; i < region.size(); i++) {
                if (region.get(i).getRegion_id().equals(addressList.get(position).getRegion_id())) {
                    viewHost.region_name.setSelection(i);
                }
            }
            // Rows are labeled from 1, for example position 0 shows the address label followed by
            // 1.
            viewHost.address_tag.setText(getResources().getString(R.string.shopcar_address_address) + (position + 1));
            viewHost.street.setText(addressList.get(position).getBuilding());
            viewHost.building.setText(addressList.get(position).getStreet());
            viewHost.address_id.setText(addressList.get(position).getAddress_id());
            // Records the row position for the handler, then posts a delete for that single
            // address id. The row is removed only after the server reports success.
            viewHost.address_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        deleteAddressId = position;
                        ArrayList<String> address_id = new ArrayList<>();
                        address_id.add(addressListAccount.get(position).getAddress_id());
                        AddressDeleteBean addressDeleteBean = new AddressDeleteBean();
                        addressDeleteBean.setToken(token);
                        addressDeleteBean.setAddress_id(address_id);
                        Gson gson = new Gson();
                        String jsonInfo = gson.toJson(addressDeleteBean);
                        // address_id always holds one entry here, so the request is always sent.
                        if (address_id.size() >= 1) {
                            doPostJsonRequest(DELETE_ORDER, UrlManager.deleteAddress, jsonInfo);
                        }
                    }
                }
            });
            // Opens the map picker with this row's address id. The picked address comes back
            // through onActivityResult and replaces the row with the same id.
            viewHost.address_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intent = new Intent();
                        intent.putExtra("addressID", addressList.get(position).getAddress_id());
                        nextActivityForResult(intent, GeocoderActivity.class, REQUEST_CODE);
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches one row's child views so recycled rows skip findViewById.
         */
        public final class HostView {
            public ImageView address_img;
            public ImageView address_delete;
            public TextView address_tag;
            public TextView street;
            public TextView building;
            public TextView address_id;
            public Spinner region_name;

        }
    }
}
