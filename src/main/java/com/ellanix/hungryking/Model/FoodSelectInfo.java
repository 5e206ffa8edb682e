/*
 * Describes one selection group of a set: its id, name, count and two flag strings, the candidate
 * FoodInfo items and the attribute entries. It also keeps the user's current picks in two
 * Integer-keyed maps. Its getters hand out the live collections, and everything inside must be
 * Serializable for FoodSetInfo.deepClone to succeed.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodSelectInfo implements Serializable{
    private String food_select_id;
    private String name;
    /**
     * number, is_must and is_same are strings; nothing here parses them or enforces a pick count.
     */
    private String number;
    private String is_must;
    private String is_same;
    /**
     * Unlike the maps and attribute list, food_list is not initialized and stays null until
     * setFood_list is called.
     */
    private List<FoodInfo> food_list;
    /**
     * Picks are kept in a map that starts empty, so a key that is reused replaces the earlier
     * FoodInfo instead of adding a second one.
     */
    private HashMap<Integer,FoodInfo> selected_foodinfo = new HashMap<Integer,FoodInfo>();

    private List<FoodAttributeInfo> food_attribute_list = new ArrayList<FoodAttributeInfo>();

    public List<FoodAttributeInfo> getFood_attribute_list() {
        return food_attribute_list;
    }

    public void setFood_attribute_list(List<FoodAttributeInfo> food_attribute_list) {
        this.food_attribute_list = food_attribute_list;
    }

    /**
     * This is a separate map from selected_foodinfo, and attribute picks are not stored with the
     * food picks.
     */
    private HashMap<Integer,FoodAttributeInfo> selected_attributeinfo = new HashMap<Integer,FoodAttributeInfo>();

    public HashMap<Integer, FoodAttributeInfo> getSelected_attributeinfo() {
        return selected_attributeinfo;
    }

    public void setSelected_attributeinfo(HashMap<Integer, FoodAttributeInfo> selected_attributeinfo) {
        this.selected_attributeinfo = selected_attributeinfo;
    }

    public List<FoodInfo> getFood_list() {
        return food_list;
    }

    public void setFood_list(List<FoodInfo> food_list) {
        this.food_list = food_list;
    }

    /**
     * Returns the map itself, so callers add or remove picks directly on this object.
     */
    public HashMap<Integer, FoodInfo> getSelected_foodinfo() {
        return selected_foodinfo;
    }

    public void setSelected_foodinfo(HashMap<Integer, FoodInfo> selected_foodinfo) {
        this.selected_foodinfo = selected_foodinfo;
    }

    public void setFood_select_id(String food_select_id) {
        this.food_select_id = food_select_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    public void setIs_same(String is_same) {
        this.is_same = is_same;
    }

    public String getFood_select_id() {
        return food_select_id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getIs_must() {
        return is_must;
    }

    public String getIs_same() {
        return is_same;
    }
}
