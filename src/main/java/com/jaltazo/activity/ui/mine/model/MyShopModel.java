/*
 * Handles a shop's profile through four calls: reading the current info, reading the status of an
 * application, saving an application as a JSON string, and reading the applied info. The two info
 * reads share their parameters and both return LoginVo.ShopListBean. The save takes a JSON string
 * that the caller builds. Every call runs its request on the io scheduler, delivers to the
 * observer on the main thread and ends at ON_DESTROY.
 */
package com.jaltazo.activity.ui.mine.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.model.Response;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.AuditStatusVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyShopModel  extends ModelDelegate {

    //获取我的店铺信息
    public void getShopInfoExtend(String shopId, String token, String account, int loginWay, Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // account and loginWay are forwarded as given, and the result is a single
        // ShopListBean.
        Observable<Response<LoginVo.ShopListBean>> observable = ApiClient.getInstance().getApiService().getShopInfoExtend(shopId, token, account, loginWay);
        // ComposeEntityData maps the Response stream to ShopListBean so that it matches the
        // observer's type.
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

    //获取申请状态
    public void getApplyStatus(String shopId, String token, Observer<AuditStatusVo> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // Only shopId and token are sent, and the result is an AuditStatusVo rather than shop
        // info.
        Observable<Response<AuditStatusVo>> observable = ApiClient.getInstance().getApiService().getApplyStatus(shopId, token);
        // The status read and the info reads are separate requests that nothing here puts in
        // order, so a caller that needs both must issue both.
        new ComposeEntityData<AuditStatusVo>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

    //保存店铺修改信息
    public void saveShopInfoApply(String shopId, String token, String jsonData, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // jsonData is forwarded unchanged, so the caller is responsible for the
        // shape of jsonData.
        Observable<Response<Object>> observable = ApiClient.getInstance().getApiService().saveShopInfoApply(shopId, token, jsonData);
        // The observer gets Object, and because of the ON_DESTROY binding, a reply that arrives
        // after the screen is destroyed never reaches it.
        new ComposeEntityData<Object>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

    //获取修改后的店铺申请信息
    public void getUpdateAfterShopInfoApplyInfo(String shopId, String token, String account, int loginWay, Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // loginWay is an int passed through as is; the result has the same ShopListBean type as
        // getShopInfoExtend, so one view can show either.
        Observable<Response<LoginVo.ShopListBean>> observable = ApiClient.getInstance().getApiService().getUpdateAfterShopInfoApplyInfo(shopId, token, account, loginWay);
        // Bound until ON_DESTROY like the other calls, so destroying the screen also ends delivery
        // of this result.
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }


}
