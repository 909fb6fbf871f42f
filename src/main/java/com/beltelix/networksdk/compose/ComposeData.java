/*
 * Wraps any request Observable so it runs only after a network check passes: checkNetwork emits
 * once or fails with NoNetworkException, the flatMap then subscribes the request on an io thread,
 * failures become ErrorThrowable through errorResumeFunction, and items arrive on the Android main
 * thread.
 */
package com.beltelix.networksdk.compose;

import com.beltelix.networksdk.handler.ResponseHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 对subscribe/observe进行封装，方便网络和主线程的切换
 *
 * @param <T>
 */
public class ComposeData<T> implements ObservableTransformer<T, T> {

    @Override
    public Observable<T> apply(final Observable<T> responseObservable) {
        return ResponseHandler.checkNetwork()
                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, Observable<T>>() {
                    @Override
                    public Observable<T> apply(Object o) throws Exception {
                        return responseObservable;
                    }
                })
                .flatMap(new ReadDataFunction<T>())
                .onErrorResumeNext(ResponseHandler.<T>errorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes each response through unchanged, so this transformer adds only the threading and the
     * error mapping.
     */
    public static class ReadDataFunction<T> implements Function<T, Observable<T>> {
        @Override
        public Observable<T> apply(T response) {
            return Observable.just(response);
        }
    }
}
