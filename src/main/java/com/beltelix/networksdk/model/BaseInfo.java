/*
 * Base for response data types; on success the compose read functions store the server message
 * here through setSuccessMessage.
 */
package com.beltelix.networksdk.model;

import java.io.Serializable;

public class BaseInfo implements Serializable {
    private String successMessage;

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }
}
