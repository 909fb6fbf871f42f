/*
 * Does the same network check and thread switching as ComposeData, but unwraps a Response<T>
 * envelope into its data, so subscribers get T directly and a failed envelope becomes an
 * ErrorThrowable error.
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
 * 将resultBean转换为相应的数据内容
 *
 * @param <T>
 */
public class ComposeEntityData<T> implements ObservableTransformer<Response<T>, T> {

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
            // A successful envelope with data emits the data, and first copies the message into it
            // when it is a BaseInfo.
            if (response.isSuccess()) {
                // With null data the message is emitted instead; the cast is unchecked, so under
                // erasure subscribers typed for T receive a String.
                if (response.data != null) {
                    if (response.data instanceof BaseInfo) {
                        ((BaseInfo) response.data).setSuccessMessage(response.message);
                    }
                    return Observable.just(response.data);
                }
                // 没有数据时返回提示信息
                return Observable.just((T) response.message);
            } else {
                // Only code 299 with data whose class name equals the fixed string keeps the data
                // in the error; other failures carry just code and message.
                if (response != null && response.data != null && response.code == 299 && response.data.getClass().getName().equals("com.jaltazo.activity.bean.LoginVo")) {
                    return Observable.<T>error(new ErrorThrowable(response.code, response.message, response.data));
                }
                return Observable.<T>error(new ErrorThrowable(response.code, response.message));
            }
        }
    }
}
