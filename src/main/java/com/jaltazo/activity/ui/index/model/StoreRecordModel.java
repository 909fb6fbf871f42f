/*
 * Loads two kinds of storage records for a shop: regular records filtered by barcode, yearMonth
 * and monthNum, and error records for one query date. Both methods follow the shared pattern here:
 * the request runs on the IO scheduler, the callback comes on the main thread, and the
 * subscription ends when the supplied lifecycle reaches ON_DESTROY.
 */
package com.jaltazo.activity.ui.index.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.InvalidRecordVo;
import com.jaltazo.activity.bean.RecordVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StoreRecordModel extends ModelDelegate {


    /**
     * yearMonth and monthNum are passed through as given. This method does not check their
     * format.
     */
    public void getlistInStorageRecord(String shopId, String token, String barcode, String yearMonth, String monthNum, Observer<List<RecordVo>> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        // Arguments are forwarded in the order shopId, token, barcode, yearMonth, monthNum. All
        // are Strings, so a swapped pair compiles without warning.
        ApiClient.getInstance().getApiService().getlistInStorageRecord(shopId, token, barcode, yearMonth, monthNum)
                .compose(new ComposeEntityData<List<RecordVo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }


    /**
     * Takes one query date and no barcode, unlike getlistInStorageRecord. Items are
     * InvalidRecordVo rather than RecordVo.
     */
    public void getlistErrorStorageRecord(String shopId, String token, String queryDate, Observer<List<InvalidRecordVo>> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        // Because of the ON_DESTROY binding, a response that arrives after the provider reaches
        // that event is never delivered to the observer.
        ApiClient.getInstance().getApiService().getlistErrorStorageRecord(shopId, token, queryDate)
                .compose(new ComposeEntityData<List<InvalidRecordVo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }
}
