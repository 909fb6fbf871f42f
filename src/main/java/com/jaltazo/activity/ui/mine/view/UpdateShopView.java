/*
 * Runs the screen where a shop's details are edited and sent for audit. initData reads the token,
 * account and login way from preferences and the shop from the launching intent, or sends the user
 * to login when there is no shop id. initWidget binds the views, fills the form from that shop and
 * starts two requests on the hosting activity. setStatus and setAddress take fetched results back
 * into the form, and a local broadcast from the location screen overwrites the address fields and
 * coordinates. Submitting sends every field as a before/after pair, serialized as one JSON array.
 */
package com.jaltazo.activity.ui.mine.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltelix.networksdk.utils.AppContext;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.bean.AuditStatusVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.UpdateShopVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mine.LocationActivity;
import com.jaltazo.activity.ui.mine.UpdateShopActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UpdateShopView extends ViewDelegate {
    TextView tvShopNumber;
    EditText etShopName;
    EditText etShoperName;
    TextView tvLocation;
    EditText etAddressProvice;
    EditText etAddressCity;
    EditText etAddressArea;
    EditText etAddressDetail;
    TextView tvSubmit;
    /**
     * Hosting activity, set in initData; the fetch calls in initWidget and the save call in submit
     * go through it.
     */
    UpdateShopActivity instance;
    /**
     * Set inside the condition in initData; it stays null when the intent carries no shop.
     */
    String shopId;
    String token;
    String province;
    String city;
    String county;
    String address;
    /**
     * lat and lon are assigned only by the location broadcast; while empty, submit keeps the
     * shop's stored coordinates and the picker falls back to saved defaults.
     */
    String lat;
    String lon;
    String loginWay;
    String account;
    /**
     * Stays null until setStatus runs; getState and the click handler treat null like any value
     * other than "0" and "2".
     */
    String type;//arckType：0 审核中 1 审核通过 2 审核未通过
    TextView tvAddress;
    TextView tvHintInfo;
    LinearLayout llAuditState;
    ImageView ivAuditState;
    LocalBroadcastReceiver receiver;
    LocalBroadcastManager broadcastManager;
    /**
     * Both location permissions must be granted before the location screen is opened.
     */
    String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private int RC_LOCATION = 1001;
    /**
     * Holds the "before" values for submit; first taken from the intent, then replaced by
     * setAddress.
     */
    LoginVo.ShopListBean shopListBean;
    /**
     * Reused for each submit and cleared first, so repeated taps never stack entries.
     */
    List<UpdateShopVo> list = new ArrayList<UpdateShopVo>();


    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        // Read before the shop check, so the token is loaded even when the user is sent to login.
        token = PreferencesHelper.getInstance().init(getActivity()).getValue("token");
        shopListBean = (LoginVo.ShopListBean) getActivity().getIntent().getSerializableExtra("shop");
        // A null shop short-circuits the check, so getShopId is never called on it; an empty id
        // also sends the user to login.
        if (shopListBean == null || TextUtils.isEmpty(shopId = shopListBean.getShopId())) {
            ApkUtils.gotoLogin();
            return;
        }
        // Skipped on the login redirect, so account and loginWay stay null in that case.
        account = PreferencesHelper.getInstance().init(getActivity()).getValue("account");
        loginWay = PreferencesHelper.getInstance().init(getActivity()).getValue("loginWay");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // initData sent the user to login, which closes this screen: there is no shop to edit.
        if (getActivity().isFinishing()) {
            return;
        }
        setTitle(R.string.update_shop_info);
        tvShopNumber = get(R.id.tv_shop_number);
        etShoperName = get(R.id.et_shoper_name);
        etShopName = get(R.id.et_shop_name);
        etAddressProvice = get(R.id.et_address_provice);
        etAddressCity = get(R.id.et_address_city);
        etAddressArea = get(R.id.et_address_area);
        etAddressDetail = get(R.id.et_address_detail);
        tvAddress = get(R.id.tv_address);
        tvLocation = get(R.id.tv_location);
        tvSubmit = get(R.id.tv_submit);
        tvHintInfo = get(R.id.tv_hint_info);
        llAuditState = get(R.id.ll_audit_state);
        ivAuditState = get(R.id.iv_audit_state);
        setOnClickListener(onClickListener, R.id.tv_location, R.id.tv_submit);
        // Called only after every view is bound, because setStatus and setAddress write to these
        // views.
        instance.getApplyStatus(shopId, token);
        tvShopNumber.setText(TextUtils.isEmpty(shopListBean.getShopFlowNumber()) ? "" : shopListBean.getShopFlowNumber());
        etShoperName.setText(TextUtils.isEmpty(shopListBean.getChargeMan()) ? "" : shopListBean.getChargeMan());
        // Puts the cursor at the end of the owner name.
        etShoperName.setSelection(etShoperName.getText().toString().length());
        etShopName.setText(TextUtils.isEmpty(shopListBean.getShopName()) ? "" : shopListBean.getShopName());
        // Null or empty parts become "" so the fields never show null.
        province = TextUtils.isEmpty(shopListBean.getAddressProvince()) ? "" : shopListBean.getAddressProvince();
        city = TextUtils.isEmpty(shopListBean.getAddressCity()) ? "" : shopListBean.getAddressCity();
        county = TextUtils.isEmpty(shopListBean.getAddressCounty()) ? "" : shopListBean.getAddressCounty();
        etAddressProvice.setText(province);
        etAddressCity.setText(city);
        etAddressArea.setText(county);
        etAddressDetail.setText(TextUtils.isEmpty(shopListBean.getAddressDetail()) ? "" : shopListBean.getAddressDetail());
        // Listens for the "updateShop" action, which carries the address and coordinates picked on
        // the location screen. The receiver is unregistered in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateShop");
        receiver = new LocalBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);

        // loginWay is stored as text and parsed here, e.g. "1" becomes 1.
        instance.getUpdateAfterShopInfoApplyInfo(shopId, token, account, Integer.parseInt(loginWay));
    }

    /**
     * Maps type onto the form. "2" shows the failure banner and unlocks the fields. "0" shows the
     * waiting banner, hides submit, shows the detail address as read-only text and locks the
     * fields. Any other value, null included, hides the banner and unlocks the fields.
     */
    private void getState() {
        if ("2".equals(type)) {
            llAuditState.setVisibility(View.VISIBLE);
            tvHintInfo.setText(R.string.hint_update_shop_again);
            ivAuditState.setImageResource(R.mipmap.ic_audit_failure);
            tvSubmit.setVisibility(View.VISIBLE);
            changeEdit(true);
        } else if ("0".equals(type)) {
            llAuditState.setVisibility(View.VISIBLE);
            tvHintInfo.setText(R.string.hint_update_shop_wait);
            ivAuditState.setImageResource(R.mipmap.ic_audit);
            tvSubmit.setVisibility(View.GONE);
            // In this state the detail address is read from tvAddress, which setAddress and the
            // broadcast keep matched to etAddressDetail.
            etAddressDetail.setVisibility(View.GONE);
            tvAddress.setVisibility(View.VISIBLE);
            changeEdit(false);
        } else {
            llAuditState.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.VISIBLE);
            changeEdit(true);
        }
    }

    /**
     * Toggles only focus and click on the six input fields; their text and visibility are left
     * unchanged.
     */
    private void changeEdit(boolean ret) {
        etShoperName.setFocusable(ret);
        etShoperName.setClickable(ret);
        etShopName.setFocusable(ret);
        etShopName.setClickable(ret);
        etAddressProvice.setFocusable(ret);
        etAddressProvice.setClickable(ret);
        etAddressCity.setFocusable(ret);
        etAddressCity.setClickable(ret);
        etAddressArea.setFocusable(ret);
        etAddressArea.setClickable(ret);
        etAddressDetail.setFocusable(ret);
        etAddressDetail.setClickable(ret);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_location:
                    // Opens the location screen only when both permissions are held; otherwise it
                    // only asks for them.
                    if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                        Intent intent = new Intent(getActivity(), LocationActivity.class);
                        // Saved default coordinates, used wherever no better value is known.
                        String defaultlat = PreferencesHelper.getInstance().init(AppContext.getContext()).getValue("lat");
                        String defaultlon = PreferencesHelper.getInstance().init(AppContext.getContext()).getValue("lon");
                        // Before any pick, lat is empty and the picker opens at the saved default;
                        // after a pick, it reopens at the picked point.
                        String fixLat = TextUtils.isEmpty(lat) ? defaultlat : lat;
                        String fixlon = TextUtils.isEmpty(lon) ? defaultlon : lon;
                        intent.putExtra("lat", fixLat);
                        intent.putExtra("lon", fixlon);
                        // The shop's stored position, or the same defaults when the shop has none.
                        String shoplat = !TextUtils.isEmpty(shopListBean.getMapLatitude()) ? shopListBean.getMapLatitude() : defaultlat;
                        String shoplon = !TextUtils.isEmpty(shopListBean.getMapLongitude()) ? shopListBean.getMapLongitude() : defaultlon;
                        intent.putExtra("shoplat", shoplat);
                        intent.putExtra("shoplon", shoplon);
                        // Both "0" and "2" send maptype "0"; every other type, null included,
                        // sends "1".
                        if ("0".equals(type)) {
                            intent.putExtra("maptype", "0");
                        } else if ("2".equals(type)) {
                            intent.putExtra("maptype", "0");
                        } else {
                            intent.putExtra("maptype", "1");
                        }
                        // A null or empty type is sent as "1".
                        intent.putExtra("type", TextUtils.isEmpty(type) ? "1" : type);
                        getActivity().startActivity(intent);
                    } else {
                        // The request code and rationale string go to EasyPermissions; this tap
                        // does not open the picker.
                        EasyPermissions.requestPermissions(getActivity(), getActivity().getString(R.string.location), RC_LOCATION, perms);
                    }

                    break;
                case R.id.tv_submit:
                    checkInfo();
                    break;
            }
        }
    };

    /**
     * Stops at the first empty field in form order and shows its message. Only the owner name is
     * trimmed, so "  " fails there, while spaces alone pass in the other fields.
     */
    private void checkInfo() {
        if (TextUtils.isEmpty(etShoperName.getText().toString().trim())) {
            toast(R.string.shoper_name);
        } else if (TextUtils.isEmpty(etShopName.getText().toString())) {
            toast("请输入门店名称");
        } else if (TextUtils.isEmpty(etAddressProvice.getText().toString())) {
            toast("请输入省份");
        } else if (TextUtils.isEmpty(etAddressCity.getText().toString())) {
            toast("请输入城市");
        } else if (TextUtils.isEmpty(etAddressArea.getText().toString())) {
            toast("请输入地区");
        } else if (TextUtils.isEmpty(etAddressDetail.getText().toString())) {
            toast("请输入详细地址");
        } else {
            submit();
        }
    }

    /**
     * Checks the fields for emptiness again without trimming, then builds eight entries in a fixed
     * order: owner, name, province, city, county, detail, longitude, latitude. Each pairs the
     * shop's stored value (null becomes "") with the form's current value.
     */
    private void submit() {
        if (TextUtils.isEmpty(etShoperName.getText().toString())) {
            toast("请输入店长名字");
        } else if (TextUtils.isEmpty(etShopName.getText().toString())) {
            toast("请输入店铺名称");
        } else if (TextUtils.isEmpty(etAddressProvice.getText().toString())) {
            toast("请输入省份");
        } else if (TextUtils.isEmpty(etAddressCity.getText().toString())) {
            toast("请输入城市");
        } else if (TextUtils.isEmpty(etAddressArea.getText().toString())) {
            toast("请输入地区");
        } else if (TextUtils.isEmpty(etAddressDetail.getText().toString())) {
            toast("请输入详细地址");
        } else {
            // Clearing first keeps exactly eight entries per submit.
            list.clear();
            UpdateShopVo updateShopVo = new UpdateShopVo();
            updateShopVo.setUpdateField("CHARGE_MAN");
            updateShopVo.setUpdateFieldName("店主");
            updateShopVo.setUpdateBeforeValue(shopListBean.getChargeMan() == null ? "" : shopListBean.getChargeMan());
            updateShopVo.setUpdateLaterValue(etShoperName.getText().toString());
            list.add(updateShopVo);

            UpdateShopVo updateShopVo1 = new UpdateShopVo();
            updateShopVo1.setUpdateField("NAME");
            updateShopVo1.setUpdateFieldName("门店名称");
            updateShopVo1.setUpdateBeforeValue(shopListBean.getShopName() == null ? "" : shopListBean.getShopName());
            updateShopVo1.setUpdateLaterValue(etShopName.getText().toString());
            list.add(updateShopVo1);

            UpdateShopVo updateShopVo2 = new UpdateShopVo();
            updateShopVo2.setUpdateField("ADDRESS_PROVINCE");
            updateShopVo2.setUpdateFieldName("省");
            updateShopVo2.setUpdateBeforeValue(TextUtils.isEmpty(shopListBean.getAddressProvince()) ? "" : shopListBean.getAddressProvince());
            updateShopVo2.setUpdateLaterValue(etAddressProvice.getText().toString());
            list.add(updateShopVo2);

            UpdateShopVo updateShopVo3 = new UpdateShopVo();
            updateShopVo3.setUpdateField("ADDRESS_CITY");
            updateShopVo3.setUpdateFieldName("市");
            updateShopVo3.setUpdateBeforeValue(TextUtils.isEmpty(shopListBean.getAddressCity()) ? "" : shopListBean.getAddressCity());
            updateShopVo3.setUpdateLaterValue(etAddressCity.getText().toString());
            list.add(updateShopVo3);

            UpdateShopVo updateShopVo4 = new UpdateShopVo();
            updateShopVo4.setUpdateField("ADDRESS_COUNTY");
            updateShopVo4.setUpdateFieldName("地区");
            updateShopVo4.setUpdateBeforeValue(TextUtils.isEmpty(shopListBean.getAddressCounty()) ? "" : shopListBean.getAddressCounty());
            updateShopVo4.setUpdateLaterValue(etAddressArea.getText().toString());
            list.add(updateShopVo4);

            UpdateShopVo updateShopVo5 = new UpdateShopVo();
            updateShopVo5.setUpdateField("ADDRESS_DETAIL");
            updateShopVo5.setUpdateFieldName("详细地址");
            updateShopVo5.setUpdateBeforeValue(shopListBean.getAddressDetail() == null ? "" : shopListBean.getAddressDetail());
            updateShopVo5.setUpdateLaterValue(etAddressDetail.getText().toString());
            list.add(updateShopVo5);

            UpdateShopVo mapLon = new UpdateShopVo();
            mapLon.setUpdateField("MAP_LONGITUDE");
            mapLon.setUpdateFieldName("地图定位-经度");
            mapLon.setUpdateBeforeValue(TextUtils.isEmpty(shopListBean.getMapLongitude()) ? "" : shopListBean.getMapLongitude());
            // With no pick, lon is null and the new value copies the old one, e.g. stored "113.2"
            // is sent as both before and after.
            mapLon.setUpdateLaterValue(TextUtils.isEmpty(lon) ? mapLon.getUpdateBeforeValue() : lon);
            list.add(mapLon);

            UpdateShopVo mapLAT = new UpdateShopVo();
            mapLAT.setUpdateField("MAP_LATITUDE");
            mapLAT.setUpdateFieldName("地图定位-纬度");
            mapLAT.setUpdateBeforeValue(TextUtils.isEmpty(shopListBean.getMapLatitude()) ? "" : shopListBean.getMapLatitude());
            // Latitude follows the same fallback as longitude, so an unpicked location is sent
            // unchanged.
            mapLAT.setUpdateLaterValue(TextUtils.isEmpty(lat) ? mapLAT.getUpdateBeforeValue() : lat);
            list.add(mapLAT);

            // Gson turns the list into one JSON array, sent with the shop id and token.
            String toJson = new Gson().toJson(list);
            instance.saveShopInfoApply(shopId, token, toJson);
        }
    }

    /**
     * Replaces the shop that later submits compare against and refills every field, tvAddress
     * included. The coordinates picked by the broadcast are kept.
     */
    public void setAddress(LoginVo.ShopListBean shopListBean) {
        this.shopListBean = shopListBean;
        tvShopNumber.setText(TextUtils.isEmpty(shopListBean.getShopFlowNumber()) ? "" : shopListBean.getShopFlowNumber());
        etShoperName.setText(TextUtils.isEmpty(shopListBean.getChargeMan()) ? "" : shopListBean.getChargeMan());
        // Cursor goes to the end of the owner name; 0 when there is none.
        etShoperName.setSelection(TextUtils.isEmpty(shopListBean.getChargeMan()) ? 0 : shopListBean.getChargeMan().length());
        etShopName.setText(TextUtils.isEmpty(shopListBean.getShopName()) ? "" : shopListBean.getShopName());
        province = TextUtils.isEmpty(shopListBean.getAddressProvince()) ? "" : shopListBean.getAddressProvince();
        city = TextUtils.isEmpty(shopListBean.getAddressCity()) ? "" : shopListBean.getAddressCity();
        county = TextUtils.isEmpty(shopListBean.getAddressCounty()) ? "" : shopListBean.getAddressCounty();
        etAddressProvice.setText(province);
        etAddressCity.setText(city);
        etAddressArea.setText(county);
        etAddressDetail.setText(TextUtils.isEmpty(shopListBean.getAddressDetail()) ? "" : shopListBean.getAddressDetail());
        tvAddress.setText(TextUtils.isEmpty(shopListBean.getAddressDetail()) ? "" : shopListBean.getAddressDetail());
    }

    /**
     * vo must not be null; the new status is applied to the form at once through getState.
     */
    public void setStatus(AuditStatusVo vo) {
        type = vo.getAuditStatus();//arckType：0 审核中 1 审核通过 2 审核未通过
        getState();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_update_shop;
    }

    /**
     * Handles only the "updateShop" action and ignores any other.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "updateShop":
                    // Overwrites the province, city and county fields, so edits typed before the
                    // pick are lost; a missing extra shows as "".
                    province = intent.getStringExtra("province");
                    city = intent.getStringExtra("city");
                    county = intent.getStringExtra("area");
                    address = intent.getStringExtra("details");
                    // Stored as received; submit and the next picker launch read these values.
                    lat = intent.getStringExtra("lat");
                    lon = intent.getStringExtra("lon");
                    etAddressProvice.setText(TextUtils.isEmpty(province) ? "" : province);
                    etAddressCity.setText(TextUtils.isEmpty(city) ? "" : city);
                    etAddressArea.setText(TextUtils.isEmpty(county) ? "" : county);
                    etAddressDetail.setText(TextUtils.isEmpty(address) ? "" : address);
                    // Also fills tvAddress, so the read-only view shown under status "0" matches.
                    tvAddress.setText(TextUtils.isEmpty(address) ? "" : address);
                    break;
            }
        }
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
