/*
 * Holds one restaurant activity as plain text: content, title, a countdown time, an id and two
 * preferential values, each with a matching getter and setter. Every field is a String with no
 * parsing or checks. Empty, null or non-numeric input is stored as given, and any conversion falls
 * to the caller.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class RestaurantActivityBean implements Serializable{

	private String content;
	private String title;
	private String count_down_time;
	private String restaurant_activity_id;

	/**
	 * Kept as text like preferential_percent below, and nothing here links the two or checks which
	 * one is set.
	 */
	private String preferential_fix;

	private String preferential_percent;

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount_down_time(String count_down_time) {
		this.count_down_time = count_down_time;
	}

	public void setRestaurant_activity_id(String restaurant_activity_id) {
		this.restaurant_activity_id = restaurant_activity_id;
	}



	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getCount_down_time() {
		return count_down_time;
	}

	public String getRestaurant_activity_id() {
		return restaurant_activity_id;
	}

	public String getPreferential_fix() {
		return preferential_fix;
	}

	public void setPreferential_fix(String preferential_fix) {
		this.preferential_fix = preferential_fix;
	}

	public String getPreferential_percent() {
		return preferential_percent;
	}

	public void setPreferential_percent(String preferential_percent) {
		this.preferential_percent = preferential_percent;
	}
}
