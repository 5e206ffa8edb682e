// Stand-in for AMap's StreetNumber: the street part of a RegeocodeAddress.
package com.amap.api.services.geocoder;

public class StreetNumber {

    private final String street;

    public StreetNumber(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street;
    }
}
