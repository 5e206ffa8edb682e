/*
 * Describes a favourited food set together with the restaurant that offers it. It keeps the set id
 * and name, a favourite tag, three price strings, two picture paths, the restaurant's name and id,
 * and three service flag strings. Every field is a string with a getter and setter, and nothing
 * here checks or parses any of them.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class FoodSetFavoriteBean implements Serializable{
	private String food_set_id;
    private String name;


    /**
     * favoriteTag is a free string; no code here restricts what it may hold.
     */
    private String favoriteTag;

    /**
     * These are three separate prices kept as text, and callers must parse them before doing
     * arithmetic.
     */
    private String delivery_price;
    private String pick_up_price;
    private String hungry_delivery_price;
    /**
     * The two picture fields are independent, so setting one never fills in the other.
     */
    private String picture_path;
    private String picture_crop_path;


    /**
     * The restaurant's name and id are copied onto each favourite rather than linked to another
     * object.
     */
    private String restaurant_name;
    private String restaurant_id;
    /**
     * The three availability flags are strings, and nothing here compares them with the matching
     * prices.
     */
    private String is_delivery;
    private String is_hungry_delivery;
    private String is_pick_up;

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

    public String getFavoriteTag() {
        return favoriteTag;
    }

    public void setFavoriteTag(String favoriteTag) {
        this.favoriteTag = favoriteTag;
    }

    public String getDelivery_price() {
        return delivery_price;
    }

    public void setDelivery_price(String delivery_price) {
        this.delivery_price = delivery_price;
    }

    public String getPick_up_price() {
        return pick_up_price;
    }

    public void setPick_up_price(String pick_up_price) {
        this.pick_up_price = pick_up_price;
    }

    public String getHungry_delivery_price() {
        return hungry_delivery_price;
    }

    public void setHungry_delivery_price(String hungry_delivery_price) {
        this.hungry_delivery_price = hungry_delivery_price;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    public String getPicture_crop_path() {
        return picture_crop_path;
    }

    public void setPicture_crop_path(String picture_crop_path) {
        this.picture_crop_path = picture_crop_path;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(String is_delivery) {
        this.is_delivery = is_delivery;
    }

    public String getIs_hungry_delivery() {
        return is_hungry_delivery;
    }

    public void setIs_hungry_delivery(String is_hungry_delivery) {
        this.is_hungry_delivery = is_hungry_delivery;
    }

    public String getIs_pick_up() {
        return is_pick_up;
    }

    public void setIs_pick_up(String is_pick_up) {
        this.is_pick_up = is_pick_up;
    }

    /**
     * The string includes the id, name, all three prices, both picture paths and the restaurant
     * name. It leaves out favoriteTag, restaurant_id and the three is_ flags, so those never show
     * in logs.
     */
    @Override
    public String toString() {
        return "FoodSetFavoriteBean{" +
                "food_set_id='" + food_set_id + '\'' +
                ", name='" + name + '\'' +
                ", delivery_price='" + delivery_price + '\'' +
                ", pick_up_price='" + pick_up_price + '\'' +
                ", hungry_delivery_price='" + hungry_delivery_price + '\'' +
                ", picture_path='" + picture_path + '\'' +
                ", picture_crop_path='" + picture_crop_path + '\'' +
                ", restaurant_name='" + restaurant_name + '\'' +
                '}';
    }
}
