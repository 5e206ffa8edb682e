// Stand-in for AMap's GeocodeSearch: there is no geocoding server, so a reverse geocode is answered,
// on the main thread, with the address that the system properties amap.geocode.* give (rCode 0).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

    public static final String FORMAT_ADDRESS_PROPERTY = "amap.geocode.formatAddress";
    public static final String BUILDING_PROPERTY = "amap.geocode.building";
    public static final String CITY_PROPERTY = "amap.geocode.city";
    public static final String DISTRICT_PROPERTY = "amap.geocode.district";
    public static final String STREET_PROPERTY = "amap.geocode.street";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the query, so every reverse geocode returns the address the system
     * properties give, whatever the point; AMap looks up the query's point.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeAddress address = new RegeocodeAddress(
                System.getProperty(FORMAT_ADDRESS_PROPERTY, "香港特别行政区中西区皇后大道中"),
                System.getProperty(BUILDING_PROPERTY, ""),
                System.getProperty(CITY_PROPERTY, "香港特别行政区"),
                System.getProperty(DISTRICT_PROPERTY, "中西区"),
                new StreetNumber(System.getProperty(STREET_PROPERTY, "皇后大道中")));
        RegeocodeResult result = new RegeocodeResult(address);
        handler.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, 0);
            }
        });
    }
}
