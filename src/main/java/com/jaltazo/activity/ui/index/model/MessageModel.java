/*
 * Fetches paged notifications and the unread count for a shop through the ApiClient service. Both
 * calls run on the IO scheduler, deliver to the observer on the main thread and stop once the
 * given lifecycle reaches ON_DESTROY. Neither call depends on the other.
 */
package com.jaltazo.activity.ui.index.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.MessageVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessageModel extends ModelDelegate {


    /**
     * index goes to the API unchecked. Each call yields one MessageVo for that page, so callers
     * must track and advance the page number themselves.
     */
    public void getNotificationList(String shopId, String token, String phoneNo, String size, int index, String type, Observer<MessageVo> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        // size travels as a String and index as an int, and both are forwarded unchanged, so any
        // validation has to happen before this call.
        ApiClient.getInstance().getApiService().getNotificationList(shopId, token, phoneNo, size, index, type)
                .compose(new ComposeEntityData<MessageVo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }

    /**
     * Arguments come in the order token then shopId, the reverse of the shopId, token order used
     * elsewhere. Both are Strings, so a swap still compiles. The count reaches the observer as an
     * Integer.
     */
    public void getUnReadCount(String token, String shopId, Observer<Integer> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        ApiClient.getInstance().getApiService().getUnReadCount(token, shopId)
                .compose(new ComposeEntityData<Integer>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }
}
