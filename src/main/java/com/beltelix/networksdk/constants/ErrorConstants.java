/*
 * User-facing message texts that ResponseHandler pairs with numeric codes when it maps failures.
 */
package com.beltelix.networksdk.constants;

public class ErrorConstants {

    public static final String ERROR_UNKNOWN = "未知错误";
    public final static String ERROR_TOKEN_EXPIRE = "登录状态过期，请重新登录";
    public static final String ERROR_NO_NETWORK = "网络连接不可用，请稍后再试";
    public static final String ERROR_CONNECT = "请检查网络状况，稍后再试！";
}
