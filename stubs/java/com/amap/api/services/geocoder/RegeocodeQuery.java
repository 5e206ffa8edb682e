// Stand-in for AMap's RegeocodeQuery: asks GeocodeSearch for the address at a point (the stand-in
// answers with the address its settings give, wherever the point is).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
    }
}
