/*
 * Describes a set promotion: its id, a title, a percentage discount string and a fixed discount
 * string. Nothing here decides which discount applies or combines the two.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class PackageActivityInformationBean implements Serializable{
	
	private String food_set_activity_id;
	private String title;
	/**
	 * Both discount values are strings with no parsing or range check, and either can be null.
	 */
	private String preferential_percent;
	private String preferential_fix;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPreferential_percent() {
		return preferential_percent;
	}
	public void setPreferential_percent(String preferential_percent) {
		this.preferential_percent = preferential_percent;
	}
	public String getPreferential_fix() {
		return preferential_fix;
	}
	public void setPreferential_fix(String preferential_fix) {
		this.preferential_fix = preferential_fix;
	}
	public String getFood_set_activity_id() {
		return food_set_activity_id;
	}
	public void setFood_set_activity_id(String food_set_activity_id) {
		this.food_set_activity_id = food_set_activity_id;
	}

	/**
	 * All four fields are printed, and a null field appears as the text null inside the quotes.
	 */
	@Override
	public String toString() {
		return "PackageActivityInformationBean{" +
				"food_set_activity_id='" + food_set_activity_id + '\'' +
				", title='" + title + '\'' +
				", preferential_percent='" + preferential_percent + '\'' +
				", preferential_fix='" + preferential_fix + '\'' +
				'}';
	}
}
