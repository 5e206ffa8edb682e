/*
 * Shows the signed-in user's favourite restaurants as a paged, pull-to-refresh list, and opens a
 * chosen restaurant for one delivery type. The spinner and both pull gestures reset or advance
 * pageNumber and request a page; onSuccess appends that page to restaurantFavoriteBeanList and
 * posts a message so the Handler builds the adapter (first page) or refreshes it (later pages).
 * Tapping a row opens typeDialog; its callback checks the chosen type against the row's flags and
 * either shows a toast or starts ARestaurantActivity. Tapping a row's heart sends a delete
 * request, and a success only marks the matching row with favoriteTag "T".
 */
package com.ellanix.hungryking.Activity.MyFavorite.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.Model.RestaurantFavoriteBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.PreferencesHelper;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.SelectDeliveryTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoveRestaurantFragment extends BaseUIFragment {
    private View rootView;
    @ViewInject(R.id.love_restaurant_spinner)
    Spinner love_restaurant_spinner;
    public PreferencesHelper preferencesHelper;
    private Context sContext;
    private PullToRefreshListView pullToRefresh;
    private DinersCommentAdapter dinersCommentAdapter;
    private static final int REQ_GETMEMBERINFO = 1;
    private static final int PULL_TO_REFRESH = 2;
    private int pageNumber = 1;
    /**
     * Sort flags sent with each list request; the spinner listener always leaves exactly one of
     * letter_sort and distance_sort at 1 and the other at 0.
     */
    private int letter_sort = 1;
    private int distance_sort = 0;
    /**
     * Holds only the most recently parsed page; its items are copied into
     * restaurantFavoriteBeanList.
     */
    private ArrayList<RestaurantFavoriteBean> restaurantFavoriteBeanTemp = new ArrayList<>();
    /**
     * The adapter is built on this same list object, so clearing or appending here shows up in the
     * list after notifyDataSetChanged, with no new adapter needed.
     */
    private ArrayList<RestaurantFavoriteBean> restaurantFavoriteBeanList = new ArrayList<>();
    private String token;
    private int total = 0;
    private SelectDeliveryTypeDialog typeDialog;
    /**
     * Restaurant id of the latest heart tap, kept so onSuccess can find the row once the delete
     * request succeeds.
     */
    private String deleteTag;
    /**
     * Last delivery type chosen in the dialog (1, 2 or 3), sent to ARestaurantActivity as a string
     * extra.
     */
    private int deliveryType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //下面的代码防止切换Fragment时重复加载页面
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.love_restaurant_fragment, container, false);
            ViewUtils.inject(this, rootView);
            preferencesHelper = new PreferencesHelper(getActivity(), null);
            // The token is read once, when the view is first built, and reused for every list and
            // delete request.
            token = preferencesHelper.getString("token", null);
            sContext = getActivity();
            pullToRefresh = (PullToRefreshListView) rootView.findViewById(R.id.love_restaurant_listView);
            typeDialog = new SelectDeliveryTypeDialog(context);
            initListener();
        }
        MyApplication.getInstance().getDefaultTracker().setScreenName("最愛餐廳");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
        return rootView;
    }

    void getRestaurantFavoriteList() {
        // The page number and sort flags are read at call time, so callers must set them first.
        doGetRequest(REQ_GETMEMBERINFO, UrlManager.getRestaurantFavoriteList, UrlManager.getRestaurantFavoriteList(token, letter_sort, distance_sort, pageNumber));
    }


    void initListener() {
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: the list is emptied and shown empty at once, then page 1
                // is requested and onSuccess fills the list again.
                restaurantFavoriteBeanList.clear();
                if (dinersCommentAdapter != null) {
                    dinersCommentAdapter.notifyDataSetChanged();
                }
                pageNumber = 1;
                getRestaurantFavoriteList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; if the request fails, onFailure steps pageNumber
                // back so the next pull-up asks for the same page again.
                pageNumber++;
                getRestaurantFavoriteList();
            }
        });
        love_restaurant_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                letter_sort = 0;
                distance_sort = 0;
                if (position == 0) {
                    letter_sort = 1;
                } else {
                    distance_sort = 1;
                }
                restaurantFavoriteBeanList.clear();
                if (dinersCommentAdapter != null) {
                    dinersCommentAdapter.notifyDataSetChanged();
                }
                pageNumber = 1;
                getRestaurantFavoriteList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        typeDialog.setOnSelectedKeyListener(new SelectDeliveryTypeDialog.OnSelectedKeyListener() {

            @Override
            public void SelectedKey(int key, int totalItemsPosition) {

                // A key of 0 or less does nothing and leaves the dialog open.
                if (key > 0) {
                    typeDialog.CloseDialog();

                    // totalItemsPosition is the row position passed to ShowDialog by the item
                    // click, so it is one above the list index; "2" in a flag marks a type the
                    // restaurant does not offer. For example, key 2 on a row whose is_delivery is
                    // "2" shows the not-supported toast and opens nothing.
                    if (key == 1 && restaurantFavoriteBeanList.get(totalItemsPosition - 1).getIs_hungry_delivery().equals("2")) {
                        ToastUtil.showShortMsg(context, context.getString(R.string.my_favorite_nosupport) + context.getString(R.string.shopcar_delivery1));

                    } else if (key == 2 && restaurantFavoriteBeanList.get(totalItemsPosition - 1).getIs_delivery().equals("2")) {
                        ToastUtil.showShortMsg(context, context.getString(R.string.my_favorite_nosupport) + context.getString(R.string.shopcar_delivery2));

                    } else if (key == 3 && restaurantFavoriteBeanList.get(totalItemsPosition - 1).getIs_pick_up().equals("2")) {
                        ToastUtil.showShortMsg(context, context.getString(R.string.my_favorite_nosupport) + context.getString(R.string.shopcar_delivery3));

                    } else {
                        deliveryType = key;
                        Intent intentARestaurant = new Intent(getActivity(), ARestaurantActivity.class);
                        // Only the name and restaurant id are copied into a new RestaurantBean; no
                        // other field of the favourite is passed on.
                        RestaurantBean restaurantBean = new RestaurantBean();
                        restaurantBean.setName(restaurantFavoriteBeanList.get(totalItemsPosition - 1).getName());
                        restaurantBean.setRestaurant_id(restaurantFavoriteBeanList.get(totalItemsPosition - 1).getRestaurant_id());
                        intentARestaurant.putExtra("RestaurantBean", restaurantBean);
                        intentARestaurant.putExtra("deliveryType", deliveryType + "");
                        nextActivity(intentARestaurant, ARestaurantActivity.class);
                    }
                }
            }
        });
    }

    @Override
    protected void onSuccess(int requestId, ResultObject result) {
        super.onSuccess(requestId, result);
        // Only a list reply that reports success ends the refresh animation here; a failed reply
        // leaves it to onFailure.
        if (requestId == REQ_GETMEMBERINFO && result.isSuccess()) {
            pullToRefresh.onRefreshComplete();
            restaurantFavoriteBeanTemp = (ArrayList) result.getListBeanParserData("data", RestaurantFavoriteBean.class);
            for (int i = 0; i < restaurantFavoriteBeanTemp.size(); i++) {
                restaurantFavoriteBeanList.add(restaurantFavoriteBeanTemp.get(i));
            }
            // Both branches below assume the adapter exists for later pages: message 1 builds it
            // for page 1 and message 2 only refreshes it.
            total = result.getListTotal("data", "total");
            if (pageNumber > 1) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(1);
            }
        }

        // Delete replies count as done when the code is 0. The row stays in the list; it is marked
        // "T" so getView shows the inactive heart until the list is loaded again.
        if (requestId == PULL_TO_REFRESH && result.getCode() == 0) {

            for (int i = 0; i < restaurantFavoriteBeanList.size(); i++) {
                if (restaurantFavoriteBeanList.get(i).getRestaurant_id().equals(deleteTag)) {
                    restaurantFavoriteBeanList.get(i).setFavoriteTag("T");
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    @Override
    protected void onFailure(int requestId, ResultObject result) {
        super.onFailure(requestId, result);
        // Called for either request id, so pageNumber goes back by one after any failed request.
        pageNumber--;
        pullToRefresh.onRefreshComplete();
    }

    /**
     * Built without a Looper, so it runs on the thread that creates the fragment; messages 1 and 2
     * queue the adapter work there after onSuccess returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A new adapter and item listener are set each time page 1 loads, and pull
                    // gestures in both directions are turned on from then on.
                    dinersCommentAdapter = new DinersCommentAdapter(restaurantFavoriteBeanList);
                    pullToRefresh.setAdapter(dinersCommentAdapter);
                    pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!CommonUtils.isFastDoubleClick()) {
                                // Click positions are one above the list index, so position 1
                                // reads item 0; the raw position goes to the dialog and comes back
                                // as totalItemsPosition.
                                typeDialog.ShowDialog(position, restaurantFavoriteBeanList.get(position - 1).getIs_hungry_delivery(), restaurantFavoriteBeanList.get(position - 1).getIs_delivery()
                                        , restaurantFavoriteBeanList.get(position - 1).getIs_pick_up());

                            }
                        }
                    });
                    break;
                case 2:
                    dinersCommentAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Binds favourite rows to the shared list and reuses recycled row views through the Holder
     * kept in each view's tag.
     */
    private class DinersCommentAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<RestaurantFavoriteBean> rlvListTemp;
        public DinersCommentAdapter(List<RestaurantFavoriteBean> rlvListTemp) {
            this.mInflater = LayoutInflater.from(sContext);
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
            final Holder holder;
            // New rows are inflated and their views looked up once; the heart is pinned to the
            // bottom of its parent only at this point, because recycled rows keep their layout
            // params.
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.big_stomach_king_room_item, null);
                holder.picture_path = (ImageView) convertView.findViewById(R.id.picture_path);
                holder.restaurantName = (TextView) convertView.findViewById(R.id.restaurant_name);
                holder.restaurant_text = (TextView) convertView.findViewById(R.id.restaurant_text);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                holder.food_category_name_list = (TextView) convertView.findViewById(R.id.food_category_name_list);
                holder.min_money_delivery = (TextView) convertView.findViewById(R.id.min_money_delivery);
                holder.favourite_item_img = (ImageView) convertView.findViewById(R.id.favourite_item_img);
                holder.score_rating = (RatingBar) convertView.findViewById(R.id.score_rating);
                holder.distribution_relative = (RelativeLayout) convertView.findViewById(R.id.distribution_relative);
                holder.score_relative = (RelativeLayout) convertView.findViewById(R.id.score_relative);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.favourite_item_img.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                holder.favourite_item_img.setLayoutParams(lp);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Each bind hides the same views again, because a recycled row may come from a layout
            // that showed them.
            holder.restaurant_text.setVisibility(View.GONE);
            // The cropped image is used when it has a path, otherwise the full picture path; both
            // are joined to UrlManager.Domain2.
            if (!TextUtils.isEmpty(rlvListTemp.get(position).getPicture_crop_path())) {
                ImageTool.display(context, holder.picture_path, UrlManager.Domain2 + rlvListTemp.get(position).getPicture_crop_path());
            } else if (TextUtils.isEmpty(rlvListTemp.get(position).getPicture_crop_path())) {
                ImageTool.display(context, holder.picture_path, UrlManager.Domain2 + rlvListTemp.get(position).getPicture_path());
            }
            holder.restaurantName.setText(rlvListTemp.get(position).getName());
            holder.address.setText(rlvListTemp.get(position).getAddress());
            holder.distance.setText(rlvListTemp.get(position).getDistance() + "km");
            if (rlvListTemp.get(position).getFood_category_name_list() == null || rlvListTemp.get(position).getFood_category_name_list().equals("")) {
                holder.food_category_name_list.setText("");
            } else {
                holder.food_category_name_list.setText(rlvListTemp.get(position).getFood_category_name_list());
            }

            // Only the exact value "T" shows the inactive heart; null or any other value shows the
            // active one.
            if (rlvListTemp.get(position).getFavoriteTag() != null && rlvListTemp.get(position).getFavoriteTag().equals("T")) {
                holder.favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));
            } else {
                holder.favourite_item_img.setImageDrawable(getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
            }
            // The star count follows the delivery score with its fraction dropped, so "3.7" shows
            // 3 stars; a null score or one below 1, such as "0.5", shows 4 stars. A text that is
            // not a number makes parseDouble throw.
            if (rlvListTemp.get(position).getDelivery_score() == null) {
                holder.score_rating.setNumStars(4);
            } else {
                int score = (int) Double.parseDouble(rlvListTemp.get(position).getDelivery_score());
                if (score == 0) {
                    holder.score_rating.setNumStars(4);
                } else {
                    holder.score_rating.setNumStars(score);
                }
            }
            holder.min_money_delivery.setText("$" + rlvListTemp.get(position).getdelivery_min_money());

            // A new listener is set on every bind so it captures this call's position; a fast
            // second tap is ignored.
            holder.favourite_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        deleteTag = rlvListTemp.get(position).getRestaurant_id();
                        deleteRestaurantFavorite(deleteTag);
                    }
                }
            });

            holder.distribution_relative.setVisibility(View.GONE);
            holder.score_relative.setVisibility(View.GONE);


            return convertView;
        }

        /**
         * Caches the row's child views, so recycled rows skip findViewById.
         */
        private class Holder {
            public ImageView picture_path;
            public TextView restaurantName;
            public TextView restaurant_text;
            public TextView address;
            public TextView distance;
            public TextView food_category_name_list;
            public TextView min_money_delivery;
            public ImageView favourite_item_img;
            private RatingBar score_rating;
            public RelativeLayout distribution_relative, score_relative;
        }
    }


    /**
     * Sends the token and restaurant id under PULL_TO_REFRESH; onSuccess then matches the reply
     * against deleteTag.
     */
    public void deleteRestaurantFavorite(String restaurant_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("restaurant_id", restaurant_id);
        doGetRequest(PULL_TO_REFRESH, UrlManager.deleteRestaurantFavorite, map);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }
}
