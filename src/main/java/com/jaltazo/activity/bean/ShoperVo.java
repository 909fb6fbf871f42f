/*
 * Read-only pair of a shopkeeper's account name and user id; with no setters, both stay null
 * unless deserialization fills them.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * A shopkeeper account bound to the shop.
 */
public class ShoperVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account;
    private String userId;

    public String getAccount() {
        return account;
    }

    public String getUserId() {
        return userId;
    }
}
