/*
 * Holds one food's display name, its materials text and a liked marker, all as plain strings.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class FoodInfoBean implements Serializable{
	public String getFoodName() {
		return foodName;
	}
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	public String getFoodMaterials() {
		return foodMaterials;
	}
	public void setFoodMaterials(String foodMaterials) {
		this.foodMaterials = foodMaterials;
	}
	public String getFavouriteActive() {
		return favouriteActive;
	}
	public void setFavouriteActive(String favouriteActive) {
		this.favouriteActive = favouriteActive;
	}
	/**
	 * All three fields are null until set.
	 */
	private String foodName;
	private String foodMaterials;
	private String favouriteActive; //marked as liked or not
}
