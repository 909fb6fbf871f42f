/*
 * Runs the login screen: login sends the credentials, and on success wipes the previous session,
 * then stores the new token, account, password, login way and user type, and binds a push alias
 * tagged as a shop or phone account. If the server asks for a store choice, the store picker opens
 * with the shop list. If exactly one store comes back, selectShop, getShopInfoExtend and
 * getConfigData run in turn, and the config response opens the main screen. An error with code 299
 * that carries a LoginVo instead starts a version check and, when needed, an APK update after the
 * storage write permission is granted through EasyPermissions, with a settings dialog as the
 * fallback if it is refused.
 */
package com.jaltazo.activity.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.beltelix.networksdk.exception.ErrorThrowable;
import com.beltelix.networksdk.utils.AppContext;
import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.beltelix.uisdk.utils.ToastUtil;
import com.jaltazo.R;
import com.jaltazo.activity.api.CommonObserver;
import com.jaltazo.activity.apk.ApkUtils;
import com.jaltazo.activity.apk.AppInfo;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ActivityPresenter;
import com.jaltazo.activity.ui.login.model.LoginModel;
import com.jaltazo.activity.ui.login.view.LoginView;
import com.jaltazo.activity.ui.main.MainActivity;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.ToolsUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends ActivityPresenter<LoginView, LoginModel> implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code that links the storage permission request made in login's error path to the
     * EasyPermissions callbacks, which ignore any other code.
     */
    private static final int REQUEST_PERMISSION_CODE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes any main screen tracked by ActivityManagerUtil when login is shown, so
        // getConfigData later starts a new main screen.
        ActivityManagerUtil.getInstance().finishActivity(MainActivity.class.getName());
    }

    public void login(final String account, final String password, final String smsCode, final String loginWay) {
        modelDelegate.login(account, password, smsCode, loginWay, new CommonObserver<LoginVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                viewDelegate.showLoading();
            }

            @Override
            public void onNext(LoginVo loginVo) {
                super.onNext(loginVo);

                PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(LoginActivity.this);
                // The old session is wiped before the new values are written, so keys this
                // response does not set, such as "shop", do not carry over from the previous user.
                clearUserData(preferencesHelper);
                preferencesHelper.setValue("user_type", loginVo.getUserType());
                preferencesHelper.setValueObject("login", loginVo);
                preferencesHelper.setValue("account", account);
                preferencesHelper.setValue("password", password);
                preferencesHelper.setValue("token", loginVo.getToken());
                // Appending "" turns the login way into a string; getShopInfoExtend later parses
                // it back with Integer.parseInt.
                preferencesHelper.setValue("loginWay", loginVo.getLoginWay() + "");
                // AppInfo.saveData is also used in onError, where it fills the AppInfo fields,
                // including versonName, from the LoginVo payload.
                new AppInfo().saveData(preferencesHelper, loginVo);
                // Branches on the loginWay the caller passed, not the one returned. "3" marks a
                // store login: the account is also saved as shop_number and the alias type is
                // ACCOUNT_SHOP. Any other value is a phone login with type ACCOUNT_PHONE. For
                // example, loginWay "3" with account "S01" stores loginMode "shop" and shop_number
                // "S01".
                if (loginWay.equals("3")) {
                    preferencesHelper.setValue("loginMode", "shop");
                    preferencesHelper.setValue("shop_number", account);
                    // Alias binding reports back through its own callback, which only logs the
                    // result and does not change the login flow.
                    PushAgent.getInstance(LoginActivity.this).setAlias(account, "ACCOUNT_SHOP", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            if (isSuccess) {
                                LogUtil.e("uPush", "onMessage: 别名绑定成功");
                            } else {
                                LogUtil.e("uPush", "onMessage: 别名绑定失败");
                            }
                        }
                    });
                } else {
                    preferencesHelper.setValue("loginMode", "phone");
                    PushAgent.getInstance(LoginActivity.this).setAlias(account, "ACCOUNT_PHONE", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            if (isSuccess) {
                                LogUtil.e("uPush", "onMessage: 别名绑定成功");
                            } else {
                                LogUtil.e("uPush", "onMessage: 别名绑定失败");
                            }
                        }
                    });
                }
                // needSelected 1 opens the store picker, passing the shop list as a Serializable
                // extra and type true; this screen is not finished here.
                if (loginVo.getNeedSelected() == 1) {
                    //去选择门店
                    Intent intent = new Intent(LoginActivity.this, ChouseStoreActivity.class);
                    intent.putExtra("shop_list", (Serializable) loginVo.getShopList());
                    intent.putExtra("type", true);
                    startActivity(intent);
                } else {
                    // Otherwise, the automatic path runs only when the list holds exactly one
                    // non-null store; with zero or several stores, this callback does nothing
                    // more.
                    if (loginVo.getShopList() != null && loginVo.getShopList().size() == 1 && loginVo.getShopList().get(0) != null) {
                        PreferencesHelper.getInstance().init(LoginActivity.this).setValueObject("shop",
                                loginVo.getShopList().get(0));
                        // The shop is selected, then its details are asked, then the config, whose answer closes this screen: in
                        // turn, so that the close cancels none of them; a failed step goes on to the next.
                        selectShop(loginVo.getShopList().get(0).getShopId(), loginVo.getToken());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // This handler hides the loading view first and may return without calling
                // super.onError, so the default error handling is skipped in the update case.
                viewDelegate.hideLoading();
                if (e != null && e instanceof ErrorThrowable) {
                    ErrorThrowable errorThrowable = (ErrorThrowable) e;
                    // A 299 error with a LoginVo payload is treated as an update prompt: the
                    // version name is read from the payload and checked against the installed app.
                    // If the storage permission is already held, the update starts at once;
                    // otherwise it is requested, and the answer arrives in the EasyPermissions
                    // callbacks. The return runs even when no update is needed, so super.onError
                    // is never reached for this code.
                    if (errorThrowable.code == 299 && errorThrowable.obj != null && errorThrowable.obj instanceof LoginVo) {
                        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(LoginActivity.this);
                        AppInfo appinfo = new AppInfo();
                        appinfo.saveData(preferencesHelper, (LoginVo) errorThrowable.obj);
                        boolean needUpdate = ApkUtils.needUpdate(AppContext.getContext(), appinfo.versonName);
                        if (needUpdate) {
                            // 获取权限权限
                            if (EasyPermissions.hasPermissions(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ApkUtils.updateApk(LoginActivity.this);
                            } else {
                                EasyPermissions.requestPermissions(LoginActivity.this, getString(R.string.permission_tips),
                                        REQUEST_PERMISSION_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                        return;
                    }
                }
                super.onError(e);
            }
        }, provider);
    }

    public void getConfigData() {
        modelDelegate.getConfigData(new CommonObserver<ConfigInfoVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(ConfigInfoVo configInfoVo) {
                super.onNext(configInfoVo);
                PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(LoginActivity.this);
                // If the helper is null, the config is not saved, but the toast and the switch to
                // the main screen still happen.
                if (preferencesHelper != null) {
                    preferencesHelper.setValueObject("config_info", configInfoVo);
                    preferencesHelper.setValueObject("ActivityList", configInfoVo.getActivityList());
                    preferencesHelper.setValue("image_head", configInfoVo.getImageUrlPrefix());
                }
                toast("登录成功");
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finishMyself();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On a config error only the loading view is hidden, so the user stays on the
                // login screen.
                viewDelegate.hideLoading();
            }
        }, provider);
    }

    /**
     * Confirms the chosen store with the server. Both callbacks read account and loginWay back
     * from preferences, where login's onNext wrote them, and pass them on to getShopInfoExtend.
     */
    public void selectShop(final String shopId, final String token) {
        modelDelegate.selectShop(shopId, token, new CommonObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(LoginActivity.this);
                getShopInfoExtend(shopId, token, preferencesHelper.getValue("account"), preferencesHelper.getValue("loginWay"));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(LoginActivity.this);
                getShopInfoExtend(shopId, token, preferencesHelper.getValue("account"), preferencesHelper.getValue("loginWay"));
            }
        }, provider);
    }

    /**
     * loginWay is parsed before the request is built, so a non-numeric stored value throws here
     * and never reaches the observer.
     */
    public void getShopInfoExtend(String shopId, String token, String account, String loginWay) {
        modelDelegate.getShopInfoExtend(shopId, token, account, Integer.parseInt(loginWay),
                new CommonObserver<LoginVo.ShopListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(LoginVo.ShopListBean shopListBean) {
                        super.onNext(shopListBean);
                        // The detailed record replaces the shop-list entry that login stored under
                        // "shop".
                        PreferencesHelper.getInstance().init(LoginActivity.this).setValueObject("shop", shopListBean);
                        getConfigData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getConfigData();
                    }
                }, provider);
    }

    /**
     * 清除不需要保留的数据
     * */
    private void clearUserData(PreferencesHelper preferencesHelper) {
        // Resets the session keys to empty strings or null. user_type and shop_number are not
        // touched here, so they keep their old values until a new login writes them.
        preferencesHelper.setValue("token", "");
        preferencesHelper.setValueObject("login", null);
        preferencesHelper.setValue("password", "");
        preferencesHelper.setValue("account", "");
        preferencesHelper.setValueObject("shop", null);
        preferencesHelper.setValue("loginMode", "");
        preferencesHelper.setValue("loginWay", "");
    }

    @Override
    protected Class<LoginView> getViewClass() {
        return LoginView.class;
    }

    @Override
    protected Class<LoginModel> getModelClass() {
        return LoginModel.class;
    }

    @Override
    public void onBackPressed() {
        // Back calls ToolsUtil.appExit instead of the default finish.
        ToolsUtil.getInstance().appExit(LoginActivity.this);
    }

    // 权限申请成功的回调
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Called after the user grants the storage permission requested in login's error path; the
        // APK update then starts.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            ToastUtil.getInstance().showToast(LoginActivity.this, "授权成功");
            ApkUtils.updateApk(this);
        }
    }

    // 权限申请失败的回调
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The isFinishing check keeps the dialog from being shown on a closing Activity. The
        // dialog leads the user to the app settings, and the result comes back to onActivityResult
        // with DEFAULT_SETTINGS_REQ_CODE.
        if (requestCode == REQUEST_PERMISSION_CODE && !isFinishing()) {
            //被拒绝授权,点击之后展示可以开启的页面
            new AppSettingsDialog.Builder(LoginActivity.this).setTitle("权限设置").setRationale("拒绝权限，请前往APP应用设置中打开权限").build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                // On return from settings, the version info is read again through
                // ApkUtils.appInfo; if it is null there is nothing to compare, so nothing happens.
                // The update is retried only if it is still needed and the permission is now held;
                // otherwise a failure toast is shown.
                AppInfo appInfo = ApkUtils.appInfo(LoginActivity.this);
                if (appInfo == null) {
                    return;
                }
                boolean needUpdate = ApkUtils.needUpdate(LoginActivity.this, appInfo.versonName);
                if (needUpdate) {
                    if (EasyPermissions.hasPermissions(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtil.getInstance().showToast(LoginActivity.this, "权限申请成功!");
                        ApkUtils.updateApk(this);
                    } else {
                        ToastUtil.getInstance().showToast(LoginActivity.this, "权限申请失败!");
                    }
                }
                break;
            default:
                break;
        }
    }
}
