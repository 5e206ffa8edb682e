/*
 * Static helpers for a set-meal food-ordering cart. Each set (FoodSetInfo) holds selection slots
 * (FoodSelectInfo), and each slot holds position-keyed maps of chosen foods and attributes. Prices
 * are summed per delivery type: 1 uses the hungry-delivery price, 2 the delivery price, and 3 the
 * pick-up price. The cart is a list of groups, each a list of copies of one set, kept in the
 * MyApplication singleton. addShopCar and deleteAllShopcar change it and then call saveShopCar,
 * which writes it to preferences as Gson JSON; readShopCarWithSP loads it back. Past orders are
 * rebuilt into cart groups by MyOrderDetail2ShopcarFoodSet, and the cart is turned into API groups
 * by AllFoodSet2ShopCarGoodList.
 */
package com.ellanix.hungryking.Utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellanix.hungryking.Model.FoodAttributeInfo;
import com.ellanix.hungryking.Model.FoodInfo;
import com.ellanix.hungryking.Model.FoodSelectInfo;
import com.ellanix.hungryking.Model.FoodSetInfo;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.MyOrderGoodsBean;
import com.ellanix.hungryking.Model.MyOrderGoodsSetBean;
import com.ellanix.hungryking.Model.RestaurantBean;
import com.ellanix.hungryking.Model.ShopCarGroupInfo;
import com.ellanix.hungryking.Model.ShopCarInfo;
import com.ellanix.hungryking.Model.ShopfoodSetSelectInfo;
import com.ellanix.hungryking.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; several methods read or replace the cart list and cart info owned by
 * MyApplication.getInstance().
 */
public class FoodCommonUtils {
    /*
    *总价
    *
    **/
    public static double foodSetsPriceTotal(int deliveryType, List<List<FoodSetInfo>> shopcarFoodSetInfos) {
        double iTotal = 0;

        // A null or empty cart totals 0; otherwise each group's total from foodPriceTotal is
        // added.
        if (shopcarFoodSetInfos != null && shopcarFoodSetInfos.size() > 0)
            for (int i = 0; i < shopcarFoodSetInfos.size(); i++)
                iTotal += foodPriceTotal(deliveryType, shopcarFoodSetInfos.get(i));
        return iTotal;
    }

    /*
    *单笔总价
    *
    **/
    public static double foodPriceTotal(int deliveryType, List<FoodSetInfo> foodSetInfos) {
        double iTotal = 0;

        // A null or empty group gives 0, which also keeps get(0) below from running on an empty
        // list.
        if (foodSetInfos != null && foodSetInfos.size() > 0) {
            double oneprice = 0;
            // The base price is read from the first copy only and multiplied by the group size,
            // because a group holds copies of one set. For example, a pick-up price of "30" with 3
            // copies gives 90. An empty price string or a type other than 1 to 3 leaves the base
            // at 0, and a non-numeric string makes Double.valueOf throw.
            if (deliveryType == 1 && !TextUtils.isEmpty(foodSetInfos.get(0).getHungry_delivery_price()))
                oneprice = Double.valueOf(foodSetInfos.get(0).getHungry_delivery_price()) * foodSetInfos.size();
            else if (deliveryType == 2 && !TextUtils.isEmpty(foodSetInfos.get(0).getDelivery_price()))
                oneprice = Double.valueOf(foodSetInfos.get(0).getDelivery_price()) * foodSetInfos.size();
            else if (deliveryType == 3 && !TextUtils.isEmpty(foodSetInfos.get(0).getPick_up_price()))
                oneprice = Double.valueOf(foodSetInfos.get(0).getPick_up_price()) * foodSetInfos.size();

            // Slot extras are summed per copy, because each copy can carry its own choices. Each
            // slot's selected map must be non-null, since totalPriceOnSelectedFood iterates it
            // directly.
            for (int i = 0; i < foodSetInfos.size(); i++) {
                if (foodSetInfos.get(i).getFood_select_list() != null) {
                    for (int j = 0; j < foodSetInfos.get(i).getFood_select_list().size(); j++) {
                        iTotal += totalPriceOnSelectedFood(foodSetInfos.get(i).getFood_select_list().get(j).getSelected_foodinfo(), deliveryType);
                    }
                }
            }

            iTotal += oneprice;
        }
        return iTotal;
    }

    /*
    * 单笔订单总额
    * */

