/*
 * Shows the logged-in shop's details and opens the correction, staff and map screens from it.
 * initData loads the saved shop, token and login values, and sends the user to login when no shop
 * id is stored. initWidget binds the views, asks the hosting MyShopActivity for fresh shop data
 * and listens for local refresh broadcasts. Fresh data comes back through setAddress, which
 * replaces shopListBean and fills the fields. The map button needs both location permissions; the
 * permission results come back through onRequestPermissionsResult and the EasyPermissions
 * callbacks.
 */
package com.jaltazo.activity.ui.mine.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltelix.networksdk.utils.AppContext;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.CancelShoperActivity;
import com.jaltazo.activity.ui.mine.LocationActivity;
import com.jaltazo.activity.ui.mine.MyShopActivity;
import com.jaltazo.activity.ui.mine.UpdateShopActivity;
import com.jaltazo.activity.utils.GlideUtil;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MyShopView extends ViewDelegate implements EasyPermissions.PermissionCallbacks {

    /**
     * Both location permissions. hasPermissions needs every one of them granted, and the whole
     * array is requested together.
     */
    String[] perms = {            Manifest.permission.ACCESS_COARSE_LOCATION,            Manifest.permission.ACCESS_FINE_LOCATION            };
    TextView tvLocation;
    String lat;
    String lon;
    String shopId;
    String account;
    String imgHead;
    /**
     * Request code passed to EasyPermissions when asking for location access.
     */
    private int RC_LOCATION = 1001;
    MyShopActivity instance;
    ImageView ivHead;
    TextView tvName;
    TextView tvShopNumber;
    TextView tvType;
    TextView tvPhone;
    TextView tvAddress;
    TextView tvAddressDetail;
    TextView tvOPenTime;
    TextView tvShoper;
    String userType;
    String loginWay;
    String token;
    /**
     * Current shop. It starts as the saved one and is replaced by each setAddress call, so the
     * correction and map buttons use the latest data.
     */
    LoginVo.ShopListBean shopListBean;
    LocalBroadcastReceiver receiver ;
    LocalBroadcastManager broadcastManager;
    TextView tvChangeShoper;
    /**
     * Reads the saved shop first, and its id decides whether the other saved values are loaded at
     * all. shopId is assigned inside the condition, so it is non-empty only when a shop with an id
     * exists. Otherwise account, loginWay, userType and imgHead stay null and the user is sent to
     * login.
     */
    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
        token = helper.getValue("token");
        shopListBean = (LoginVo.ShopListBean) helper.getValueObject("shop");
        if(shopListBean!=null&&!TextUtils.isEmpty(shopId = shopListBean.getShopId())){
            account = helper.getValue("account");
            loginWay = helper.getValue("loginWay");
            userType = helper.getValue("user_type");
            imgHead = helper.getValue("image_head");
        }else{
            ApkUtils.gotoLogin();
        }

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_shop;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // initData sent the user to login, which closes this screen: there is no shop to show.
        if (getActivity().isFinishing()) {
            return;
        }
        setTitle("门店信息");
        ivHead = get(R.id.iv_head);
        tvName = get(R.id.tv_name);
        tvShopNumber = get(R.id.tv_shop_number);
        tvType = get(R.id.tv_type);
        tvPhone = get(R.id.tv_phone);
        tvAddress = get(R.id.tv_address);
        tvAddressDetail = get(R.id.tv_address_detail);
        tvOPenTime = get(R.id.tv_open_time);
        tvShoper = get(R.id.tv_shoper);
        tvLocation = get(R.id.tv_location);
        tvChangeShoper = get(R.id.tv_change_shoper);
        setRightViewVisible(View.VISIBLE);
        setRightTitle("更正");
        // The correction screen gets the current shop object as the "shop" extra.
        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity() ,UpdateShopActivity.class);
                intent.putExtra("shop",shopListBean);
                getActivity().startActivity(intent);
            }
        });
        // Only userType "0" shows the staff entry; any other value, including null, hides it.
        if("0".equals(userType)){
            tvChangeShoper.setVisibility(View.VISIBLE);
        }else{
            tvChangeShoper.setVisibility(View.GONE);
        }
        setOnClickListener(onClickListener, R.id.tv_location, R.id.tv_change_shoper);

        //获取最新的地址数据
        instance.getShopInfoExtend(shopId, token, account, Integer.parseInt(loginWay));

        // Any local "shopReflish" broadcast repeats the refresh request above. The action string
        // must match the sender's exactly. The receiver is unregistered in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("shopReflish");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver , filter);
    }

    /**
     * Registered only for "shopReflish", so the switch sees just that action.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "shopReflish" :
                    // Uses the fields as they are at this moment. loginWay must hold an integer
                    // string, here and in initWidget, or parseInt throws.
                    instance.getShopInfoExtend(shopId, token, account, Integer.parseInt(loginWay));
                    break;
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the staff and location views. onPermissionsGranted also passes tvLocation
            // in here.
            switch (v.getId()) {
                case R.id.tv_change_shoper: {
                    //门店人员
                    Intent intent = new Intent(getActivity(), CancelShoperActivity.class);
                    getActivity().startActivity(intent);
                    break;
                }

                case R.id.tv_location:
                    // Both permissions must already be granted. Otherwise they are requested, and
                    // if the user grants them, onPermissionsGranted repeats this click.
                    if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                        //已经授权
                        String currentLat = PreferencesHelper.getInstance().init(AppContext.getContext()).getValue("lat");
                        String currentLon = PreferencesHelper.getInstance().init(AppContext.getContext()).getValue("lon");
                        Intent intent = new Intent(getActivity(), LocationActivity.class);
                        intent.putExtra("lat", currentLat);
                        intent.putExtra("lon", currentLon);
                        // The shop's own coordinates are used when present, and each empty one
                        // falls back to the saved device value. For example, an empty map latitude
                        // with a saved lat of "30.5" gives shoplat "30.5".
                        String shopLat = TextUtils.isEmpty(shopListBean.getMapLatitude()) ? currentLat : shopListBean.getMapLatitude();
                        String shoplon = TextUtils.isEmpty(shopListBean.getMapLongitude()) ? currentLon : shopListBean.getMapLongitude();
                        intent.putExtra("shoplat", shopLat);
                        intent.putExtra("shoplon", shoplon);
                        intent.putExtra("maptype", "0");
                        intent.putExtra("type" , "0");
                        getActivity().startActivity(intent);
                    } else {
                        //未授权，进行授权
                        EasyPermissions.requestPermissions(getActivity(), getActivity().getString(R.string.location), RC_LOCATION, perms);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Opens the map as the tv_location click does, once both permissions are there.
        if (EasyPermissions.hasPermissions(getActivity(), this.perms)) {
            onClickListener.onClick(tvLocation);
        }
    }




    /**
     * Called when a requested permission is refused. The fine-location check shows the same toast
     * in both of its branches, so every denial shows it at least once. A second toast appears when
     * the coarse permission also has no rationale to show.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)){
            toast("拒绝权限，请前往APP应用设置中打开此权限");
        }
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)){
            toast("拒绝权限，请前往APP应用设置中打开此权限");
        }else{
            toast("拒绝权限，请前往APP应用设置中打开此权限");
        }
    }


    /**
     * Hands the system's result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //权限回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Called with fresh shop data, which becomes shopListBean for later clicks. Empty text fields
     * show as blank, and the shop number keeps its label prefix.
     */
    public void setAddress(LoginVo.ShopListBean shopListBean) {
        this.shopListBean = shopListBean;
        tvName.setText(TextUtils.isEmpty(shopListBean.getShopName()) ? "" : shopListBean.getShopName());
        tvShopNumber.setText("门店编号：" + (TextUtils.isEmpty(shopListBean.getShopFlowNumber()) ? "" : shopListBean.getShopFlowNumber()));
        tvShoper.setText(TextUtils.isEmpty(shopListBean.getChargeMan()) ? "" : shopListBean.getChargeMan());
        String  prov= TextUtils.isEmpty(shopListBean.getAddressProvince()) ? "" : shopListBean.getAddressProvince();
        String city =TextUtils.isEmpty(shopListBean.getAddressCity()) ? "" : shopListBean.getAddressCity();
        String district = TextUtils.isEmpty(shopListBean.getAddressCounty()) ? "" : shopListBean.getAddressCounty();
        // The parts are joined with single spaces even when a part is empty. For example, province
        // "A", an empty city and county "C" give "A  C".
        tvAddress.setText(prov+" "+city+" "+district);
        tvAddressDetail.setText(TextUtils.isEmpty(shopListBean.getAddressDetail()) ? "" : shopListBean.getAddressDetail());
        // Lets a long detail address scroll inside its view.
        tvAddressDetail.setMovementMethod(new ScrollingMovementMethod());
        tvPhone.setText(TextUtils.isEmpty(shopListBean.getPhone()) ? "" : shopListBean.getPhone());
        tvOPenTime.setText(TextUtils.isEmpty(shopListBean.getShopCreateTime()) ? "" : shopListBean.getShopCreateTime());
        tvType.setText(TextUtils.isEmpty(shopListBean.getShopGradeName()) ? "" : shopListBean.getShopGradeName());
        // The right title follows the audit status. "0" and "2" each get their own title, any
        // other non-empty value gets the correction title, and an empty status leaves the current
        // title unchanged.
        if (!TextUtils.isEmpty(this.shopListBean.getAuditStatus())) {
            if (this.shopListBean.getAuditStatus().equals("0")) {
                setRightTitle("待审核");
            } else if (this.shopListBean.getAuditStatus().equals("2")) {
                setRightTitle("不通过");
            } else {
                setRightTitle("更正");
            }
        }
        // The image URL is the saved image_head prefix followed by the shop's picture path.
        GlideUtil.getInstance().showReactImageNoPlace(getActivity(), imgHead + shopListBean.getShowPicPath(), ivHead);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing was registered when initWidget stopped for the login redirect.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }
}
