/*
 * Describes a food set as shown in lists: its id, its name, a favourite id, two picture URLs and
 * two status strings. It only stores the values and offers a debug string.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

/**
 * 套餐
 */
public class FoodSetBean implements Serializable{
	
	/**
	 * Every field is a plain string, including is_order and is_sell, and all of them are null
	 * until set.
	 */
	private String food_set_id;
	private String name;
	
	private String food_set_favorite_id;
	private String crop_picture_url;
	private String picture_url;
	private String is_order;
	private String is_sell;

    public String getFood_set_id() {
        return food_set_id;
    }

    public void setFood_set_id(String food_set_id) {
        this.food_set_id = food_set_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFood_set_favorite_id() {
        return food_set_favorite_id;
    }

    public void setFood_set_favorite_id(String food_set_favorite_id) {
        this.food_set_favorite_id = food_set_favorite_id;
    }

    public String getCrop_picture_url() {
        return crop_picture_url;
    }

    public void setCrop_picture_url(String crop_picture_url) {
        this.crop_picture_url = crop_picture_url;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getIs_order() {
        return is_order;
    }

    public void setIs_order(String is_order) {
        this.is_order = is_order;
    }

    public String getIs_sell() {
        return is_sell;
    }

    public void setIs_sell(String is_sell) {
        this.is_sell = is_sell;
    }

    /**
     * The output labels picture_url as picture_path and crop_picture_url as picture_crop_path. It
     * leaves out is_order and is_sell.
     */
    @Override
    public String toString() {
        return "FoodSetBean{" +
                "food_set_id='" + food_set_id + '\'' +
                ", name='" + name + '\'' +
                ", food_set_favorite_id='" + food_set_favorite_id + '\'' +
                ", picture_path='" + picture_url + '\'' +
                ", picture_crop_path='" + crop_picture_url + '\'' +
                '}';
    }
}
