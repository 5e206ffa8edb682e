/*
 * Runs a restaurant search screen with two panels. The filter panel is an expandable list of
 * areas, dish categories and spend-per-person ranges, plus a business toggle. The keyword panel
 * shows server keyword suggestions while text is typed and the local search history otherwise. The
 * filter lists come from application-level caches or from GET requests. onSuccess fills three
 * parallel list-of-lists structures (names, ids, selection flags), which the handler turns into
 * the expandable adapter. searchContent reads those flags, packs the chosen ids, keyword and a
 * display title into an Intent, returns it with result code 2 and finishes the activity.
 */
package com.ellanix.hungryking.Activity.MainPage;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.GsonUtil;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.ellanix.hungryking.Activity.MainPage.Adapter.BaesExpandableAdapter;
import com.ellanix.hungryking.Activity.MainPage.Adapter.SearchAdapter;
import com.ellanix.hungryking.Activity.Restaurant.RestaurantMainFragment;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.FoodCategoryBean;
import com.ellanix.hungryking.Model.KeyWordBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RegionBean;
import com.ellanix.hungryking.Model.RestaurantConsumptionBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.SwipeMenuView.SwipeMenu;
import com.ellanix.hungryking.SwipeMenuView.SwipeMenuCreator;
import com.ellanix.hungryking.SwipeMenuView.SwipeMenuItem;
import com.ellanix.hungryking.SwipeMenuView.SwipeMenuListView;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group positions are fixed by init: 0 is area, 1 is dish category and 2 is spend per person.
 * Every index into childArray, childId and childBoolean relies on this order.
 */
public class SearchActivity extends BaseUIActivity {
    /**
     * Request ids passed to doGetRequest are matched in onSuccess. Area uses 1, dish category uses
     * 2, spend ranges use the literal 3 and keyword suggestions use the literal 4.
     */
    private static final int REQ_GETMEMBERINFO = 1;
    private static final int REQUEST_RESTAURANT_ROOM = 2;
    public PreferencesHelper preferencesHelper;
    @ViewInject(R.id.input_method)
    RelativeLayout input_method;
    public SearchAdapter searchAdapter;
    public SearchAdapter searchHistory;
    private ExpandableListView expandableListView;
    private BaesExpandableAdapter bAdapter;
    private List<String> groupArray;
    /**
     * childArray, childId and childBoolean are parallel by group and child position. Entry [g][i]
     * holds the display name, the server id and the selected flag of the same item.
     */
    private List<List<String>> childArray;
    private List<List<Boolean>> childBoolean;
    private List<List<String>> childId;
    @ViewInject(R.id.delete_title_img)
    ImageView delete_title_img;
    @ViewInject(R.id.keyword)
    EditText keyword;
    @ViewInject(R.id.slip_button)
    ToggleButton slip_button;
    @ViewInject(R.id.clear_all)
    RelativeLayout clear_all;
    @ViewInject(R.id.search_history_ll)
    RelativeLayout search_history_ll;
    @ViewInject(R.id.restaurant_information)
    RelativeLayout restaurant_information;
    @ViewInject(R.id.search_img)
    ImageView search_img;
    @ViewInject(R.id.filter_tv)
    TextView filter_tv;
    @ViewInject(R.id.delete_history)
    TextView delete_history;
    @ViewInject(R.id.search_keyword_list)
    ListView search_keyword_list;
    @ViewInject(R.id.search_one_ll)
    RelativeLayout search_one_ll;
    @ViewInject(R.id.search_two_ll)
    LinearLayout search_two_ll;
    @ViewInject(R.id.search_back)
    LinearLayout search_back;
    @ViewInject(R.id.search_title_keyword)
    EditText search_title_keyword;
    @ViewInject(R.id.search_title_back)
    ImageView search_title_back;
    @ViewInject(R.id.swipe_list)
    SwipeMenuListView swipe_list;
    private ArrayList<KeyWordBean> searchKeys = new ArrayList<>();
    private ArrayList<KeyWordBean> historySearchKeys = new ArrayList<>();
    private ArrayList<RegionBean> regionBeanList = new ArrayList<RegionBean>();
    private List<FoodCategoryBean> foodCategoryList = new ArrayList<FoodCategoryBean>();
    private List<RestaurantConsumptionBean> restaurantConsumptionList = new ArrayList<RestaurantConsumptionBean>();
    List<String> regionArray = new ArrayList<>();
    List<String> foodCategoryArray = new ArrayList<String>();
    List<String> restaurantConsumptionArray = new ArrayList<String>();
    List<String> regionId = new ArrayList<String>();
    List<String> foodCategoryId = new ArrayList<String>();
    List<String> restaurantConsumptionId = new ArrayList<String>();

