/*
 * Drives a combo meal picker with two lists: a left list of selection rows taken from a
 * FoodSetInfo, and a right list showing either the current row's food choices or, for rows whose
 * select id is "0", the attributes of the food chosen in the row above. The sort-list click
 * handler sets currSelectSortItem and refills or swaps the right list's adapter. The food-list
 * click handler and the add/subtract buttons edit each row's selected-food and selected-attribute
 * maps, then refresh both lists so the left rows show names and price totals. updateList must run
 * with a valid CurrentFoodNumber before the lists are shown, since every click and bind reads
 * foodSetInfo.
 */
package com.ellanix.hungryking.Activity.Restaurant.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dradatro.sino_library.framework.Base.adapter.BaseNormalAdapter;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.dradatro.sino_library.framework.Utils.ViewHolder;
import com.ellanix.hungryking.BaseUI.BaseUIFragment;
import com.ellanix.hungryking.Model.FoodAttributeInfo;
import com.ellanix.hungryking.Model.FoodInfo;
import com.ellanix.hungryking.Model.FoodSelectInfo;
import com.ellanix.hungryking.Model.FoodSetInfo;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;
import com.ellanix.hungryking.Utils.FoodCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the ItemViewHandler for all three of its adapters, so handleItemView tells them apart by
 * comparing the adapter reference.
 */
public class ComboFoodFragment extends BaseUIFragment implements BaseNormalAdapter.ItemViewHandler {

