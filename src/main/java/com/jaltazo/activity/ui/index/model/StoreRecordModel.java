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
     * startDate and endDate are passed through as given. This method checks neither their format
     * nor that start comes before end.
     */
    public void getlistInStorageRecord(String access_token, String servicer_ename, String user_code, String startDate, String endDate, Observer<List<RecordVo>> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        ApiClient.getInstance().getApiService().getlistInStorageRecord(access_token, servicer_ename, user_code, startDate, endDate)
                .compose(new ComposeEntityData<List<RecordVo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }


    /**
     * Takes no date range, unlike getlistInStorageRecord. Items are InvalidRecordVo rather than
     * RecordVo.
     */
    public void getlistErrorStorageRecord(String access_token, String servicer_ename, String user_code, Observer<List<InvalidRecordVo>> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        ApiClient.getInstance().getApiService().getlistErrorStorageRecord(access_token, servicer_ename, user_code)
                .compose(new ComposeEntityData<List<InvalidRecordVo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }
}
