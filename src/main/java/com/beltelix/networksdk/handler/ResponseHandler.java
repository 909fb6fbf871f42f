/*
 * Provides the two shared stages the compose transformers use: a connectivity check subscribed on
 * the io scheduler, and an error mapper that turns network, parsing and HTTP failures into
 * ErrorThrowable with a code and message. Transformers call checkNetwork first and apply
 * errorResumeFunction near the end, so errors reaching subscribers are ErrorThrowable.
 */
package com.beltelix.networksdk.handler;

import com.google.gson.JsonParseException;
import com.beltelix.networksdk.constants.ErrorConstants;
import com.beltelix.networksdk.exception.ErrorThrowable;
import com.beltelix.networksdk.exception.NoNetworkException;
import com.beltelix.networksdk.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 网络结果集预处理
 */
public class ResponseHandler {

    /**
     * 判断网络连接
     *
     * @return
     */
    public static Observable<? extends Object> checkNetwork() {
        // subscribeOn moves the subscription to io, though the availability value is read earlier,
        // when isNetworkAvailable builds the Observable.
        return NetworkUtils.isNetworkAvailable().subscribeOn(Schedulers.io());
    }

    /**
     * http异常处理
     * 1，json解析异常
     * 2，超时
     * 3，http异常
     *
     * @param <T>
     * @return
     */
    public static <T> Function<Throwable, Observable<? extends T>> errorResumeFunction() {
        return new Function<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> apply(Throwable throwable) throws Exception {
                // Checks run in order and the first match wins; for example an HttpException with
                // code 401 becomes code 302 with the token-expired text, while code 500 becomes
                // 65792 with the unknown-error text.
                if (throwable instanceof UnknownHostException || throwable instanceof JsonParseException) {
                    return Observable.error(new ErrorThrowable(65792, ErrorConstants.ERROR_UNKNOWN));
                } else if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException || throwable instanceof SocketException) {
                    return Observable.error(new ErrorThrowable(65794, ErrorConstants.ERROR_CONNECT));
                } else if (throwable instanceof HttpException) {
                    if (((HttpException) throwable).code() == 401) {
                        return Observable.error(new ErrorThrowable(302, ErrorConstants.ERROR_TOKEN_EXPIRE));
                    }
                    return Observable.error(new ErrorThrowable(65792, ErrorConstants.ERROR_UNKNOWN));
                } else if (throwable instanceof NoNetworkException) {
                    return Observable.error(new ErrorThrowable(65793, ErrorConstants.ERROR_NO_NETWORK));
                } else if (throwable instanceof ErrorThrowable) {
                    // Errors already raised by the read functions keep their own code, message and
                    // data.
                    return Observable.error(throwable);
                } else {
                    // Any other throwable gets code 65792 and uses its toString, the class name
                    // plus message, as the text.
                    return Observable.error(new ErrorThrowable(65792, throwable.toString()));
                }
            }
        };
    }

}
