/*
 * Hosts the main screen. On creation it starts the push agent, hands the lifecycle provider to the
 * shared token validator and checks whether a newer app version is needed. If one is, it either
 * starts the update or first asks for storage write permission. Each resume asks the server
 * whether the stored token still exists; if not, it shows the server's message and logs out by
 * clearing stored login data and restarting at the login screen. Permission results go to
 * EasyPermissions and on to every attached fragment. A denial opens the app settings dialog, and
 * returning from settings repeats the update check.
 */
package com.jaltazo.activity.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.beltelix.networksdk.utils.AppContext;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.apk.AppInfo;
import com.jaltazo.activity.bean.ValidateTokenVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.LoginActivity;
import com.jaltazo.activity.ui.main.model.MainModel;
import com.jaltazo.activity.ui.main.view.MainCustomView;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.ToolsUtil;
import com.jaltazo.activity.utils.ValidateTokenUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.disposables.Disposable;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends ActivityPresenter<MainCustomView, MainModel> implements EasyPermissions.PermissionCallbacks {
    /**
     * Marks the storage request made for the update, so the grant, denial and settings handlers
     * act only on that request.
     */
    private static final int REQUEST_PERMISSION_CODE = 1005;

    @Override
    protected Class<MainCustomView> getViewClass() {
        return MainCustomView.class;
    }

    @Override
    protected Class<MainModel> getModelClass() {
        return MainModel.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        ValidateTokenUtils.getInstance().updateProvider(provider);
        //检查更新
        AppInfo appInfo = ApkUtils.appInfo(this);
        if (appInfo == null) {
            // Without app info the update check cannot run, so onCreate ends here; the push agent
            // and validator setup above have already run.
            return;
        }
        if (ApkUtils.needUpdate(AppContext.getContext(), appInfo.versonName)) {
            // The update needs write access to external storage. With that access the update
            // starts at once; otherwise the outcome arrives through onPermissionsGranted or
            // onPermissionsDenied.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ApkUtils.updateApk(this);
            } else {
                EasyPermissions.requestPermissions(
                        this,
                        getString(R.string.read_write_permission_tip),
                        REQUEST_PERMISSION_CODE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from other screens, so a token invalidated
        // elsewhere is noticed when the user comes back.
        validateToken();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    public void validateToken() {
        String token = PreferencesHelper.getInstance().init(this).getValue("token");
        String account = PreferencesHelper.getInstance().init(this).getValue("account");
        String loginWay = PreferencesHelper.getInstance().init(this).getValue("loginWay");
        modelDelegate.validateToken(token, account, loginWay, new CommonObserver<List<ValidateTokenVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(List<ValidateTokenVo> require) {
                super.onNext(require);
                // Only the first entry is checked. A null or empty list, or a request error,
                // leaves the user logged in.
                if (require != null && require.size() > 0) {
                    if (!require.get(0).isIsExistToken()) {
                        MainActivity.this.toast(require.get(0).getMessage());
                        goLogin();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, provider);
    }

    /**
     * Logs out. If the stored token is already empty it returns at once, so repeated calls after a
     * logout do nothing. The push alias type follows loginMode: "shop" uses ACCOUNT_SHOP, any
     * other value uses ACCOUNT_PHONE.
     */
    private void goLogin() {
        PushAgent mPushAgent = PushAgent.getInstance(AppContext.getContext());
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(AppContext.getContext());
        if (TextUtils.isEmpty(preferencesHelper.getValue("token"))) {
            return;
        }
        String loginMode = preferencesHelper.getValue("loginMode");
        String account = preferencesHelper.getValue("account");
        //取消友盟别名
        if (loginMode.equals("shop")) {
            mPushAgent.deleteAlias(account, "ACCOUNT_SHOP", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    if (b) {
                        LogUtil.e("uPush", "onMessage: 别名删除成功");
                    } else {
                        LogUtil.e("uPush", "onMessage: 别名删除失败");
                    }
                }
            });
        } else {
            mPushAgent.deleteAlias(account, "ACCOUNT_PHONE", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    if (b) {
                        LogUtil.e("uPush", "onMessage: 别名删除成功");
                    } else {
                        LogUtil.e("uPush", "onMessage: 别名删除失败");
                    }
                }
            });
        }
        // Clears the token, login object, password, shop and login mode. The account and login way
        // stay stored.
        preferencesHelper.setValue("token", "");
        preferencesHelper.setValueObject("login", null);
        preferencesHelper.setValue("password", "");
        preferencesHelper.setValueObject("shop", null);
        preferencesHelper.setValue("loginMode", "");
        // All activities are finished first. Login is then started from the application context,
        // which needs FLAG_ACTIVITY_NEW_TASK because it is not an activity.
        ActivityManagerUtil.getInstance().finishAllActivity();
        Intent intent = new Intent(AppContext.getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        viewDelegate.hideLoading();
        // Back does not pop this screen the usual way. It hides any loading indicator and hands
        // exit handling to ToolsUtil.
        ToolsUtil.getInstance().appExit(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 完成后需在权框处理处理回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // Every attached fragment receives every result, whatever its request code. This is how
        // IndexFragment and MineFragment get theirs.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            ToastUtil.getInstance().showToast(this, "授权成功");
            // After the grant the update check runs again instead of assuming one is still needed.
            // Missing app info or no needed update means nothing happens.
            AppInfo appInfo = ApkUtils.appInfo(this);
            if (appInfo == null) {
                return;
            }
            if (ApkUtils.needUpdate(MainActivity.this, appInfo.versonName)) {
                ApkUtils.updateApk(MainActivity.this);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Other request codes are ignored, and no dialog is shown while the activity is finishing.
        if (requestCode == REQUEST_PERMISSION_CODE && !isFinishing()) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限设置")
                    .setRationale("拒绝权限，请前往APP应用设置中打开权限")
                    .build()
                    .show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the app settings screen opened by the denial dialog. Permission
        // is checked again there because the user may or may not have enabled it.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            AppInfo appInfo = ApkUtils.appInfo(this);
            if (appInfo == null) {
                return;
            }
            if (ApkUtils.needUpdate(MainActivity.this, appInfo.versonName)) {
                if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtil.getInstance().showToast(this, "权限申请成功!");
                    ApkUtils.updateApk(MainActivity.this);
                } else {
                    ToastUtil.getInstance().showToast(this, "权限申请失败!");
                    // A forced update that still lacks permission clears the stored password and
                    // finishes activities through finishAllActivityForLogin. A non-forced update
                    // only shows the failure toast.
                    if (appInfo.forceUpdate) {
                        PreferencesHelper.getInstance().init(AppContext.getContext()).setValue("password", "");
                        ActivityManagerUtil.getInstance().finishAllActivityForLogin(AppContext.getContext());
                    }
                }
            }
        }
    }
}