    List<Boolean> regionTag = new ArrayList<Boolean>();
    List<Boolean> foodCategoryTag = new ArrayList<Boolean>();
    List<Boolean> restaurantConsumptionTag = new ArrayList<Boolean>();
    /**
     * Set from the toggle and set again in searchContent, which sends it as "1" or "0".
     */
    private int is_business;
    /**
     * The next five strings hold a previous search passed in through the launching Intent. Each
     * defaults to "" when its extra is absent. The three id strings are comma-separated and used
     * to preselect flags.
     */
    private String is_businesStr = "";
    private String district_idStr = "";
    private String food_category_id_listStr = "";
    private String restaurant_consumption_idStr = "";
    private String keyStr = "";
    private DatabaseHelper database;
    private SQLiteDatabase db = null;
    /**
     * Handler message code. It shares the value 2 with REQUEST_RESTAURANT_ROOM, but the two never
     * meet: one is a msg.what and the other is a request id.
     */
    private static final int SEARCH_RESULT = 2;
    private String uId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. init() only touches lists and context, so it can run before
        // ViewUtils.inject. Any use of an injected view, such as slip_button or keyword, must come
        // after the inject call.
        super.onCreate(savedInstanceState);
        preferencesHelper = new PreferencesHelper(this, null);
        setContentView(R.layout.search_activity);
        ListenerHelper.bindOnCLickListener(this, this, R.id.search_back, R.id.clear_all, R.id.restaurant_information,
                R.id.search_img, R.id.input_method, R.id.keyword, R.id.delete_title_img,
                R.id.delete_history, R.id.search_title_back, R.id.filter_tv);
        // Reports this screen to the Google Analytics tracker under a fixed screen name, then
        // sends a screen-view hit.
        MyApplication.getInstance().getDefaultTracker().setScreenName("\u9910\u5ef3\u641c\u7d22\u9078\u9805");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent.hasExtra("is_business")) {
            is_businesStr = bundle.getString("is_business");
        }
        if (intent.hasExtra("district_idS")) {
            district_idStr = bundle.getString("district_idS");
        }
        if (intent.hasExtra("food_category_id_listS")) {
            food_category_id_listStr = bundle.getString("food_category_id_listS");
        }
        if (intent.hasExtra("restaurant_consumption_id")) {
            restaurant_consumption_idStr = bundle.getString("restaurant_consumption_id");
        }
        if (intent.hasExtra("key")) {
            keyStr = bundle.getString("key");
        }
        // init may already call handler.sendEmptyMessage(1) when all three caches are filled. The
        // message is queued and handled only after onCreate returns, so expandableListView is
        // assigned by the time case 1 runs.
        init();

        ViewUtils.inject(this);

        // Restores the business toggle before its listener is attached, so this call does not
        // change is_business. searchContent reads isChecked directly anyway.
        if (is_businesStr.equals("1")) {
            slip_button.setChecked(true);
        }
        keyword.setText(keyStr);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Returning false leaves the default expand and collapse behaviour in place. The handler
        // only hides the soft keyboard first.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                ((InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                parent
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        // Toggles one child's check mark and its flag in childBoolean. Group 2 (spend per person)
        // acts as single choice. Tapping an unchecked item there first clears every flag in that
        // group and refreshes the adapter, then the tapped item is set.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ((InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                parent
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                final ImageView tag = (ImageView) v.findViewById(R.id.tag);
                if (groupPosition == 2 && tag.getVisibility() == View.INVISIBLE) {
                    for (int i = 0; i < childBoolean.get(2).size(); i++) {
                        // List.set returns the element it replaced, which here is the same group
                        // list. The chained .set(i, false) therefore writes into
                        // childBoolean.get(groupPosition) itself.
                        childBoolean.set(groupPosition, childBoolean.get(groupPosition)).set(i, false);
                    }

                    bAdapter.notifyDataSetChanged();
                }
                // The visible check mark decides the toggle direction, and the flag is kept in
                // step with it. Returning true marks the click as handled.
                if (tag.getVisibility() == View.VISIBLE) {
                    tag.setVisibility(View.INVISIBLE);
                    childBoolean.set(groupPosition, childBoolean.get(groupPosition)).set(childPosition, false);
                } else {
                    tag.setVisibility(View.VISIBLE);
                    childBoolean.set(groupPosition, childBoolean.get(groupPosition)).set(childPosition, true);
                }

                return true;
            }
        });

        slip_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                ((InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                buttonView
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                // Mirrors the toggle into is_business as 1 or 0.
                if (isChecked) {
                    is_business = 1;
                } else {
                    is_business = 0;
                }

            }
        });

        // 本地数据库

        database = new DatabaseHelper(this, uId);
        // Opens a writable database with an empty uId. The helper methods used below (select,
        // insert and delete of "historyKeys" rows) are called on database, not on db.
        db = database.getWritableDatabase();  //获得一个SQLiteDatabase对象

        historySearchKeys.clear();
        historySearchKeys.addAll(database.selectHistoryKeyWords("historyKeys"));
        // Reverses the rows in the order select returned them, so the last row returned is shown
        // first in the history list.
        Collections.reverse(historySearchKeys);

        searchHistory = new SearchAdapter(context, historySearchKeys);
        swipe_list.setAdapter(searchHistory);
        onSetClick();
        // onSetClick wires the suggestion and history rows. createMenuCreator adds swipe-to-delete
        // on the history list. Both need the injected list views and searchHistory.
        createMenuCreator();
    }


    /**
     * Installs row-click handlers for the two keyword lists. Both run a search through
     * searchContent with a non-empty key, so the filter selections are ignored for that search.
     */
    private void onSetClick() {
        search_keyword_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 防止连点
                if (!CommonUtils.isFastDoubleClick()) {


                    // Deletes every history row whose name equals the current title text, then
                    // inserts that text once. Repeated searches therefore leave one row per text,
                    // placed where the newest insert goes.
                    for (int i = 0; i < historySearchKeys.size(); i++) {
                        if (historySearchKeys.get(i).getName().equals(search_title_keyword.getText().toString())) {
                            database.deleteHistoryKeyWords("historyKeys", historySearchKeys.get(i).getId());
                        }
                    }
                    database.insertHistoryKeyWords("historyKeys", search_title_keyword.getText().toString());

                    view.setBackgroundResource(R.color.gray_border);
                    // The search uses the tapped suggestion's name. The history entry written
                    // above is the typed text, which can differ from it.
                    searchContent(searchKeys.get(position).getName());
                }

            }
        });

        swipe_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 防止连点
                if (!CommonUtils.isFastDoubleClick()) {

                    view.setBackgroundResource(R.color.gray_border);
                    // position indexes historySearchKeys directly, so the list must stay in step
                    // with the adapter. The afterTextChanged and delete handlers preserve this by
                    // calling notifyDataSetChanged after every change.
                    searchContent(historySearchKeys.get(position).getName());
                }

            }
        });
    }

    /**
     * Builds the three group titles and registers the field lists by reference. The set* methods
     * can then append to regionArray and the other lists, and the adapter sees the items through
     * childArray. getRegion then fills those lists or requests them.
     */
    private void init() {

        groupArray = new ArrayList<String>();
        childArray = new ArrayList<List<String>>();
        childBoolean = new ArrayList<List<Boolean>>();
        childId = new ArrayList<List<String>>();

        groupArray.add(context.getString(R.string.diaolog_joinus_area));
        groupArray.add(context.getString(R.string.search_restaurant_dishes));
        groupArray.add(context.getString(R.string.search_consumption_per_person));

        childArray.add(regionArray);
        childArray.add(foodCategoryArray);
        childArray.add(restaurantConsumptionArray);

        childId.add(regionId);
        childId.add(foodCategoryId);
        childId.add(restaurantConsumptionId);

        childBoolean.add(regionTag);
        childBoolean.add(foodCategoryTag);
        childBoolean.add(restaurantConsumptionTag);

        // Despite its name, getRegion loads all three filter groups.
        getRegion();

    }


    /**
     * For each group it uses the MyApplication cache when the cache is non-empty. Otherwise it
     * starts a GET whose result arrives in onSuccess. When all three caches were already filled,
     * it builds the adapter at once through handler message 1.
     */
    private void getRegion() {
        regionBeanList = MyApplication.getInstance().getRegionBeans();
        if (regionBeanList.size() > 0) {
            setRegionData();
        } else {
            doGetRequest(REQ_GETMEMBERINFO, UrlManager.getRegion, null);
        }

        foodCategoryList = MyApplication.getInstance().getFoodCategoryBeans();
        if (foodCategoryList.size() > 0) {
            setFoodCategoryData();
        } else {
            doGetRequest(REQUEST_RESTAURANT_ROOM, UrlManager.getFoodCategoryList, null);
        }

        restaurantConsumptionList = MyApplication.getInstance().getRestaurantConsumptionBeans();
        if (restaurantConsumptionList.size() > 0) {
            setRestaurantData();
        } else {
            doGetRequest(3, UrlManager.getRestaurantConsumptionList, null);
        }

        // The same three-way check runs again at the end of onSuccess. The adapter is only built
        // once every group has at least one item, and it is rebuilt on each later success that
        // still meets the check.
        if (regionArray.size() > 0 && foodCategoryArray.size() > 0 && restaurantConsumptionArray.size() > 0) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Each response is parsed, stored in the MyApplication cache so later visits skip the request,
     * and appended to its group through the matching set* method.
     */
    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);

        if (requestId == 1) {
            regionBeanList = (ArrayList<RegionBean>) result.getListBean("data", RegionBean.class);
            MyApplication.getInstance().setRegionBeans(regionBeanList);
            setRegionData();
        }

        if (requestId == 2) {
            foodCategoryList = (ArrayList<FoodCategoryBean>) result.getListBeanParserOther("data", FoodCategoryBean.class);
            MyApplication.getInstance().setFoodCategoryBeans(foodCategoryList);
            setFoodCategoryData();
        }

        if (requestId == 3) {

            restaurantConsumptionList = (ArrayList<RestaurantConsumptionBean>) result.getListBeanParserOther("data", RestaurantConsumptionBean.class);
            MyApplication.getInstance().setRestaurantConsumptionBeans(restaurantConsumptionList);
            setRestaurantData();
        }

        if (requestId == 4) {
            // The first "data" entry is a JSON array of suggestion strings. Each string becomes a
            // KeyWordBean with only a name, and the list is replaced, not merged. The refresh goes
            // through the handler to searchAdapter, which exists only after the keyword field has
            // been tapped.
            String searchKsy = result.getFirstData("data");
            searchKeys.clear();
            List<String> keysResult = (ArrayList<String>) GsonUtil.jsonToList(searchKsy);
            for (int i = 0; i < keysResult.size(); i++) {
                KeyWordBean keyWordBean = new KeyWordBean();
                keyWordBean.setName(keysResult.get(i));
                searchKeys.add(keyWordBean);
            }
            // 更新数据
            handler.sendEmptyMessage(SEARCH_RESULT);
        }

        if (regionArray.size() > 0 && foodCategoryArray.size() > 0 && restaurantConsumptionArray.size() > 0) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Appends one name, one false flag and one id per spend range. The three appends keep the
     * parallel lists aligned.
     */
    private void setRestaurantData() {
        for (int i = 0; i < restaurantConsumptionList.size(); i++) {
            restaurantConsumptionArray.add(restaurantConsumptionList.get(i).getName());
            restaurantConsumptionTag.add(false);
            restaurantConsumptionId.add(restaurantConsumptionList.get(i).getRestaurant_consumption_id());
        }


        // Preselection treats each incoming id as a 1-based position, not a lookup of
        // restaurantConsumptionId. For example, "2" sets restaurantConsumptionTag[1] to true. A
        // non-numeric entry throws NumberFormatException, and a value outside 1..size throws
        // IndexOutOfBoundsException.
        if (restaurant_consumption_idStr != null && !restaurant_consumption_idStr.equals("")) {
            String[] restaurant_consumption_idStrArray = restaurant_consumption_idStr.split(",");
            for (int j = 0; j < restaurant_consumption_idStrArray.length; j++) {
                restaurantConsumptionTag.set((Integer.parseInt(restaurant_consumption_idStrArray[j]) - 1), true);
            }
        }


        // These set calls store the same list objects init registered, so they only repeat what
        // childArray already holds.
        childId.set(2, restaurantConsumptionId);
        childArray.set(2, restaurantConsumptionArray);
        childBoolean.set(2, restaurantConsumptionTag);
    }

    /**
     * Same pattern as setRestaurantData for dish categories. It appends name, flag and id
     * together, then marks the positions from food_category_id_listStr. For example, "1,3" checks
     * items 0 and 2.
     */
    private void setFoodCategoryData() {
        for (int i = 0; i < foodCategoryList.size(); i++) {
            foodCategoryArray.add(foodCategoryList.get(i).getName());
            foodCategoryTag.add(false);
            foodCategoryId.add(foodCategoryList.get(i).getFood_category_id());

        }

        if (food_category_id_listStr != null && !food_category_id_listStr.equals("")) {
            String[] food_category_id_listArray = food_category_id_listStr.split(",");
            for (int j = 0; j < food_category_id_listArray.length; j++) {
                foodCategoryTag.set((Integer.parseInt(food_category_id_listArray[j]) - 1), true);
            }
        }


        childId.set(1, foodCategoryId);
        childArray.set(1, foodCategoryArray);
        childBoolean.set(1, foodCategoryTag);
    }

    private void setRegionData() {
        for (int i = 0; i < regionBeanList.size(); i++) {
            regionArray.add(regionBeanList.get(i).getDistrict_name());
            regionTag.add(false);
            regionId.add(regionBeanList.get(i).getRegion_id());
        }

        if (district_idStr != null && !district_idStr.equals("")) {
            String[] regionArray = district_idStr.split(",");
            for (int j = 0; j < regionArray.length; j++) {
                regionTag.set((Integer.parseInt(regionArray[j]) - 1), true);
            }
        }

        childId.set(0, regionId);
        childArray.set(0, regionArray);
        childBoolean.set(0, regionTag);
    }

    /**
     * Runs on the thread that created the activity, normally the main thread, so adapter and view
     * work here is safe to do.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Creates a new adapter over the shared lists each time message 1 arrives.
                    // Flags already set by preselection or by the user are shown because the
                    // adapter reads the same childBoolean lists.
                    bAdapter = new BaesExpandableAdapter(SearchActivity.this, groupArray, childArray, childBoolean);
                    expandableListView.setAdapter(bAdapter);
                    // getCount counts visible rows, not groups. Every pass of the loop expands
                    // group 0, so only the area group opens at start.
                    int groupCount = expandableListView.getCount();
                    for (int i = 0; i < groupCount; i++) {
                        expandableListView.expandGroup(0);// 初始化时第一项可以展开
                    }
                    break;
                case SEARCH_RESULT:
                    Log.e("更新=====", "handleMessage ");
                    searchAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Failures get only the base class handling, so a failed filter request leaves its group empty
     * and the adapter is not built.
     */
    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
    }

    /**
     * One click handler for the views bound in onCreate, throttled by isFastDoubleClick. The
     * search_img and restaurant_information buttons call searchContent with "", which sends the
     * filter and keyword selection instead of a single keyword.
     */
    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.restaurant_information: {
                    searchContent("");
                    break;
                }
                case R.id.search_title_back: {
                    finish();
                    break;
                }

                case R.id.delete_title_img: {
                    // Clearing the title text fires afterTextChanged with an empty string, which
                    // switches the panel back to the history list.
                    search_title_keyword.setText("");

                    break;
                }
                // Returns from the keyword panel to the filter panel. Typed title text and
                // suggestions are left as they are.
                case R.id.filter_tv: {
                    search_two_ll.setVisibility(View.GONE);
                    search_one_ll.setVisibility(View.VISIBLE);

                    break;
                }
                case R.id.delete_history: {
                    // Clears the database rows and the in-memory list together, so swipe_list
                    // positions stay valid.
                    database.deleteAllHistoryKeyWords("historyKeys");
                    historySearchKeys.clear();
                    searchHistory.notifyDataSetChanged();

                    break;
                }
                case R.id.search_back: {
                    finish();
                    break;
                }
                // Opens the keyword panel and attaches the text watcher. It also creates
                // searchAdapter, which handler case SEARCH_RESULT needs. The adapter wraps
                // searchKeys, so later clears and additions show after notifyDataSetChanged.
                case R.id.keyword: {
                    search_two_ll.setVisibility(View.VISIBLE);
                    search_one_ll.setVisibility(View.GONE);

                    search_title_keyword.addTextChangedListener(textWatcher);
                    searchAdapter = new SearchAdapter(context, searchKeys);
                    search_keyword_list.setAdapter(searchAdapter);

                    break;
                }
                case R.id.search_img: {
                    searchContent("");
                    break;
                }
                case R.id.input_method: {
                    ((InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    v
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                }
                case R.id.clear_all: {

                    // Clears every flag in each of the three groups, the same chained set as in
                    // the child click handler. The adapter is refreshed only when it has already
                    // been built.
                    for (int i = 0; i < childBoolean.get(0).size(); i++) {
                        childBoolean.set(0, childBoolean.get(0)).set(i, false);
                    }
                    for (int i = 0; i < childBoolean.get(1).size(); i++) {
                        childBoolean.set(1, childBoolean.get(1)).set(i, false);
                    }
                    for (int i = 0; i < childBoolean.get(2).size(); i++) {
                        childBoolean.set(2, childBoolean.get(2)).set(i, false);
                    }

                    keyword.setText("");
                    // Unchecking the toggle fires the checked listener, which sets is_business to
                    // 0.
                    slip_button.setChecked(false);

                    if (bAdapter != null) {

                        bAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Drives the keyword panel from the title field. Only afterTextChanged does work.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            Map<String, Object> map = new HashMap<>();
            // The value stored is the Editable itself, not a String copy. Delivery mode comes from
            // RestaurantMainFragment.currentDelivery, and the category is fixed at 1.
            map.put("keyword", s);

            map.put("get_food_way", RestaurantMainFragment.currentDelivery);
            map.put("restaurant_category_id", 1);


            // Blank text, or text that is only spaces, shows history instead of requesting
            // suggestions.
            if (!s.toString().trim().equals("")) {
                search_keyword_list.setVisibility(View.VISIBLE);
                search_history_ll.setVisibility(View.GONE);
                delete_title_img.setVisibility(View.VISIBLE);
                doGetRequest2(4, UrlManager.getMatchKeywordList, map);

            } else {
                // Reloads history from the database in the same newest-first order as onCreate.
                // The list is cleared first so rows are not duplicated.
                historySearchKeys.clear();
                search_keyword_list.setVisibility(View.GONE);
                search_history_ll.setVisibility(View.VISIBLE);
                delete_title_img.setVisibility(View.GONE);

                historySearchKeys.addAll(database.selectHistoryKeyWords("historyKeys"));
                Collections.reverse(historySearchKeys);
                searchHistory.notifyDataSetChanged();

            }
        }
    };

    /**
     * 设置ActionMenuItem样式
     */
    private void createMenuCreator() {
        // Each history row gets one swipe action, a red delete item 90 dp wide with white 18-size
        // text. Its position in the menu (index 0) is what the click listener switches on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建删除项
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // 设置项的背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // 设置项的宽度
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(18);
                // 设置项的标题
                deleteItem
                        .setTitle(context.getResources().getString(R.string.dialog_inputpin_del));
                // 把项添加到菜单对象里(因为可能有不止一项，所以这里就需要添加到菜单里)
                menu.addMenuItem(deleteItem);

            }
        };

        swipe_list.setMenuCreator(creator);
        // 监听菜单事件
        swipe_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        switch (index) {
                            case 0:

                                // Deletes the database row by its id before removing the list
                                // entry, because the id is read from that entry.
                                database.deleteHistoryKeyWords("historyKeys", historySearchKeys.get(position).getId() + "");
                                historySearchKeys.remove(position);
                                searchHistory.notifyDataSetChanged();

                                break;
                        }
                        return true;
                    }
                });
        swipe_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeEnd(int position) {
            }

            @Override
            public void onSwipeStart(int position) {
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels for the current screen. For example, 90 dp on
     * a density of 2.0 gives 180 px, and the cast truncates any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds the result Intent and closes the screen with result code 2. A non-empty keyStr sends
     * that keyword alone with empty filter ids. Otherwise it sends the selected filters and the
     * text of the keyword field.
     */
    private void searchContent(String keyStr) {
        StringBuffer district_id = new StringBuffer();
        StringBuffer food_category_id_list = new StringBuffer();
        StringBuffer restaurant_consumption_id = new StringBuffer();

        StringBuffer district_name = new StringBuffer();
        StringBuffer food_category_name_list = new StringBuffer();
        StringBuffer restaurant_consumption_name = new StringBuffer();
        StringBuffer title = new StringBuffer();

        // Collects the checked items of each group into comma-terminated id and name lists. For
        // example, checked ids 3 and 5 give "3,5,".
        for (int i = 0; i < childBoolean.get(0).size(); i++) {
            if (childBoolean.get(0).get(i)) {
                district_id.append(childId.get(0).get(i) + ",");
                district_name.append(childArray.get(0).get(i) + ",");

            }
        }
        for (int i = 0; i < childBoolean.get(1).size(); i++) {
            if (childBoolean.get(1).get(i)) {
                food_category_id_list.append(childId.get(1).get(i) + ",");
                food_category_name_list.append(childArray.get(1).get(i) + ",");
            }
        }
        for (int i = 0; i < childBoolean.get(2).size(); i++) {
            if (childBoolean.get(2).get(i)) {
                restaurant_consumption_id.append(childId.get(2).get(i) + ",");
                restaurant_consumption_name.append(childArray.get(2).get(i) + ",");
            }
        }
        String district_idS = null;
        String food_category_id_listS = null;
        String restaurant_consumption_idS = null;

        String title_district_name = null;
        String title_food_category_name_list = null;
        String title_restaurant_consumption_name = null;
        String key = keyword.getText().toString();



        if (key != null && !key.equals("")) {
            title.append(key + ",");
        }


        // A length over 1 means at least one item was appended. The trailing comma is then cut, so
        // "3,5," becomes "3,5". An unselected group leaves its id string null.
        if (district_id.length() > 1) {
            district_idS = district_id.substring(0, district_id.length() - 1);
            title_district_name = district_name.substring(0, district_name.length() - 1);
            title.append(title_district_name + ",");
        }

        if (food_category_id_list.length() > 1) {
            food_category_id_listS = food_category_id_list.substring(0, food_category_id_list.length() - 1);
            title_food_category_name_list = food_category_name_list.substring(0, food_category_name_list.length() - 1);
            title.append(title_food_category_name_list + ",");
        }

        if (restaurant_consumption_id.length() > 1) {
            restaurant_consumption_idS = restaurant_consumption_id.substring(0, restaurant_consumption_id.length() - 1);
            title_restaurant_consumption_name = restaurant_consumption_name.substring(0, restaurant_consumption_name.length() - 1);
            title.append(title_restaurant_consumption_name + ",");
        }


        // The title joins the keyword and the selected names of each group in order, for example
        // "noodles,AreaA,AreaB". With nothing chosen it falls back to the search_all_areas string.
        String titleS = null;
        if (title.length() > 1) {
            titleS = title.substring(0, title.length() - 1);
        } else {
            titleS = context.getString(R.string.search_all_areas);
        }

        // Read from the toggle here rather than trusted from the listener, because the toggle can
        // be restored in onCreate without the listener running.
        if (slip_button.isChecked()) {
            is_business = 1;
        } else {
            is_business = 0;
        }

        Intent intent = new Intent();

        // keyStr here is the parameter, not the field, so the keyword paths from the list clicks
        // take this branch.
        if (!keyStr.equals("")) {
            intent.putExtra("district_idS", "");
            intent.putExtra("food_category_id_listS", "");
            intent.putExtra("restaurant_consumption_idS", "");
            intent.putExtra("key", keyStr);
            intent.putExtra("is_business", is_business + "");
            intent.putExtra("title", keyStr);
        } else {
            intent.putExtra("district_idS", district_idS);
            intent.putExtra("food_category_id_listS", food_category_id_listS);
            intent.putExtra("restaurant_consumption_idS", restaurant_consumption_idS);
            intent.putExtra("key", key);
            intent.putExtra("is_business", is_business + "");
            intent.putExtra("title", titleS);
        }

        // Logs the chosen id strings and is_business, with the joined values used as the log tag.
        Log.e(district_idS + "," + food_category_id_listS + "," + restaurant_consumption_idS + "," + is_business, "onClick ");

        // Result code 2 together with these extras is what the caller receives in
        // onActivityResult.
        setResult(2, intent);
        finish();
    }
}
