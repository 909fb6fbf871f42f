/*
 * Lets the user pick a point on a Baidu map and send its address back. The starting point comes
 * from intent coordinates or, failing that, the first device location fix. Map taps, POI taps,
 * double taps and the reset button all write the shared field currentPt, and updateMapState
 * redraws the single pick marker there. The confirm button reverse-geocodes currentPt, then
 * broadcasts the address and coordinates as "updateShop" and finishes the activity. initData must
 * run before initWidget, because initWidget reads the intent values that initData normalizes.
 */
package com.jaltazo.activity.ui.mine.view;

import android.content.Intent;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaltazo.R;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.LocationActivity;

public class LocationView extends ViewDelegate implements OnGetGeoCoderResultListener {
    private String province;
    private String city;
    private String district;
    private String detail;

    // 定位相关
    private LocationClient mLocClient;
    /**
     * Registered with mLocClient in initWidget; it receives a fix about every 1000 ms while the
     * client runs.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * bdA marks the current pick (drawn by updateMapState); bdB is used for the marker added at
     * the starting position.
     */
    private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);
    private BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.mipmap.ic_arrow);
    MarkerOptions ooA;
    private Marker mMarkerA;

    private LocationActivity instance;
    /**
     * Cleared by showDefaultMapLocation or by the first fix, so later fixes no longer move the
     * camera or the pick.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * The selected point; it stays null until a starting point, fix or tap sets it, and the
     * confirm button does nothing while it is null.
     */
    private LatLng currentPt;
    private ImageView ivReset;
    private GeoCoder mSearch = null;

    /**
     * A value of "0" hides the confirm button and makes the first fix start from lat/lon instead
     * of the device location.
     */
    private String type;
    private String lat;
    private String lon;

    private Point mScreenCenterPoint;
    private String shoplat;
    private String shoplon;
    /**
     * A value of "1" starts the map at lat/lon; any other value starts it at shoplat/shoplon.
     */
    private String mapType;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        setTitle(R.string.location_view);
        // All extras are read here and normalized below, so initWidget and the location listener
        // never see null.
        type = getActivity().getIntent().getStringExtra("type");
        lat = getActivity().getIntent().getStringExtra("lat");
        lon = getActivity().getIntent().getStringExtra("lon");
        shoplat = getActivity().getIntent().getStringExtra("shoplat");
        shoplon = getActivity().getIntent().getStringExtra("shoplon");
        mapType = getActivity().getIntent().getStringExtra("maptype");
        type = makeSureString(type);
        lat = makeSureString(lat);
        lon = makeSureString(lon);
        shoplat = makeSureString(shoplat);
        shoplon = makeSureString(shoplon);
        mapType = makeSureString(mapType);

    }

    /**
     * Returns "0" for a null or empty value, so the later equals and parseDouble calls get a
     * usable string; for example, a missing "lat" extra becomes "0", and "0" then means the value
     * was not given.
     */
    private String makeSureString(String str) {
        if (TextUtils.isEmpty(str)) return String.valueOf(0);
        return str;
    }

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    @Override
    public void initWidget() {
        super.initWidget();
        setRightViewVisible(View.VISIBLE);
        setRightTitle("确定");
        // Type "0" is view-only, so the confirm button is hidden again.
        if (type.equals("0")) {
            setRightViewVisible(View.GONE);
        } else {
            setRightViewVisible(View.VISIBLE);
        }
        // 地图初始化
        mMapView = bindView(R.id.bmapView);
        ivReset = bindView(R.id.iv_reset);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置是否需要地址信息，默认为无地址
        option.setIsNeedAddress(true);
        // Fixes keep arriving every second, but only the first one moves the map; later ones just
        // overwrite province, city and district.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        initListener();

        // A "0" in either chosen coordinate skips the preset start and leaves positioning to the
        // first device fix.
        if ("1".equals(mapType)) {
            if ("0".equals(lat) || "0".equals(lon)) {

            } else {
                showDefaultMapLocation(lat, lon);
            }
        } else {
            if ("0".equals(shoplat) || "0".equals(shoplon)) {

            } else {
                showDefaultMapLocation(shoplat, shoplon);
            }
        }
        // Asks for the address within 500 m of currentPt; the answer arrives asynchronously in
        // onGetReverseGeoCodeResult, which sends the result and closes the screen.
        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPt != null) {
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentPt).newVersion(1).radius(500));
                }
            }
        });
        ivReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always jumps to the shop coordinates; if they were not given, both are "0" and
                // the point becomes (0, 0).
                currentPt = new LatLng(Double.parseDouble(shoplat), Double.parseDouble(shoplon));
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentPt).zoom(18);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                updateMapState();
            }
        });
    }

    /**
     * Sets isFirstLoc to false first, so the first device fix will not move the camera or replace
     * this preset point.
     */
    private void showDefaultMapLocation(String lat, String lon) {
        isFirstLoc = false;
        currentPt = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        MarkerOptions ooA = new MarkerOptions().position(currentPt).icon(bdB);
        mBaiduMap.addOverlay(ooA);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(currentPt).zoom(18);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        updateMapState();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a missing result or address the method returns early, and the screen stays open so
        // the user can confirm again.
        if (result == null) return;
        ReverseGeoCodeResult.AddressComponent addressResult = result.getAddressDetail();//获取反向地理编码结果
        if (addressResult == null) return;
        province = addressResult.province;
        city = addressResult.city;
        district = addressResult.district;
        detail = result.getSematicDescription();
        // The values are sent by local broadcast to receivers in this app process; coordinates go
        // as strings built by concatenation, for example 39.9 becomes "39.9".
        Intent intent = new Intent("updateShop");
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("details", detail);
        intent.putExtra("area", district);
        intent.putExtra("lat", currentPt.latitude + ""); //纬度
        intent.putExtra("lon", currentPt.longitude + ""); //经度
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        getActivity().finish();
    }

    /**
     * All tap gestures route to currentPt plus updateMapState; the status-change callbacks only
     * redraw the marker and leave currentPt unchanged, so the marker stays on its geographic point
     * while the camera pans or zooms.
     */
    private void initListener() {
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            public void onMapClick(LatLng point) {
                currentPt = point;
                updateMapState();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            public boolean onMapPoiClick(MapPoi poi) {
                currentPt = poi.getPosition();
                updateMapState();
                return false;
            }
        });

        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
                currentPt = latLng;
                updateMapState();
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                updateMapState();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateMapState();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                updateMapState();
            }
        });
    }
