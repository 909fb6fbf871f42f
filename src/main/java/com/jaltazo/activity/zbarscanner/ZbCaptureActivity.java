/*
 * Runs a barcode scanning screen for putting goods into a shop's stock. After the permission
 * check, a location client stores the first GPS or network fix, and that fix sets off a config
 * request and then a shop request. Together they decide whether the device is within the
 * configured distance of the shop. Each decoded barcode is looked up on the server and kept in the
 * local ScanVo table, and the table is regrouped into the adapter's list. Submitting turns every
 * stored record into JSON and posts it, polling with a returned key while the server answers code
 * 298. The camera stops and starts with the activity's lifecycle, and a handler asks for the next
 * frame 500 ms after each result.
 */
package com.jaltazo.activity.zbarscanner;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalrovex.simplescanner.zbar.Result;
import cn.jalrovex.simplescanner.zbar.ZBarScannerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.githang.statusbar.StatusBarCompat;
import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.compose.ComposeScanData;
import com.beltelix.networksdk.exception.ErrorThrowable;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.ScanVo;
import com.jaltazo.activity.bean.SubmitVo;
import com.jaltazo.activity.database.ScanVoSqlTool;
import com.jaltazo.activity.ui.index.InvailRecordCompainActivity;
import com.jaltazo.activity.ui.index.StoreRercordActivity;
import com.jaltazo.activity.ui.index.adatper.ScanAdapter;
import com.jaltazo.activity.utils.DateUtils;
import com.jaltazo.activity.utils.GetJsonDataUtil;
import com.jaltazo.activity.utils.LoadingUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.umeng.message.PushAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The scanner view calls handleResult for each decoded barcode, and EasyPermissions calls the
 * permission callbacks after onRequestPermissionsResult forwards the system result.
 */