    public static double totalPriceWithOneFoodSet(int deliveryType, FoodSetInfo foodSetInfo) {
        // Same calculation as foodPriceTotal for a single copy, with no multiplier. For example,
        // delivery price "25" with slot foods 5×2 and 3×1 gives 25 + 13 = 38. A null set gives 0.
        double iTotal = 0;

        if (foodSetInfo != null) {
            double oneprice = 0;
            if (deliveryType == 1 && !TextUtils.isEmpty(foodSetInfo.getHungry_delivery_price()))
                oneprice = Double.valueOf(foodSetInfo.getHungry_delivery_price());
            else if (deliveryType == 2 && !TextUtils.isEmpty(foodSetInfo.getDelivery_price()))
                oneprice = Double.valueOf(foodSetInfo.getDelivery_price());
            else if (deliveryType == 3 && !TextUtils.isEmpty(foodSetInfo.getPick_up_price()))
                oneprice = Double.valueOf(foodSetInfo.getPick_up_price());

            if (foodSetInfo.getFood_select_list() != null)
                for (int i = 0; i < foodSetInfo.getFood_select_list().size(); i++) {
                    iTotal += totalPriceOnSelectedFood(foodSetInfo.getFood_select_list().get(i).getSelected_foodinfo(), deliveryType);
                }

            iTotal += oneprice;
        }
        return iTotal;
    }

    /*
    *单个选中食物栏位总价
    *
    **/
    public static double totalPriceOnSelectedFood(HashMap<Integer, FoodInfo> selectedFoodInfo, int deliveryType) {
        double value = 0;
        // Each selected food adds its price for the delivery type times its count. For example,
        // entries 12.5×2 and 8×1 give 33. There is no empty-string check here, so an empty price
        // makes Double.valueOf throw.
        for (Iterator<Map.Entry<Integer, FoodInfo>> iter = selectedFoodInfo.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<Integer, FoodInfo> entry = iter.next();
            FoodInfo info = entry.getValue();
            // Only 1 and 2 are tested; every other value, not just 3, prices the food at pick-up.
            if (deliveryType == 1)
                value += Double.valueOf(info.getHungry_delivery_price()) * info.getFood_count();
            else if (deliveryType == 2)
                value += Double.valueOf(info.getDelivery_price()) * info.getFood_count();
            else
                value += Double.valueOf(info.getPick_up_price()) * info.getFood_count();
        }

        return value;

    }

    /*
    * 添加食物属性栏位
    *
    **/
    public static List<FoodSelectInfo> addfoodAttribute(List<FoodSelectInfo> sourceInfos,
                                                        HashMap<String, FoodAttributeInfo> foodAttributeInfos) {

        // Builds a new list that keeps the source slots in order. Right after any slot whose first
        // food has attributes, it inserts a synthetic slot with id "0".
        // MyOrderDetail2ShopcarFoodSet relies on this slot sitting at the original slot's index
        // plus one, and isMustSelectFood treats id "0" as an attribute slot.
        List<FoodSelectInfo> foodSelectInfos = new ArrayList<>();
        for (int i = 0; i < sourceInfos.size(); i++) {
            foodSelectInfos.add(sourceInfos.get(i));
            // Only the first food decides whether the attribute slot is added. A slot with a
            // non-null but empty food list would fail at get(0).
            if (sourceInfos.get(i).getFood_list() != null && sourceInfos.get(i).getFood_list().get(0).getFood_attribute_list() != null
                    && sourceInfos.get(i).getFood_list().get(0).getFood_attribute_list().size() > 0) {
                FoodSelectInfo attrInfo = new FoodSelectInfo();
                attrInfo.setFood_select_id("0");
                // The attribute slot inherits the food slot's required flag, so isMustSelectFood
                // will demand an attribute when the food is required.
                attrInfo.setIs_must(sourceInfos.get(i).getIs_must());
                // Starts the new slot with an empty food map, since it carries attributes rather
                // than foods.
                attrInfo.getSelected_foodinfo().clear();
                attrInfo.setName(MyApplication.getInstance().getResources().getString(R.string.foodlist_attr));
                for (int j = 0; j < sourceInfos.get(i).getFood_list().size(); j++) {
                    // A food without an attribute list gets an empty one, so the loop below runs
                    // zero times and the food ends with an empty list.
                    if (sourceInfos.get(i).getFood_list().get(j).getFood_attribute_list() == null)
                        sourceInfos.get(i).getFood_list().get(j).setFood_attribute_list(new ArrayList<FoodAttributeInfo>());
                    List<FoodAttributeInfo> tmpAttributes = new ArrayList<>();
                    // Each entry in a food's attribute list acts as a group id. It is replaced by
                    // every attribute in foodAttributeInfos whose parent id equals it. For
                    // example, an entry with id "7" and map values A and B with parent "7" become
                    // [A, B], in the map's iteration order.
                    for (int k = 0; k < sourceInfos.get(i).getFood_list().get(j).getFood_attribute_list().size(); k++) {
                        String attribute_id = sourceInfos.get(i).getFood_list().get(j).getFood_attribute_list().get(k).getFood_attribute_id();
                        for (Iterator<Map.Entry<String, FoodAttributeInfo>> iter = foodAttributeInfos.entrySet().iterator(); iter.hasNext(); ) {
                            Map.Entry<String, FoodAttributeInfo> entry = iter.next();
                            FoodAttributeInfo info = entry.getValue();
                            if (info.getParent_id().equals(attribute_id)) {
                                tmpAttributes.add(info);
                            }
                        }
                    }
                    // Writes into the source food objects themselves, so the caller's slots are
                    // changed as well as returned.
                    sourceInfos.get(i).getFood_list().get(j).setFood_attribute_list(tmpAttributes);
                }
                foodSelectInfos.add(attrInfo);
            }
        }
        return foodSelectInfos;
    }

