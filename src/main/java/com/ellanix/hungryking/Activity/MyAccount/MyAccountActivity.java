/*
 * Shows a user's profile screen by chaining two GET requests and then filling text views and an
 * address list. If the app-wide food category cache is empty, request id 1 loads it first; its
 * success stores the list and issues request id 3 with the stored token, otherwise id 3 is issued
 * directly. A successful id 3 parses the UserBean and posts MESSAGE_01 to the handler, which runs
 * initView. The categories must be loaded before initView, since liked category ids are turned
 * into names through them. The header button sends the current bean to the edit screen, and a
 * returned bean replaces it and redraws the screen.
 */
package com.ellanix.hungryking.Activity.MyAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.ellanix.hungryking.Activity.Login.ResetPasswordActivity;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.AddressBean;
import com.ellanix.hungryking.Model.FoodCategoryBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.UserBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.MyAccountListView;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends BaseUIActivity {

    /**
     * The only message the handler acts on; it is posted once the user info response has been
     * parsed.
     */
    private static final int MESSAGE_01 = 1;
    /**
     * Passed when starting the edit screen; onActivityResult compares the result code against this
     * value, 2.
     */
    private static final int REQUEST_RESTAURANT_ROOM = 2;

    @ViewInject(R.id.nickname)
    TextView nickname;

    @ViewInject(R.id.sex)
    TextView sex;

    @ViewInject(R.id.marriage)
    TextView marriage;

    @ViewInject(R.id.mobile)
    TextView mobile;

    @ViewInject(R.id.email)
    TextView email;

    @ViewInject(R.id.birthday)
    TextView birthday;

    @ViewInject(R.id.family_size)
    TextView family_size;

    @ViewInject(R.id.occupation)
    TextView occupation;

    @ViewInject(R.id.income_range)
    TextView income_range;

    @ViewInject(R.id.food_category_name_list)
    TextView food_category_name_list;

    @ViewInject(R.id.tv_commit)
    TextView tv_commit;

    /**
     * Both are rebuilt on every initView call.
     */
    private ListViewAdapter ListViewAdapter;
    private MyAccountListView listView;

    /**
     * Starts empty and is replaced by the id 3 response or by the bean the edit screen returns;
     * the edit button sends whatever it holds.
     */
    private UserBean userBean = new UserBean();

    public PreferencesHelper preferencesHelper;

    /**
     * Filled from the application cache or from request id 1, and read by initView to map ids to
     * names.
     */
    private List<FoodCategoryBean> foodCategory = new ArrayList<FoodCategoryBean>();

    /**
     * The no-argument Handler binds to the Looper of the thread building the activity, so initView
     * runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_01:
                    initView();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_activity);
        // Must follow setContentView so the @ViewInject ids resolve against the inflated layout.
        ViewUtils.inject(this);

        // Created before init, which reads the token from it.
        preferencesHelper = new PreferencesHelper(this, null);

        //头部
        setHeadView(R.drawable.base_title_back, "", context
                        .getString(R.string.my_account_title),
                R.drawable.profile_edit_btn3x, "", this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The double-click guard stops a quick second tap from opening the edit
                        // screen twice.
                        if (!CommonUtils.isFastDoubleClick()) {
                            Intent nIntent = new Intent(MyAccountActivity.this, MyAccountEditActivity.class);
                            // The edit screen gets the bean under "UserBean"; the reply is read
                            // back under "UserBeanCode".
                            nIntent.putExtra("UserBean", userBean);
                            nextActivityForResult(nIntent, MyAccountEditActivity.class, REQUEST_RESTAURANT_ROOM);
                        }
                    }
                });
        // Routes taps on tv_commit to this activity's onClick.
        ListenerHelper.bindOnCLickListener(this, this, R.id.tv_commit);

        // ga analytics
        MyApplication.getInstance()
                .getDefaultTracker()
                .setScreenName("\u6211\u7684\u8cec\u6236");
        // Sends a screen view hit under the screen name set just above.
        MyApplication
                .getInstance()
                .getDefaultTracker()
                .send(new HitBuilders.AppViewBuilder()
                        .build());

        // Runs last, after preferencesHelper exists, since the request chain needs the token.
        init();
    }

    private void init() {
        // load user info, fetching the food category list first if it is not cached
        foodCategory = MyApplication.getInstance().getFoodCategoryBeans();
        // A non-empty cache skips straight to request id 3; an empty one requests categories
        // first, and onSuccess then issues id 3.
        if (foodCategory.size() > 0) {
            // The token defaults to null when none is stored and is passed on as is.
            String token = preferencesHelper.getString("token", null);
            doGetRequest(3, UrlManager.getUserInfo, UrlManager.getUserInfo(token));
        } else {
            doGetRequest(1, UrlManager.getFoodCategoryList, null);
        }
    }

    private void initView() {
        nickname.setText(userBean.getNickname());
        // Sex is a numeric string: "0" unknown, "1" male, "2" female; any other number leaves the
        // previous text in place.
        if (userBean.getSex() != null) {
            int sexT = Integer.parseInt(userBean.getSex());
            if (sexT == 0) {
                sex.setText(context.getString(R.string.my_account_sex_unknown));
            } else if (sexT == 1) {
                sex.setText(context.getString(R.string.my_account_sex_male));
            } else if (sexT == 2) {
                sex.setText(context.getString(R.string.my_account_sex_female));
            }
        } else {
            // Only reached when the value is null, so the view is given null text.
            sex.setText(userBean.getSex());
        }
        if (userBean.getMarriage() != null) {
            // Same mapping as sex, with 0 reusing the unknown string, 1 married and 2 not married.
            int marriageT = Integer.parseInt(userBean.getMarriage());

            if (marriageT == 0) {
                marriage.setText(context.getString(R.string.my_account_sex_unknown));
            } else if (marriageT == 1) {
                marriage.setText(context.getString(R.string.my_account_married));
            } else if (marriageT == 2) {
                marriage.setText(context.getString(R.string.my_account_no_married));
            }
        } else {
            marriage.setText(userBean.getMarriage());
        }


        // The mobile field shows the username.
        mobile.setText(userBean.getUsername());
        email.setText(userBean.getEmail());
        birthday.setText(userBean.getBirthday());
        family_size.setText(userBean.getFamily_size());
        occupation.setText(userBean.getOccupation());
        income_range.setText(userBean.getIncome_range());

        // The id-list string is split on commas, and each trimmed id is compared with each
        // category id. The names of all matches are shown, joined by commas. With no match, the
        // previous text is kept.
        String categoryId = userBean.getLike_food_category_id_list();
        if (categoryId != null) {
            StringBuilder names = new StringBuilder();
            // For example, ids "3, 5" against categories 3 "Noodles" and 5 "Rice" give
            // "Noodles,Rice"; an id listed twice shows its name twice.
            for (String id : categoryId.split(",")) {
                for (int i = 0; i < foodCategory.size(); i++) {
                    if (id.trim().equals
                            (foodCategory.get(i).getFood_category_id().trim())) {
                        if (names.length() > 0) {
                            names.append(",");
                        }
                        names.append(foodCategory.get(i).getName());
                    }
                }
            }
            if (names.length() > 0) {
                food_category_name_list.setText(names.toString());
            }
        }


        // Only the building of each address is shown; the list's elements are cast to AddressBean
        // to read it.
        List<String> addressList = new ArrayList<String>();
        for (int i = 0; i < userBean.getAddress_list().size(); i++) {
            addressList.add(((AddressBean) userBean.getAddress_list().get(i)).getBuilding());
        }
        // A fresh adapter replaces the old one, so a redraw after editing rebuilds the whole list.
        listView = (MyAccountListView) findViewById(R.id.address_info_list_view);
        ListViewAdapter = new ListViewAdapter(this, addressList);
        listView.setAdapter(ListViewAdapter);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The same double-click guard as the header button.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.tv_commit:
                    // Opens password reset; no result is awaited.
                    nextActivity(ResetPasswordActivity.class);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 2 means an updated bean is read from "UserBeanCode" and the screen
        // redrawn; any other code leaves it unchanged.
        switch (resultCode) {
            case REQUEST_RESTAURANT_ROOM:
                userBean = (UserBean) data.getExtras()
                        .getSerializable("UserBeanCode");
                initView();
                break;

            default:
                break;
        }
    }

    // handle response data
    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);

        // Request id 3 is acted on only when the result reports success, and the redraw goes
        // through the handler.
        if (requestId == 3 && result.isSuccess()) {
            //用户信息
            userBean = (UserBean) result.getBeanWithDataName("data", UserBean.class);
            handler.sendEmptyMessage(MESSAGE_01);
        }
        // Storing the list in MyApplication lets later openings skip this request; user info is
        // then requested with the stored token.
        if (requestId == 1) {
            foodCategory = (ArrayList) result.getListBeanParserOther("data", FoodCategoryBean.class);
            MyApplication.getInstance().setFoodCategoryBeans(foodCategory);

            String token = preferencesHelper.getString("token", null);
            doGetRequest(3, UrlManager.getUserInfo, UrlManager.getUserInfo(token));
        }
    }

    @Override
    protected void onFailure(int requestId, ResultObject result) {
        // Failures get only the base class handling; the screen keeps its current text.
        super.onFailure(requestId, result);
    }

    /**
     * One row per address string, labelled with its 1-based number.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;
        private List<String> addressList;

        public ListViewAdapter(Context context, List<String> data) {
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
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            HostView viewHost = null;

            // On first use the row layout is inflated and its two TextViews cached in a HostView
            // tag; reused rows read them back from the tag.
            if (convertView == null) {
                viewHost = new HostView();
                convertView = layoutInflater.inflate(R.layout.address_info_item,
                        null);

                viewHost.address_name = (TextView) convertView
                        .findViewById(R.id.address_name);
                viewHost.address_region1 = (TextView) convertView
                        .findViewById(R.id.address_region1);
                convertView.setTag(viewHost);
            } else {
                viewHost = (HostView) convertView.getTag();
            }
            // The label is the address string resource plus the 1-based index, so position 0 gets
            // the suffix 1.
            viewHost.address_name.setText(getResources().getString(
                    R.string.shopcar_address_address)
                    + (position + 1));
            viewHost.address_region1.setText(addressList.get(position));

            return convertView;
        }

        /**
         * Holds a row's two views; it is stored as the row's tag.
         */
        public final class HostView {
            public TextView address_name;
            public TextView address_region1;
        }
    }
}
