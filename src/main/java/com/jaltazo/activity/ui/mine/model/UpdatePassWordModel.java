/*
 * Sends a password change for a shop account and delivers the answer to the caller's observer on
 * the main thread. The request itself runs on an io thread, and the subscription is dropped once
 * the bound lifecycle reaches ON_DESTROY.
 */
package com.jaltazo.activity.ui.mine.model;

import android.arch.lifecycle.Lifecycle;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.ui.base.ModelDelegate;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdatePassWordModel extends ModelDelegate {

    public void updatePassword(String shopAccount, String oldPassword, String newPassword, Observer<Object> observer, LifecycleProvider<Lifecycle.Event> provider) {
        // The api observable goes through ComposeEntityData.apply first, so the scheduler and
        // lifecycle operators act on what that returns, not on the raw service call.
        new ComposeEntityData<Object>()
                .apply(ApiClient.getInstance().getApiService()
                .updatePassword(shopAccount, oldPassword, newPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Object>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }
}
