/*
 * Shows the user's favourite dishes as a paged, pull-to-refresh list that can be sorted by either
 * of two letter-sort flags chosen in the spinner. Each list request sends the stored token, both
 * sort flags and pageNumber. onSuccess appends the returned page to foodSetFavoriteBeanBeanList
 * and posts a handler message that either builds the adapter (page 1) or only refreshes it (later
 * pages). Tapping a row opens a delivery-type dialog whose callback either shows a toast for an
 * unsupported type or opens the restaurant screen. Tapping a row's heart icon sends a delete
 * request and, on success, marks that dish so its icon shows as inactive.
 */
package com.ellanix.hungryking.Activity.MyFavorite.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.ImageTool;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradatro.sino_library.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellanix.hungryking.Activity.MainPage.ARestaurantActivity;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.FoodInfoBean;
import com.ellanix.hungryking.Model.FoodSetFavoriteBean;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.SelectDeliveryTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteDishesFragment extends BaseUIFragment {

    /**
     * Request id for loading a page of favourites, and also the handler message that builds the
     * adapter for page 1.
     */
    private static final int REQ_GETMEMBERINFO     = 1;
    /**
     * Handler message that only refreshes the existing adapter. Its value 2 is also the request id
     * of the delete call in deleteFoodSetFavorite, so after a delete onSuccess sends 2 to the
     * handler as well.
     */
    private static final int PULL_TO_REFRESH       = 2;


    @ViewInject(R.id.favorite_dishes_spinner)Spinner favorite_dishes_spinner;

    private FavoriteDishesAdapter favoriteDishesAdapter;
    public PreferencesHelper preferencesHelper;

    private PullToRefreshListView pullToRefresh;

    private List<FoodInfoBean>  rlvList ;

    private Context sContext;
    private String token;



    /**
     * 1-based page to request. Pull-down and the spinner reset it to 1, pull-up increments it, and
     * a failed list request decrements it.
     */
    private int pageNumber = 1;
    /**
     * Sort flags sent with each list request; the spinner listener sets exactly one of the two to
     * 1 and the other to 0.
     */
    private int restaurant_letter_sort = 0;
    private int food_set_letter_sort = 0;
    /**
     * Holds only the rows parsed from the latest response until they are appended to the list
     * below.
     */
    private ArrayList<FoodSetFavoriteBean> foodSetFavoriteBeanTemp = new ArrayList<FoodSetFavoriteBean>();
    /**
     * All rows from every loaded page. The adapter holds this same list, so clearing or appending
     * here changes what it shows once notifyDataSetChanged runs.
     */
    private ArrayList<FoodSetFavoriteBean> foodSetFavoriteBeanBeanList = new ArrayList<FoodSetFavoriteBean>();
    private int total = 0;
    private SelectDeliveryTypeDialog typeDialog;
    /**
     * Delivery type last accepted in the dialog (1, 2 or 3), copied to MyApplication.deliveryType
     * before the restaurant screen opens.
     */
    private int deliveryType = 1;

    /**
     * food_set_id of the dish whose heart was last tapped; onSuccess uses it to find the row that
     * the delete response refers to.
     */
    private String  deleteTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View mView = inflater.inflate(R.layout.favorite_dishes_fragment, container, false);
        ViewUtils.inject(this, mView);
        MyApplication.getInstance().getDefaultTracker().setScreenName("最愛菜式");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        preferencesHelper = new PreferencesHelper(getActivity(), null);

        token = preferencesHelper.getString("token", null);

        sContext = getActivity();

        pullToRefresh = (PullToRefreshListView) mView.findViewById(R.id.favourite_listView);

        typeDialog = new SelectDeliveryTypeDialog(context);

        // The listeners use pullToRefresh, the injected spinner and typeDialog, so this call must
        // come after all three are set above.
        initListener();

        return mView;
    }

    /**
     * Does the UI work for a loaded response. For page 1 it creates a new adapter on the shared
     * list, enables pulling in both directions so pull-up paging becomes possible, and wires row
     * clicks. Later pages and deletes only notify the adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQ_GETMEMBERINFO:
                    favoriteDishesAdapter = new FavoriteDishesAdapter(foodSetFavoriteBeanBeanList);
                    pullToRefresh.setAdapter(favoriteDishesAdapter);
                    pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!CommonUtils.isFastDoubleClick()) {
                                // Click positions are one higher than list indices, so position 1
                                // reads foodSetFavoriteBeanBeanList.get(0). The raw position goes
                                // to the dialog and comes back in SelectedKey.
                                typeDialog.ShowDialog(position,foodSetFavoriteBeanBeanList.get(position-1).getIs_hungry_delivery(),foodSetFavoriteBeanBeanList.get(position-1).getIs_delivery(),foodSetFavoriteBeanBeanList.get(position-1).getIs_pick_up());

                            }
                        }
                    });

                    break;
                case PULL_TO_REFRESH:
                    favoriteDishesAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    void getFoodSetFavoriteList(){
        // Uses the sort flags and pageNumber as they are at call time; the response reaches
        // onSuccess under REQ_GETMEMBERINFO.
        doGetRequest(REQ_GETMEMBERINFO, UrlManager.getFoodSetFavoriteList, UrlManager.getFoodSetFavoriteList(token,restaurant_letter_sort,food_set_letter_sort,pageNumber));

    }

    void initListener() {

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the old rows and notifies before asking for page 1, so the new first page
                // is not appended after them.
                foodSetFavoriteBeanBeanList.clear();
                if (favoriteDishesAdapter != null) favoriteDishesAdapter.notifyDataSetChanged();
                pageNumber=1;
                getFoodSetFavoriteList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before requesting; if the request fails, onFailure steps it back so the
                // next pull-up asks for the same page again.
                pageNumber++;
                getFoodSetFavoriteList();
            }

        });
        favorite_dishes_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // onCreateView makes no list request, so the first load comes from this callback,
            // which a Spinner also delivers for its initial selection. Position 0 sets
            // food_set_letter_sort; any other position sets restaurant_letter_sort.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                restaurant_letter_sort = 0;
                food_set_letter_sort = 0;
                if (position==0){
                    food_set_letter_sort = 1;
                } else{
                    restaurant_letter_sort = 1;
                }
                foodSetFavoriteBeanBeanList.clear();
                if (favoriteDishesAdapter != null) favoriteDishesAdapter.notifyDataSetChanged();
                pageNumber=1;
                getFoodSetFavoriteList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        typeDialog.setOnSelectedKeyListener(new SelectDeliveryTypeDialog.OnSelectedKeyListener() {
            @Override
            public void SelectedKey(int key,int position) {
                // A key of 0 or less does nothing and leaves the dialog open. Keys 1, 2 and 3 are
                // checked against is_hungry_delivery, is_delivery and is_pick_up in that order. A
                // flag of "2" marks that type as unavailable, so only a toast is shown.
                if(key >0){
                    typeDialog.CloseDialog();

                    if(key==1 && foodSetFavoriteBeanBeanList.get(position-1).getIs_hungry_delivery().equals("2")){
                        ToastUtil.showShortMsg(context,context.getString(R.string.my_favorite_nosupport)+context.getString(R.string.shopcar_delivery1));

                    }else if(key==2 && foodSetFavoriteBeanBeanList.get(position-1).getIs_delivery().equals("2")){
                        ToastUtil.showShortMsg(context,context.getString(R.string.my_favorite_nosupport)+context.getString(R.string.shopcar_delivery2));

                    }else if(key==3 && foodSetFavoriteBeanBeanList.get(position-1).getIs_pick_up().equals("2")){
                        ToastUtil.showShortMsg(context,context.getString(R.string.my_favorite_nosupport)+context.getString(R.string.shopcar_delivery3));


                    }else {
                        deliveryType =key;
                        // The choice is also written to the static field on MyApplication before
                        // the restaurant screen is opened.
                        MyApplication.deliveryType = deliveryType;
                        Intent intent = new Intent(getActivity(),ARestaurantActivity.class);
                        // Only the restaurant name and id are filled in. For example, choosing key
                        // 3 on row position 2 passes the name and id of
                        // foodSetFavoriteBeanBeanList.get(1).
                        RestaurantBean resBean = new RestaurantBean();
                        resBean.setName(foodSetFavoriteBeanBeanList.get(position-1).getRestaurant_name());
                        resBean.setRestaurant_id(foodSetFavoriteBeanBeanList.get(position-1).getRestaurant_id());
                        intent.putExtra("RestaurantBean",resBean);


                        nextActivity(intent, ARestaurantActivity.class);
                    }
                }
            }
        });

    }
    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        // An unsuccessful list response skips this block, so onRefreshComplete is not called for
        // it here. Delete responses are handled below.
        if (requestId == REQ_GETMEMBERINFO && result.isSuccess()) {
            pullToRefresh.onRefreshComplete();
            foodSetFavoriteBeanTemp = (ArrayList<FoodSetFavoriteBean>) result.getListBeanParserData("data", FoodSetFavoriteBean.class);
            // Appends rather than replaces, relying on the pull-down and spinner handlers to clear
            // the list before page 1 is requested.
            for (int i=0;i<foodSetFavoriteBeanTemp.size();i++){
                foodSetFavoriteBeanBeanList.add(foodSetFavoriteBeanTemp.get(i));
            }
            total = result.getListTotal("data", "total");
            // Page 1 builds a new adapter. After a pull-up to page 3, for example, only
            // notifyDataSetChanged runs.
            if(pageNumber>1){
                handler.sendEmptyMessage(PULL_TO_REFRESH);
            }else{
                handler.sendEmptyMessage(REQ_GETMEMBERINFO);
            }
        }
        // Delete success is judged by code 0, not isSuccess. The matching row stays in the list;
        // its favoriteTag becomes "T", so getView switches it to the inactive icon.
        if (requestId == 2 && result.getCode() == 0) {
            for (int i = 0; i< foodSetFavoriteBeanBeanList.size(); i++) {
                if (foodSetFavoriteBeanBeanList.get(i).getFood_set_id().equals(deleteTag)) {
                    foodSetFavoriteBeanBeanList.get(i).setFavoriteTag("T");
                    handler.sendEmptyMessage(2);
                }
            }
        }



    }
    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
        // only a failed list request should roll back the page counter
        if (requestId == REQ_GETMEMBERINFO) {
            pageNumber--;
        }
        // Ends the refresh indicator for every failed request, deletes included.
        pullToRefresh.onRefreshComplete();
    }

    /**
     * Reads the list it was given by reference, so every notify reflects the current contents of
     * foodSetFavoriteBeanBeanList.
     */
    private class FavoriteDishesAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(sContext);
        private List<FoodSetFavoriteBean> rlvListTemp;

        public FavoriteDishesAdapter(List<FoodSetFavoriteBean> rlvListTemp) {
            this.rlvListTemp = rlvListTemp;
        }

        @Override
        public int getCount() {
            return rlvListTemp.size();
        }

        @Override
        public Object getItem(int position) {
            return rlvListTemp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse the Holder stored in their tag, so findViewById runs only when a
            // row view is first inflated.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();

                convertView = mInflater.inflate(R.layout.favorite_dishes_item, null);

                holder.favourite_name = (TextView) convertView.findViewById(R.id.favourite_name);
                holder.favourite_dishes = (TextView) convertView.findViewById(R.id.favourite_dishes);
                holder.favourite_price = (TextView) convertView.findViewById(R.id.favourite_price);
                holder.favourite_img = (ImageView) convertView.findViewById(R.id.favourite_img);
                holder.favourite_cuisine = (ImageView)convertView.findViewById(R.id.favourite_cuisine);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The image URL is UrlManager.Domain2 followed by the dish's picture path.
            ImageTool.display(context, holder.favourite_img, UrlManager.Domain2+rlvListTemp.get(position).getPicture_path());
            holder.favourite_dishes.setText(rlvListTemp.get(position).getName());
            holder.favourite_name.setText(rlvListTemp.get(position).getRestaurant_name());
            // A null tag or any value other than "T" counts as still favourited and shows the
            // active icon.
            if (rlvListTemp.get(position).getFavoriteTag()!=null&&rlvListTemp.get(position).getFavoriteTag().equals("T")){
                holder.favourite_cuisine.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));
            }else {
                holder.favourite_cuisine.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
            }

             // The listener is reset on every bind so that a recycled view captures its current
             // position, not the one it was first built for.
             holder.favourite_cuisine.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        // Kept in a field because onSuccess needs it to find the row. Tapping
                        // another heart before the response arrives replaces it.
                        deleteTag = rlvListTemp.get(position).getFood_set_id();
                        deleteFoodSetFavorite(deleteTag);
                    }
                }

            });
            return convertView;
        }

        private class Holder {
            public TextView favourite_name;
            public TextView favourite_dishes;
            public TextView favourite_price;
            public ImageView favourite_img;
            public ImageView favourite_cuisine;

        }
    }


    // 喜爱菜式api
    private void deleteFoodSetFavorite(String food_set_id) {
        // Sends the token and dish id; the response reaches onSuccess under request id 2.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("token",token);
        map.put("food_set_id",food_set_id);
        doGetRequest(2, UrlManager.deleteFoodSetFavorite, map);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();


    }

}
