// Stand-in for AMap's BitmapDescriptor: a marker icon, a drawable resource or the default pin in a hue.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The drawable's id, 0 for a default pin. */
    public int getResourceId() {
        return resourceId;
    }

    /** The default pin's hue, 0 for a drawable. */
    public float getHue() {
        return hue;
    }
}
