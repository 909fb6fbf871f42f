package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * Status of the shop's latest change apply: "0" pending, "1" approved, "2" rejected.
 */
public class AuditStatusVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String auditStatus;

    public String getAuditStatus() {
        return auditStatus;
    }
}
