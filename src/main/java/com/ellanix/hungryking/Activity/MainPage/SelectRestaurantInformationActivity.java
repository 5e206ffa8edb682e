/*
 * Lists the food menus passed in the launching intent, and returns the one the user taps to the
 * caller. The tapped row shows its tick, and the activity finishes with that row's position, menu
 * id and name. A double-click guard drops repeated taps. The inner adapter builds one row per
 * menu, showing only the name.
 */
package com.ellanix.hungryking.Activity.MainPage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.FoodMenuBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectRestaurantInformationActivity extends BaseUIActivity {

    /**
     * Used as the result code passed to setResult, not as a request code.
     */
    private static final int REQUEST_CODE = 1;
    @ViewInject(R.id.search_back)
    TextView search_back;
    @ViewInject(R.id.restaurant_information)
    RelativeLayout restaurant_information;
    private ArrayList<FoodMenuBean> beans = new ArrayList<FoodMenuBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_restaurant_information_activity);

        RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.search_btn);
        // A colour value of 0 is fully transparent.
        rlMain.setBackgroundColor(0);
        setHeadView(R.drawable.filter_close_btn3x,"", context.getString(R.string.select_restaurant) ,0, "", this , this);

        MyApplication.getInstance().getDefaultTracker().setScreenName("選擇餐牌");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

        Intent intent = this.getIntent();
        // The launching intent must carry extras with a serializable list under "restaurant2";
        // without extras, this line fails.
        beans = (ArrayList<FoodMenuBean>) intent.getExtras().getSerializable("restaurant2");


        init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    private void init() {
        ListView listView = (ListView) findViewById(R.id.selected_information);
        ListViewAdapter listViewAdapter = new ListViewAdapter(SelectRestaurantInformationActivity.this, beans);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard keeps a second tap from sending a second result while the activity is
                // finishing.
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageView select_button = (ImageView) view.findViewById(R.id.tag);
                    select_button.setVisibility(View.VISIBLE);

                    Intent data = new Intent();
                    data.putExtra("position", position);
                    data.putExtra("restaurant_id", beans.get(position).getFood_menu_id());
                    data.putExtra("restaurant_name", beans.get(position).getName());
                    // The caller gets the position, the menu id and the name; the position indexes
                    // the list as it was passed in.
                    setResult(REQUEST_CODE, data);
                    finish();
                }
            }

        });
    }

    /**
     * Keeps the list reference it is given, so changes to that list show up after the next
     * refresh.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<FoodMenuBean> data;
        private Context context;

        public ListViewAdapter(Context context, List<FoodMenuBean> data) {
            this.context = context;
            this.data = data;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the holder stored in the row's tag, so each row's views are
         * looked up only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HostView viewHost;
            if (convertView == null) {
                viewHost = new HostView();
                convertView = layoutInflater.inflate(R.layout.select_restaurant_information_activity_item, null);
                viewHost.image = (ImageView) convertView.findViewById(R.id.tag);
                viewHost.title = (TextView) convertView.findViewById(R.id.catalog);

                convertView.setTag(viewHost);
            } else {
                viewHost = (HostView) convertView.getTag();
            }

            // Recycled rows start with the tick hidden, so a tick shown on one row does not
            // reappear on another.
            viewHost.image.setVisibility(View.INVISIBLE);
            viewHost.title.setText(data.get(position).getName());

            return convertView;
        }

        // 内部类
        public final class HostView {
            public ImageView image;

            public TextView title;

        }
    }

}
