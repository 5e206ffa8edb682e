/*
 * Serializable holder for one address: an id, a region id, a street and a building, all Strings
 * with plain accessors. Because it is Serializable, it can travel as an Intent or Bundle extra,
 * and each field stays null until set.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private String address_id;
    private String region_id;
    private String street;
    private String building;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }
}
