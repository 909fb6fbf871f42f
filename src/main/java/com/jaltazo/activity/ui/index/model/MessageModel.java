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
     * page goes to the API unchecked. Each call yields one MessageVo for that page, so callers
     * must track and advance the page number themselves.
     */
    public void getNotificationList(String access_token, String servicer_ename, String user_code, String company_code, int page, String userType, Observer<MessageVo> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        ApiClient.getInstance().getApiService().getNotificationList(access_token, servicer_ename, user_code, company_code, page, userType)
                .compose(new ComposeEntityData<MessageVo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }

    /**
     * The count arrives as an Integer on the main thread. If the provider reaches ON_DESTROY
     * first, the observer receives no value.
     */
    public void getUnReadCount(String access_token, String userName, Observer<Integer> subscriber, LifecycleProvider<Lifecycle.Event> provider) {
        ApiClient.getInstance().getApiService().getUnReadCount(access_token, userName)
                .compose(new ComposeEntityData<Integer>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(subscriber);
    }
}
