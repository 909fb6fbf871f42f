package com.jaltazo.activity.ui.mine.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.model.Response;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ExpectRebateScoreVo;
import com.jaltazo.activity.bean.MyPointCoinVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Both requests take the same month string, so a screen should pass one value to both to keep
 * summary and details matching.
 */
public class ExpectPointOrCoinModel extends ModelDelegate {
    /**
     * currentMonth, shopId and token are forwarded unchanged; the returned ExpectRebateScoreVo
     * depends on currentMonth.
     */
    public void getShopTargetInfo(String shopId, String token, String currentMonth, Observer<ExpectRebateScoreVo> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        Observable<Response<ExpectRebateScoreVo>> observable = ApiClient.getInstance().getApiService().getShopTargetInfo(shopId, token,currentMonth);
        new ComposeEntityData<ExpectRebateScoreVo>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }
    //点币，点点金明细
    public void getShopTargetDetailList(String shopId, String token, String currentMonth, String shopTargetType, String size, int pageIndex, Observer<MyPointCoinVo> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // currentMonth and shopTargetType go out as the caller formats them; pageIndex is an int here.
        Observable<Response<MyPointCoinVo>> observable = ApiClient.getInstance().getApiService().getShopTargetDetailList(shopId, token,currentMonth,shopTargetType,size,pageIndex);
        new ComposeEntityData<MyPointCoinVo>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }
}
