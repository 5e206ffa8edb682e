// Stand-in for AMap's GeocodeResult: the answer to an address-to-point search, which the app never
// makes; it only appears in OnGeocodeSearchListener.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
