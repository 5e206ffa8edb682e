/*
 * Holds the detailed profile of one restaurant: identity, address, consumption name, introduction,
 * food categories, position, service flags, minimum prices, forecast times, rest days, and an
 * opening and closing time for each day of the week. Every field is a String, including latitude
 * and longitude, so an unset position reads as null and callers must parse any value before using
 * it. Accessors only store and return values. toString builds one summary from identity, position,
 * rest days and weekly hours.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

/**
 * Restaurant
 * 
 * @Title: RestaurantInfoBean.java
 */
public class RestaurantInfoBean implements Serializable{

	private String restaurant_id;
	private String name;
	private String address;
	private String restaurant_consumption_name;
	private String introduction;
	private String food_category_name_list;
	/**
	 * Coordinates are text here while RestaurantBean keeps them as double, so moving a position
	 * between the two needs parsing. A malformed string only surfaces where it is parsed.
	 */
	private String latitude;
	private String longitude;

	/**
	 * The three service flags are text, and which values mean on or off is decided by callers.
	 */
	private String is_pick_up;
	private String is_delivery;
	private String is_hungry_delivery;

	/**
	 * This field and delivery_forecast_time form one pair, and the hungry_ fields below form
	 * another. Nothing keeps the two pairs consistent.
	 */
	private String delivery_min_money;//外卖最小价格
	private String delivery_forecast_time;
	private String hungry_delivery_min_money;
	private String hungry_delivery_forecast_time;

	/**
	 * Setters and getters for the service and price fields are grouped before the weekday getters.
	 * The order of members has no effect on behaviour.
	 */
	public void setHungry_delivery_forecast_time(String hungry_delivery_forecast_time) {
		this.hungry_delivery_forecast_time = hungry_delivery_forecast_time;
	}


	public void setHungry_delivery_min_money(String hungry_delivery_min_money) {
		this.hungry_delivery_min_money = hungry_delivery_min_money;
	}

	public void setDelivery_min_money(String delivery_min_money) {
		this.delivery_min_money = delivery_min_money;
	}

	public void setIs_hungry_delivery(String is_hungry_delivery) {
		this.is_hungry_delivery = is_hungry_delivery;
	}

	public void setDelivery_forecast_time(String delivery_forecast_time) {
		this.delivery_forecast_time = delivery_forecast_time;
	}

	public void setIs_delivery(String is_delivery) {
		this.is_delivery = is_delivery;
	}

