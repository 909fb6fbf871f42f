/*
 * Does the same network check and thread switching as ComposeEntityData, unwrapping Response<T>
 * into T; it differs only on failure, where the error payload is kept in the ErrorThrowable for
 * every failed code.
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
 * 对扫码返回的数据内容进行封装
 *
 * @param <T>
 */
public class ComposeScanData<T> implements ObservableTransformer<Response<T>, T> {

    @Override
    public Observable<T> apply(final Observable<Response<T>> responseObservable) {
        return ResponseHandler.checkNetwork()
                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, Observable<Response<T>>>() {
                    @Override
                    public Observable<Response<T>> apply(Object o) throws Exception {
                        return responseObservable;
                    }
                })
                .flatMap(new ReadDataFunction<T>())
                .onErrorResumeNext(ResponseHandler.<T>errorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static class ReadDataFunction<T> implements Function<Response<T>, Observable<T>> {
        @Override
        @SuppressWarnings("unchecked")
        public Observable<T> apply(Response<T> response) {
            // Success works as in ComposeEntityData: data is emitted, tagged with the message when
            // it is a BaseInfo, or the message itself is emitted when data is null.
            if (response.isSuccess()) {
                if (response.data != null) {
                    if (response.data instanceof BaseInfo) {
                        ((BaseInfo) response.data).setSuccessMessage(response.message);
                    }
                    return Observable.just(response.data);
                }
                // 没有数据时返回提示信息
                return Observable.just((T) response.message);
            }
            // data is cast to String, so failed responses are expected to carry text or null; a
            // non-String payload raises ClassCastException inside the flatMap, which
            // errorResumeFunction maps to code 65792 with the exception's toString as text.
            return Observable.<T>error(new ErrorThrowable(response.code, response.message, (String) response.data));
        }
    }
}
