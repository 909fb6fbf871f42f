/*
 * Wraps two account calls: one fetches a list of ShoperVo accounts, the other deletes an account
 * by userId. Each call gets its observable from ApiClient's service and passes it through
 * ComposeEntityData. It runs the request on the io scheduler and delivers the result to the given
 * observer on the Android main thread. Delivery stops once the lifecycle reaches ON_DESTROY.
 */
package com.jaltazo.activity.ui.mine.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.model.Response;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.bean.ShoperVo;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CancelShoperModel extends ModelDelegate {
    
    //获取账号列表
    public void getDeleteAccountList(String account, String token, Observer<List<ShoperVo>> observer, LifecycleProvider<Lifecycle.Event>
            lifecycle) {
        Observable<Response<List<ShoperVo>>> observable = ApiClient.getInstance().getApiService()
                .getDeleteAccountList(account, token);

        // ComposeEntityData turns the Response-wrapped stream into one of List<ShoperVo> to match
        // the observer's type, and binding to ON_DESTROY ends delivery once the owning screen is
        // destroyed.
        new ComposeEntityData<List<ShoperVo>>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);

    }

    //删除账号
    public void deleteAccount(String userId, String token, Observer<Object> observer, LifecycleProvider<Lifecycle.Event>
            lifecycle) {
        // Uses the same pipeline as the list call, but only userId and token are sent and the
        // result reaches the observer typed as Object.
        Observable<Response<Object>> observable = ApiClient.getInstance().getApiService()
                .deleteAccount(userId, token);

        new ComposeEntityData<Object>()
                .apply(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }

}
