/*
 * Loads two balances for a shop, each returned as a String: the rebate balance and the score
 * balance. Both take the same path: a service call, then ComposeEntityData, the request on the io
 * scheduler and the observer on the main thread. Delivery ends at ON_DESTROY.
 */
package com.jaltazo.activity.ui.mine.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.model.Response;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyAssetsModel extends ModelDelegate {

    //获取返点金额
    public void getRebateAvailableBalance(String shopId, String token, Observer<String> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // The balance arrives as a String, so any formatting or parsing of the number is left to
        // the observer.
        Observable<Response<String>> observable = ApiClient.getInstance().getApiService().getRebateAvailableBalance(shopId, token);
        new ComposeEntityData<String>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

    //获取点币，点点金金额
    public void getScoreAvailableBalance(String shopId, String token, Observer<String> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {

        // This call does not depend on the rebate call; the two can be issued in either order or
        // together.
        Observable<Response<String>> observable = ApiClient.getInstance().getApiService().getScoreAvailableBalance(shopId, token);
        new ComposeEntityData<String>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }
}
