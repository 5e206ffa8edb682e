/*
 * Shows a destination point from the intent on a map, with one button that marks a stored start
 * position and another that passes a route request to an external navigation app. The start
 * coordinates and name are copied once from static fields of RestaurantMainFragment. The
 * destination comes from the extras latitude, longitude and address_name. The marker and camera
 * are set only when both destination coordinates are non-zero, but aMap is fetched in every case
 * so onClick and the UI settings can use it. The lifecycle overrides forward to the MapView.
 */
package com.ellanix.hungryking.Activity.GoogleMap;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.aps.w;
import com.google.android.gms.analytics.HitBuilders;
import com.lidroid.xutils.ViewUtils;
import com.dradatro.sino_library.framework.Utils.ListenerHelper;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Activity.Restaurant.RestaurantMainFragment;
import com.ellanix.hungryking.BaseUI.BaseUIActivity;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Model.RegeocodeBean;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.CommonUtils;


public class MarketActivity extends BaseUIActivity {
    private MapView mapView;
    private Double latitude;
    private Double longitude;
    private String address;
    private AMap aMap;
    private TextView tv_address;
    private ImageView location;
    private Address lastAddress;
    private ImageView route;
    /**
     * The start coordinates begin at 0.0 and are overwritten in onCreate; they are not refreshed
     * later.
     */
    private double slat = 0.0;
    private double slon = 0.0;
    private String sAddress;

    RegeocodeBean addressBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressmap);
        ViewUtils.inject(this);
        setHeadView(R.drawable.base_title_back, "", context.getString(R.string.address), 0, "", this, this);
        ListenerHelper.bindOnCLickListener(this, this, R.id.location, R.id.route);

        tv_address = (TextView) findViewById(R.id.tv_address);
        location = (ImageView) findViewById(R.id.location);
        route = (ImageView) findViewById(R.id.route);

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // These are static values read once here, so later changes to them are not seen by this
        // screen.
        slat = RestaurantMainFragment.latitude;
        slon = RestaurantMainFragment.longitude;
        sAddress = RestaurantMainFragment.address;

        Log.e("经纬度====="+slat + "==="+slon, "onCreate ");

        MyApplication.getInstance().getDefaultTracker().setScreenName("選擇地圖位置");
        MyApplication.getInstance().getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());

        // Missing extras default to 0, which the check below treats as "no destination".
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        address = getIntent().getStringExtra("address_name");

        tv_address.setText(address);

        // Both values must be non-zero, so a real point with exactly 0 latitude or exactly 0
        // longitude also gets no marker.
        if( latitude != 0 && longitude != 0 ) {
            if (aMap == null) {
                aMap = mapView.getMap();
            }

            // The marker position is built from the returned pair, read with index 1 as latitude
            // and index 0 as longitude, since w.a is called with longitude first.
            double[] slp = w.a(longitude, latitude);

            LatLng myccc = new LatLng(slp[1], slp[0]);

            aMap.addMarker(new MarkerOptions().position(myccc)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_chose_restaurant_icon)));
            // The camera centres on the raw intent coordinates, not on the pair used for the
            // marker.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
        }

        // Fetching here covers the case where the block above was skipped, so getUiSettings and
        // onClick never see a null aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()){
                case R.id.location:
                    // Each tap adds another start marker without clearing earlier ones.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(slat, slon), 15));
                    aMap.addMarker(new MarkerOptions().position(new LatLng(slat, slon))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_current_location_icon2x)));
                    break;
                case R.id.route:
                    // Both place names go through Uri.encode so spaces and non-ASCII text stay
                    // inside their query parameters. Start and destination coordinates are
                    // appended as plain decimal strings.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(
                            "androidamap://route?sourceApplication=softname" + "&slat="+slat+"&slon="+slon+"&sname="+Uri.encode(sAddress) + "&dlat="+ latitude+"&dlon="+longitude+"&dname="+Uri.encode(address)
                                    + "&dev=0&m=0&t=2"));
                    // Pinning the package makes the intent go straight to that one app rather than
                    // to any viewer of the URI.
                    intent.setPackage("com.autonavi.minimap");
                    // Installation is judged by asking the package manager for the package.
                    // The intent is started only when that check passes.
                    boolean have_mimimap = isInstallByread("com.autonavi.minimap");
                    if (have_mimimap) {
                        startActivity(intent);
                        ToastUtil.showShortMsg(this, getString(R.string.have_mimimap));
                    } else {
                        ToastUtil.showShortMsg(this, getString(R.string.not_have_minimap));
                    }

                    break;
                case R.id.rightImage:
                    if (addressBean == null) {
                        ToastUtil.showShortMsg(this, "no result");
                    } else {
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("address", addressBean);
                        i.putExtras(bundle);
                        setResult(1, i);
                        finish();
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * Flags 0 requests no extra package details; only whether the lookup succeeds matters.
     */
    private boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike GeocoderActivity, this screen starts no location request, so pausing only
        // forwards to the map.
        mapView.onPause();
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
}
