package com.beltelix.networksdk.model;

/**
 * Envelope of every API answer: {"code", "message", "data"}; code 200 means success.
 */
public class Response<T> {

    public static final int SUCCESS = 200;

    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
