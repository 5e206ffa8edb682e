/*
 * Holds one selectable food item with its identifiers, name, price strings, a default flag, two
 * counters and a list of attribute entries. Values are stored and returned exactly as given, with
 * no parsing or checks. It must stay Serializable because FoodSetInfo.deepClone serializes every
 * FoodInfo reachable through its selection groups.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodInfo implements Serializable{
    private String food_id;
    private String name;
    /**
     * All three prices are kept as strings, so any sum or comparison must parse them first.
     */
    private String delivery_price;
    private String pick_up_price;
    private String food_select_id;
    private String is_default;
    private String hungry_delivery_price;
    /**
     * food_count and number are separate counters that both start at 0, and nothing in this class
     * links them.
     */
    private int food_count;
    private int number;//当前可购买数量


    /**
     * Starts as an empty list rather than null, so a freshly built item can be iterated at once;
     * the setter replaces the reference and will accept null.
     */
    private List<FoodAttributeInfo> food_attribute_list = new ArrayList<FoodAttributeInfo>();

    /**
     * Returns the live list, so changes a caller makes to it change this item.
     */
    public List<FoodAttributeInfo> getFood_attribute_list() {
        return food_attribute_list;
    }

    public void setFood_attribute_list(List<FoodAttributeInfo> food_attribute_list) {
        this.food_attribute_list = food_attribute_list;
    }

    public void setFood_select_id(String food_select_id) {
        this.food_select_id = food_select_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public void setHungry_delivery_price(String hungry_delivery_price) {
        this.hungry_delivery_price = hungry_delivery_price;
    }

    public void setFood_id(String food_id) {
        this.food_id = food_id;
    }

    public void setDelivery_price(String delivery_price) {
        this.delivery_price = delivery_price;
    }

    public void setPick_up_price(String pick_up_price) {
        this.pick_up_price = pick_up_price;
    }

    public String getFood_select_id() {
        return food_select_id;
    }

    public String getName() {
        return name;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getHungry_delivery_price() {
        return hungry_delivery_price;
    }

    public String getFood_id() {
        return food_id;
    }

    public String getDelivery_price() {
        return delivery_price;
    }

    public String getPick_up_price() {
        return pick_up_price;
    }

	public int getFood_count() {
		return food_count;
	}

	public void setFood_count(int food_count) {
		this.food_count = food_count;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

}