    /*
    * 获取选中食物名称
    * */
    public static String  totalNameOnSelectedFood(HashMap<Integer, FoodInfo> selectedFoodInfo){
        // Each food name is repeated once per unit of its count, with a trailing space. For
        // example, Cola×2 and Fries×1 give "Cola Cola Fries ". Empty names are skipped, and an
        // empty map gives "".
        String value = "";
        for (Iterator<Map.Entry<Integer, FoodInfo>> iter = selectedFoodInfo.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<Integer, FoodInfo> entry = iter.next();
            FoodInfo info = entry.getValue();
            for (int i = 0; i < info.getFood_count(); i++)
                if(!TextUtils.isEmpty(info.getName()))
                    value += info.getName() + " ";
        }

        return value;
    }

    /*
     * 获取选中属性名称
     * */
    public static String  totalNameOnSelectedAttrbute(HashMap<Integer, FoodAttributeInfo> attributeInfo){
        // Joins every attribute name, each followed by a space, in map iteration order. An empty
        // map gives "".
        String value = "";
        for (Iterator<Map.Entry<Integer, FoodAttributeInfo>> iter = attributeInfo.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<Integer, FoodAttributeInfo> entry = iter.next();
            FoodAttributeInfo info = entry.getValue();
            value =  value + info.getName() + " ";
        }

        return value;
    }


    /*
    *单个选中食物栏位总数是否超过规定值
    *
    **/
    public static boolean isOverSelected(int totalCount, HashMap<Integer, FoodInfo> selectedFoodInfo) {
        // Adds up the counts of every selected food in the slot.
        boolean isOver = false;
        int selectedCount = 0;
        for (Iterator<Map.Entry<Integer, FoodInfo>> iter = selectedFoodInfo.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<Integer, FoodInfo> entry = iter.next();
            FoodInfo info = entry.getValue();
            selectedCount += info.getFood_count();
        }
        // Returns true once the count reaches the limit, not only when it passes it. A limit of 3
        // with counts 2 and 1 is already over, and a limit of 0 is over even with nothing chosen.
        if (totalCount <= selectedCount)
            isOver = true;

        return isOver;

    }

    /*
    *点餐时是否有必选没有选择
    *
    **/
    public static String isMustSelectFood(FoodSetInfo foodSetInfo) {
        // Returns "" when every required slot is satisfied. Otherwise it stops at the first
        // failing required slot and returns a message for it. Slots whose is_must is not "1" are
        // never checked, and getIs_must must be non-null.
        boolean isSelected;
        String strSelectName = "";
        for (int i = 0; i < foodSetInfo.getFood_select_list().size(); i++) {
            //必选项
            if (foodSetInfo.getFood_select_list().get(i).getIs_must().equals("1")) {
                isSelected = false;
                int TotalSelectedFood = 0;
                //计算是否选择数量
                for (Iterator<Map.Entry<Integer, FoodInfo>> iter = foodSetInfo.getFood_select_list().get(i).getSelected_foodinfo().entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry<Integer, FoodInfo> entry = iter.next();
                    FoodInfo info = entry.getValue();
                    TotalSelectedFood += info.getFood_count();
                }

                // A synthetic attribute slot (id "0") counts as chosen once it has at least one
                // selected attribute; its food count is ignored.
                if (foodSetInfo.getFood_select_list().get(i).getFood_select_id().equals("0")) {
                    if (foodSetInfo.getFood_select_list().get(i).getSelected_attributeinfo().size() > 0)
                        isSelected = true;
                } else if (TextUtils.isEmpty(foodSetInfo.getFood_select_list().get(i).getNumber()) ? TotalSelectedFood > 0
                        : TotalSelectedFood >= Integer.valueOf(foodSetInfo.getFood_select_list().get(i).getNumber()))
                    isSelected = true;
                else if (TotalSelectedFood > 0) {
                    strSelectName = MyApplication.getInstance().getResources().getString(R.string.selectfood_selectedfoodnumerror) + foodSetInfo.getFood_select_list().get(i).getName();
                    return strSelectName;
                }

                if (!isSelected) {
                    //必选项未选择
                    strSelectName = foodSetInfo.getFood_select_list().get(i).getName() + MyApplication.getInstance().getResources().getString(R.string.selectfood_ismutefood);
                    return strSelectName;
                }

            }
        }

        return strSelectName;
    }


