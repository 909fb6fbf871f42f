/*
 * Sends the logout request for a shop with shopId and token passed as given. The request runs on
 * the io scheduler, and the observer hears the outcome on the main thread.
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

public class SettingModel extends ModelDelegate {
    public void logout(String shopId, String token, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> lifecycle) {
        //退出登录
        Observable<Response<Object>> observable = ApiClient.getInstance().getApiService().logout(shopId, token);
        // Bound until ON_DESTROY, so the observer is not called if the screen is destroyed before
        // the reply arrives.
        new ComposeEntityData<Object>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }
}
