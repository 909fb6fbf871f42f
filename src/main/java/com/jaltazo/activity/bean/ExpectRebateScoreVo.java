/*
 * Serializable holder for confirmed and expected rebate and score values, each kept as a string.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

public class ExpectRebateScoreVo implements Serializable {

    private String auditRebate;//确认返利
    private String auditScore;//确认积分
    private String expectRebate;//预期返利金额
    private String expectScore;//预期积分

    /**
     * Getters return the raw strings, null if never set; callers must parse them before any
     * arithmetic.
     */
    public String getAuditRebate() {
        return auditRebate;
    }

    public void setAuditRebate(String auditRebate) {
        this.auditRebate = auditRebate;
    }

    public String getAuditScore() {
        return auditScore;
    }

    public void setAuditScore(String auditScore) {
        this.auditScore = auditScore;
    }

    public String getExpectRebate() {
        return expectRebate;
    }

    public void setExpectRebate(String expectRebate) {
        this.expectRebate = expectRebate;
    }

    public String getExpectScore() {
        return expectScore;
    }

    public void setExpectScore(String expectScore) {
        this.expectScore = expectScore;
    }
}
