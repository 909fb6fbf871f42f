/*
 * Wraps three store-screen calls (select a store, fetch its extended details, load configuration)
 * in one RxJava chain. Each builds the service call from ApiClient and passes it through
 * ComposeEntityData. It then subscribes on the io scheduler, observes on the Android main thread,
 * and stops delivery at the caller's ON_DESTROY event before attaching the given observer. Callers
 * supply both the observer and the lifecycle provider; the provider must be non-null, since
 * bindUntilEvent is called on it.
 */
package com.jaltazo.activity.ui.login.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description:ChouseStore
 */

public class ChouseStoreModel extends ModelDelegate {

    //选择门店
    public void selectShop(String shopId, String token, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // The request starts when subscribe runs. Nothing is returned, so the Disposable handed to
        // the observer is the only way to cancel it early.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService().selectShop(shopId, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    //获取门店信息
    public void getShopInfoExtend(String shopId, String token, String userName, int loginWay, Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // loginWay travels as an int, so a caller holding it as text, as SmsLoginActivity does,
        // must convert it first.
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(ApiClient.getInstance().getApiService().getShopInfoExtend(shopId, token, userName, loginWay))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

    /**
     * 获取配置信息
     */
    public void getConfigData(Observer<ConfigInfoVo> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // Same chain with no request arguments; the observer receives the configuration object.
        new ComposeEntityData<ConfigInfoVo>()
                .apply(ApiClient.getInstance().getApiService().getConfigData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }
}