    //赋值一份原本套餐数据给购物车
    public static List<FoodSetInfo> FoodSet2ShopFoodSet(List<FoodSetInfo> appFoodSetInfos) {
        // Deep-clones every set in the app's current food-set list into a new list, so the cart
        // copies are separate objects from the menu data.
        List<FoodSetInfo> foodSetInfos = new ArrayList<>();
        for (int i = 0; i < MyApplication.getInstance().getFoodSetInfos().size(); i++) {

            FoodSetInfo info = (FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(i).deepClone();
            foodSetInfos.add(info);
        }
        return foodSetInfos;

    }

    /*
  购物车数据转换为api接口数据
 */
    public static List<ShopCarGroupInfo> AllFoodSet2ShopCarGoodList(List<List<FoodSetInfo>> shopcarFoodSetInfos) {
        // Builds one ShopCarGroupInfo per cart group, with the number set to the group size and
        // the set id taken from its first copy; an empty group would fail at get(0). Each copy
        // becomes one inner list of slot entries.
        List<ShopCarGroupInfo> goods_list = new ArrayList<>();
        for (int i = 0; i < shopcarFoodSetInfos.size(); i++) {
            List<FoodSetInfo> foodSetInfos = shopcarFoodSetInfos.get(i);
            ShopCarGroupInfo shopCarGroupInfo = new ShopCarGroupInfo();
            shopCarGroupInfo.setNumber(String.valueOf(foodSetInfos.size()));
            shopCarGroupInfo.setFood_set_id(foodSetInfos.get(0).getFood_set_id());
            List<List<ShopfoodSetSelectInfo>> food_set_select_list = new ArrayList<>();
            for (int j = 0; j < foodSetInfos.size(); j++) {
                List<FoodSelectInfo> foodSelectInfos = foodSetInfos.get(j).getFood_select_list();
                if (foodSelectInfos != null) {

                    List<ShopfoodSetSelectInfo> shopfoodSetSelectInfos = new ArrayList<>();
                    for (int k = 0; k < foodSelectInfos.size(); k++) {
                        ShopfoodSetSelectInfo shopfoodSetSelectInfo = new ShopfoodSetSelectInfo();

                        HashMap<Integer, FoodInfo> selectedFoodInfos = foodSelectInfos.get(k).getSelected_foodinfo();
                        // Only slots with selected foods produce an entry, so synthetic attribute
                        // slots never add entries of their own.
                        if (selectedFoodInfos.size() > 0) {
                            List<FoodInfo> foodInfos = new ArrayList<>();
                            for (Iterator<Map.Entry<Integer, FoodInfo>> iter = selectedFoodInfos.entrySet().iterator(); iter.hasNext(); ) {
                                Map.Entry<Integer, FoodInfo> entry = iter.next();
                                FoodInfo info = entry.getValue();
                                // Copies the count into number on the cart's own FoodInfo objects,
                                // which are then placed in the request list.
                                info.setNumber(info.getFood_count());
                                foodInfos.add(info);
                            }

                            shopfoodSetSelectInfo.setFood_select_id(foodSelectInfos.get(k).getFood_select_id());
                            shopfoodSetSelectInfo.setFood_list(foodInfos);
                            shopfoodSetSelectInfos.add(shopfoodSetSelectInfo);
                        }

                        // Attributes attach to the last food of the most recently added entry.
                        // When the current slot added foods, that food's menu attribute list is
                        // first set to null. If the slot has selected attributes, they then
                        // replace it. This lets an attribute slot with id "0" put its choices on
                        // the last food of the slot before it. For example, Burger followed by
                        // Spicy and Large gives Burger [Spicy, Large].
                        if (shopfoodSetSelectInfos.size() > 0) {
                            List<FoodInfo> foodInfos = shopfoodSetSelectInfos.get(shopfoodSetSelectInfos.size() - 1).getFood_list();
                            if (selectedFoodInfos.size() > 0)
                                foodInfos.get(foodInfos.size() - 1).setFood_attribute_list(null);
                            HashMap<Integer, FoodAttributeInfo> selectedAttrInfos = foodSelectInfos.get(k).getSelected_attributeinfo();

                            if (selectedAttrInfos.size() > 0) {
                                List<FoodAttributeInfo> attrInfos = new ArrayList<>();
                                for (Iterator<Map.Entry<Integer, FoodAttributeInfo>> iter = selectedAttrInfos.entrySet().iterator(); iter.hasNext(); ) {
                                    Map.Entry<Integer, FoodAttributeInfo> entry = iter.next();
                                    FoodAttributeInfo info = entry.getValue();
                                    attrInfos.add(info);
                                }
                                foodInfos.get(foodInfos.size() - 1).setFood_attribute_list(attrInfos);

                            }
                        }

                    }

                    // A copy with no selected foods adds no inner list.
                    if (shopfoodSetSelectInfos.size() > 0)
                        food_set_select_list.add(shopfoodSetSelectInfos);
                }
            }

            // When no copy in the group had selections, food_set_select_list is left unset rather
            // than set to an empty list.
            if (food_set_select_list.size() > 0)
                shopCarGroupInfo.setFood_set_select_list(food_set_select_list);
            goods_list.add(shopCarGroupInfo);
        }
        return goods_list;

    }

    /**
     * Appends one cart group per ordered goods item to shopcarFoodSetInfos and never clears it.
     * Each set is rebuilt by deep-cloning the matching set from fullFoodSetInfos by goods id, then
     * replaying the order's choices into its slots.
     */
    public static void MyOrderDetail2ShopcarFoodSet(List<MyOrderGoodsBean> myOrderGoodsBeans,
                                                     List<FoodSetInfo> fullFoodSetInfos, HashMap<String, FoodAttributeInfo> foodAttributeInfos,
                                                     List<List<FoodSetInfo>> shopcarFoodSetInfos) {
        for (int i = 0; i < myOrderGoodsBeans.size(); i++) {  //第一层循环订单中的套餐
            List<FoodSetInfo> foodSetInfos = new ArrayList<>();
            int f = 0, k = 0, l = 0, m = 0;

            MyOrderGoodsBean myOrderGoodsBean = myOrderGoodsBeans.get(i);

            //如果是单套餐的
            if(myOrderGoodsBean.getGoods_info()==null) {
                FoodSetInfo foodSetInfo = new FoodSetInfo();

                //套餐赋值
                for (f = 0; f < fullFoodSetInfos.size(); f++)
                    if (fullFoodSetInfos.get(f).getFood_set_id()
                            .equals(myOrderGoodsBean.getGoods_id())) {
                        foodSetInfo = (FoodSetInfo) fullFoodSetInfos.get(f).deepClone();
                        break;
                    }

                for (int a = 0; a < Integer.valueOf(myOrderGoodsBean.getNumber()); a++) {
                    foodSetInfos.add((FoodSetInfo) foodSetInfo.deepClone());
                }

            }else {
                // With goods_info, each inner list describes one copy with its own slot choices.
                for (int j = 0; j < myOrderGoodsBean.getGoods_info().size(); j++) {  //第二层循环
                    FoodSetInfo foodSetInfo = new FoodSetInfo();

                    //套餐赋值
                    for (f = 0; f < fullFoodSetInfos.size(); f++)
                        if (fullFoodSetInfos.get(f).getFood_set_id()
                                .equals(myOrderGoodsBean.getGoods_id())) {
                            foodSetInfo = (FoodSetInfo) fullFoodSetInfos.get(f).deepClone();
                            break;
                        }

                    // Inserts the synthetic attribute slots, so the rebuilt set has the same
                    // layout that attribute positions are looked up against below.
                    if (foodSetInfo.getFood_select_list() != null && foodSetInfo.getFood_select_list().size() > 0)
                        foodSetInfo.setFood_select_list(addfoodAttribute(foodSetInfo.getFood_select_list(), foodAttributeInfos));

                    for (k = 0; k < myOrderGoodsBean.getGoods_info().get(j).size(); k++) {  //第三层循环
                        MyOrderGoodsSetBean myOrderGoodsSetBean = myOrderGoodsBean.getGoods_info().get(j).get(k);

                        FoodSelectInfo foodSelectInfo = new FoodSelectInfo();

                        int attrFoodSelectPos = -1;
                        //给套餐选项栏位赋值
                        for (f = 0; f < foodSetInfo.getFood_select_list().size(); f++)

                            if (foodSetInfo.getFood_select_list().get(f).getFood_select_id()
                                    .equals(myOrderGoodsSetBean.getFood_select_id())) {
                                foodSelectInfo = foodSetInfo.getFood_select_list().get(f);
                                attrFoodSelectPos = f+1;
                                break;
                            }


                        HashMap<Integer, FoodInfo> hmFoodInfo = new HashMap<Integer, FoodInfo>();
                        for (l = 0; l < myOrderGoodsSetBean.getFood_list().size(); l++) {  //第四层循环
                            if (foodSelectInfo.getFood_list() != null) {
                                // Starts at 0, so an ordered food id absent from the slot's menu
                                // updates the first menu food.
                                int selectedPos = 0;
                                for (f = 0; f < foodSelectInfo.getFood_list().size(); f++) {
                                    if (foodSelectInfo.getFood_list().get(f).getFood_id()
                                            .equals(myOrderGoodsSetBean.getFood_list().get(l).getFood_id())) {
                                        selectedPos = f;
                                        break;
                                    }
                                }

                                // Both food_count and number take the ordered quantity. The food
                                // is keyed in hmFoodInfo by its menu position, the same position
                                // keys the selected maps use elsewhere.
                                foodSelectInfo.getFood_list().get(selectedPos).setFood_count(
                                        myOrderGoodsSetBean.getFood_list().get(l).getNumber());
                                foodSelectInfo.getFood_list().get(selectedPos).setNumber(
                                        myOrderGoodsSetBean.getFood_list().get(l).getNumber());
                                hmFoodInfo.put(selectedPos, foodSelectInfo.getFood_list().get(selectedPos));

                            }

                            //如果有属性栏位赋值
                            HashMap<Integer, FoodAttributeInfo> hmAttrInfo = new HashMap<Integer, FoodAttributeInfo>();
                            // Attribute ids are looked up in foodAttributeInfos and keyed by their
                            // index in the order. Each food in the slot builds a new map, so the
                            // last food that has attributes sets the final value.
                            if (myOrderGoodsSetBean.getFood_list().get(l).getFood_attribute_list() != null
                                    && myOrderGoodsSetBean.getFood_list().get(l).getFood_attribute_list().size() > 0) {
                                for (m = 0; m < myOrderGoodsSetBean.getFood_list().get(l).getFood_attribute_list().size(); m++) {

                                    String attribute_id = myOrderGoodsSetBean.getFood_list().get(l).getFood_attribute_list().get(m).getFood_attribute_id();
                                    FoodAttributeInfo info = foodAttributeInfos.get(attribute_id);

                                    hmAttrInfo.put(m, info);
                                }

                                // The map is stored only if the slot right after the matched one
                                // exists and is a synthetic "0" slot; this also excludes the
                                // unmatched case of -1.
                                if(attrFoodSelectPos >= 0 && attrFoodSelectPos<foodSetInfo.getFood_select_list().size()&&
                                        foodSetInfo.getFood_select_list().get(attrFoodSelectPos).getFood_select_id().equals("0"))
                                    foodSetInfo.getFood_select_list().get(attrFoodSelectPos).setSelected_attributeinfo(hmAttrInfo);

                            }
                        } //end lfor

                        // Replaces the slot's whole food selection with what the order contained.
                        foodSelectInfo.setSelected_foodinfo(hmFoodInfo);

                    } //end kfor

                    foodSetInfos.add(foodSetInfo);
                } // end jfor
            }

            // The group is appended even when it is empty, for example when the number is "0".
            shopcarFoodSetInfos.add(foodSetInfos);
        } //end ifor

    }
    //加入到购物车
    public static  void addShopCar(RestaurantBean currentRestaurantBean) {
        // The restaurant name and id are stored on the cart info even when no set is added below.
        MyApplication.getInstance().getShopCarInfo().setRestaurant_name(currentRestaurantBean.getName());
        MyApplication.getInstance().getShopCarInfo().setRestaurant_id(currentRestaurantBean.getRestaurant_id());
        // Each call with a non-empty current set list adds exactly one group of deep-cloned
        // copies, then saves the whole cart.
        if (MyApplication.getInstance().getFoodSetInfos().size() > 0) {
            List<FoodSetInfo> foodSetInfos = new ArrayList<>();
            for (int i = 0; i < MyApplication.getInstance().getFoodSetInfos().size(); i++) {
                FoodSetInfo info = new FoodSetInfo();
                info = (FoodSetInfo) MyApplication.getInstance().getFoodSetInfos().get(i).deepClone();
                foodSetInfos.add(info);
            }
            MyApplication.getInstance().getShopcarFoodSetInfos().add(foodSetInfos);
            saveShopCar();
        }
    }

    //清空购物车
    public static  void deleteAllShopcar(ShopCarInfo shopCarInfo){
        // Resets the given cart info's prices to "0" and its restaurant fields to "", and clears
        // the shared list. saveShopCar then finds the list empty and blanks the stored keys.
        shopCarInfo.setGoods_price("0");
        shopCarInfo.setOrder_price("0");
        shopCarInfo.setRestaurant_id("");
        shopCarInfo.setRestaurant_name("");
        MyApplication.getInstance().getShopcarFoodSetInfos().clear();
        saveShopCar();
    }

    //double 数据转换成指定格式String
    public static String formatPrice(double price) {
        // Rounds to two decimals, so 12.5 becomes "12.50". String.format uses the default locale,
        // so the decimal separator can differ.
        return String.format("%.2f", price);
    }

    public static int ShopCarSetCount() {
        // Counts copies across all groups; groups of 2 and 3 give 5.
        int count = 0;
        for (int i = 0; i < MyApplication.getInstance().getShopcarFoodSetInfos().size(); i++)
            count += MyApplication.getInstance().getShopcarFoodSetInfos().get(i).size();
        return count;
    }

   //保存购物车
    public static void saveShopCar() {
        // An empty cart blanks four stored keys and leaves the stored delivery type as it was.
        if(MyApplication.getInstance().getShopcarFoodSetInfos().size()<=0){
            MyApplication.getInstance().preferencesHelper.setString("shopCarSave"  ,"");
            MyApplication.getInstance().preferencesHelper.setString("Restaurant_Name"  ,"");
            MyApplication.getInstance().preferencesHelper.setString("Restaurant_Id"  , "");
            MyApplication.getInstance().preferencesHelper.setString("delivery_min_money"
                    , "");
        }else {
            // The whole nested group list is stored as one JSON string, alongside the restaurant
            // fields and the static delivery type.
            String strShopCar = new Gson().toJson(MyApplication.getInstance().getShopcarFoodSetInfos());
            MyApplication.getInstance().preferencesHelper.setString("shopCarSave", strShopCar);
            MyApplication.getInstance().preferencesHelper.setString("Restaurant_Name", MyApplication.getInstance().getShopCarInfo().getRestaurant_name());
            MyApplication.getInstance().preferencesHelper.setString("Restaurant_Id", MyApplication.getInstance().getShopCarInfo().getRestaurant_id());
            MyApplication.getInstance().preferencesHelper.setString("delivery_min_money"
                    , MyApplication.getInstance().getShopCarInfo().getdelivery_min_money());
            MyApplication.getInstance().preferencesHelper.setInt("deliveryType", MyApplication.deliveryType);
        }
    }

    //读取购物车
    public static void readShopCarWithSP() {
        // Does nothing when nothing is stored or the stored cart is blank, which is how
        // saveShopCar records an empty cart.
        String strShopCar = MyApplication.getInstance()
                .preferencesHelper.getString("shopCarSave"  , null);
        if (!TextUtils.isEmpty(strShopCar)) {
            // A TypeToken carries the nested generic type that Gson needs, because
            // List<List<FoodSetInfo>>.class cannot be written.
            Type type = new TypeToken<List<List<FoodSetInfo>>>() {}.getType();
            List<List<FoodSetInfo>> infos = new Gson().fromJson(strShopCar, type);
            // Empties the current list object before the setter replaces it with the freshly
            // parsed objects, which have no link to the menu data.
            MyApplication.getInstance().getShopcarFoodSetInfos().clear();
            MyApplication.getInstance().setShopcarFoodSetInfos(infos);

            MyApplication.getInstance().getShopCarInfo().setRestaurant_id(
                    MyApplication.getInstance().preferencesHelper.getString("Restaurant_Id"  , null));
            MyApplication.getInstance().getShopCarInfo().setRestaurant_name(
                    MyApplication.getInstance().preferencesHelper.getString("Restaurant_Name"  , null));

            MyApplication.getInstance().getShopCarInfo().setdelivery_min_money(
                    MyApplication.getInstance().preferencesHelper.getString("delivery_min_money"  , null));

            // Falls back to 0 when no delivery type was stored, since saveShopCar writes it only
            // for a non-empty cart.
            MyApplication.getInstance().deliveryType = MyApplication.getInstance().preferencesHelper
                    .getInt("deliveryType", 0);
        }
    }

    /**
     * 获取餐厅配送最低费用
     *
     * @param hungry_delivery_min_money hungry_delivery_min_money
     * @param delivery_min_money        delivery_min_money
     * @return String
     */
    public static String setDelivery_min_money(int deliveryType,String hungry_delivery_min_money, String delivery_min_money, String pick_up_min_money, boolean isTitle) {
        String strMoney = "";
        // The title prefix is one resource text, or a different one for type 3.
        if (isTitle) {
            strMoney = MyApplication.getInstance().getString(R.string.circle_sending_receiving_restaurants2);
            if (deliveryType == 3) {
                strMoney = MyApplication.getInstance().getString(R.string.circle_sending_receiving_restaurants3);
            }
        }
        // Type 1 checks the hungry minimum and type 2 the delivery minimum. A positive amount
        // appends the low label, "$", and the raw string; for example, "50" gives label + "$50".
        // An empty or non-positive amount, and any other type, appends the alternative text.
        if (deliveryType == 1) {
            if (!TextUtils.isEmpty(hungry_delivery_min_money) && Double.valueOf(hungry_delivery_min_money) > 0)
                strMoney += MyApplication.getInstance().getString(R.string.circle_sending_receiving_restaurants_low) + "$" + hungry_delivery_min_money;
            else
                strMoney += MyApplication.getInstance().getString(R.string.circle_sending_deli_restaurants);
        } else if (deliveryType == 2) {
            if (!TextUtils.isEmpty(delivery_min_money) && Double.valueOf(delivery_min_money) > 0) {
                strMoney += MyApplication.getInstance().getString(R.string.circle_sending_receiving_restaurants_low) + "$" + delivery_min_money;
            } else
                strMoney += MyApplication.getInstance().getString(R.string.circle_sending_deli_restaurants);
        } else {
            strMoney += MyApplication.getInstance().getString(R.string.circle_sending_deli_restaurants);
        }
        return strMoney;
    }

    /**
     * 获取餐厅配送时间
     *
     * @return String
     */
    public static String setDeliveryTime(int deliveryType,String hungry_delivery_forecast_time, String delivery_forecast_time, boolean deliveryIsShowTime, String delivery_score,
                                         String pick_up_score) {
        // Returns a text and a score joined by a comma. The score stays "0" unless a positive
        // delivery or pick-up score applies.
        String result = "";
        String score = "0";
        if (deliveryType == 1) {
            // For type 1 with time display off, a positive forecast is formatted into a resource
            // template, and otherwise "0" is used.
            if (!deliveryIsShowTime) {//没有打开商户显示的配送时间
                if (!TextUtils.isEmpty(hungry_delivery_forecast_time) && Double.valueOf(hungry_delivery_forecast_time) > 0)
                    result = (String.format(MyApplication.getInstance().getString(R.string.circle_branch3), hungry_delivery_forecast_time));
                else
                    result = (String.format(MyApplication.getInstance().getString(R.string.circle_branch3), "0"));
            } else {        //打开商户显示的配送时间
                // With time display on, the minutes label is appended directly; for example, "30"
                // gives "30" + minutes label + ",0".
                if (!TextUtils.isEmpty(hungry_delivery_forecast_time) && Double.valueOf(hungry_delivery_forecast_time) > 0)
                    result = (hungry_delivery_forecast_time + MyApplication.getInstance().getString(R.string.circle_minutes));
                else
                    result = ("0" + MyApplication.getInstance().getString(R.string.circle_minutes));

            }

        } else if (deliveryType == 2) {
            // For type 2 with time display off, the text is fixed and the score comes from
            // delivery_score when it is positive.
            if (!deliveryIsShowTime) {//没有打开商户显示的配送时间
                result = MyApplication.getInstance().getString(R.string.circle_branch);
                if (!TextUtils.isEmpty(delivery_score) && Double.valueOf(delivery_score) > 0)
                    score = delivery_score;
            } else {        //打开商户显示的配送时间
                // With type 2 time display on, any non-empty forecast is used as is, without the
                // positive check that type 1 applies.
                if (!TextUtils.isEmpty(delivery_forecast_time))
                    result = (delivery_forecast_time + MyApplication.getInstance().getString(R.string.circle_minutes));
                else
                    result = ("0" + MyApplication.getInstance().getString(R.string.circle_minutes));

            }
        } else if (deliveryType == 3) {
            // For type 3, the text is fixed and the score comes from pick_up_score when it is
            // positive. Any other type returns ",0".
            result = MyApplication.getInstance().getString(R.string.circle_branch2);
            if (!TextUtils.isEmpty(pick_up_score) && Double.valueOf(pick_up_score) > 0)
                score = pick_up_score;
        }

        return result + "," + score;
    }

    public static String getCouponPrice(String Preferential_fix, String Preferential_percent) {
        // A positive fixed amount takes precedence and is shown to two decimals: "10" gives
        // "-HK$10.00". Otherwise a positive percent gives, for example, "15% OFF". If neither is
        // positive, the result is "".
        String strPrice = "";
        if (!TextUtils.isEmpty(Preferential_fix) && Double.valueOf(Preferential_fix) > 0)
            strPrice = "-HK$" + formatPrice(Double.valueOf(Preferential_fix));
        else if (!TextUtils.isEmpty(Preferential_percent) && Double.valueOf(Preferential_percent) > 0)
            strPrice = Preferential_percent + "% OFF";
        return strPrice;
    }

}
