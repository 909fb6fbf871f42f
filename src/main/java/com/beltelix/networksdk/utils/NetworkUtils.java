/*
 * Turns a connectivity check into an Observable that emits true or fails with NoNetworkException,
 * so pipelines stop before a request is made.
 */
package com.beltelix.networksdk.utils;

import com.beltelix.networksdk.exception.NoNetworkException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class NetworkUtils {

    /**
     * 检测网络
     *
     * @return
     */
    public static Observable<? extends Object> isNetworkAvailable() {
        // Observable.just evaluates its argument at once, so the check runs on the caller's thread
        // when this method is called, not at subscription.
        return Observable.just(Utils.isNetworkAvailable(AppContext.getInstance().getContext()))
                .flatMap(new Function<Boolean, Observable<? extends Object>>() {
                    @Override
                    public Observable<? extends Object> apply(Boolean isNetworkAvailable) throws Exception {
                        if (isNetworkAvailable) {
                            return Observable.just(isNetworkAvailable);
                        } else {
                            return Observable.error(new NoNetworkException());
                        }
                    }
                });
    }
}
