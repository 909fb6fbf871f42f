/*
 * Sends one request for a message by id and token, using the same IO-to-main-thread chain and
 * ON_DESTROY binding as the other models here.
 */
package com.jaltazo.activity.ui.index.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessageDetailModel extends ModelDelegate {


    /**
     * The method is named messageRead but calls the messageDetail endpoint. The Object result
     * carries no typed data, and the request starts as soon as this method subscribes.
     */
    public void messageRead(String id, String token, Observer<Object> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        ApiClient.getInstance().getApiService().messageDetail(id, token)
                .compose(new ComposeEntityData<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }
}
