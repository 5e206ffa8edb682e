/*
 * Lets the user pick one region from a list passed in by the caller, then returns that choice as
 * the activity result. onCreate reads the regionList extra, makes the search bar transparent and
 * sets the header, then init binds a ListViewAdapter over the list. Tapping a row shows its check
 * icon, puts the region id and district name in an Intent, passes it to setResult with
 * REQUEST_CODE as the result code, and finishes the activity.
 */
package com.ellanix.hungryking.Activity.Circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.RegionBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 食圈地标选择
 * 
 * */
public class SearchFoodCircleExpandPlaceActivity extends BaseUIActivity {

    /**
     * Replaced in onCreate by the list from the starting intent; both the adapter and the item
     * click handler index it by position.
     */
    @ViewInject(R.id.restaurant_information)
    private ArrayList<RegionBean> regionList = new ArrayList<RegionBean>();
    /**
     * Passed to setResult as the result code the caller receives.
     */
    public static final int REQUEST_CODE = 3;
    @ViewInject(R.id.search_back)
    TextView search_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_restaurant_information_activity);
        RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.search_btn);
        rlMain.setBackgroundColor(Color.TRANSPARENT);
        setHeadView(R.drawable.filter_close_btn3x, "", context.getString(R.string.search_selections_region), 0, "", this, this);
        Intent intent = getIntent();
        // The caller must pass an ArrayList of RegionBean under "regionList"; this cast is
        // unchecked.
        regionList = (ArrayList<RegionBean>) intent.getExtras()
                .getSerializable("regionList");
        init();
    }

    private void init() {
        ListView foodList = (ListView) findViewById(R.id.selected_information);
        foodList.setAdapter(new ListViewAdapter(this, regionList));
        foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap that follows too closely on a previous one.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The check icon on the tapped row is visible only briefly, since finish follows.
                ImageView img = (ImageView) view.findViewById(R.id.tag);
                img.setVisibility(View.VISIBLE);
                Intent intent = new Intent();
                // position indexes regionList directly, the same list the adapter shows row by
                // row.
                intent.putExtra("region_id", regionList.get(position).getRegion_id());
                intent.putExtra("region_name", regionList.get(position).getDistrict_name());
                setResult(REQUEST_CODE, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    /**
     * Adapts the region list to rows that each hold a check icon and the district name.
     */
    public class ListViewAdapter extends BaseAdapter {

        private List<RegionBean> regionList;
        private LayoutInflater layoutInflater;
        private Context context;

        public ListViewAdapter(Context context, List<RegionBean> regionList) {
            this.context = context;
            this.regionList = regionList;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return regionList.size();
        }

        @Override
        public Object getItem(int position) {
            return regionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so an id changes if the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HostView hostView;
            RegionBean regionBean = regionList.get(position);
            // A new row is inflated and its child views looked up once, kept in a HostView set as
            // the row's tag; a recycled row reuses that cached HostView.
            if (convertView == null) {
                hostView = new HostView();
                convertView = layoutInflater.inflate(
                        R.layout.select_restaurant_information_activity_item,
                        null);
                hostView.image = (ImageView) convertView.findViewById(R.id.tag);
                hostView.title = (TextView) convertView.findViewById(R.id.catalog);
                convertView.setTag(hostView);
            } else {
                hostView = (HostView) convertView.getTag();
            }
            // The icon is reset on every bind, because a recycled row may have had it shown by an
            // earlier tap.
            hostView.image.setVisibility(View.INVISIBLE);
            hostView.title.setText(regionBean.getDistrict_name());
            return convertView;

        }

        public final class HostView {
            public ImageView image;
            public TextView title;
        }
    }

}
