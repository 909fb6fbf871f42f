/*
 * Serializable result of a token check: whether the token exists, plus a message. The accessor
 * pair names the bean property isExistToken, the same as the field.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

public class ValidateTokenVo implements Serializable {

    private boolean isExistToken;
    private String message;

    public boolean isIsExistToken() {
        return isExistToken;
    }

    public void setIsExistToken(boolean isExistToken) {
        this.isExistToken = isExistToken;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