public class ZbCaptureActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "ZbCaptureActivity";

    /**
     * 声音震动
     */
    private static final float BEEP_VOLUME = 0.50f;
    private static final int VIBRATE_DURATION = 200;
    /**
     * Set to false in initZabView when the ringer is not in normal mode, so a silent or vibrating
     * phone gets no beep and no player is created.
     */
    private boolean playBeep = true;
    private boolean vibrate = true;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private Context context;
    /**
     * Delay in milliseconds between a decoded result and the request for the next frame to decode.
     */
    private static final int SCANNER_DELAY = 500;

    private ZBarScannerView zBarScannerView;
    private ViewFinderView viewFinderView;
    private ImageButton backIv, btnRecord, btnAbnormal;
    private RecyclerView rvList;
    private ScanAdapter adapter;
    private TextView tvTitle, tvSubmit, tvTip, tvFlashLamp;
    private LocationClient mLocationClient;
    private PreferencesHelper helper;
    /**
     * isOutOfRange stays null until the shop distance check runs, then holds "1" for too far or
     * "0" for within range. The submit button goes on only when it is "0".
     */
    private String token, loginWay, account, shopId, isOutOfRange;
    private ConfigInfoVo configInfoVo;
    private static final int CAMERA_REQUEST_CODE = 1002;
    /**
     * EasyPermissions.hasPermissions needs every one of these four to be granted, so a single
     * denial keeps the camera and location off.
     */
    private final String[] PERMS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA};
    /**
     * The char 0x00 widens to int 0 when it is compared with Message.what and when it is passed to
     * sendEmptyMessageDelayed.
     */
    private static final char MSG_CODE_CONTINUE = 0x00;
    /**
     * Holds one inner list per group of consecutive records that share a description. getScanReult
     * replaces the reference and passes the new list to the adapter.
     */
    private List<List<ScanVo>> data = new ArrayList<>();
    private RelativeLayout rlScanner;
    private InactivityTimer inactivityTimer;
    /**
     * Makes sure the config and shop requests run at most once per activity instance, even though
     * the location listener can take several fixes and location() can be started again.
     */
    private boolean isLoadAllData;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.BLACK);
        }
        // Registered with ActivityManagerUtil here and removed again in onDestroy.
        ActivityManagerUtil.getInstance().pushOneActivity(this);
        setContentView(R.layout.activity_scanner_zb);
        // initView can call finish() and return early, before the scanner view is built. The null
        // checks in loadOpenCV allow for that.
        initView();
        inactivityTimer = new InactivityTimer(this);
        loadOpenCV();
    }

    private void loadOpenCV() {
        // initDebug tries the OpenCV libraries bundled with the app. If that fails, initAsync
        // binds to the OpenCV Manager and reports back through the callback.
        if(!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, new BaseLoaderCallback(this) {
                @Override
                public void onManagerConnected(int status) {
                    switch (status){
                        case LoaderCallbackInterface.SUCCESS:{
                            if(zBarScannerView != null){
                                zBarScannerView.openVCEnable = true;
                            }
                            break;
                        }
                        default:
                            // Any status other than SUCCESS goes to the BaseLoaderCallback default
                            // handling.
                            super.onManagerConnected(status);
                    }
                }
            });
        }else{
            if(zBarScannerView != null){
                zBarScannerView.openVCEnable = true;
            }
        }
    }

    /**
     * Adds the view finder and the ZBar scanner to the R.id.fl container, then prepares the beep
     * player and the vibrator that playBeepSoundAndVibrate uses.
     */
    private void initZabView() {
        //扫码
        ViewGroup contentFrame = findViewById(R.id.fl);
        viewFinderView = new ViewFinderView(this);
        viewFinderView.setAllScreen(false);
        // Passing this as the result handler routes every decoded barcode to handleResult.
        zBarScannerView = new ZBarScannerView(this, viewFinderView, this);
        zBarScannerView.setShouldAdjustFocusArea(true);
        contentFrame.addView(zBarScannerView);
        // init the beep sound
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        if (vibrate) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
    }

    private void initView() {
        context = this;
        // Empties the local scan table when the screen opens, so the list and a later submit only
        // hold barcodes scanned in this session.
        ScanVoSqlTool.getInstance().deleteAll();
        //友盟申请统计数据
        PushAgent.getInstance(context).onAppStart();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.orange), true);
        backIv = findViewById(R.id.i_btn_base_back);
        tvTitle = findViewById(R.id.tv_base_title);
        rvList = findViewById(R.id.rv_list);
        tvSubmit = findViewById(R.id.tv_submit);
        btnRecord = findViewById(R.id.btn_record);
        btnAbnormal = findViewById(R.id.btn_abnormal);
        tvFlashLamp = findViewById(R.id.tv_flash_lamp);
        tvTip = findViewById(R.id.tv_tip);
        rlScanner = findViewById(R.id.rl_scanner);
        tvTitle.setText(R.string.scan_ak);
        helper = PreferencesHelper.getInstance().init(context);
        token = helper.getValue("token");
        // A missing shop or an empty shop id sends the user to login and closes this screen before
        // any scanner or listener is set up.
        LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) helper.getValueObject("shop");
        if (shopListBean != null) {
            shopId = shopListBean.getShopId();
            if (TextUtils.isEmpty(shopId)) {
                ApkUtils.gotoLogin();
                finish();
                return;
            }
        } else {
            ApkUtils.gotoLogin();
            finish();
            return;
        }

        account = helper.getValue("account");
        loginWay = helper.getValue("loginWay");
        configInfoVo = (ConfigInfoVo) helper.getValueObject("config_info");
        // Without every permission, the scanner area is hidden and the permissions are requested.
        // Location then starts from onPermissionsGranted or onActivityResult instead of here.
        if (!EasyPermissions.hasPermissions(context, PERMS)) {
            rlScanner.setVisibility(View.INVISIBLE);
            EasyPermissions.requestPermissions(this, getString(R.string.permission_tips), CAMERA_REQUEST_CODE, PERMS);
        } else {
            location();
        }
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initAdapter();

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZbCaptureActivity.this, StoreRercordActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        btnAbnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZbCaptureActivity.this, InvailRecordCompainActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        tvFlashLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set from isFlashOn read back after setFlash, so it shows the state
                // the camera reports.
                boolean flashOn = zBarScannerView.isFlashOn();
                zBarScannerView.setFlash(!flashOn);
                if (zBarScannerView.isFlashOn())
                    tvFlashLamp.setText("关闭闪光灯");
                else
                    tvFlashLamp.setText("打开闪光灯");

            }
        });
        // Reused on every tap and cleared before it is filled again.
        final List<SubmitVo> submitVo = new ArrayList<>();
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The operation log is sent before the range check, so a tap is logged even when
                // the submit is then blocked.
                saveLog();
                // An unset value blocks the submit too, which covers the case where the location
                // or shop check hasn't finished yet.
                if (TextUtils.isEmpty(isOutOfRange) || isOutOfRange.equals("1")) {
                    ToastUtil.getInstance().showToast(context, "当前定位与门店位置不一致");
                    return;
                }

                List<ScanVo> dataSources = ScanVoSqlTool.getInstance().loadAll();
                // An empty scan table only shows a toast, and no request is sent.
                if (dataSources != null && dataSources.size() <= 0) {
                    ToastUtil.getInstance().showToast(context, "请至少提交一个条码");
                    return;
                }
                submitVo.clear();
                for (ScanVo scanVo : dataSources) {
                    // scanTime is the moment of submission, worked out again for each record, not
                    // the time the barcode was read.
                    String scanTime = DateUtils.formatYMDHMS(new Date(System.currentTimeMillis()));
                    SubmitVo vo = new SubmitVo();
                    vo.setBarcode(scanVo.getBarcode());
                    vo.setScanTime(scanTime);
                    vo.setIsOutOfRange(isOutOfRange);
                    vo.setFactoryType(scanVo.getFactoryType());
                    submitVo.add(vo);
                }
                // The list is sent as one JSON string in the details parameter.
                String details = GetJsonDataUtil.beanToJson(submitVo);
                submit(details);
            }
        });

        // Only reached when the shop id is valid, because the earlier returns skip it.
        initZabView();

    }

    /**
     * Fetches the remote config, caches it in preferences as config_info and then always runs the
     * shop check, whether the request succeeds or fails. Like every request here, it subscribes on
     * the IO scheduler, observes on the main thread and is disposed at ON_DESTROY.
     */
    public void getConfigData() {
        new ComposeEntityData<ConfigInfoVo>().apply(ApiClient.getInstance().getApiService().getConfigData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AndroidLifecycle.createLifecycleProvider(this).<ConfigInfoVo>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new CommonObserver<ConfigInfoVo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(ConfigInfoVo configInfoVo) {
                        super.onNext(configInfoVo);
                        if (configInfoVo != null) {
                            // Replaces the config loaded from preferences in initView. A null
                            // response keeps the cached one.
                            ZbCaptureActivity.this.configInfoVo = configInfoVo;
                            helper.setValueObject("config_info", configInfoVo);
                        }
                        getShopInfo();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the request fails, the shop check still runs with whatever config was
                        // cached before.
                        getShopInfo();
                    }
                });
    }

    private void getShopInfo() {
        // loginWay comes from preferences as a string and must hold an integer for
        // Integer.parseInt.
        getShop(shopId, token, account, Integer.parseInt(loginWay), new CommonObserver<LoginVo.ShopListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(LoginVo.ShopListBean shopListBean) {
                super.onNext(shopListBean);
                // Without a config or its distance limit no check can be made, and isOutOfRange
                // stays unset.
                if (configInfoVo == null || TextUtils.isEmpty(configInfoVo.getDistanceLimit())) return;
                String shopLati = shopListBean.getMapLatitude();
                String shopLong = shopListBean.getMapLongitude();
                // A missing shop coordinate counts as 0.
                LatLng start = new LatLng(Double.parseDouble(TextUtils.isEmpty(shopLati) ? "0" : shopLati),
                        Double.parseDouble(TextUtils.isEmpty(shopLong) ? "0" : shopLong));
                String distance = configInfoVo.getDistanceLimit();//公里
                // The device fix written by MyLocationListenner. Missing values also count as 0.
                String s_lati = helper.getValue("lat");
                String s_long = helper.getValue("lon");
                LatLng end = new LatLng(Double.parseDouble(TextUtils.isEmpty(s_lati) ? "0" : s_lati),
                        Double.parseDouble(TextUtils.isEmpty(s_long) ? "0" : s_long));

                // DistanceUtil returns metres, and the cast drops the fraction.
                int d = (int) DistanceUtil.getDistance(start, end);
                // The limit is in kilometres and is scaled to metres. For example, a limit of
                // "0.5" gives 500: a distance of 620 sets "1" and shows the tip, while 500 sets
                // "0" and hides it.
                if (d > (int) (Double.parseDouble(distance) * 1000)) {
                    isOutOfRange = "1";
                    tvTip.setVisibility(View.VISIBLE);
                } else {
                    isOutOfRange = "0";
                    tvTip.setVisibility(View.GONE);
                }


            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);

        // The adapter starts with the empty data list. Later scans swap in a new list through
        // setNewData.
        adapter = new ScanAdapter(R.layout.item_scan, data);
        rvList.setAdapter(adapter);
    }


    /**
     * Looks up the barcode on the server. Only a barcode not yet in the local table is inserted,
     * and the table is then regrouped and shown.
     */
    public void getScanReult(final String barcode) {
        scanBarcode(shopId, token, barcode, new CommonObserver<ScanVo>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(ScanVo scanVo) {
                super.onNext(scanVo);
                // The description made from specifications and figure becomes the key that groups
                // the list.
                String description = scanVo.getSpecifications() + " " + scanVo.getFigure();
                scanVo.setChDescription(description);
                // A barcode already in the table still shows the success toast but leaves the
                // table and the list as they are.
                ScanVo vo = ScanVoSqlTool.getInstance().getScanVo(barcode);
                if (vo == null) {
                    ScanVoSqlTool.getInstance().insertOrReplaceScanVo(scanVo);
                    List<List<ScanVo>> lists = new ArrayList<>();
                    List<ScanVo> loadAll = ScanVoSqlTool.getInstance().loadAll();
                    List<ScanVo> itemTemp = new ArrayList<>();

                    // group consecutive records with the same description
                    for (ScanVo temp : loadAll) {
                        // The first record opens the first group, which is added to lists at once
                        // so later additions show up in it.
                        if (itemTemp.size() <= 0) {
                            itemTemp.add(temp);
                            lists.add(itemTemp);
                            continue;
                        }
                        ScanVo tempInside = itemTemp.get(0);
                        if (tempInside.getChDescription().equals(temp.getChDescription())) {
                            // A record joins the group unless its barcode matches the group's
                            // first record. Other members of the group aren't compared.
                            if (!tempInside.getBarcode().equals(temp.getBarcode())) {
                                itemTemp.add(temp);
                            }
                        } else {
                            itemTemp = new ArrayList<>();
                            itemTemp.add(temp);
                            lists.add(itemTemp);
                        }
                    }
                    ToastUtil.getInstance().showToast(ZbCaptureActivity.this, "扫码成功！");
                    // The new list replaces data, so the later data.clear() after a submit acts on
                    // this list.
                    data = lists;
                    adapter.setNewData(data);
                } else {
                    ToastUtil.getInstance().showToast(ZbCaptureActivity.this, "扫码成功！");
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * scanBarcode, getShop, updatePutStorage, getPutStorageResult and saveUserPutStorageOperateLog
     * all wrap an ApiService call the same way: work on the IO scheduler, callbacks on the main
     * thread, disposal at ON_DESTROY.
     */
    public void scanBarcode(String shopId, String token, String barCode, CommonObserver<ScanVo> observer) {
        new ComposeEntityData<ScanVo>().apply(ApiClient.getInstance().getApiService().scanBarcode(shopId, token, barCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AndroidLifecycle.createLifecycleProvider(this).<ScanVo>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    public void getShop(String shopId, String token, String account, int loginWay, CommonObserver<LoginVo.ShopListBean> observer) {
        new ComposeEntityData<LoginVo.ShopListBean>().apply(ApiClient.getInstance().getApiService().getShopInfoExtend(shopId, token, account, loginWay))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AndroidLifecycle.createLifecycleProvider(this).<LoginVo.ShopListBean>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    public void updatePutStorage(String shopId, String token, String details, CommonObserver<Object> observer) {
        // submit's onError casts every error from this request to ErrorThrowable to read its code
        // and data.
        new ComposeScanData<>().apply(ApiClient.getInstance().getApiService().updatePutStorage(shopId, token, details))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AndroidLifecycle.createLifecycleProvider(this).<Object>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    public void getPutStorageResult(String shopId, String token, String key, CommonObserver<Object> observer) {

        // The key comes from the data of a code 298 error. getResult casts every error from here
        // to ErrorThrowable as well.
        new ComposeScanData<>().apply(ApiClient.getInstance().getApiService().putStorageResult(shopId, token, key))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AndroidLifecycle.createLifecycleProvider(this).<Object>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * The distance argument is the configured limit string, not a measured distance.
     */
    public void saveUserPutStorageOperateLog(String shopId, String token, String distance, CommonObserver<Object> observer) {
        new ComposeEntityData<Object>().apply(ApiClient.getInstance().getApiService().saveUserPutStorageOperateLog(shopId, token, distance))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AndroidLifecycle.createLifecycleProvider(this).<Object>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 保存日志
     */
    private void saveLog() {
        // No config is cached on a first run until the config request answers.
        String distancLimit = configInfoVo == null ? "" : configInfoVo.getDistanceLimit();
        // A null or empty limit is sent as an empty string.
        distancLimit = TextUtils.isEmpty(distancLimit) ? "" : distancLimit;
        // The response is only handled by the CommonObserver defaults, and the submit doesn't wait
        // for it.
        saveUserPutStorageOperateLog(shopId, token, distancLimit, new CommonObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * Shows a blocking dialog and posts the JSON details. Success clears the list and the local
     * table, and code 298 hands over to getResult.
     */
    private void submit(String details) {
        Map<Object, Object> params = new HashMap<>();
        params.put("details", details);
        // The dialog can't be cancelled. It is closed on success, on a non-298 error or once the
        // polled result arrives.
        LoadingUtil.getInstance().showLoadingDialog(this, "", false);
        updatePutStorage(shopId, token, details, new CommonObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                LoadingUtil.getInstance().closeLoadingDialog();
                // The displayed groups and the stored barcodes are both cleared, so the next scans
                // start a new batch.
                data.clear();
                adapter.notifyDataSetChanged();
                ScanVoSqlTool.getInstance().deleteAll();
                ToastUtil.getInstance().showToast(ZbCaptureActivity.this, "入库成功");
            }

            @Override
            public void onError(Throwable e) {
                // Code 298 means the result isn't ready yet, and the error's data carries the key
                // to poll with.
                ErrorThrowable throwable = (ErrorThrowable) e;
                // code 298: result not ready yet, poll with the returned key
                if (throwable.code == 298) {
                    getResult(throwable.data);
                } else {
                    super.onError(e);
                    LoadingUtil.getInstance().closeLoadingDialog();
                }
            }
        });
    }

    /**
     * Asks for the stored result with the key again and again, with no delay, as long as each
     * answer is code 298. The dialog stays open until success or another error code.
     */
    private void getResult(final String key) {
        getPutStorageResult(shopId, token, key, new CommonObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // Success is handled the same way as a direct success in submit.
                LoadingUtil.getInstance().closeLoadingDialog();
                data.clear();
                adapter.notifyDataSetChanged();
                ScanVoSqlTool.getInstance().deleteAll();
                ToastUtil.getInstance().showToast(ZbCaptureActivity.this, "入库成功");
            }

            @Override
            public void onError(Throwable e) {
                ErrorThrowable throwable;
                if (e != null) {
                    throwable = (ErrorThrowable) e;
                    // Code 298 here starts the next poll with the same key.
                    if (throwable.code == 298) {
                        getResult(key);
                    } else {
                        super.onError(e);
                        LoadingUtil.getInstance().closeLoadingDialog();
                    }
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the permission settings screen.
        startScanner();
        inactivityTimer.onResume();
    }

    private void pauseScanner() {
        // Pending next-frame messages are removed so that no frame is requested after the camera
        // stops.
        handler.removeCallbacksAndMessages(null);
        viewFinderView.stopAnimator();
        zBarScannerView.stopCamera();
    }

    private void startScanner() {
        // On M and above, the camera starts only when every permission is granted. Older versions
        // read the allowed location providers instead, and an empty setting means location is off,
        // so the camera isn't started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(this, PERMS))
                zBarScannerView.startCamera();
        } else {
            String locationMethod = android.provider.Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            //没有打开定位权限
            if (TextUtils.isEmpty(locationMethod)) {
                ToastUtil.getInstance().showToast(context, "没有打开系统定位权限");
            } else {
                zBarScannerView.startCamera();
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseScanner();
        inactivityTimer.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, the location client, the handler and the player, in that order, before
        // the activity is removed from ActivityManagerUtil.
        inactivityTimer.shutdown();
        // A fix that has not arrived yet no longer reaches this screen.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Setting the handler to null makes the null check in handleResult skip scheduling a next
        // frame.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ActivityManagerUtil.getInstance().popOneActivity(this);
    }

    /**
     * Created while the activity is constructed on the main thread. Each MSG_CODE_CONTINUE message
     * tells the inactivity timer there was activity and asks the scanner for another frame.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CODE_CONTINUE) {
                inactivityTimer.onActivity();
                zBarScannerView.getOneMoreFrame();
            }
        }
    };

    @Override
    public void handleResult(Result rawResult) {
        // The server lookup runs in the background, while the beep plays at once and the next
        // frame follows after SCANNER_DELAY.
        getScanReult(rawResult.getContents());
        playBeepSoundAndVibrate();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CODE_CONTINUE, SCANNER_DELAY);
        }
    }

    private void playBeepSoundAndVibrate() {
        try {
            if (playBeep && mediaPlayer != null) {
                // Going back to the start lets each beep play in full, even if the one before is
                // still playing.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
            if (vibrate && vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        } catch (Throwable e) {
            // Any failure from the player or the vibrator is printed and swallowed, so it doesn't
            // stop the scan flow.
            e.printStackTrace();
        }
    }

    private void initBeepSound() {
        // Creates the player only once. If the raw resource can't be loaded, mediaPlayer is set to
        // null and later beeps are skipped.
        if (playBeep && mediaPlayer == null) {
            // The volume keys on this screen then adjust the music stream the beep plays on.
            ZbCaptureActivity.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.beep);
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                fileDescriptor.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The callback can come after a partial grant, so all permissions are checked again before
        // the scanner is shown and location starts.
        if (requestCode == CAMERA_REQUEST_CODE && EasyPermissions.hasPermissions(this, PERMS)) {
            rlScanner.setVisibility(View.VISIBLE);
            location();
            ToastUtil.getInstance().showToast(this, "授权成功");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog sends the user to the app's settings, and the return is handled in
        // onActivityResult.
        if (requestCode == CAMERA_REQUEST_CODE && !isFinishing()) {
            new AppSettingsDialog.Builder(this).setTitle("权限设置")
                    .setRationale("拒绝权限，请前往APP应用设置中打开权限")
                    .build()
                    .show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen: if every permission is granted, the scanner shows and
        // location starts. Otherwise the screen closes.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, PERMS)) {
                rlScanner.setVisibility(View.VISIBLE);
                location();
                ToastUtil.getInstance().showToast(this, "权限申请成功!");
            } else {
                ToastUtil.getInstance().showToast(this, "权限申请失败!");
                finish();
            }
        }
    }

    /**
     * Requests high-accuracy bd09ll fixes every 3000 ms until the listener accepts one and stops
     * the client, or the screen is destroyed. A client started earlier is stopped first.
     */
    private void location() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(this);     //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll coordinates match the coordinate system that DistanceUtil compares against the
        // shop's position.
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        mLocationClient.setLocOption(option);
        // Each new client gets its own listener, and all of them write to the same preference
        // keys.
        mLocationClient.registerLocationListener(new MyLocationListenner());
        mLocationClient.start();
    }

    /**
     * 实现定位回调
     */
    public class MyLocationListenner extends BDAbstractLocationListener {
        /**
         * Runs for every fix the client delivers until it is stopped.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            int code = location.getLocType();
            // Only GPS and network fixes are accepted. Any other location type is ignored, and the
            // client keeps asking every 3000 ms.
            if (code == BDLocation.TypeGpsLocation || code == BDLocation.TypeNetWorkLocation) {
                //获取纬度信息
                String lat = "" + location.getLatitude();
                //获取经度信息
                String lon = "" + location.getLongitude();
                PreferencesHelper helper = PreferencesHelper.getInstance().init(ZbCaptureActivity.this);
                // Stored as strings, and read back by the shop check in getShopInfo.
                helper.setValue("lat", lat);
                helper.setValue("lon", lon);

                // One accepted fix is enough, so the client stops polling.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
                // Only the first accepted fix starts the config and shop requests.
                if (!isLoadAllData) {
                    getConfigData();
                    isLoadAllData = true;
                }
            }

        }
    }

}
