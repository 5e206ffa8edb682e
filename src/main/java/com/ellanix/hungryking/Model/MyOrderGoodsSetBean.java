/*
 * Records one selection group inside an ordered set: its id, its name and the FoodInfo items
 * chosen in it.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.List;

public class MyOrderGoodsSetBean implements Serializable{
    private String food_select_id;
    private String food_select_name;
    /**
     * Null until setFood_list is called, and the getter returns the live list.
     */
    private List<FoodInfo> food_list;

    public String getFood_select_id() {
        return food_select_id;
    }

    public void setFood_select_id(String food_select_id) {
        this.food_select_id = food_select_id;
    }

    public void setFood_select_name(String food_select_name) {
        this.food_select_name = food_select_name;
    }

    public String getFood_select_name() {
        return food_select_name;
    }

    public List<FoodInfo> getFood_list() {
        return food_list;
    }

    public void setFood_list(List<FoodInfo> food_list) {
        this.food_list = food_list;
    }
}
