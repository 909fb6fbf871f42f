package com.jaltazo.activity.apk;

/**
 * Outcome of a NetBase request or download: code 0 is success, otherwise an HTTP status or a
 * negative local error (-52 write failed, -100 length or rename failed).
 */
public class NetResult {

    public static final int SUCCESS = 0;

    public final int code;
    public final String msg;

    public NetResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public NetResult(int code) {
        this(code, null);
    }

    public static NetResult successRes() {
        return new NetResult(SUCCESS, "ok");
    }

    public boolean ok() {
        return code == SUCCESS;
    }
}
