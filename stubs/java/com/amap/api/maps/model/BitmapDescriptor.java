// Stand-in for AMap's BitmapDescriptor: a marker icon (nothing is drawn here).
package com.amap.api.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