	public void setIs_pick_up(String is_pick_up) {
		this.is_pick_up = is_pick_up;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getHungry_delivery_forecast_time() {
		return hungry_delivery_forecast_time;
	}

	public String getHungry_delivery_min_money() {
		return hungry_delivery_min_money;
	}

	public String getDelivery_min_money() {
		return delivery_min_money;
	}

	public String getIs_hungry_delivery() {
		return is_hungry_delivery;
	}

	public String getDelivery_forecast_time() {
		return delivery_forecast_time;
	}

	public String getIs_delivery() {
		return is_delivery;
	}

	public String getIs_pick_up() {
		return is_pick_up;
	}

	public String getIntroduction() {
		return introduction;
	}

	/**
	 * These weekday getters come before the fields they read. Java lets a field be used anywhere
	 * in its class body, so the order does not matter.
	 */
	public String getMonday_start_time() {
		return monday_start_time;
	}

	public String getMonday_end_time() {
		return monday_end_time;
	}

	public String getTuesday_start_time() {
		return tuesday_start_time;
	}

	public String getTuesday_end_time() {
		return tuesday_end_time;
	}

	public String getWednesday_start_time() {
		return wednesday_start_time;
	}

	public String getWednesday_end_time() {
		return wednesday_end_time;
	}

	public String getThursday_start_time() {
		return thursday_start_time;
	}

	public String getThursday_end_time() {
		return thursday_end_time;
	}

	public String getFriday_start_time() {
		return friday_start_time;
	}

	public String getFriday_end_time() {
		return friday_end_time;
	}

	public String getSaturday_start_time() {
		return saturday_start_time;
	}

	public String getSaturday_end_time() {
		return saturday_end_time;
	}

	public String getSunday_end_time() {
		return sunday_end_time;
	}

	public String getSunday_start_time() {
		return sunday_start_time;
	}

	/**
	 * Rest days are a single String, not a list, and any splitting into days is left to callers.
	 */
	private String rest_day_list;

	/**
	 * Each day has separate start and end Strings. Nothing checks that start comes before end or
	 * that both are set, so a day with only one value is stored as is.
	 */
	private String monday_start_time;
	private String monday_end_time;

	private String tuesday_start_time;
	private String tuesday_end_time;

	private String wednesday_start_time;
	private String wednesday_end_time;

	private String thursday_start_time;
	private String thursday_end_time;

	private String friday_start_time;
	private String friday_end_time;

	private String saturday_start_time;
	private String saturday_end_time;

	/**
	 * Sunday declares end before start, but toString still prints start first, like the other
	 * days.
	 */
	private String sunday_end_time;
	private String sunday_start_time;

	/**
	 * The identity, location and category accessors below only store and return the text they are
	 * given.
	 */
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

	public String getRestaurant_consumption_name() {
		return restaurant_consumption_name;
	}

	public void setRestaurant_consumption_name(String restaurant_consumption_name) {
		this.restaurant_consumption_name = restaurant_consumption_name;
	}

	public String getFood_category_name_list() {
		return food_category_name_list;
	}

	public void setFood_category_name_list(String food_category_name_list) {
		this.food_category_name_list = food_category_name_list;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns the rest-day text exactly as set, or null if setRest_day_list was never called.
	 */
	public String getRest_day_list() {
		return rest_day_list;
	}

	public void setRest_day_list(String rest_day_list) {
		this.rest_day_list = rest_day_list;
	}

	/**
	 * The weekday setters below write one field each. Setting a start time leaves the matching end
	 * time untouched.
	 */
	public void setMonday_start_time(String monday_start_time) {
		this.monday_start_time = monday_start_time;
	}

	public void setMonday_end_time(String monday_end_time) {
		this.monday_end_time = monday_end_time;
	}

	public void setTuesday_start_time(String tuesday_start_time) {
		this.tuesday_start_time = tuesday_start_time;
	}

	public void setTuesday_end_time(String tuesday_end_time) {
		this.tuesday_end_time = tuesday_end_time;
	}

	public void setWednesday_start_time(String wednesday_start_time) {
		this.wednesday_start_time = wednesday_start_time;
	}

	public void setWednesday_end_time(String wednesday_end_time) {
		this.wednesday_end_time = wednesday_end_time;
	}

	public void setThursday_start_time(String thursday_start_time) {
		this.thursday_start_time = thursday_start_time;
	}

	public void setThursday_end_time(String thursday_end_time) {
		this.thursday_end_time = thursday_end_time;
	}

	public void setFriday_start_time(String friday_start_time) {
		this.friday_start_time = friday_start_time;
	}

	public void setFriday_end_time(String friday_end_time) {
		this.friday_end_time = friday_end_time;
	}

	public void setSaturday_start_time(String saturday_start_time) {
		this.saturday_start_time = saturday_start_time;
	}

	public void setSaturday_end_time(String saturday_end_time) {
		this.saturday_end_time = saturday_end_time;
	}

	public void setSunday_end_time(String sunday_end_time) {
		this.sunday_end_time = sunday_end_time;
	}

	public void setSunday_start_time(String sunday_start_time) {
		this.sunday_start_time = sunday_start_time;
	}

	/**
	 * Builds a summary of id, name, address, consumption name, categories, coordinates, rest days
	 * and all fourteen daily times, each quoted. Introduction, service flags, prices and forecast
	 * times are not included, and null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "RestaurantInfoBean{" +
				"restaurant_id='" + restaurant_id + '\'' +
				", name='" + name + '\'' +
				", address='" + address + '\'' +
				", restaurant_consumption_name='" + restaurant_consumption_name + '\'' +
				", food_category_name_list='" + food_category_name_list + '\'' +
				", latitude='" + latitude + '\'' +
				", longitude='" + longitude + '\'' +
				", rest_day_list='" + rest_day_list + '\'' +
				", monday_start_time='" + monday_start_time + '\'' +
				", monday_end_time='" + monday_end_time + '\'' +
				", tuesday_start_time='" + tuesday_start_time + '\'' +
				", tuesday_end_time='" + tuesday_end_time + '\'' +
				", wednesday_start_time='" + wednesday_start_time + '\'' +
				", wednesday_end_time='" + wednesday_end_time + '\'' +
				", thursday_start_time='" + thursday_start_time + '\'' +
				", thursday_end_time='" + thursday_end_time + '\'' +
				", friday_start_time='" + friday_start_time + '\'' +
				", friday_end_time='" + friday_end_time + '\'' +
				", saturday_start_time='" + saturday_start_time + '\'' +
				", saturday_end_time='" + saturday_end_time + '\'' +
				", sunday_start_time='" + sunday_start_time + '\'' +
				", sunday_end_time='" + sunday_end_time + '\'' +
				'}';
	}
}
