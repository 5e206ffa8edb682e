// Stand-in for AMap's LocationManagerProxy (location SDK v1): there is no positioning device, so a
// request is answered with one fix, posted on the main thread, at the point the system properties
// amap.latitude, amap.longitude and amap.address give (by default a point in Hong Kong).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    public static final String LATITUDE_PROPERTY = "amap.latitude";
    public static final String LONGITUDE_PROPERTY = "amap.longitude";
    public static final String ADDRESS_PROPERTY = "amap.address";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> pending = new HashMap<>();

    private LocationManagerProxy() {
    }

    /** Each caller gets its own proxy, so destroy() ends only that caller's requests. */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** minTime and minDistance do not matter: one fix is delivered. */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(Double.parseDouble(System.getProperty(LATITUDE_PROPERTY, "22.2800")));
        location.setLongitude(Double.parseDouble(System.getProperty(LONGITUDE_PROPERTY, "114.1600")));
        location.setAddress(System.getProperty(ADDRESS_PROPERTY, "香港特别行政区中西区皇后大道中"));
        location.setTime(System.currentTimeMillis());
        Runnable delivery = () -> {
            pending.remove(listener);
            listener.onLocationChanged(location);
        };
        removeUpdates(listener);
        pending.put(listener, delivery);
        handler.post(delivery);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable delivery = pending.remove(listener);
        if (delivery != null) {
            handler.removeCallbacks(delivery);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        pending.clear();
    }
}
