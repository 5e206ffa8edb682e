// Stand-in for AMap's UiSettings: the map's on-screen controls (none are drawn here).
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
