/*
 * Signals a failed connectivity check; getMessage returns the same fixed text however the
 * exception was built.
 */
package com.beltelix.networksdk.exception;

public class NoNetworkException extends Throwable {
    @Override
    public String getMessage() {
        return "网络连接不可用，请稍后再试";
    }
}
