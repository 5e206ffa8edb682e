/*
 * Holds one favourite restaurant entry: an id, a tag and display fields such as name, address,
 * service flags, minimum price, picture paths, category list, distance and scores, all as Strings.
 * Accessors only store and return values, so nothing is parsed or validated and unset fields read
 * as null. The delivery minimum is reachable through two accessor pairs that share one field.
 * toString builds a summary of most of the fields.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

/**
 * 
 * @Title: RestaurantFavoriteBean.java
 * @Package com.ellanix.hungryking.Model
 */
public class RestaurantFavoriteBean implements Serializable{

	private String restaurant_id;
	/**
	 * Kept alongside restaurant_id but left out of toString, so it never appears in the summary
	 * string.
	 */
	private String favoriteTag;

	public String getRestaurant_id() {
		return restaurant_id;
	}

	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}

	public String getFavoriteTag() {
		return favoriteTag;
	}

	public void setFavoriteTag(String favoriteTag) {
		this.favoriteTag = favoriteTag;
	}

	private String name;
	private String address;
	private String is_delivery;
    /**
     * Shared by setdelivery_min_money and setDelivery_min_money and by both matching getters, so
     * writes through either pair are visible through the other.
     */
    private String delivery_min_money;
	/**
	 * Picture fields here are named path, while RestaurantBean uses picture_url and
	 * crop_picture_url. Copying between the two beans therefore needs an explicit mapping.
	 */
	private String picture_path;
	private String picture_crop_path;
	private String food_category_name_list;
	private String distance;
	private String delivery_score;
	private String pick_up_score;
	private String is_hungry_delivery;
	private String is_pick_up;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_delivery() {
		return is_delivery;
	}
	public void setIs_delivery(String is_delivery) {
		this.is_delivery = is_delivery;
	}

	/**
	 * Reads the same field as getDelivery_min_money below.
	 */
	public String getdelivery_min_money() {
		return delivery_min_money;
	}
	public void setdelivery_min_money(String minPrice) {
		this.delivery_min_money = minPrice;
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
	public String getFood_category_name_list() {
		return food_category_name_list;
	}
	public void setFood_category_name_list(String food_category_name_list) {
		this.food_category_name_list = food_category_name_list;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDelivery_score() {
		return delivery_score;
	}
	public void setDelivery_score(String delivery_score) {
		this.delivery_score = delivery_score;
	}
	public String getPick_up_score() {
		return pick_up_score;
	}
	public void setPick_up_score(String pick_up_score) {
		this.pick_up_score = pick_up_score;
	}

	public String getDelivery_min_money() {
		return delivery_min_money;
	}

	public void setDelivery_min_money(String delivery_min_money) {
		this.delivery_min_money = delivery_min_money;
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
	 * Concatenates restaurant_id and the display fields in the order listed, quoting each value. A
	 * null field prints as the text null. favoriteTag, is_hungry_delivery and is_pick_up are not
	 * included, so new fields must be added here by hand to show up.
	 */
	@Override
	public String toString() {
		return "RestaurantFavoriteBean{" +
				"restaurant_id='" + restaurant_id + '\'' +
				", name='" + name + '\'' +
				", address='" + address + '\'' +
				", is_delivery='" + is_delivery + '\'' +
				", delivery_min_money='" + delivery_min_money + '\'' +
				", picture_path='" + picture_path + '\'' +
				", picture_crop_path='" + picture_crop_path + '\'' +
				", food_category_name_list='" + food_category_name_list + '\'' +
				", distance='" + distance + '\'' +
				", delivery_score='" + delivery_score + '\'' +
				", pick_up_score='" + pick_up_score + '\'' +
				'}';
	}
}
