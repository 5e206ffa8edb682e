/*
 * Serializable pair of a region id and a district name, both plain strings stored exactly as the
 * setters receive them.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class RegionBean implements Serializable {
    private String region_id;
    private String district_name;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }
}