    /**
     * Index into foodSetInfo's food_select_list of the highlighted left row; the right list and
     * every selection edit work on this row.
     */
    public int currSelectSortItem = 0;
    /**
     * Working copy of the combo, filled by updateList from a deep clone of the application-wide
     * entry.
     */
    public FoodSetInfo foodSetInfo;
    BaseNormalAdapter sortAdapter;
    BaseNormalAdapter foodAdapter;
    BaseNormalAdapter attrAdapter;
    @ViewInject(R.id.lv_sort)
    ListView lv_sort;
    @ViewInject(R.id.lv_food)
    ListView lv_food;
    /**
     * Index into MyApplication's food set list; -1 means none chosen, and updateList then does
     * nothing.
     */
    private int CurrentFoodNumber = -1;
    /**
     * The three lists back the adapters and are refilled in place with clear and addAll, so each
     * adapter keeps pointing at the same list object.
     */
    List<Object> foodSelectObjs = new ArrayList<>();
    List<Object> foodObjs = new ArrayList<>();
    List<Object> attrObjs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.combofood_fragment, container, false);
        // Injection must come before init, because init sets adapters on lv_sort and lv_food.
        ViewUtils.inject(this, view);

        init();
        initListener();
        return view;
    }

    void init() {
        sortAdapter = new BaseNormalAdapter(getActivity(), R.layout.combofood_fragment_sortitem, foodSelectObjs, this);
        lv_sort.setAdapter(sortAdapter);

        foodAdapter = new BaseNormalAdapter(getActivity(), R.layout.combofood_fragment_fooditem, foodObjs, this);
        lv_food.setAdapter(foodAdapter);

        // attrAdapter is not attached here; the sort click handler swaps it onto lv_food when an
        // attribute row is chosen.
        attrAdapter = new BaseNormalAdapter(getActivity(), R.layout.combofood_fragment_attritem, attrObjs, this);

    }

    private void initListener() {
        lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // A select id of "0" marks an attribute row whose options come from the food
                // picked in the row just above it.
                if (foodSetInfo.getFood_select_list().get(position).getFood_select_id().equals("0")) {
                    // Nothing happens until the previous row has a food selected, since there is
                    // no food to take attributes from.
                    if (foodSetInfo.getFood_select_list().get(position - 1).getSelected_foodinfo().size() <= 0)
                        return;
                    currSelectSortItem = position;
                    attrObjs.clear();
                    // Takes the first entry the previous row's selected-food map yields and copies
                    // its attribute list onto this row, so the row's options follow that food.
                    Iterator<Map.Entry<Integer, FoodInfo>> iter = foodSetInfo.getFood_select_list().get(currSelectSortItem - 1).getSelected_foodinfo().entrySet().iterator();
                    Map.Entry<Integer, FoodInfo> entry = iter.next();
                    FoodInfo info = entry.getValue();

                    foodSetInfo.getFood_select_list().get(currSelectSortItem).setFood_attribute_list(info.getFood_attribute_list());
                    attrObjs.addAll(info.getFood_attribute_list());
                    // The right list is reused: attribute rows show attrAdapter, food rows show
                    // foodAdapter.
                    lv_food.setAdapter(attrAdapter);

                } else {
                    currSelectSortItem = position;
                    foodObjs.clear();
                    // A row with a null food list just shows an empty right list.
                    if (foodSetInfo.getFood_select_list().get(currSelectSortItem).getFood_list() != null) {
                        foodObjs.addAll(foodSetInfo.getFood_select_list().get(currSelectSortItem).getFood_list());
                    }
                    lv_food.setAdapter(foodAdapter);
                }
                // Redraws the left list so the new current row is highlighted.
                sortAdapter.notifyDataSetChanged();
            }
        });

        lv_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Food rows toggle a food choice; attribute rows, in the else branch, toggle an
                // attribute.
                if (!foodSetInfo.getFood_select_list().get(currSelectSortItem).getFood_select_id().equals("0")) {
                    // Keys of the selected-food map are positions in the row's food list, so a
                    // null here means this food is not yet chosen.
                    if (foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().get(position) == null) {
                        FoodSelectInfo foodSelectInfo = foodSetInfo.getFood_select_list().get(currSelectSortItem);
                        // When the row's number limit is set and isOverSelected reports it
                        // reached, a limit of 1 behaves like a radio choice and any higher limit
                        // shows the full message.
                        if (!TextUtils.isEmpty(foodSelectInfo.getNumber()) && FoodCommonUtils.isOverSelected(Integer.valueOf(foodSelectInfo.getNumber()), foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo())) {
                            if (Integer.valueOf(foodSelectInfo.getNumber()) <= 1) {
                                // Clearing first drops the old choice so the tapped food replaces
                                // it; for example with number "1" and food 0 chosen, tapping food
                                // 2 leaves only key 2 with count 1.
                                foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().clear();
                                List<FoodInfo> foodInfos = foodSetInfo.getFood_select_list().get(currSelectSortItem).getFood_list();
                                // The map stores the same FoodInfo object as the food list, so
                                // later count changes show through both.
                                foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().put(position, foodInfos.get(position));
                                foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().get(position).setFood_count(1);
                            } else {
                                ToastUtil.showShortMsg(context, context.getString(R.string.selectfood_addfoodfull));
                            }
                        } else {
                            List<FoodInfo> foodInfos = foodSetInfo.getFood_select_list().get(currSelectSortItem).getFood_list();
                            foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().put(position, foodInfos.get(position));
                            foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().get(position).setFood_count(1);
                        }

                    } else {
                        // Tapping a chosen food deselects it and resets its visible count at once,
                        // without waiting for the rebind.
                        foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().remove(position);

                        TextView tv_orderCount = ViewHolder.get(view, R.id.tv_orderCount);
                        tv_orderCount.setText("0");
                    }
                    // Changing the food choice clears the next row's attribute picks, since those
                    // were tied to the food chosen here; the size check keeps the last row from
                    // reading past the list.
                    if (currSelectSortItem + 1 < foodSetInfo.getFood_select_list().size() && foodSetInfo.getFood_select_list().get(currSelectSortItem + 1).getSelected_attributeinfo().size() > 0) {
                        foodSetInfo.getFood_select_list().get(currSelectSortItem + 1).getSelected_attributeinfo().clear();
                    }

                    foodAdapter.notifyDataSetChanged();
                    sortAdapter.notifyDataSetChanged();

                } else {
                    // Selected attributes are keyed by their position in this row's attribute
                    // list.
                    HashMap<Integer, FoodAttributeInfo> selectedAttrInfos = foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_attributeinfo();
                    FoodAttributeInfo currAttrInfo = foodSetInfo.getFood_select_list().get(currSelectSortItem).getFood_attribute_list().get(position);
                    // Whether the tapped attribute was already chosen is read before the map is
                    // pruned, so a second tap ends as a deselect.
                    boolean isSelected = false;
                    if (foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_attributeinfo().get(position) != null) {
                        isSelected = true;
                    }

                    if (currAttrInfo.getParent_id().equals("7") && currAttrInfo.getFood_attribute_id().equals("14")) //none
                    {
                        // Choosing this attribute drops every other attribute in the row.
                        selectedAttrInfos.clear();
                    } else {
                        // Any other attribute removes that special pick and any pick with the same
                        // parent id, so each parent group holds at most one choice. For example,
                        // with {2: A (parent 3)} chosen, tapping B at 5 with parent 3 removes A
                        // and adds B.
                        Iterator<Map.Entry<Integer, FoodAttributeInfo>> iter = selectedAttrInfos.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<Integer, FoodAttributeInfo> entry = iter.next();
                            FoodAttributeInfo info = entry.getValue();
                            if (info.getParent_id().equals("7") && info.getFood_attribute_id().equals("14")) {
                                iter.remove();
                            } else if (info.getParent_id().equals(currAttrInfo.getParent_id())) {
                                iter.remove();
                            }
                        }

                    }

                    // When the attribute was already chosen, the pruning loop above has removed it
                    // as a same-parent entry, so skipping the put leaves it deselected.
                    if (!isSelected) {
                        foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_attributeinfo().put(position, currAttrInfo);
                    }

                    attrAdapter.notifyDataSetChanged();
                    sortAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    /**
     * Only passes the click to BaseUIFragment.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Binds one row for any of the three adapters; rows are recycled, so every view is reset to
     * its default state before the selected state is applied.
     */
    @Override
    public void handleItemView(BaseAdapter adapter, int position, View itemView, ViewGroup parent) {

        final int iPosition = position;
        if (adapter == sortAdapter) {
            LinearLayout ll_bg = ViewHolder.get(itemView, R.id.ll_bg);
            TextView tv_name = ViewHolder.get(itemView, R.id.tv_name);
            TextView tv_foodcontent = ViewHolder.get(itemView, R.id.tv_foodcontent);
            TextView tv_price = ViewHolder.get(itemView, R.id.tv_price);

            // Default colours are set first so a recycled row that was highlighted before does not
            // stay highlighted.
            ll_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
            tv_name.setTextColor(context.getResources().getColor(R.color.combofood_text_nor));
            tv_foodcontent.setTextColor(context.getResources().getColor(R.color.black));
            tv_price.setTextColor(context.getResources().getColor(R.color.black));

            if (currSelectSortItem == position) {
                ll_bg.setBackgroundColor(context.getResources().getColor(R.color.combofood_list_bg));
                tv_name.setTextColor(context.getResources().getColor(R.color.white));
                tv_foodcontent.setTextColor(context.getResources().getColor(R.color.white));
                tv_price.setTextColor(context.getResources().getColor(R.color.white));
            }

            List<FoodSelectInfo> foodSelectInfos = foodSetInfo.getFood_select_list();
            tv_name.setText(foodSelectInfos.get(position).getName());
            // A row with chosen foods shows their names and summed price for the current delivery
            // type; a row with only attributes shows their names at zero price; otherwise it shows
            // the prompt at zero price.
            if (foodSelectInfos.get(position).getSelected_foodinfo().size() > 0) {
                String foodNames = FoodCommonUtils.totalNameOnSelectedFood(foodSelectInfos.get(position).getSelected_foodinfo());
                tv_foodcontent.setText(foodNames);

                double foodPrice = FoodCommonUtils.totalPriceOnSelectedFood(foodSelectInfos.get(position).getSelected_foodinfo(), MyApplication.deliveryType);
                tv_price.setText("+HK$" + FoodCommonUtils.formatPrice(foodPrice));

            } else if (foodSelectInfos.get(position).getSelected_attributeinfo().size() > 0) {
                String foodNames = FoodCommonUtils.totalNameOnSelectedAttrbute(foodSelectInfos.get(position).getSelected_attributeinfo());
                tv_foodcontent.setText(foodNames);
                tv_price.setText("+HK$" + FoodCommonUtils.formatPrice(0.0));

            } else {
                tv_foodcontent.setText(context.getResources().getString(R.string.foodlist_plsselect));
                tv_price.setText("+HK$" + FoodCommonUtils.formatPrice(0.0));
            }
        } else if (adapter == foodAdapter) {
            TextView tv_foodname = ViewHolder.get(itemView, R.id.tv_foodname);
            TextView tv_foodprice = ViewHolder.get(itemView, R.id.tv_foodprice);
            ImageView iv_selected = ViewHolder.get(itemView, R.id.iv_selected);

            LinearLayout ll_selectcount = ViewHolder.get(itemView, R.id.ll_selectcount);
            ImageView iv_subtract = ViewHolder.get(itemView, R.id.iv_subtract);
            ImageView iv_add = ViewHolder.get(itemView, R.id.iv_add);
            final TextView tv_orderCount = ViewHolder.get(itemView, R.id.tv_orderCount);


            // Food rows always read from the current left row, because foodAdapter only ever shows
            // that row's food list.
            List<FoodInfo> foodInfos = foodSetInfo.getFood_select_list().get(currSelectSortItem).getFood_list();
            HashMap<Integer, FoodInfo> selectfoodInfo = foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo();

            ll_selectcount.setVisibility(View.GONE);
            tv_orderCount.setText("0");
            // The count panel appears only when the row's number limit is above 1; with a limit of
            // 1 or none a tap selects and deselects.
            if (!TextUtils.isEmpty(foodSetInfo.getFood_select_list().get(currSelectSortItem).getNumber()) && (Integer.valueOf(foodSetInfo.getFood_select_list().get(currSelectSortItem).getNumber()) > 1)) {
                ll_selectcount.setVisibility(View.VISIBLE);
                if (selectfoodInfo.get(iPosition) != null) {
                    tv_orderCount.setText(selectfoodInfo.get(iPosition).getFood_count() + "");
                }
            }
            // Listeners are bound again on every bind so that a recycled row's buttons act on the
            // position it now shows.
            setComboSelectCount(iPosition, iv_subtract, iv_add, tv_orderCount);

            iv_selected.setVisibility(View.GONE);
            if (selectfoodInfo.size() > 0 && selectfoodInfo.get(iPosition) != null) {
                iv_selected.setVisibility(View.VISIBLE);
            }
            tv_foodprice.setVisibility(View.VISIBLE);
            tv_foodname.setText(foodInfos.get(iPosition).getName());
            // deliveryType 1 shows getHungry_delivery_price, 2 shows getDelivery_price, and any
            // other value shows the pick-up price.
            if (MyApplication.deliveryType == 1) {
                tv_foodprice.setText("+HK$" + foodInfos.get(iPosition).getHungry_delivery_price());
            } else if (MyApplication.deliveryType == 2) {
                tv_foodprice.setText("+HK$" + foodInfos.get(iPosition).getDelivery_price());
            } else {
                tv_foodprice.setText("+HK$" + foodInfos.get(iPosition).getPick_up_price());
            }

        } else if (adapter == attrAdapter) {
            TextView tv_foodname = ViewHolder.get(itemView, R.id.tv_foodname);
            ImageView iv_selected = ViewHolder.get(itemView, R.id.iv_selected);

            List<FoodAttributeInfo> foodAttributeInfos = foodSetInfo.getFood_select_list().get(currSelectSortItem).getFood_attribute_list();
            HashMap<Integer, FoodAttributeInfo> attrInfos = foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_attributeinfo();
            iv_selected.setVisibility(View.GONE);
            if (attrInfos.size() > 0) {
                boolean isSelected = false;
                Iterator<Map.Entry<Integer, FoodAttributeInfo>> iter = attrInfos.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, FoodAttributeInfo> entry = iter.next();
                    FoodAttributeInfo info = entry.getValue();
                    // An attribute counts as selected when any chosen entry has the same
                    // food_attribute_id, rather than by matching the map key; the size check skips
                    // rows beyond the current attribute list.
                    if (iPosition < foodAttributeInfos.size() && foodAttributeInfos.get(iPosition).getFood_attribute_id().equals(info.getFood_attribute_id())) {
                        isSelected = true;
                        break;
                    }
                }
                if (isSelected) {
                    iv_selected.setVisibility(View.VISIBLE);
                }
            }

            tv_foodname.setText(foodAttributeInfos.get(iPosition).getName());
        }

    }


    /**
     * Wires the minus and plus buttons of a food row; the current count is read back from
     * tv_orderCount, so that text must always hold a whole number.
     */
    public void setComboSelectCount(final int position, ImageView iv_subtract, ImageView iv_add, final TextView tv_orderCount) {

        iv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                int iOrderCount = Integer.valueOf(tv_orderCount.getText().toString());
                // At zero the minus button does nothing, so counts never go negative.
                if (iOrderCount > 0) {
                    iOrderCount--;
                    if (foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().get(position) != null) {
                        foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().get(position).setFood_count(iOrderCount);
                        // Reaching zero removes the food from the selection entirely, so it no
                        // longer counts toward the limit or the left row's summary.
                        if (iOrderCount == 0) {
                            foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().remove(position);
                        }
                        foodAdapter.notifyDataSetChanged();
                        sortAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                int iOrderCount = Integer.valueOf(tv_orderCount.getText().toString());

                // 99 is the highest count the plus button allows for one food.
                if (iOrderCount < 99) {
                    FoodSelectInfo foodSelectInfo = foodSetInfo.getFood_select_list().get(currSelectSortItem);
                    // Adding stops when isOverSelected reports the row full; this call parses
                    // getNumber without the empty check used in the click handler.
                    if (FoodCommonUtils.isOverSelected(Integer.valueOf(foodSelectInfo.getNumber()), foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo())) {
                        ToastUtil.showShortMsg(context, context.getString(R.string.selectfood_addfoodfull));
                        return;
                    } else {
                        // When the row's is_same flag is not "1", one food cannot be taken twice,
                        // so going from 1 to 2 is refused; for example with a limit of 3 and
                        // is_same "0", three different foods can each be 1.
                        if (iOrderCount == 1 && !foodSetInfo.getFood_select_list().get(currSelectSortItem).getIs_same().equals("1")) {
                            ToastUtil.showShortMsg(context, context.getString(R.string.selectfood_issamefood));
                            return;
                        }
                    }
                    iOrderCount++;
                    // Going from 0 to 1 puts the list's FoodInfo into the map with count and
                    // number 1; higher counts update the entry already in the map.
                    if (iOrderCount == 1) {
                        List<FoodInfo> foodInfos = foodSetInfo.getFood_select_list().get(currSelectSortItem).getFood_list();
                        foodInfos.get(position).setFood_count(iOrderCount);
                        foodInfos.get(position).setNumber(iOrderCount);

                        foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().put(position, foodInfos.get(position));
                    } else {
                        foodSetInfo.getFood_select_list().get(currSelectSortItem).getSelected_foodinfo().get(position).setFood_count(iOrderCount);
                    }
                    foodAdapter.notifyDataSetChanged();
                    sortAdapter.notifyDataSetChanged();

                }
            }
        });
    }


    public int getCurrentFoodNumber() {
        return CurrentFoodNumber;
    }

    public void setCurrentFoodNumber(int currentFoodNumber) {
        CurrentFoodNumber = currentFoodNumber;
    }


    /**
     * Reloads foodSetInfo for CurrentFoodNumber and refills the left list and the first row's
     * foods; it does not notify the adapters, so callers refresh the views themselves.
     */
    public void updateList() {
        if (this.CurrentFoodNumber >= 0) {
            if (foodSetInfo != null) {
                foodSetInfo = null;
            }
            // Works on the copy returned by deepClone, so selections made here do not edit the
            // entry held by MyApplication.
            foodSetInfo = ((FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(CurrentFoodNumber).deepClone());
            if (foodSetInfo.getFood_select_list() != null) {
                foodSelectObjs.clear();
                foodSelectObjs.addAll(foodSetInfo.getFood_select_list());

                foodObjs.clear();
                // The right list starts on row 0's foods; an empty select list or a null food list
                // leaves it empty.
                if (foodSetInfo.getFood_select_list().size() > 0 && foodSetInfo.getFood_select_list().get(0).getFood_list() != null) {
                    foodObjs.addAll(foodSetInfo.getFood_select_list().get(0).getFood_list());
                }
            }
        }
    }

    /**
     * Empties every row's food and attribute selections; the null checks let it run before
     * onCreateView has built the adapters, but foodSetInfo must already be loaded.
     */
    public void clearSelectedFoodInfo() {
        for (int i = 0; i < foodSetInfo.getFood_select_list().size(); i++) {
            foodSetInfo.getFood_select_list().get(i).getSelected_foodinfo().clear();
            foodSetInfo.getFood_select_list().get(i).getSelected_attributeinfo().clear();
        }
        if (sortAdapter != null)
            sortAdapter.notifyDataSetChanged();
        if (foodAdapter != null)
            foodAdapter.notifyDataSetChanged();
        if (attrAdapter != null)
            attrAdapter.notifyDataSetChanged();

    }
}
