/*
 * Holds a restaurant's ordering options for the shopping cart as one Serializable object:
 * estimated delivery times and time slots for regular and Hungry delivery, minimum order amounts
 * for delivery, Hungry delivery and pick-up, the delivery fee, and availability flags. Every field
 * is read and written through a plain getter and setter pair with no checks, so each value stays
 * null until its setter runs.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Amounts, flags and the id are all kept as String, so a caller must parse them before doing
 * arithmetic or comparisons. Any field the source never set is null.
 */
public class ShopCarOrderTimeBean implements Serializable {

	/**
	 * 配送预计时间
	 */
	private String delivery_predict_time;
	/**
	 * Hungry配送预计时间
	 */
	private String hungry_delivery_predict_time;
	/**
	 * 配送预计时段（多时段）
	 */
	private List<String> delivery_forecast_time;
	/**
	 * 用户起订金额
	 */
	private String delivery_min_money;
	/**
	 * Hungry配送预计时段（多时段）
	 */
	private List<String> hungry_delivery_forecast_time;
	/**
	 * 0无配送，1有配送
	 */
	private String is_delivery;
	/**
	 * 0无Hungry配送，1有Hungry配送
	 */
	private String is_hungry_delivery;
	/**
	 * 是否可到店自取 0：不可以，1：可以
	 */
	private String is_pick_up;
	/**
	 * 餐厅名称
	 */
	private String name;
	/**
	 * 店取用户起订金额
	 */
	private String pick_up_min_money;
	/**
	 * 餐厅id
	 */
	private String restaurant_id;
	/**
	 * 餐厅配送费用
	 */
	private String ship_price;
	/**
	 * Hungry用户起订金额
	 */
	private String hungry_delivery_min_money;

	public String getDelivery_predict_time() {
		return delivery_predict_time;
	}

	public void setDelivery_predict_time(String delivery_predict_time) {
		this.delivery_predict_time = delivery_predict_time;
	}

	public String getHungry_delivery_predict_time() {
		return hungry_delivery_predict_time;
	}

	public void setHungry_delivery_predict_time(String hungry_delivery_predict_time) {
		this.hungry_delivery_predict_time = hungry_delivery_predict_time;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this bean.
	 */
	public List<String> getDelivery_forecast_time() {
		return delivery_forecast_time;
	}

	/**
	 * Keeps the caller's list object rather than copying it, so later changes to that list show up
	 * here.
	 */
	public void setDelivery_forecast_time(List<String> delivery_forecast_time) {
		this.delivery_forecast_time = delivery_forecast_time;
	}

	public String getDelivery_min_money() {
		return delivery_min_money;
	}

	public void setDelivery_min_money(String delivery_min_money) {
		this.delivery_min_money = delivery_min_money;
	}

	public List<String> getHungry_delivery_forecast_time() {
		return hungry_delivery_forecast_time;
	}

	public void setHungry_delivery_forecast_time(List<String> hungry_delivery_forecast_time) {
		this.hungry_delivery_forecast_time = hungry_delivery_forecast_time;
	}

	/**
	 * The flag is stored as text exactly as given; nothing here limits it to the codes listed on
	 * the field.
	 */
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPick_up_min_money() {
		return pick_up_min_money;
	}

	public void setPick_up_min_money(String pick_up_min_money) {
		this.pick_up_min_money = pick_up_min_money;
	}

	public String getRestaurant_id() {
		return restaurant_id;
	}

	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}

	/**
	 * The fee is stored unparsed, in whatever text form it was given.
	 */
	public String getShip_price() {
		return ship_price;
	}

	public void setShip_price(String ship_price) {
		this.ship_price = ship_price;
	}

	public String getHungry_delivery_min_money() {
		return hungry_delivery_min_money;
	}

	public void setHungry_delivery_min_money(String hungry_delivery_min_money) {
		this.hungry_delivery_min_money = hungry_delivery_min_money;
	}

}
