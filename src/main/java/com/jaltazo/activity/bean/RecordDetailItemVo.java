/*
 * Serializable pair of a code string and a boolean commend flag.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

public class RecordDetailItemVo implements Serializable {

    private String code;
    private boolean commend;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The isX getter form makes the bean property commend; the flag is false until set.
     */
    public boolean isCommend() {
        return commend;
    }

    public void setCommend(boolean commend) {
        this.commend = commend;
    }
}
