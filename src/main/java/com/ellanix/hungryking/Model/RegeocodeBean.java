/*
 * Serializable record of an address as strings: an id, a formatted full form, and separate
 * building, city, district and street parts.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class RegeocodeBean implements Serializable {
    private String addressId;
    /**
     * The formatted address and the parts are set independently; nothing here builds one from the
     * others or keeps them in step.
     */
    private String formatAddress;
    private String building;
    private String city;
    /**
     * The only snake-case field here; renaming any field changes its serialized form, since Java
     * serialization records field names.
     */
    private String district_name;
    private String street;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
