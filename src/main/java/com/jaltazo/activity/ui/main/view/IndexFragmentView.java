/*
 * Drives the home tab's screen: it binds the widgets, throttles taps, and turns pull-to-refresh,
 * shop switches and local broadcasts into requests on the IndexFragment held in `instance`.
 * Results come back through setShopTarget, finishConfig, finishCarousel and unReadCount, which
 * fill the widgets and the banner. finishConfig chains the carousel request, and finishCarousel
 * then asks for the unread count again. Location comes from the Baidu LocationClient once both
 * location permissions are granted, and the fix is saved in PreferencesHelper as "lat" and "lon".
 * The shop list, selected shop and token are reread from PreferencesHelper on every refresh.
 * setInstance must be called before the first refresh fires, and initData must set loginWay before
 * initWidget reads it.
 */
package com.jaltazo.activity.ui.main.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.githang.statusbar.StatusBarCompat;
import com.beltelix.uisdk.view.ViewDelegateBase;
import com.jaltazo.R;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.ShopTargetInfoVo;
import com.jaltazo.activity.bean.SlideVo;
import com.jaltazo.activity.ui.index.MessageActivity;
import com.jaltazo.activity.ui.index.StoreRercordActivity;
import com.jaltazo.activity.ui.main.IndexFragment;
import com.jaltazo.activity.ui.mall.PromoteSalesActivity;
import com.jaltazo.activity.ui.mine.ExpectPointOrCoinActivity;
import com.jaltazo.activity.utils.DialogUtil;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.zbarscanner.ZbCaptureActivity;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.yancy.imageselector.PhotoViewPageActivty;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed by onRequestPermissionsResult, can
 * call back into onPermissionsGranted or onPermissionsDenied here.
 */
