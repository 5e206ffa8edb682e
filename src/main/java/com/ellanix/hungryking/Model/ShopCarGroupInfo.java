/*
 * Describes one cart group: a food set id, a quantity kept as a String, and a nested list of
 * ShopfoodSetSelectInfo entries. ShopCarInfo holds a list of these groups as goods_list.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.List;

public class ShopCarGroupInfo implements Serializable {

	/**
	 * Returns the stored list itself, so a caller that changes it changes this bean's contents
	 * too.
	 */
	public List<List<ShopfoodSetSelectInfo>> getFood_set_select_list() {
		return food_set_select_list;
	}

	public void setFood_set_select_list(List<List<ShopfoodSetSelectInfo>> food_set_select_list) {
		this.food_set_select_list = food_set_select_list;
	}

	private List<List<ShopfoodSetSelectInfo>> food_set_select_list;


	/**
	 * The quantity is text, so callers parse it before doing any arithmetic.
	 */
	private  String number;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	private String food_set_id;

	public String getFood_set_id() {
		return food_set_id;
	}

	public void setFood_set_id(String food_set_id) {
		this.food_set_id = food_set_id;
	}
}
