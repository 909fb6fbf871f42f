/*
 * Runs the settings screen: password change, version check, cache clearing and logout. initData
 * reads the token and the saved shop id, and sends the user to login when no shop id is stored.
 * initWidget shows the app version and cache size and wires the four rows to one debounced
 * listener. Logout and cache clearing each wait for a confirmation dialog, and the logout and
 * update work is handed to the hosting SettingActivity and to ApkUtils.
 */
package com.jaltazo.activity.ui.mine.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltelix.networksdk.utils.AppContext;
import com.jaltazo.R;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.apk.AppInfo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.login.ForgetPassWordActivity;
import com.jaltazo.activity.ui.mine.SettingActivity;
import com.jaltazo.activity.ui.mine.UpdatePassWordShopActivity;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.ToolsUtil;

import pub.devrel.easypermissions.EasyPermissions;

public class SettingView extends ViewDelegate {
    SettingActivity instance;
    LinearLayout llUpdatePassWord;
    LinearLayout llUpdateVersion;
    LinearLayout llClear;
    TextView tvVersion;
    TextView tvCechSize;
    String userType;
    String token;
    String shopId;
    View vIndicator;

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
        PreferencesHelper helper = PreferencesHelper.getInstance().init(getActivity());
        userType = helper.getValue("user_type");
        token = helper.getValue("token");
        LoginVo.ShopListBean valueObject = (LoginVo.ShopListBean) helper.getValueObject("shop");
        // Only the else branch does anything. shopId is assigned inside the condition and is later
        // passed to logout.
        if(valueObject!=null&&!TextUtils.isEmpty(shopId = valueObject.getShopId())){

        }else{
            ApkUtils.gotoLogin();
        }

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.setting);
        tvVersion = get(R.id.tv_version);
        tvCechSize = get(R.id.tv_cech_size);
        vIndicator = get(R.id.v_new_version);
        tvVersion.setText(ToolsUtil.getInstance().getVersion(getActivity()));
        // If the size cannot be read, the exception is dropped and the view keeps its layout text.
        try {
            String totalCacheSize = ToolsUtil.getTotalCacheSize(getActivity());
            tvCechSize.setText(totalCacheSize);
        } catch (Exception e) {
        }
        setOnClickListener(onClickListener, R.id.ll_update_password, R.id.ll_update_version, R.id.ll_celar, R.id.tv_logout);
    }

    /**
     * One listener serves all four rows and shares one timestamp, so a tap on any row blocks taps
     * on every row for the interval.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        private static final long INTERVAL = 800;
        private long lastClick = 0;

        @Override
        public void onClick(View v) {
            // A click is accepted only when more than 800 ms have passed since the last accepted
            // one. For example, after a click accepted at 1000, a click at 1500 is ignored and one
            // at 1801 is accepted. lastClick starts at 0, so the first click always passes.
            if (System.currentTimeMillis() - lastClick > INTERVAL) {
                lastClick = System.currentTimeMillis();
                switch (v.getId()) {
                    case R.id.ll_update_password:
                        //修改密码
                        Intent intent1 ;
                        String loginMode =PreferencesHelper.getInstance().init(getActivity()).getValue("loginMode");
                        // Shop logins change the password in UpdatePassWordShopActivity. Any other
                        // mode goes to the forgot-password screen with type "2".
                        if(loginMode.equals("shop")){
                            intent1 = new Intent(getActivity(), UpdatePassWordShopActivity.class);
                        }else {
                            intent1 = new Intent(getActivity(), ForgetPassWordActivity.class);
                            intent1.putExtra("type","2");
                        }

                        getActivity().startActivity(intent1);
                        break;

                    case R.id.ll_update_version:
                        //app版本更新
                        AppInfo appInfo = ApkUtils.appInfo(instance);
                        // When there is no app info, nothing happens, not even a toast.
                        if(appInfo!=null){
                            // needUpdate decides from the reported version name; otherwise the
                            // user is told the app is already current.
                            if(ApkUtils.needUpdate(AppContext.getContext() , appInfo.versonName)){
                                // Downloading needs storage write access. Without it, the request
                                // goes out with REQUEST_PERMISSION_CODE, and the update does not
                                // start from this class afterwards.
                                if (EasyPermissions.hasPermissions(instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ApkUtils.updateApk(instance);
                                } else {
                                    EasyPermissions.requestPermissions(instance, instance.getString(R.string.permission_tips), SettingActivity.REQUEST_PERMISSION_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            }else{
                                toast("当前已是最新版本");
                            }
                        }
                        break;

                    case R.id.ll_celar:
                        //清除缓存
                        showClearDialog();
                        break;

                    case R.id.tv_logout:
                        showLogoutDialog();
                        break;
                }
            }
        }
    };

    /**
     * Logout runs only from the positive button; cancel just closes the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.logout);
        builder.setMessage(R.string.tip_logout);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the shopId and token read in initData.
                instance.logout(shopId, token);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * The internal cache is cleared only after confirmation.
     */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.clear_cache);
        builder.setMessage(R.string.tip_clear_cache);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToolsUtil.cleanInternalCache(getActivity());
                // The label is set to zero directly instead of measuring the cache again.
                tvCechSize.setText("0.0B");
                toast("清除成功");
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

}
