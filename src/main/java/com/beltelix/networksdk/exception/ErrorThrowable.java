package com.beltelix.networksdk.exception;

/**
 * A failed request: the server's (or a client-side) code and message, with the answer's data when
 * the caller needs it (obj for a LoginVo on 299, data for the job key on 298).
 */
public class ErrorThrowable extends Throwable {

    public int code;
    public String message;
    public Object obj;
    public String data;

    public ErrorThrowable(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public ErrorThrowable(int code, String message, Object obj) {
        this(code, message);
        this.obj = obj;
    }

    public ErrorThrowable(int code, String message, String data) {
        this(code, message);
        this.data = data;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
