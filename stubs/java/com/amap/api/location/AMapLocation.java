// Stand-in for AMap's AMapLocation: a location fix that also carries the address of the point.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
