/*
 * Carries the data for one restaurant as a serializable set of fields, almost all Strings, each
 * with a getter and setter that only store or return the value. Flags, prices, scores and times
 * are held as text, so callers must parse them and handle null for any field whose setter never
 * ran. Latitude and longitude are primitive doubles instead, so an unset position reads as 0.0
 * rather than null. The class implements Serializable without declaring a serialVersionUID, so
 * adding, removing or retyping a field changes the computed serial version.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

/**
 * 商铺信息
 *
 */
public class RestaurantBean implements Serializable{

	private String restaurant_id;
	private String name;
	private String address;
	/**
	 * Two accessor pairs use this one field: setdelivery_min_money/getdelivery_min_money and
	 * setDelivery_min_money/getDelivery_min_money. A value set through either pair is seen through
	 * the other.
	 */
	private String delivery_min_money;
	/**
	 * The is_ flags are Strings, not booleans. Callers decide which text means on or off, and null
	 * means the setter was never called.
	 */
	private String is_delivery;
	private String picture_url;
	private String crop_picture_url;
	private String food_category_name_list;
	private String distance;
	private String delivery_score;
	private String pick_up_score;
	/**
	 * Primitive doubles default to 0.0, so a bean whose position was never set reports 0.0, 0.0.
	 * Callers cannot tell an unset position from one at exactly zero.
	 */
	private double longitude;
	private double latitude;
	private String is_delivery_distance;
	private String restaurant_favorite_id;
	private String delivery_forecast_time;
	private String is_hungry_delivery;
	private String is_pick_up;
	private String pick_up_min_money;
	private String hungry_delivery_min_money;
	private String hungry_delivery_forecast_time;

	/**
	 * Stored and returned unchanged, and null until its setter runs, like the other String fields.
	 */
	private String notSetUpShopTag;


	private String status;

	/**
	 * Also a text flag, read and written only through its own pair with no link to status or
	 * is_busy.
	 */
	private String is_business;
	private String is_busy;

	public String getIs_busy() {
		return is_busy;
	}

	public void setIs_busy(String is_busy) {
		this.is_busy = is_busy;
	}

	public String getIs_business() {
		return is_business;
	}

	public void setIs_business(String is_business) {
		this.is_business = is_business;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNotSetUpShopTag() {
		return notSetUpShopTag;
	}

	public void setNotSetUpShopTag(String notSetUpShopTag) {
		this.notSetUpShopTag = notSetUpShopTag;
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
	public String getRestaurant_id() {
		return restaurant_id;
	}
	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}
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

	/**
	 * Same field as getDelivery_min_money further down, so both getters always return the same
	 * value.
	 */
	public String getdelivery_min_money() {
		return delivery_min_money;
	}
	/**
	 * The parameter is named minPrice, but the value lands in delivery_min_money, the field that
	 * setDelivery_min_money also writes. Whichever setter ran last wins.
	 */
	public void setdelivery_min_money(String minPrice) {
		this.delivery_min_money = minPrice;
	}
	/**
	 * Returns the stored double directly, which is 0.0 when no latitude was set.
	 */
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getRestaurant_favorite_id() {
		return restaurant_favorite_id;
	}
	public void setRestaurant_favorite_id(String restaurant_favorite_id) {
		this.restaurant_favorite_id = restaurant_favorite_id;
	}
	public String getIs_delivery_distance() {
		return is_delivery_distance;
	}
	public void setIs_delivery_distance(String is_delivery_distance) {
		this.is_delivery_distance = is_delivery_distance;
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
	public String getIs_delivery() {
		return is_delivery;
	}
	public void setIs_delivery(String is_delivery) {
		this.is_delivery = is_delivery;
	}

	public String getDelivery_forecast_time() {
		return delivery_forecast_time;
	}

	public void setDelivery_forecast_time(String delivery_forecast_time) {
		this.delivery_forecast_time = delivery_forecast_time;
	}

	/**
	 * Duplicate of getdelivery_min_money above on the same field. Renaming or removing either one
	 * changes which callers still compile.
	 */
	public String getDelivery_min_money() {
		return delivery_min_money;
	}

	public void setDelivery_min_money(String delivery_min_money) {
		this.delivery_min_money = delivery_min_money;
	}

	public String getHungry_delivery_forecast_time() {
		return hungry_delivery_forecast_time;
	}

	public void setHungry_delivery_forecast_time(String hungry_delivery_forecast_time) {
		this.hungry_delivery_forecast_time = hungry_delivery_forecast_time;
	}

	public String getHungry_delivery_min_money() {
		return hungry_delivery_min_money;
	}

	public void setHungry_delivery_min_money(String hungry_delivery_min_money) {
		this.hungry_delivery_min_money = hungry_delivery_min_money;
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

	public String getPick_up_min_money() {
		return pick_up_min_money;
	}

	public void setPick_up_min_money(String pick_up_min_money) {
		this.pick_up_min_money = pick_up_min_money;
	}
}
