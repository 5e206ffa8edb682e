/*
 * Binds a list of restaurant beans to list rows, reusing each inflated row through a Holder stored
 * in the row's tag. The int isFragmentTag, compared against 1, 2 and 3, picks the overlay message,
 * the service icon, the minimum-money text and whether a rating bar or a coloured score is shown.
 * updateData swaps the list and redraws the rows. A favourite tap first checks the stored login
 * flag, then either shows the shared login dialog or calls the RestaurantFavorite callback, which
 * must be set through setRestaurantFavorite before a logged-in user taps.
 */
package com.ellanix.hungryking.Activity.Restaurant.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Utils.ImageTool;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;
import com.ellanix.hungryking.Utils.UrlManager;
import com.ellanix.hungryking.View.RotationTextView;
import com.ellanix.hungryking.View.TNGLoginDialog;

import java.util.List;

public class BigStomachKingRoomAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list reference, not a copy, so getCount, getItem and getView read
     * whatever that list holds at redraw time; it must be non-null.
     */
    public List<RestaurantBean> rlvListTemp;
    private Context context;

    /**
     * When true, every row shows the active favourite icon whatever the bean's favourite id is.
     */
    private Boolean mIsFavoriteList;
    private Boolean isGPSredirect = true;
    public RestaurantFavorite restaurantFavorite;
    private int  isFragmentTag;

    /**
     * One dialog is shared by all rows; the tapped row's position is set as its tag just before it
     * is shown.
     */
    TNGLoginDialog tngLoginDialog;



    public BigStomachKingRoomAdapter(List<RestaurantBean> rlvListTempBean, Context sContext, Boolean isFavoriteList,int isFragmentTag) {
        this.mInflater = LayoutInflater.from(sContext);
        this.rlvListTemp = rlvListTempBean;
        this.context = sContext;

        this.mIsFavoriteList = isFavoriteList;
        this.isFragmentTag = isFragmentTag;

        tngLoginDialog = new TNGLoginDialog(context);
    }

    /**
     * Replaces the list, the favourite mode and the tag together, then redraws, so rows never mix
     * old data with a new tag.
     */
    public void updateData(List<RestaurantBean> rlvListTempBean, Boolean isFavoriteList,int isFragmentTag){
        this.rlvListTemp = rlvListTempBean;
        this.mIsFavoriteList = isFavoriteList;
        this.isFragmentTag = isFragmentTag;

        this.notifyDataSetChanged();
    }
    public void updateDataGPS(Boolean isGPSredirect){

        this.isGPSredirect = isGPSredirect;
        this.notifyDataSetChanged();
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
        // The position doubles as the id, so an id names a slot, not a restaurant, and changes
        // when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent; the Holder keeps the looked-up views so recycled rows
            // skip findViewById.
            convertView = mInflater.inflate(R.layout.big_stomach_king_room_item, null);
            holder.start_gps = (RotationTextView) convertView.findViewById(R.id.start_gps);
            holder.transparency = (RelativeLayout) convertView.findViewById(R.id.transparency);
            holder.picture_path = (ImageView) convertView.findViewById(R.id.picture_path);
            holder.restaurant_text = (TextView) convertView.findViewById(R.id.restaurant_text);
            holder.restaurantName = (TextView) convertView.findViewById(R.id.restaurant_name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.food_category_name_list = (TextView) convertView.findViewById(R.id.food_category_name_list);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            holder.distribution_text = (TextView) convertView.findViewById(R.id.distribution_text);
            holder.min_money_delivery = (TextView) convertView.findViewById(R.id.min_money_delivery);
            holder.favourite_item_img = (ImageView) convertView.findViewById(R.id.favourite_item_img);
            holder.score_rating = (RatingBar)convertView.findViewById(R.id.score_rating);
            holder.distribution_img = (ImageView)convertView.findViewById(R.id.distribution_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //距離餐廳太遠，無法接受配送
        if (rlvListTemp.get(position).getIs_delivery_distance().equals("2") && isFragmentTag == 1) {
            // The first matching case wins, in this order: too far with tag 1, busy with tag 1,
            // too far with tag 2, closed with tag 1, otherwise nothing. For example, a closed
            // restaurant that is also too far under tag 1 shows the distance text, not the bare
            // dimmed state.
            holder.transparency.setVisibility(View.VISIBLE);
            holder.start_gps.setVisibility(View.VISIBLE);
            holder.start_gps.setText(R.string.the_distance_is_too_far);
        } else if (rlvListTemp.get(position).getIs_busy().equals("1") && isFragmentTag == 1) {
            holder.transparency.setVisibility(View.VISIBLE);
            holder.start_gps.setVisibility(View.VISIBLE);
            holder.start_gps.setText(R.string.is_busy);
        }
        else if (rlvListTemp.get(position).getIs_delivery_distance().equals("2") && isFragmentTag == 2) {
            // Under tag 2 a too-far restaurant only gets a label, with no dimming overlay.
            holder.transparency.setVisibility(View.INVISIBLE);
            holder.start_gps.setVisibility(View.VISIBLE);
            holder.start_gps.setText(R.string.may_be_to_far);
        }
        else if("2".equals(rlvListTemp.get(position).getIs_business()) && isFragmentTag == 1) {
                // A closed restaurant under tag 1 is dimmed without any label.
                holder.transparency.setVisibility(View.VISIBLE);
                holder.start_gps.setVisibility(View.INVISIBLE);
        } else {
            // Both views are hidden explicitly because a recycled row may still show the previous
            // row's overlay.
            holder.transparency.setVisibility(View.INVISIBLE);
            holder.start_gps.setVisibility(View.INVISIBLE);
        }

        // When is_business is null, restaurant_text is left as the recycled row last set it.
        if (rlvListTemp.get(position).getIs_business() != null){
            //是否营业
            if("1".equals(rlvListTemp.get(position).getIs_business()) && position == 0){//营业


                // The open badge appears only on the first row, even if later rows are also open.
                holder.restaurant_text.setVisibility(View.VISIBLE);
                holder.restaurant_text.setBackgroundColor(context.getResources().getColor(R.color.all_bg_yellow));
                holder.restaurant_text.setText(context.getResources().getString(R.string.have_set_up_shop));

            }else if("2".equals(rlvListTemp.get(position).getIs_business()) && rlvListTemp.get(position).getNotSetUpShopTag() != null && rlvListTemp.get(position).getNotSetUpShopTag().equals("F")){ //未营业 ，结束今日营业
                // The closed badge also needs NotSetUpShopTag to equal "F"; any other value hides
                // the badge.
                holder.restaurant_text.setVisibility(View.VISIBLE);
                holder.restaurant_text.setBackgroundColor(context.getResources().getColor(R.color.my_order_cancel));
                holder.restaurant_text.setText(context.getResources().getString(R.string.not_set_up_shop));
            }else{
                holder.restaurant_text.setVisibility(View.GONE);
            }
        }

        // The cropped picture is preferred; either path is appended to UrlManager.Domain2.
        if (!TextUtils.isEmpty(rlvListTemp.get(position).getCrop_picture_url())){
            ImageTool.display(context, holder.picture_path, UrlManager.Domain2 + rlvListTemp.get(position).getCrop_picture_url());
        }else {
            ImageTool.display(context, holder.picture_path, UrlManager.Domain2 + rlvListTemp.get(position).getPicture_url());
        }

        holder.restaurantName.setText(rlvListTemp.get(position).getName());
        holder.address.setText(rlvListTemp.get(position).getAddress());
        // String concatenation turns the distance into text whatever its type.
        holder.distance.setText("" + rlvListTemp.get(position).getDistance());

        if(rlvListTemp.get(position).getFood_category_name_list()!=null && !rlvListTemp.get(position).getFood_category_name_list().equals("")){
            holder.food_category_name_list.setText(rlvListTemp.get(position).getFood_category_name_list());
        }else {
            // Set to empty rather than skipped so a recycled row does not keep another
            // restaurant's categories.
            holder.food_category_name_list.setText("");
        }


        if (mIsFavoriteList){
            holder.favourite_item_img.setImageDrawable(context.getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
        } else if(rlvListTemp.get(position).getRestaurant_favorite_id()!=null && Integer.parseInt(rlvListTemp.get(position).getRestaurant_favorite_id()) >0 && !mIsFavoriteList){
            holder.favourite_item_img.setImageDrawable(context.getResources().getDrawable(R.drawable.common_favourite_active_btn3x));
        }else {
            holder.favourite_item_img.setImageDrawable(context.getResources().getDrawable(R.drawable.common_favourite_inactive_btn3x));
        }



        holder.distribution_text.setText(FoodCommonUtils.setDelivery_min_money(isFragmentTag, rlvListTemp.get(position).getHungry_delivery_min_money(),rlvListTemp.get(position).getDelivery_min_money(),rlvListTemp.get(position).getPick_up_min_money(),true));

        // The listener is set again on every bind so the captured position matches the row's
        // current data.
        holder.favourite_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when isFastDoubleClick returns false, dropping rapid repeat taps.
                if (CommonUtils.isFastDoubleClick() == false) {
                    if (!MyApplication.getInstance().preferencesHelper.getBoolean("isLogin", false)) {
                        tngLoginDialog.setTag(position);
                        tngLoginDialog.ShowDialog();

                    } else {
                        // Reached only for logged-in users; a null callback here throws
                        // NullPointerException.
                        restaurantFavorite.addRestaurantFavorite(rlvListTemp.get(position));
                    }
                }


            }
        });

        // The default delivery icon is set first so a recycled row never keeps the icon chosen for
        // another tag; tags 3 and 1 then override it.
        holder.distribution_img.setImageResource(R.drawable.common_delivery_icon3x);
        if (isFragmentTag == 3){
            holder.distribution_img.setImageResource(R.drawable.common_self_pickup_icon3x);
        }else if (isFragmentTag == 1){
            holder.distribution_img.setImageResource(R.drawable.common_delivery_ppl_icon3x);
        }
        // The helper's string is split on commas: part 0 is the score text and part 1 the star
        // value. A result with no comma would make part 1 fail, but that part is read only when
        // the tag is not 1.
        String[] DeliveryTimes = FoodCommonUtils.setDeliveryTime(isFragmentTag, rlvListTemp.get(position).getHungry_delivery_forecast_time(),rlvListTemp.get(position).getDelivery_forecast_time(),false,rlvListTemp.get(position).getDelivery_score(),rlvListTemp.get(position).getPick_up_score()).split(",");
        holder.score.setText(DeliveryTimes[0]);

        holder.score.setTextColor(context.getResources().getColor(R.color.grey));
        if (isFragmentTag == 1){
            // Tag 1 shows only the coloured score text and hides the rating bar.
            holder.score.setTextColor(context.getResources().getColor(R.color.my_order_refuse));
            holder.score_rating.setVisibility(View.GONE);
        }else {
            holder.score_rating.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(DeliveryTimes[1]) && Double.valueOf(DeliveryTimes[1]) != 0.0 ){
                double star = Double.valueOf(DeliveryTimes[1]);
                // The double is cast to int, so 4.5 gives 4 stars; an empty or zero value falls
                // back to 4 stars.
                holder.score_rating.setNumStars((int) star);

            }else {
                holder.score_rating.setNumStars(4);
            }

        }

        return convertView;
    }





    /**
     * Per-row cache of child views, kept in the row's tag; min_money_delivery is looked up but not
     * written in getView.
     */
    private class Holder {
        public RotationTextView start_gps;
        RelativeLayout transparency;
        ImageView picture_path;
        TextView restaurant_text;
        TextView restaurantName;
        TextView address;
        TextView distance;
        TextView food_category_name_list;
        TextView score;
        TextView distribution_text;
        TextView min_money_delivery;
        ImageView favourite_item_img;
        RatingBar score_rating;
        ImageView distribution_img;

    }

    // 收藏回调
    public void setRestaurantFavorite(RestaurantFavorite restaurantFavorite) {
        // Must be called before a logged-in user taps a favourite icon.
        this.restaurantFavorite = restaurantFavorite;
    }

    /**
     * Callback that receives the tapped restaurant's bean when a logged-in user taps its favourite
     * icon.
     */
    public interface RestaurantFavorite {
        void addRestaurantFavorite(RestaurantBean rlvBean);
    }
}
