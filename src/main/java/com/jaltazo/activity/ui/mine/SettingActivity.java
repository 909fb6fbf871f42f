/*
 * Presenter for the settings screen. It handles logout and the storage permission needed to
 * install an app update. On a successful logout it removes the push alias, clears the stored
 * session values, opens the login screen and closes this screen through finishMyselfWithParent.
 * Permission results reach onRequestPermissionsResult, which hands them to EasyPermissions, and
 * EasyPermissions then calls onPermissionsGranted or onPermissionsDenied. A denial shows the
 * app-settings dialog, and coming back from that dialog lands in onActivityResult, which checks
 * the write-storage permission again before updating.
 */
package com.jaltazo.activity.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.beltelix.networksdk.utils.AppContext;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.apk.AppInfo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.ui.mine.model.SettingModel;
import com.jaltazo.activity.ui.mine.view.SettingView;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.disposables.Disposable;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingActivity extends ActivityPresenter<SettingView, SettingModel> implements EasyPermissions.PermissionCallbacks{

    /**
     * Request code for the storage permission request. Only results that carry this code start the
     * update check or the settings dialog.
     */
    public static final int REQUEST_PERMISSION_CODE = 1002;

    /**
     * All local cleanup happens in onNext. If the server call fails, no stored value is cleared.
     */
    public void logout(String shopId, String token){
        modelDelegate.logout(shopId, token, new CommonObserver<Object>(){
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                //----登出时 要删除别名
                PushAgent mPushAgent = PushAgent.getInstance(SettingActivity.this);
                PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(SettingActivity.this);
                // The alias type follows the stored login mode: "shop" uses ACCOUNT_SHOP and any
                // other mode uses ACCOUNT_PHONE. The stored "account" value is the alias in both
                // cases.
                String loginMode=preferencesHelper.getValue("loginMode");
                String account=preferencesHelper.getValue("account");
                if(loginMode.equals("shop")){
                // The callback only logs whether the deletion worked. The cleanup below runs in
                // either case and does not wait for the callback.
                mPushAgent.deleteAlias(account, "ACCOUNT_SHOP", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        if (isSuccess){
                            LogUtil.e("uPush","onMessage: 别名删除成功");
                        }else {
                            LogUtil.e("uPush","onMessage: 别名删除失败");

                        }
                    }
                });
                }else {
                mPushAgent.deleteAlias(account, "ACCOUNT_PHONE", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        if (isSuccess){
                            LogUtil.e("uPush","onMessage: 别名删除成功");
                        }else {
                            LogUtil.e("uPush","onMessage: 别名删除失败");

                        }
                    }
                });

                }

                // Clears token, login, password, shop and loginMode, and leaves account in place.
                // UpdatePassWordShopActivity clears the same five keys after a password change.
                preferencesHelper.setValue("token","");
                preferencesHelper.setValueObject("login",null);
                preferencesHelper.setValue("password","");
                preferencesHelper.setValueObject("shop",null);
                preferencesHelper.setValue("loginMode","");
                Intent intent=new Intent(SettingActivity.this, LoginActivity.class);
                // The login screen is started before this screen and its parent are finished.
                startActivity(intent);
                finishMyselfWithParent(MainActivity.class);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        },provider);
    }


    @Override
    protected Class<SettingView> getViewClass() {
        return SettingView.class;
    }

    @Override
    protected Class<SettingModel> getModelClass() {
        return SettingModel.class;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Other request codes are ignored. When there is no app info, there is no version to
        // compare and the method returns. updateApk runs only when needUpdate reports that
        // versonName calls for an update.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            ToastUtil.getInstance().showToast(this, "授权成功");
            AppInfo appInfo = ApkUtils.appInfo(this);
            if (appInfo == null) return;
            boolean needUpdate = ApkUtils.needUpdate(this, appInfo.versonName);
            if (needUpdate) {
                ApkUtils.updateApk(this);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // The dialog is skipped while the activity is finishing, so it is never shown on a
            // closing screen.
            if (!isFinishing()) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限设置")
                        .setRationale("拒绝权限，请前往APP应用设置中打开权限")
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sends these results on to onPermissionsGranted and onPermissionsDenied
        // above, because this activity is passed as the callback.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This code marks the return from the settings screen that AppSettingsDialog opened. App
        // info and needUpdate are computed again. If no update is needed, nothing happens,
        // whatever the permission state.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            AppInfo appInfo = ApkUtils.appInfo(this);
            if (appInfo == null) return;
            boolean needUpdate = ApkUtils.needUpdate(this, appInfo.versonName);
            if (needUpdate) {
                if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtil.getInstance().showToast(this, "权限申请成功!");
                    ApkUtils.updateApk(this);
                } else {
                    ToastUtil.getInstance().showToast(this, "权限申请失败!");
                    // With the permission still missing and a forced update, the stored password
                    // is cleared and finishAllActivityForLogin is called. When forceUpdate is
                    // false, only the failure toast is shown.
                    if (appInfo.forceUpdate){
                        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(AppContext.getContext());
                        preferencesHelper.setValue("password", "");
                        ActivityManagerUtil.getInstance().finishAllActivityForLogin(AppContext.getContext());
                    }
                }
            }
        }
    }
}
