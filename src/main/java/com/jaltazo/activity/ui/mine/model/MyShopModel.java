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

/**
 * Requests for the shop screen; each result is delivered on the main thread and stops at
 * ON_DESTROY.
 */
public class MyShopModel  extends ModelDelegate {

    //获取我的店铺信息
    public void getShopInfoExtend(String token, String shopId, String time, int pageIndex, Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // time and pageIndex are forwarded as given, even though the result is a single
        // ShopListBean.
        Observable<Response<LoginVo.ShopListBean>> observable = ApiClient.getInstance().getApiService().getShopInfoExtend(token, shopId, time, pageIndex);
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

    //获取申请状态
    public void getApplyStatus(String token, String shopId, Observer<AuditStatusVo> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // Returns AuditStatusVo for the given shop, which the caller can read before offering
        // another change request.
        Observable<Response<AuditStatusVo>> observable = ApiClient.getInstance().getApiService().getApplyStatus(token, shopId);
        new ComposeEntityData<AuditStatusVo>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

    //保存店铺修改信息
    public void saveShopInfoApply(String token, String content, String applyType, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // content and applyType are forwarded unchanged, so the caller is responsible for the
        // shape of content.
        Observable<Response<Object>> observable = ApiClient.getInstance().getApiService().saveShopInfoApply(token, content, applyType);
        new ComposeEntityData<Object>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

    //获取修改后的店铺申请信息
    public void getUpdateAfterShopInfoApplyInfo(String token, String id, String shopId, int temporary, Observer<LoginVo.ShopListBean> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // temporary is an int passed through as is; the result has the same ShopListBean type as
        // getShopInfoExtend, so one view can show either.
        Observable<Response<LoginVo.ShopListBean>> observable = ApiClient.getInstance().getApiService().getUpdateAfterShopInfoApplyInfo(token, id, shopId, temporary);
        new ComposeEntityData<LoginVo.ShopListBean>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }


}