public class IndexFragmentView extends ViewDelegateBase implements
        EasyPermissions.PermissionCallbacks {
    /**
     * Performs every network request; set through setInstance and dereferenced without a null
     * check in refresh, shop selection, carousel and broadcast handling.
     */
    private IndexFragment instance;

    private XBanner xbanner;
    /**
     * Slides last handed to the banner; replaced wholesale in finishCarousel.
     */
    private List<SlideVo> imageList = new ArrayList<>();
    /**
     * Full image URLs in the same order as imageList, built as the stored "image_head" prefix plus
     * each attachment path, and passed to the full-screen viewer.
     */
    private List<String> images = new ArrayList<>();
    private TextView tvShopName, tvMonthPoint, tvMonthCoin, tvMonthSigned, tvMonthUnsigned, tvSeasonSigned, tvSeasonUnsigned;
    private ImageView imgMessage;
    private ImageButton tvLookImg;
    private View vMask;
    private TextView vNewMessage;
    private RelativeLayout relMesasge;
    SmartRefreshLayout srlRefresh;

    //定位
    String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code sent with the location permission request.
     */
    private int RC_LOCATION = 1001;
    LocationClient mLocationClient;
    public MyLocationListenner myListener;
    boolean isFirstLoc = true;

    LocalBroadcastManager broadcastManager;
    LocalBroadcastReceiver receiver;
    /**
     * Shops from the stored login; replaced on each refresh when a login is stored, otherwise
     * keeps its previous value, which starts empty.
     */
    List<LoginVo.ShopListBean> shopList = new ArrayList<>();
    LoginVo.ShopListBean shopVo;

    List<ConfigInfoVo.ActivityListBean> activityList = new ArrayList<>();
    /**
     * Taken from the stored "shop" on refresh; stays null when no shop was ever saved, and is then
     * passed as null to shopTargetInfo and getAppCarousel.
     */
    String shopId;
    /**
     * Login way "3" disables shop switching: initWidget removes the shop name's drawables and the
     * shop name click returns at once.
     */
    String loginWay;
    /**
     * True between onResume and onPause; the shop_change receiver reads it.
     */
    boolean isShow;
    /**
     * Milliseconds that must pass since the last accepted tap; lastClick is shared by all buttons,
     * so a tap on the message icon at 1000 ms blocks a mall tap at 1500 ms.
     */
    private static final long INTERVAL = 600;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void initData() {
        super.initData();
        loginWay = PreferencesHelper.getInstance().init(getActivity()).getValue("loginWay");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
        xbanner = get(R.id.xbanner);
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.common_margin);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // The card is sized to a 16:9 ratio of the screen width minus both margins; for example,
        // 1080 px with 32 px margins gives 1016 × 0.5625 = 571.5, truncated to 571.
        int imageWidth = dm.widthPixels - padding * 2;
        int height = (int) (imageWidth * 0.5625f);
        get(R.id.card_view).getLayoutParams().height = height;
        tvShopName = get(R.id.tv_shop_name);
        imgMessage = get(R.id.img_mesasge);
        tvMonthPoint = get(R.id.tv_month_point);
        tvMonthCoin = get(R.id.tv_month_coin);
        tvMonthSigned = get(R.id.tv_month_signed);
        tvMonthUnsigned = get(R.id.tv_month_unsigned);
        tvSeasonSigned = get(R.id.tv_season_signed);
        tvSeasonUnsigned = get(R.id.tv_season_unsigned);
        tvLookImg = get(R.id.tv_look_iv);
        vMask = get(R.id.v_mask);
        vNewMessage = get(R.id.v_new_message);
        srlRefresh = get(R.id.srl_refresh);

        // Throws if loginWay is null, so initData must have stored it first.
        if (loginWay.equals("3")) {
            tvShopName.setCompoundDrawables(null, null, null, null);

        }
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);
        // One listener serves every listed id and dispatches on the view id below.
        setOnClickListener(onClickListener, R.id.tv_shop_name, R.id.img_mesasge
                , R.id.ll_mall, R.id.ll_mine_order, R.id.ll_scan__into_store, R.id.ll_store_record, R.id.ll_month_point
                , R.id.ll_month_coin, R.id.ll_month_signed, R.id.ll_season_signed, R.id.tv_look_iv);

        // Sets the banner's adapter and listeners before any data exists; finishCarousel supplies
        // the slides later.
        startBanner();

        // Starts location at once when both permissions are held; otherwise the system result
        // returns through onRequestPermissionsResult, and a grant reaches location via
        // onPermissionsGranted.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            location();
        } else {
            EasyPermissions.requestPermissions(getActivity(),
                    getActivity().getString(R.string.location), RC_LOCATION, perms);
        }

        // Fires onRefreshListener, which loads the shop data and the first requests.
        srlRefresh.autoRefresh();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shop_change");
        intentFilter.addAction("tip_message");
        receiver = new LocalBroadcastReceiver();
        // Paired with the unregister in onDestroy; this registration happens once per initWidget.
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Time of the last accepted tap, shared by every throttled action and by scanPhotoImage.
     */
    private long lastClick = 0;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_mesasge:
                    if (System.currentTimeMillis() - lastClick > INTERVAL) {
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        intent.putExtra("type", "MessageNotification");
                        getActivity().startActivity(intent);
                        lastClick = System.currentTimeMillis();
                    }
                    break;
                case R.id.tv_shop_name:
                    if (loginWay.equals("3")) {
                        return;
                    }
                    // With a single shop, a toast is shown instead of the picker.
                    if (shopList.size() == 1) {
                        toast("您当前仅有一个门店");
                        return;
                    }
                    DialogUtil.getInstance().showGetShopDialog(getActivity(), shopList, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int position) {
                            // Names longer than 10 characters keep their first 10 plus "...", so a
                            // 12-character name shows 10 characters and the ellipsis; the empty
                            // check is reached only for names of 10 or fewer characters.
                            String shopName = shopList.get(position).getShopName().length() > 10 ?
                                    shopList.get(position).getShopName().substring(0, 10) + "..." :
                                    (TextUtils.isEmpty(shopList.get(position).getShopName()) ? "" :
                                            shopList.get(position).getShopName());

                            tvShopName.setText(shopName);
                            String token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
                            instance.selectShop(shopList.get(position).getShopId(), token);
                            // The chosen shop is saved under "shop" before autoRefresh, because
                            // onRefresh rereads "shop" to set shopId and the displayed name.
                            PreferencesHelper.getInstance().init(getActivity()).setValueObject("shop", shopList.get(position));
                            srlRefresh.autoRefresh();
                            // The visible page has already refreshed itself, and the receiver here
                            // ignores shop_change while isShow is true.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("shop_change"));
                        }
                    });
                    break;
                case R.id.ll_mall:
                    if (System.currentTimeMillis() - lastClick > INTERVAL) {
                        // Sends the nav item id as "index" on the "MAIN_TREASFOR" action; no
                        // receiver in this class handles that action.
                        Intent intentTwo = new Intent("MAIN_TREASFOR");
                        intentTwo.putExtra("index", R.id.nav_fl_two);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentTwo);
                        lastClick = System.currentTimeMillis();
                    }
                    break;
                case R.id.ll_mine_order:
                    if (System.currentTimeMillis() - lastClick > INTERVAL) {
                        Intent intentThree = new Intent("MAIN_TREASFOR");
                        intentThree.putExtra("index", R.id.nav_fl_three);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentThree);
                        lastClick = System.currentTimeMillis();
                    }
                    break;
                case R.id.ll_scan__into_store://扫码入店
                    if (System.currentTimeMillis() - lastClick > INTERVAL) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ZbCaptureActivity.class);
                        getActivity().startActivity(intent);
                        lastClick = System.currentTimeMillis();
                    }
                    break;
                case R.id.ll_store_record://入店记录
                    if (System.currentTimeMillis() - lastClick > INTERVAL) {
                        Intent intent2 = new Intent(getActivity(), StoreRercordActivity.class);
                        intent2.putExtra("type", 0);
                        getActivity().startActivity(intent2);
                        lastClick = System.currentTimeMillis();
                    }
                    break;
                case R.id.ll_month_point:
                    if (System.currentTimeMillis() - lastClick > INTERVAL) {
                        Intent intent3 = new Intent(getActivity(), ExpectPointOrCoinActivity.class);
                        // The point entry sends type "2" and the coin entry below sends "1" to the
                        // same activity.
                        intent3.putExtra("type", "2");
                        getActivity().startActivity(intent3);
                        lastClick = System.currentTimeMillis();
                    }
                    break;
                case R.id.ll_month_coin:
                    if (System.currentTimeMillis() - lastClick > INTERVAL) {
                        Intent intent = new Intent(getActivity(), ExpectPointOrCoinActivity.class);
                        intent.putExtra("type", "1");
                        getActivity().startActivity(intent);
                        lastClick = System.currentTimeMillis();
                    }
                    break;
                case R.id.ll_month_signed:
                    if (System.currentTimeMillis() - lastClick > INTERVAL) {
                        Intent intentSigned = new Intent(getActivity(), StoreRercordActivity.class);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                        intentSigned.putExtra("type", 0);
                        // Sends the current month as text in the yyyy-MM pattern, using the
                        // default locale and time zone.
                        intentSigned.putExtra("yearMonth", simpleDateFormat.format(new Date()));
                        getActivity().startActivity(intentSigned);
                        lastClick = System.currentTimeMillis();
                    }
                    break;
                case R.id.ll_season_signed:
                    if (System.currentTimeMillis() - lastClick > INTERVAL) {
                        Intent intentSeason = new Intent(getActivity(), StoreRercordActivity.class);
                        intentSeason.putExtra("type", 0);
                        intentSeason.putExtra("monthNum", "2");
                        getActivity().startActivity(intentSeason);
                        lastClick = System.currentTimeMillis();
                    }
                    break;
                case R.id.tv_look_iv:
                    scanPhotoImage();
                    break;
            }
        }
    };

    /**
     * Rereads token, login and shop from preferences on each pull or autoRefresh, updates the shop
     * list, shopId and name, then issues the target and unread-count requests.
     */
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
            String token = preferencesHelper.getValue("token");
            LoginVo login = (LoginVo) preferencesHelper.getValueObject("login");
            shopVo = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
            if (login != null) {
                shopList = login.getShopList();
            }
            if (shopVo != null) {
                shopId = shopVo.getShopId();
                // Same 10-character truncation as in the shop picker.
                String shopName = shopVo.getShopName().length() > 10 ?
                        shopVo.getShopName().substring(0, 10) + "..." :
                        (TextUtils.isEmpty(shopVo.getShopName()) ? "" : shopVo.getShopName());
                tvShopName.setText(shopName);
            }
            // A single shop gets no picker drawable, matching the single-shop toast in the click
            // handler.
            if (shopList.size() == 1) {
                tvShopName.setCompoundDrawables(null, null, null, null);
            }
            instance.shopTargetInfo(shopId);
            instance.getUnReadCount(token);
            // Ends the spinner straight away; it does not wait for the requests, whose results
            // arrive later through setShopTarget and unReadCount.
            srlRefresh.finishRefresh();
        }
    };

    /**
     * Opens the full-screen viewer on the banner's current page, using the same throttle and
     * lastClick as the buttons.
     */
    private void scanPhotoImage() {
        if (System.currentTimeMillis() - lastClick > INTERVAL) {
            if (xbanner == null || images == null) {
                return;
            }
            int currentItem = xbanner.getBannerCurrentItem();
            Intent intent = new Intent(getActivity(), PhotoViewPageActivty.class);
            // The cast holds because images is created as an ArrayList and only cleared and
            // refilled, never reassigned.
            intent.putStringArrayListExtra("images", (ArrayList<String>) images);
            intent.putExtra("position", currentItem);
            getActivity().startActivity(intent);
            lastClick = System.currentTimeMillis();
        }
    }

    private void startBanner() {
        // Each page loads its SlideVo's banner URL into the page's ImageView through GlideUtil.
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                GlideUtil.getInstance().showBannerImage(getActivity(), ((SlideVo) model).getXBannerUrl(), (ImageView) view);
            }
        });
        //设置XBanner页面点击监听
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                SlideVo slideVo = (SlideVo) model;
                // Link type 2 opens a web page with the slide's URL and name; type 1 jumps to a
                // tab chosen from the cached activity list; other types do nothing.
                if (slideVo.getLinkType() == 2) {
                    Intent intent = new Intent(getActivity(), PromoteSalesActivity.class);
                    intent.putExtra("webUrl", slideVo.getUrl());
                    intent.putExtra("title", slideVo.getName());
                    getActivity().startActivity(intent);
                } else if (slideVo.getLinkType() == 1) {
                    // Reads the cached "ActivityList"; if none is stored, the tap does nothing.
                    activityList = (List<ConfigInfoVo.ActivityListBean>) PreferencesHelper.getInstance().init(getActivity()).getValueObject("ActivityList");
                    if (activityList == null) {
                        return;
                    }
                    for (int i = 0; i < activityList.size(); i++) {
                        // An empty activity type ends the lookup before any comparison.
                        if (TextUtils.isEmpty(slideVo.getActivityType())) {
                            return;
                        } else {
                            if (slideVo.getActivityType().equals(activityList.get(i).getDicCode())) {
                                // The list position of the matching dictionary code picks the tab:
                                // position 0 sends nav two, position 1 sends nav three, and later
                                // positions send nothing; the promotion id rides along as
                                // "activityId".
                                if (i == 0) {
                                    Intent intentTwo = new Intent("MAIN_TREASFOR");
                                    intentTwo.putExtra("index", R.id.nav_fl_two);
                                    intentTwo.putExtra("activityId", slideVo.getPromotionActivityId());
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentTwo);
                                } else if (i == 1) {
                                    Intent intentThree = new Intent("MAIN_TREASFOR");
                                    intentThree.putExtra("index", R.id.nav_fl_three);
                                    intentThree.putExtra("activityId", slideVo.getPromotionActivityId());
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentThree);
                                }
                            }
                        }
                    }
                }
            }
        });
        xbanner.setOnItemLongClickListener(new XBanner.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(XBanner banner, Object model, View view, int position) {
                // Guards against a long press after the view is detached from its activity.
                if (getActivity() != null) {
                    scanPhotoImage();
                }
            }
        });
    }

    /**
     * Null, zero or negative counts hide the badge with INVISIBLE, which keeps its layout space; a
     * count of 5 shows "5".
     */
    public void unReadCount(Integer count) {
        if (count == null || count <= 0) {
            vNewMessage.setVisibility(View.INVISIBLE);
        } else {
            vNewMessage.setText(String.valueOf(count));
            vNewMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initWidget.
        broadcastManager.unregisterReceiver(receiver);
        // The client is null when location never started, for example when permission was denied.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            int locType = location.getLocType();
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                String lat = location.getLatitude() + "";
                String lon = location.getLongitude() + "";
                PreferencesHelper mPreferencesHelper = PreferencesHelper.getInstance().init(getActivity());
                mPreferencesHelper.setValue("lat", lat);
                mPreferencesHelper.setValue("lon", lon);
                if (mLocationClient != null) {
                    // Stopping after the first good fix makes the periodic client deliver a single
                    // saved position.
                    mLocationClient.stop();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play starts on resume but stops only in onStop, so it keeps running while paused.
        xbanner.startAutoPlay();
        isShow = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Does not check the request code or which permissions were granted.
        location();
    }

    private void location() {
        // Builds a new client on each call and keeps the listener in myListener.
        mLocationClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置高精度
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(3000);//设置发起定位请求的间隔时间为3000ms
        mLocationClient.setLocOption(option);
        // 注册监听函数
        myListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    /**
     * Fills the target widgets from server strings; a null or non-numeric rebate or score makes
     * parseDouble throw before any widget is updated.
     */
    public void setShopTarget(ShopTargetInfoVo infoVo) {
        //保留小数点
        DecimalFormat decimalFormat = new DecimalFormat("####0.00");

        double expectRebate = Double.parseDouble(infoVo.getExpectRebate());
        double expectScore = Double.parseDouble(infoVo.getExpectScore());
        String rebateText = decimalFormat.format(expectRebate);
        String scoreText = decimalFormat.format(expectScore);

        tvMonthPoint.setText(TextUtils.isEmpty(rebateText) ? "0.00" : rebateText);
        tvMonthCoin.setText(TextUtils.isEmpty(scoreText) ? "0.00" : scoreText);
        // Empty or null counts display as "0".
        tvMonthSigned.setText(TextUtils.isEmpty(infoVo.getFinishNum()) ? "0" : infoVo.getFinishNum());
        tvMonthUnsigned.setText(TextUtils.isEmpty(infoVo.getUnFinishNum()) ? "0" : infoVo.getUnFinishNum());
        tvSeasonSigned.setText(TextUtils.isEmpty(infoVo.getSeasonFinishNum()) ? "0" : infoVo.getSeasonFinishNum());
        tvSeasonUnsigned.setText(TextUtils.isEmpty(infoVo.getSeasonUnFinishNum()) ? "0" : infoVo.getSeasonUnFinishNum());
    }

    /**
     * Called when the config step completes, and chains to the carousel request for the current
     * shopId.
     */
    public void finishConfig() {
        instance.getAppCarousel(shopId);
    }

    /**
     * Replaces the slides, rebuilds the URL list in the same order so viewer positions match
     * banner positions, and then refreshes the unread badge.
     */
    public void finishCarousel(List<SlideVo> result) {
        imageList = result;
        images.clear();
        for (SlideVo slideVo : imageList) {
            String imageUrl = PreferencesHelper.getInstance().init(getActivity()).getValue("image_head") + slideVo.getAttachmentPath();
            images.add(imageUrl);
        }
        xbanner.setBannerData(imageList);
        String token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
        instance.getUnReadCount(token);
    }


    /**
     * Location is not started on denial, so "lat" and "lon" keep any values saved earlier.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            toast("拒绝权限，请前往APP应用设置中打开此权限");
        }
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            toast("拒绝权限，请前往APP应用设置中打开此权限");
        } else {
            toast("拒绝权限，请前往APP应用设置中打开此权限");
        }
    }

    /**
     * EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Must run before the first refresh, because onRefresh calls instance without a null check.
     */
    public void setInstance(IndexFragment instance) {
        this.instance = instance;
    }

    /**
     * Handles the two actions registered in initWidget: shop_change triggers a refresh, and
     * tip_message refetches the unread count.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "shop_change":
                    // While the page is shown, the broadcast is skipped; a hidden page refreshes
                    // so it shows the newly saved shop when it returns.
                    if (isShow) {
                        return;
                    }

                    srlRefresh.autoRefresh();
                    break;
                case "tip_message":
                    // Uses the current stored token, so a new login's token is picked up.
                    String token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
                    instance.getUnReadCount(token);
                    break;
            }
        }
    }
}
