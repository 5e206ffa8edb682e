/*
 * Lets the user pick a point on the map and hands its reverse-geocoded address back to the calling
 * screen. onCreate starts a location request and posts this Runnable as a 12-second timeout. A
 * location fix or a map tap both place a marker and call getAddress, whose asynchronous reply
 * arrives in onRegeocodeSearched and rebuilds addressBean. addressBean is the state shared between
 * that callback and onClick: the confirm button returns it with addressId under result code 1, or
 * shows a no-result toast while it is null.
 */
package com.ellanix.hungryking.Activity.GoogleMap;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.analytics.HitBuilders;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RegeocodeBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class GeocoderActivity extends BaseUIActivity implements GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener, AMapLocationListener, Runnable {

    private MapView mapView;
    private AMap aMap;
    private TextView tv_address;
    private AMapLocation aMapLocation;
    private GeocodeSearch geocoderSearch;
    private Address lastAddress;
    private String addressId;
    private LocationManagerProxy aMapLocManager = null;
    /**
     * Created with the activity, so the delayed run() is queued on the thread that built this
     * activity.
     */
    private Handler handler_timeout = new Handler();
    /**
     * Null means there is no usable address yet; each successful reply replaces it, and each
     * failure branch sets it back to null.
     */
    RegeocodeBean addressBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressmap);
        setHeadView(R.drawable.base_title_back,
                "", context.getString(R.string.geocoder_address), R.drawable.filter_confirm_btn3x, "", this, this);

        MyApplication.getInstance().getDefaultTracker().setScreenName("餐厅地图定位");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

        //获得ID
        Intent intent = getIntent();
        // The extra is optional; without it addressId stays null, and that null is what
        // setAddressId stores before returning.
        if (intent.hasExtra("addressID"))
            addressId = intent.getExtras().getString("addressID");

        tv_address = (TextView) findViewById(R.id.tv_address);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive the activity's lifecycle calls, starting here with the saved
        // state; onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
        mapView.onCreate(savedInstanceState);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        aMapLocManager = LocationManagerProxy.getInstance(this);
        // The activity is passed as the listener, so fixes arrive in
        // onLocationChanged(AMapLocation).
        aMapLocManager.requestLocationData("lbs", -1, 10, this);
        // After 12000 ms run() is invoked and stops location unless the aMapLocation field holds a
        // value.
        handler_timeout.postDelayed(this, 12000);

        // The null check means setUpMap registers the tap listener once per map instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setOnMapClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeat taps are dropped, so the result cannot be set and finish() called twice.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()){
                case R.id.rightImage:
                    if (addressBean == null) {
                        ToastUtil.showShortMsg(this, context.getString(R.string.map_no_result));
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The ID received from the caller is written into the bean just before
                        // returning, so the caller gets back the same ID with the address.
                        addressBean.setAddressId(addressId);
                        bundle.putSerializable("address", addressBean);
                        intent.putExtras(bundle);
                        // Callers see result code 1 with the bean under the key "address".
                        setResult(1, intent);
                        finish();
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * The four android.location listener methods are left empty; only the AMapLocation overload
     * below acts on a fix.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing first removes every marker, including the fix marker, so only the tapped point
        // remains shown.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_current_location_icon2x)));
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        getAddress(latLonPoint);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // stopLocation nulls the proxy, and onResume does not recreate it, so location stays off
        // after the first pause.
        stopLocation();
    }

    private void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destroy();
        }
        // Nulling even when it was already null lets a later call, such as the timeout after
        // onPause, skip the removeUpdates and destroy calls.
        aMapLocManager = null;
    }

    @Override
    public void run() {
        if (aMapLocation == null) {
            stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(aMapLocation != null){
            // The fix gets a default marker with hue 210, unlike the drawable used for tapped
            // points. The lookup is started before the camera moves to zoom 15.
            aMap.addMarker(new MarkerOptions().position(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())).icon(BitmapDescriptorFactory.defaultMarker(210.0F)));
            LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            getAddress(latLonPoint);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((aMapLocation.getLatitude() ),(aMapLocation.getLongitude())), 15));
        }
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // The query covers a radius of 200 around the point.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        // Asynchronous: each reply overwrites addressBean, so after quick successive taps the
        // latest reply to arrive decides what confirm returns.
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Code 0 is the only success branch. Code 27 gets the network-error toast; every other
        // code gets the no-result toast. All three failure paths clear addressBean.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                // The bean is created before the try. If the converter throws IOException, the
                // partly filled bean is kept and the label keeps its previous text.
                addressBean = new RegeocodeBean();
                try {
                    // Every stored field and the label text pass through the same s2t conversion.
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    addressBean.setBuilding(jChineseConvertor.s2t(result.getRegeocodeAddress().getBuilding()));
                    addressBean.setCity(jChineseConvertor.s2t(result.getRegeocodeAddress().getCity()));
                    addressBean.setDistrict_name(jChineseConvertor.s2t(result.getRegeocodeAddress().getDistrict()));
                    // When there is no street number, the street field is left unset.
                    if( result.getRegeocodeAddress().getStreetNumber() != null)
                        addressBean.setStreet(jChineseConvertor.s2t(result.getRegeocodeAddress().getStreetNumber().getStreet()));
                    addressBean.setFormatAddress(jChineseConvertor.s2t(addressName));
                    tv_address.setText(jChineseConvertor.s2t(addressName));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                ToastUtil.showShortMsg(this, context.getString(R.string.map_no_result));
                tv_address.setText(context.getString(R.string.map_no_result));
                addressBean = null;
            }
        } else if (rCode == 27) {
            addressBean = null;
            ToastUtil.showShortMsg(this, context.getString(R.string.network_error));
            tv_address.setText(context.getString(R.string.map_no_result));
        } else {
            ToastUtil.showShortMsg(this, context.getString(R.string.map_no_result));
            addressBean = null;
            tv_address.setText(context.getString(R.string.map_no_result));
        }
    }
}
