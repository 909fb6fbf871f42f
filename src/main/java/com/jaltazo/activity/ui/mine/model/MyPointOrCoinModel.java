/*
 * Pages through a shop's rebate records and score records, both returned as RebateListVo, the type
 * that MyPointCoinAdapter's rows come from. Each call sends size and an int page index and runs on
 * the io scheduler. It reports to the observer on the main thread and ends at ON_DESTROY.
 */
package com.jaltazo.activity.ui.mine.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.model.Response;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.RebateListVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyPointOrCoinModel extends ModelDelegate {

    //获取返点列表
    public void getRebateList(String shopId, String token, String size, int pageIndex, Observer<RebateListVo> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // size and pageIndex are forwarded unchanged; pageIndex is an int, unlike the employee
        // list.
        Observable<Response<RebateListVo>> observable = ApiClient.getInstance().getApiService().getRebateList(shopId, token, size, pageIndex);
        // Binding to ON_DESTROY ends delivery of the page result when the owning screen is
        // destroyed.
        new ComposeEntityData<RebateListVo>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

    //获取点币列表
    public void getScoreList(String shopId, String token, String size, int pageIndex, Observer<RebateListVo> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // Returns the same RebateListVo type as getRebateList; MyPointCoinAdapter tells the two
        // apart only by its type flag and reads the score fields unless that flag is "2".
        Observable<Response<RebateListVo>> observable = ApiClient.getInstance().getApiService().getScoreList(shopId, token, size, pageIndex);
        new ComposeEntityData<RebateListVo>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }
}
