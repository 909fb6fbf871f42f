/*
 * Runs the "mine" tab screen. It shows the current shop's name, number, grade and head image, a
 * seven-entry menu, pull-to-refresh and a store-switch button, and lets the user replace the head
 * image from the gallery or the camera. Session values come from preferences in initData. A
 * refresh, or a local "shop_change" broadcast, asks the MineFragment given through setInstance to
 * load shop info, which comes back through setAddress. A picked or captured image is shown at once
 * and uploaded on a background thread through the same fragment. The fragment must be set before
 * initWidget's autoRefresh fires.
 */
package com.jaltazo.activity.ui.main.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.beltelix.networksdk.utils.AppContext;
import com.jaltazo.R;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.MineMenuVo;
import com.jaltazo.activity.bean.UpLoadVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.main.MineFragment;
import com.jaltazo.activity.ui.main.adapter.MineMenuAdapter;
import com.jaltazo.activity.ui.mall.MyOrderActivity;
import com.jaltazo.activity.ui.mine.ChouseStoreActivity;
import com.jaltazo.activity.ui.mine.EmployeeManagementActivity;
import com.jaltazo.activity.ui.mine.FeedBackActivity;
import com.jaltazo.activity.ui.mine.MyAssetsActivity;
import com.jaltazo.activity.ui.mine.MyShopActivity;
import com.jaltazo.activity.ui.mine.SettingActivity;
import com.jaltazo.activity.utils.DialogUtil;
import com.jaltazo.activity.utils.FileUtil;
import com.jaltazo.activity.utils.GlideLoader;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds view references and session values read from preferences; all network calls go through the
 * MineFragment stored in instance.
 */
public class MineFragmentView extends ViewDelegate {
    private TextView tvName;
    private TextView tvShopNumber;
    private TextView tvType;
    private TextView tvPhone;
    private SmartRefreshLayout srlRefresh;
    private RecyclerView rvList;
    private MineMenuAdapter adapter;
    private ImageView ivHead;
    private File tempFile;

    private LoginVo loginVo;
    private String token;
    private String account;
    private String loginWay;
    private String shopId;

    private LocalBroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;
    private MineFragment instance;
    /**
     * Gate for the store-switch button: it is false for about two seconds after a tap so that
     * repeated taps open only one store list.
     */
    private boolean select = true;

    //头像
    public static final int REQUEST_CODE_TAKE_PHOTO = 1001;
    /**
     * These codes tag the camera intent and the permission prompts; the handler of each result
     * tells the flows apart by these values.
     */
    public static final int CAMERA_REQUEST_CODE = 1002;
    public static final int WRITE_REQUEST_CODE = 1003;
    public static final int READ_REQUEST_CODE = 1004;
    public static final int REQUEST_CODE_SELECT_PHOTO = 1005;
    /**
     * Set by openCamera: a file URI below API 24, a FileProvider content URI from 24 on;
     * addPhotosData does nothing while it is null.
     */
    private Uri imageUri;
    /**
     * Null before the first upload; after a successful upload this and isTempUpload hold the
     * returned id and "true", and both are sent with the next upload.
     */
    private String attachmentId;
    private String isTempUpload;
    private String pathUrl;

