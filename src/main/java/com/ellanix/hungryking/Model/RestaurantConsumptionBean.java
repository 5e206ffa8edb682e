/*
 * Serializable value object with an id and a display name as strings; the getters return exactly
 * what the setters last stored, or null before any set.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class RestaurantConsumptionBean implements Serializable {
    private String restaurant_consumption_id;
    private String name;

    public String getRestaurant_consumption_id() {
        return restaurant_consumption_id;
    }

    public void setRestaurant_consumption_id(String restaurant_consumption_id) {
        this.restaurant_consumption_id = restaurant_consumption_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
