/*
 * Gathers what an order needs in one serializable object: a token, buyer contact and address
 * fields, the chosen way and time to get food, address and payment ids, the restaurant, a list of
 * ShopCarGroupInfo groups, and several price fields. Nothing here computes a total from the
 * prices; each is set separately and returned unchanged. Accessors only store and return values,
 * except setOrder_price, which also writes an Android log line before storing.
 */
package com.ellanix.hungryking.Model;

import android.util.Log;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @Title: ShopCarInfo.java
 *
 */
public class ShopCarInfo implements Serializable {

	/**
	 * Stored and returned unchanged, with no check on its value.
	 */
	private String token;

	private String nickname;
	private String mobile;
	private String email;
	private String region_id;
	private String street;
	private String building;

	/**
	 * The int fields get_food_way, address_id and payment_id default to 0 when never set, so 0
	 * cannot be told apart from an unset choice.
	 */
	private int get_food_way;//得到食物的方式
	private String get_food_time;//得到食物想要的时间
	private int address_id; //地址id
	private int payment_id;//支付方式
	private String order_price;
	private String restaurant_id;
	private String restaurant_name;
	/**
	 * Holds the caller's list reference, and getGoods_list returns it directly, so edits made
	 * through either side are shared.
	 */
	private List<ShopCarGroupInfo> goods_list;

	/**
	 * All four accessors, setdelivery_min_money, getdelivery_min_money, setDelivery_min_money and
	 * getDelivery_min_money, read or write this one field.
	 */
	private String delivery_min_money;

	/**
	 * Coupon id, favorite id and price are independent Strings, and nothing here requires them to
	 * be set together.
	 */
	private String coupon_code_id;
	private String coupon_favorite_id;
	private String coupon_price;
	private String visa_price;

	/**
	 * Shipping and goods prices are separate text values, and this class never combines them with
	 * order_price.
	 */
	private String ship_price;
	private String goods_price;

	private String hungry_delivery_min_money;

	public String getVisa_price() {
		return visa_price;
	}

	public void setVisa_price(String visa_price) {
		this.visa_price = visa_price;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setGet_food_time(String get_food_time) {
		this.get_food_time = get_food_time;
	}

	public void setGet_food_way(int get_food_way) {
		this.get_food_way = get_food_way;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBuilding() {

		return building;
	}

	public String getNickname() {
		return nickname;
	}

	public String getStreet() {
		return street;
	}

	public String getGet_food_time() {
		return get_food_time;
	}

	public int  getGet_food_way() {
		return get_food_way;
	}


	public int getAddress_id() {
		return address_id;
	}

	public String getToken() {
		return token;
	}

	public String getEmail() {
		return email;
	}

	public int getPayment_id() {
		return payment_id;
	}



	public String getMobile() {
		return mobile;
	}





	public String getOrder_price() {
		return order_price;
	}
	public void setOrder_price(String order_price) {
		// Logs at error level before storing. The tag is the new value followed by a marker, and
		// the message is fixed. A null value makes the tag begin with the text null.
		Log.e(order_price+"========","setOrder_price ");
		this.order_price = order_price;
	}
	public String getRegion_id() {
		return region_id;
	}
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
	public String getRestaurant_id() {
		return restaurant_id;
	}
	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}
	public String getRestaurant_name() {
		return restaurant_name;
	}
	public void setRestaurant_name(String restaurant_name) {
		this.restaurant_name = restaurant_name;
	}
	public List<ShopCarGroupInfo> getGoods_list() {
		return goods_list;
	}
	public void setGoods_list(List<ShopCarGroupInfo> goods_list) {
		this.goods_list = goods_list;
	}

	public String getdelivery_min_money() {
		return delivery_min_money;
	}

	public void setdelivery_min_money(String delivery_min_money) {
		this.delivery_min_money = delivery_min_money;
	}

	public String getCoupon_code_id() {
		return coupon_code_id;
	}

	public void setCoupon_code_id(String coupon_code_id) {
		this.coupon_code_id = coupon_code_id;
	}

	public String getCoupon_favorite_id() {
		return coupon_favorite_id;
	}

	public void setCoupon_favorite_id(String coupon_favorite_id) {
		this.coupon_favorite_id = coupon_favorite_id;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}

	public String getDelivery_min_money() {
		return delivery_min_money;
	}

	public void setDelivery_min_money(String delivery_min_money) {
		this.delivery_min_money = delivery_min_money;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getShip_price() {
		return ship_price;
	}

	public void setShip_price(String ship_price) {
		this.ship_price = ship_price;
	}

	public String getRestaurant_activity_price() {
		return restaurant_activity_price;
	}

	public void setRestaurant_activity_price(String restaurant_activity_price) {
		this.restaurant_activity_price = restaurant_activity_price;
	}

	/**
	 * Declared after its accessors, which has no effect because field placement in the class body
	 * does not matter.
	 */
	private String restaurant_activity_price;

	public String getHungry_delivery_min_money() {
		return hungry_delivery_min_money;
	}

	public void setHungry_delivery_min_money(String hungry_delivery_min_money) {
		this.hungry_delivery_min_money = hungry_delivery_min_money;
	}

	/**
	 * The activity id and price are separate fields, so setting one leaves the other as it was.
	 */
	private String food_set_activity_id;
	private String food_set_activity_price;

	public String getFood_set_activity_id() {
		return food_set_activity_id;
	}

	public void setFood_set_activity_id(String food_set_activity_id) {
		this.food_set_activity_id = food_set_activity_id;
	}

	public String getFood_set_activity_price() {
		return food_set_activity_price;
	}

	public void setFood_set_activity_price(String food_set_activity_price) {
		this.food_set_activity_price = food_set_activity_price;
	}
}