/**
 * 更新地图上的选点标记
 */
    private void updateMapState() {
        // BaiduMap.clear removes every overlay, including any bdB marker, so one bdA marker is
        // left at currentPt.
        if(currentPt != null) {
            ooA = new MarkerOptions().position(currentPt).icon(bdA);
            //先清理地图
            mBaiduMap.clear();
            mBaiduMap.addOverlay(ooA);
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
            // The first fix starts at the device position, and type "0" overrides it with lat/lon;
            // both coordinates parsing to 0 falls back to the device again. For example, type "0"
            // with lat "0" and lon "0" ends at the device location.
            if (isFirstLoc) {
                isFirstLoc = false;
                currentPt = new LatLng(location.getLatitude(), location.getLongitude());
                if (type.equals("0")) {
                    currentPt = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                }
                if (Double.parseDouble(lat) == 0 && Double.parseDouble(lon) == 0) {
                    currentPt = new LatLng(location.getLatitude(), location.getLongitude());
                }
                // 第一次定位时，将地图位置移动到当前位置
                MarkerOptions ooA = new MarkerOptions().position(currentPt).icon(bdB);
                mBaiduMap.addOverlay(ooA);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentPt).zoom(18);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                updateMapState();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onResume() {
        // The map view is resumed before the base class and paused before it, following the map
        // SDK lifecycle.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // mMapView is nulled after destroy so the location listener's guard drops any late fixes.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_location;
    }
}
