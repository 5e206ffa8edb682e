/*
 * Serializable holder that pairs a selected id with the list of FoodInfo items in a set-meal
 * category. The setter keeps the given list object without copying it.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.List;

//套餐分类 带有选中状态的菜品
public class ShopfoodSetSelectInfo implements Serializable {

	private String food_select_id;/* 菜品id */
	private List<FoodInfo> food_list;/* 套餐内的分类菜品列表 */

	public List<FoodInfo> getFood_list() {
		return food_list;
	}

	public void setFood_list(List<FoodInfo> food_list) {
		this.food_list = food_list;
	}

	public String getFood_select_id() {
		return food_select_id;
	}

	public void setFood_select_id(String food_select_id) {
		this.food_select_id = food_select_id;
	}

}