    /**
     * Customer service phone filled in by setAddress; menuData copies it into entry 0 when the
     * list is built, so the list must be rebuilt after it changes.
     */
    private String phone;


    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
        setTitle(R.string.nav_four);
        setLeftViewVisible(View.INVISIBLE);
        // The store-switch icon goes into the right slot with a width of one nav-bar height and
        // the full bar height.
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.mipmap.icon_change);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getActivity().getResources().getDimensionPixelSize(R.dimen.nav_bar_height),
                ViewGroup.LayoutParams.MATCH_PARENT);
        llCustomRight.addView(imageView, layoutParams);

        setRightCustomViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset is posted before the activity starts, so select returns to true two
                // seconds after any accepted tap.
                Handler handler = new Handler();
                if (!select) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        select = true;
                    }
                }, 2000);
                // loginVo must have been loaded by initData, and its shop list must be
                // Serializable at runtime, or the cast throws.
                Intent intent = new Intent(getActivity(), ChouseStoreActivity.class);
                intent.putExtra("shop_list", (Serializable) loginVo.getShopList());
                getActivity().startActivity(intent);
                select = false;
            }
        });

        srlRefresh = get(R.id.srl_refresh);
        ivHead = get(R.id.iv_head);
        tvName = get(R.id.tv_name);
        tvShopNumber = get(R.id.tv_shop_number);
        tvType = get(R.id.tv_type);
        tvPhone = get(R.id.tv_phone);
        rvList = get(R.id.rv_list);

        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(false));
        srlRefresh.setOnRefreshListener(onRefreshListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new MineMenuAdapter(getActivity(), menuData());
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new MineMenuAdapter.OnItemClickListener() {
            // lastClick starts at 0, so the first tap always passes; with taps at 1000, 1500 and
            // 1900 ms the second is dropped (500 ≤ 800) and the third runs (900 > 800), because
            // lastClick moves only on accepted taps.
            private static final long INTERVAL = 800; // 设置点击间隔
            private long lastClick;

            @Override
            public void onItemClick(int position) {
                if (System.currentTimeMillis() - lastClick > INTERVAL) {
                    lastClick = System.currentTimeMillis();
                    handleMenu(position);
                }
            }
        });

        //loginWay 为 3 时不显示门店切换按钮
        if ("3".equals(loginWay)) {
            setRightCustomViewVisible(View.GONE);
        } else {
            setRightCustomViewVisible(View.VISIBLE);
        }

        // The receiver registered here is removed in onDestroy; both calls must stay paired to
        // avoid a leaked registration.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shop_change");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectImageType();
            }
        });

        // This fires onRefreshListener at once, which calls into instance and parses loginWay, so
        // both must be set by now.
        srlRefresh.autoRefresh();
    }

    @Override
    public void initData() {
        super.initData();
        // If the saved shop is missing or has an empty id, the user is sent to login and the
        // method returns before account and loginWay are read, leaving them null.
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        token = preferencesHelper.getValue("token");
        LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
        loginVo = (LoginVo) preferencesHelper.getValueObject("login");

        // The assignment inside the condition is what sets shopId for later refreshes and uploads.
        if (shopListBean == null || TextUtils.isEmpty((shopId = shopListBean.getShopId()))) {
            ApkUtils.gotoLogin();
            return;
        }
        account = preferencesHelper.getValue("account");
        loginWay = preferencesHelper.getValue("loginWay");
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Token and shop are read again on each refresh, so a store switch saved to
            // preferences is picked up; account and loginWay are not read again.
            PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
            token = preferencesHelper.getValue("token");
            LoginVo.ShopListBean shopListBean = (LoginVo.ShopListBean) preferencesHelper.getValueObject("shop");
            if (shopListBean == null || TextUtils.isEmpty((shopId = shopListBean.getShopId()))) {
                ApkUtils.gotoLogin();
                return;
            }
            // loginWay must hold an integer string; Integer.parseInt throws NumberFormatException
            // on null or other text.
            instance.getShopInfoExtend(shopId, token, account, Integer.parseInt(loginWay));
            // The spinner stops as soon as the request is issued; it does not wait for setAddress
            // to receive the result.
            srlRefresh.finishRefresh();
        }
    };

    /**
     * The id of each entry (0 to 6) matches a case in handleMenu, so adding or reordering entries
     * means changing both.
     */
    private List<MineMenuVo> menuData() {
        List<MineMenuVo> list = new ArrayList<>();
        list.add(new MineMenuVo(0, getActivity().getString(R.string.my_servicer), R.mipmap.icon_servicer, phone));
        list.add(new MineMenuVo(1, getActivity().getString(R.string.my_order), R.mipmap.ic_my_order));
        list.add(new MineMenuVo(2, getActivity().getString(R.string.my_assets), R.mipmap.icon_my_assets));
        list.add(new MineMenuVo(3, getActivity().getString(R.string.my_shop_info), R.mipmap.icon_my_shop));
        list.add(new MineMenuVo(4, getActivity().getString(R.string.employee_management), R.mipmap.icon_employee_management));
        list.add(new MineMenuVo(5, getActivity().getString(R.string.feedback), R.mipmap.icon_feedback));
        list.add(new MineMenuVo(6, getActivity().getString(R.string.setting), R.mipmap.icon_setting));
        return list;
    }

    /**
     * The click position is used directly as the switch key, which works because menuData lists
     * the entries in id order.
     */
    private void handleMenu(int position) {
        if (!isLogin()) {
            ApkUtils.gotoLogin();
            return;
        }
        switch (position) {
            case 0:
                //我的客服
                break;
            case 1:
                //我的订单
                Intent intent2 = new Intent(getActivity(), MyOrderActivity.class);
                getActivity().startActivity(intent2);
                break;
            case 2:
                //我的资产
                Intent intent = new Intent(getActivity(), MyAssetsActivity.class);
                getActivity().startActivity(intent);
                break;
            case 3:
                //我的门店
                Intent intent1 = new Intent(getActivity(), MyShopActivity.class);
                getActivity().startActivity(intent1);
                break;
            case 4:
                //员工管理
                Intent intent5 = new Intent(getActivity(), EmployeeManagementActivity.class);
                getActivity().startActivity(intent5);
                break;
            case 5:
                //意见反馈
                Intent intent3 = new Intent(getActivity(), FeedBackActivity.class);
                getActivity().startActivity(intent3);
                break;
            case 6:
                //系统设置
                Intent intent4 = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initWidget; without it the receiver would keep refreshing a
        // destroyed view.
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setInstance(MineFragment instance) {
        this.instance = instance;
    }

    //赋值门店信息
    public void setAddress(LoginVo.ShopListBean address) {
        // A null or empty field becomes "", so the views never show the text "null".
        tvName.setText(TextUtils.isEmpty(address.getShopName()) ? "" : address.getShopName());
        // The shop-number label prefix stays even when the number itself is empty.
        tvShopNumber.setText("门店编号：" + (TextUtils.isEmpty(address.getShopFlowNumber()) ? "" : address.getShopFlowNumber()));
        tvType.setText(TextUtils.isEmpty(address.getShopGradeName()) ? "" : address.getShopGradeName());
        phone = TextUtils.isEmpty(address.getCustomerServicePhone()) ? "" : address.getCustomerServicePhone();
        // The list is rebuilt so that entry 0 carries the newly set phone.
        adapter.setData(menuData());
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(getActivity());
        String value = preferencesHelper.getValue("image_head");
        // The image URL is the "image_head" prefix from preferences joined to the shop's picture
        // path.
        GlideUtil.getInstance().showCircleImage(getActivity(), value + address.getShowPicPath(), ivHead);
    }


    /**
     * -------------------------------------------------------------------------
     * --------------------------------头像--------------------------------------
     * -------------------------------------------------------------------------
     */
    private void showSelectImageType() {
        // Dialog position 0 is the gallery and any other position is the camera; when a permission
        // is missing only the request is made, and the action itself is not started here.
        DialogUtil.getInstance().showGetPictureTypeDialog(getActivity(), new DialogUtil.OnDialogClickListener() {
            @Override
            public void onDialogClick(int position) {
                if (position == 0) {//选择照片
                    boolean hasPermission = EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!hasPermission) {
                        EasyPermissions.requestPermissions(getActivity(), getActivity().getString(R.string.read_write_permission_tip), READ_REQUEST_CODE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        selectPhoto();
                    }
                } else {//拍照

                    boolean hasPermission = EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA);
                    if (!hasPermission) {
                        EasyPermissions.requestPermissions(getActivity(), getActivity().getString(R.string.camera_permission_tip),
                                CAMERA_REQUEST_CODE, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    } else {
                        takePhoto();
                    }
                }
            }
        });
    }

    /**
     * 相册选择图片
     */
    public void selectPhoto() {
        // Single selection only; the selector is opened on the fragment, so its result reaches the
        // fragment, which is expected to pass the paths to setPhotosData.
        ImageConfig imageConfig = new ImageConfig.Builder(
                new GlideLoader())
                .singleSelect()
                .filePath("/ImageSelector/Pictures")
                .build();
        ImageSelector.open(instance, imageConfig);   // 开启图片选择器
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        openCamera();
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name has one-second resolution, so two shots within the same second get the
        // same name and overwrite each other.
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        String fileName = timeStamp + ".jpg";
        tempFile = new File(Environment.getExternalStorageDirectory(), fileName);
        // Below API 24 a plain file URI is handed to the camera; from 24 on a FileProvider content
        // URI is required, with read access granted to the camera app.
        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            boolean hasPermission = EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!hasPermission) {
                EasyPermissions.requestPermissions(getActivity(), getActivity().getString(R.string.read_write_permission_tip), WRITE_REQUEST_CODE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
            // The authority must match the FileProvider declared for the app's package, or
            // getUriForFile throws.
            String authority = AppContext.getContext().getPackageName() + ".fileprovider";
            imageUri = FileProvider.getUriForFile(getActivity(), authority, tempFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        // Started on the fragment so the result returns there with REQUEST_CODE_TAKE_PHOTO.
        instance.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * Called after the camera returns; it relies on imageUri and tempFile from the last openCamera
     * call.
     */
    public void addPhotosData() {
        if (imageUri == null) {
            return;
        }
        FileUtil.getInstance().updateSystemMediaData(getActivity(), imageUri.getPath());
        // A content URI path is not a file path, so from API 24 on the real location comes from
        // tempFile.
        if (Build.VERSION.SDK_INT < 24) {
            pathUrl = imageUri.getEncodedPath();
        } else {
            pathUrl = tempFile.getAbsolutePath();
        }
        GlideUtil.getInstance().showCircleImage(getActivity(), pathUrl, ivHead);
        upLoadHeadImg(pathUrl);
    }

    /**
     * Only the first selected path is used; an empty list throws IndexOutOfBoundsException.
     */
    public void setPhotosData(List<String> data) {
        GlideUtil.getInstance().showCircleImage(getActivity(), data.get(0), ivHead);
        upLoadHeadImg(data.get(0));//上传图片
    }

    /**
     * 上传头像
     */
    public void upLoadHeadImg(String pathUrl) {
        // A null path is ignored, so nothing is sent.
        if (pathUrl == null) {
            return;
        }
        // Checking file size and building the request happen off the main thread, since the file
        // may be read or rewritten.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The returned path can differ from pathUrl; a path ending in "_tempcst_.jpg" is
                // treated as a temporary copy and deleted after the response.
                String checkedPath = FileUtil.checkFileTooLarge(pathUrl);
                File file = new File(checkedPath);
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The server receives the file as the multipart field "image" under its own file
                // name.
                MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
                // The previous attachment id and temp flag are sent along, so on a second upload
                // the server gets the first upload's id.
                instance.upLoad(part, token, attachmentId, isTempUpload, new CommonObserver<UpLoadVo>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onNext(UpLoadVo resultData) {
                        super.onNext(resultData);
                        // The id is recorded and saved to the shop only while the activity is
                        // alive; the temporary file is deleted either way.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            attachmentId = resultData.getId();
                            isTempUpload = "true";
                            FileUtil.getInstance().updateSystemMediaData(getActivity(), pathUrl);
                            toast("上传成功");
                            instance.savePictureInfo(shopId, token, attachmentId);
                        }
                        // 删除压缩时生成的临时文件
                        if (file.getAbsolutePath().endsWith("_tempcst_.jpg")) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The temporary copy is also removed on failure, so failed uploads leave
                        // no compressed files behind.
                        if (file.getAbsolutePath().endsWith("_tempcst_.jpg")) {
                            file.delete();
                        }
                    }
                });

            }
        };
        thread.start();
    }


    /**
     * -------------------------------------------------------------------------
     * ------------------------------广播监听------------------------------------
     * -------------------------------------------------------------------------
     */

    class LocalBroadcastReceiver extends BroadcastReceiver {
        /**
         * Only "shop_change" is registered, so this reload runs when another screen announces a
         * store switch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a String throws NullPointerException for a null action; the filter only
            // lets in intents whose action is "shop_change".
            switch (action) {
                case "shop_change":
                    srlRefresh.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }
}
