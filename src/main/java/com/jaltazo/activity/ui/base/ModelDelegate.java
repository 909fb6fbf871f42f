/*
 * Gives models four ways to subscribe to network Observables, each passed through the network
 * SDK's entity or list transformer. Every subscription is tied to a LifecycleOwner through
 * AutoDispose, so it ends automatically on the matching lifecycle event.
 */
package com.jaltazo.activity.ui.base;

import android.arch.lifecycle.LifecycleOwner;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.compose.ComposeListData;
import com.beltelix.networksdk.model.Response;
import com.beltelix.uisdk.model.ModelDelegateBase;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Action;

public abstract class ModelDelegate extends ModelDelegateBase {
    /**
     * ComposeEntityData turns a stream of Response<T> into a stream of T for the observer.
     * bindLifecycle is applied last, right before subscribe.
     */
    public <T> void composeEntityData(LifecycleOwner lifecycleOwner, Observable<Response<T>> observable, Observer<T> observer) {
        new ComposeEntityData<T>()
                .apply(observable)
                .as(bindLifecycle(lifecycleOwner))
                .subscribe(observer);
    }

    public <T> void composeEntityData(LifecycleOwner lifecycleOwner, Observable<Response<T>> observable, Action action, Observer<T> observer) {
        // doOnDispose sits before the lifecycle binding, so action also runs when AutoDispose
        // cancels the stream on a lifecycle event.
        new ComposeEntityData<T>()
                .apply(observable)
                .doOnDispose(action)
                .as(bindLifecycle(lifecycleOwner))
                .subscribe(observer);
    }

    /**
     * Unlike the entity variant, the observer receives the whole Response subtype T rather than an
     * unwrapped payload.
     */
    public <T extends Response> void composeListData(LifecycleOwner lifecycleOwner, Observable<T> observable, Observer<T> observer) {
        new ComposeListData<T>()
                .apply(observable)
                .as(bindLifecycle(lifecycleOwner))
                .subscribe(observer);
    }

    public <T extends Response> void composeListData(LifecycleOwner lifecycleOwner, Observable<T> observable
    , Action action, Observer<T> observer) {
        new ComposeListData<T>()
                .apply(observable)
                .doOnDispose(action)
                .as(bindLifecycle(lifecycleOwner))
                .subscribe(observer);
    }


    /**
     * AndroidLifecycleScopeProvider.from disposes on the event matching the subscribe time, for
     * example subscribing in onResume ends in onPause, and subscribing in onCreate ends in
     * onDestroy.
     */
    public <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner lifecycleOwner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
    }

}
