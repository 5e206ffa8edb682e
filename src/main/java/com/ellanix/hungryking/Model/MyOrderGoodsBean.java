/*
 * Describes one line of goods in an order: its ids, the set name, a count, a price and three mode
 * prices. It also keeps a nested list of selection groups that record what was chosen inside the
 * set. Every value is a string with a getter and setter, and nothing here computes totals.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.List;

public class MyOrderGoodsBean implements Serializable{
    /**
     * price is kept separately from the three mode prices, and nothing here picks one of them or
     * multiplies by number.
     */
    private String price;
    private String goods_id;
    private String order_goods_id;
    private String hungry_delivery_price;
    /**
     * The count is a string here, while FoodInfo keeps its counts as ints.
     */
    private String number;
    private String food_set_name;
    private String delivery_price;

    private String order_id;
    private String pick_up_price;

    /**
     * This list is nested two levels deep: each inner list holds MyOrderGoodsSetBean groups, and
     * each group holds its own FoodInfo list. It is null until set.
     */
    private List<List<MyOrderGoodsSetBean>> goods_info;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setOrder_goods_id(String order_goods_id) {
        this.order_goods_id = order_goods_id;
    }

    public void setHungry_delivery_price(String hungry_delivery_price) {
        this.hungry_delivery_price = hungry_delivery_price;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setFood_set_name(String food_set_name) {
        this.food_set_name = food_set_name;
    }

    public void setDelivery_price(String delivery_price) {
        this.delivery_price = delivery_price;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPick_up_price(String pick_up_price) {
        this.pick_up_price = pick_up_price;
    }

    public String getPrice() {
        return price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getOrder_goods_id() {
        return order_goods_id;
    }

    public String getHungry_delivery_price() {
        return hungry_delivery_price;
    }

    public String getNumber() {
        return number;
    }

    public String getFood_set_name() {
        return food_set_name;
    }

    public String getDelivery_price() {
        return delivery_price;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPick_up_price() {
        return pick_up_price;
    }

    public List<List<MyOrderGoodsSetBean>> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(List<List<MyOrderGoodsSetBean>> goods_info) {
        this.goods_info = goods_info;
    }
}
