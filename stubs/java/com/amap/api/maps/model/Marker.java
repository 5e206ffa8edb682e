// Stand-in for AMap's Marker: a marker on the map, with an id of its own.
package com.amap.api.maps.model;

import java.util.concurrent.atomic.AtomicInteger;

public class Marker {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private final String id = "Marker" + COUNT.incrementAndGet();
    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Nothing is drawn here. */
    public void setIcon(BitmapDescriptor icon) {
    }
}
