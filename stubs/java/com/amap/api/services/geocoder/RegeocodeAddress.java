// Stand-in for AMap's RegeocodeAddress: the address a reverse geocode found.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String building;
    private final String city;
    private final String district;
    private final StreetNumber streetNumber;

    public RegeocodeAddress(String formatAddress, String building, String city, String district, StreetNumber streetNumber) {
        this.formatAddress = formatAddress;
        this.building = building;
        this.city = city;
        this.district = district;
        this.streetNumber = streetNumber;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getBuilding() {
        return building;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
