/*
 * Network layer for SMS codes, configuration, registration, login, password change, the agreement
 * and store steps. Every method builds its service call from ApiClient and passes it through
 * ComposeEntityData. It runs the call on the io scheduler, delivers to the observer on the Android
 * main thread, and ends delivery when the caller's lifecycle reaches ON_DESTROY. No method returns
 * a value or keeps state; results and errors reach the caller only through the supplied observer.
 * selectShop, getShopInfoExtend and getConfigData build the same chains as ChouseStoreModel.
 */
package com.jaltazo.activity.ui.login.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.ProtocolVo;
import com.jaltazo.activity.bean.SmsCodeVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description:LoginModel
 */

public class LoginModel extends ModelDelegate {

    //获取短信验证码
    public void smsCode(String phone, String type, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Phone and type are passed to the service unchanged. SmsLoginActivity starts its
        // countdown only when this observer's onNext fires.
        new ComposeEntityData<SmsCodeVo>()
                .apply(ApiClient.getInstance().getApiService().smsCode(phone, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取配置信息
     */
    public void getConfigData(Observer<ConfigInfoVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Identical to ChouseStoreModel.getConfigData; either can be used.
        new ComposeEntityData<ConfigInfoVo>()
                .apply(ApiClient.getInstance().getApiService().getConfigData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }


    /**
     * 注册
     *
     * @param telphone    手机号码
     * @param smsCode     短信验证码
     * @param password    密码
     */
    public void register(String telphone, String smsCode, String password, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Success arrives as onNext with an untyped payload, so callers that only need completion
        // can ignore the value.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().register(telphone, smsCode, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    //非店主注册
    public void noShoperRegister(String shopkeeperPhoneNo, String shopCode, String password, String smsCode, String phoneNo, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // The service takes shopkeeper phone, shop code, password, SMS code, then the user's own
        // phone. This order differs from register's, and all are strings, so swapped arguments
        // would still compile.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().noShopKeeperRegister(shopkeeperPhoneNo, shopCode, password, smsCode, phoneNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 登录
     *
     * @param account    账号
     * @param password   密码
     * @param smsCode    短信验证码
     * @param loginWay   登录方式
     */
    public void login(String account, String password, String smsCode, String loginWay, Observer<LoginVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // loginWay stays a string here, while getShopInfoExtend takes an int. SmsLoginActivity
        // treats "3" as a shop login and stores the value for that later call.
        new ComposeEntityData<LoginVo>()
                .apply(ApiClient.getInstance().getApiService().login(account, password, smsCode, loginWay))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }


    /**
     * 修改密码
     *
     * @param telphone    手机号码
     * @param newPassword 新密码
     * @param smsCode     短信验证码
     */
    public void changePassword(String telphone, String newPassword, String smsCode, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Arguments go to updatePhonePassword in the order phone, new password, SMS code.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().updatePhonePassword(telphone, newPassword, smsCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    //协议
    public void agreement(Observer<ProtocolVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Takes no input; the observer receives a ProtocolVo.
        new ComposeEntityData<ProtocolVo>()
                .apply(ApiClient.getInstance().getApiService().agreement())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    //选择门店
    public void selectShop(String shopId, String token, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Same chain as ChouseStoreModel.selectShop. SmsLoginActivity uses this one during
        // single-store login and continues on both success and error.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().selectShop(shopId, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    //获取门店信息
    public void getShopInfoExtend(String shopId, String token, String userName, int loginWay, Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Same chain as ChouseStoreModel.getShopInfoExtend. The returned ShopListBean is what
        // SmsLoginActivity stores as "shop".
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(ApiClient.getInstance().getApiService().getShopInfoExtend(shopId, token, userName, loginWay))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

}
