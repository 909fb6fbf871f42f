/*
 * Wraps three backend requests: one sends a figure and gets back a list of specifications, one
 * sends specifications and gets back a list of figures, and one submits account, specifications,
 * figure, attachment id and remark together. Each method builds its request through the ApiClient
 * singleton, runs it on the IO scheduler, delivers the result to the caller's observer on the main
 * thread, and ends the stream when the supplied lifecycle reaches ON_DESTROY. The class keeps no
 * state, so the calls can be made in any order.
 */
package com.jaltazo.activity.ui.index.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.FigureVo;
import com.jaltazo.activity.bean.SpecificationsVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InvailRecordCompainModel extends ModelDelegate {


    public void getSpecificationsList(String shopId, String token, String figure, Observer<List<SpecificationsVo>> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        // subscribeOn comes before observeOn, so the network call runs on IO and only the observer
        // callbacks move to the main thread. Binding after observeOn means no callback reaches the
        // observer once the provider hits ON_DESTROY.
        ApiClient.getInstance().getApiService().getSpecificationsList(shopId, token, figure)
                .compose(new ComposeEntityData<List<SpecificationsVo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }


    public void getFigureList(String shopId, String token, String specifications, Observer<List<FigureVo>> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        ApiClient.getInstance().getApiService().getFigureList(shopId, token, specifications)
                .compose(new ComposeEntityData<List<FigureVo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }


    /**
     * The result is typed Object, so callers get no typed payload and act only on the observer's
     * success or error callbacks.
     */
    public void submitErrorBarcode(String shopId, String token, String account, String specifications, String figure, String attachmentId, String remark, Observer<Object> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        ApiClient.getInstance().getApiService().submitErrorBarcode(shopId, token, account, specifications, figure, attachmentId, remark)
                .compose(new ComposeEntityData<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }
}
