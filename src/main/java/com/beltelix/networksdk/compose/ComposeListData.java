/*
 * Does the same network check and thread switching as ComposeData, but keeps the whole Response as
 * the emitted item and checks only its success flag, so list payloads reach subscribers still
 * inside the envelope.
 */
package com.beltelix.networksdk.compose;

import com.beltelix.networksdk.exception.ErrorThrowable;
import com.beltelix.networksdk.handler.ResponseHandler;
import com.beltelix.networksdk.model.BaseInfo;
import com.beltelix.networksdk.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 对返回的list数据内容进行封装
 *
 * @param <T>
 */
public class ComposeListData<T extends Response> implements ObservableTransformer<T, T> {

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
                .flatMap(new ReadListDataFunction<T>())
                .onErrorResumeNext(ResponseHandler.<T>errorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static class ReadListDataFunction<T extends Response> implements Function<T, Observable<T>> {
        @Override
        public Observable<T> apply(T response) {
            // On success the data is not unwrapped; it receives the message when it is a BaseInfo,
            // and null data is allowed.
            if (response.isSuccess()) {
                if (response.data != null && response.data instanceof BaseInfo) {
                    ((BaseInfo) response.data).setSuccessMessage(response.message);
                }
                return Observable.just(response);
            }
            // Only code and message go into the error, never the data; errorResumeFunction then
            // passes it on unchanged.
            return Observable.error(new ErrorThrowable(response.code, response.message));
        }
    }
}
