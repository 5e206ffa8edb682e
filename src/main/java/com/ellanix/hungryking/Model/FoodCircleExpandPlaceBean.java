/*
 * Serializable holder for a place: a region id, a building and a number. All three are Strings
 * with plain accessors, so the number is text too and is neither parsed nor range-checked here.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class FoodCircleExpandPlaceBean implements Serializable {
    private String region_id;
    private String building;
    private String number;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
