/*
 * Serializable holder for one yearMonth's error, normal and total counts, all kept as strings.
 * Callers must parse them before doing arithmetic, and nothing here checks that total equals error
 * plus normal.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

public class RecordVo implements Serializable{

    private String errorNum;
    private String normalNum;
    private String totalNum;
    private String yearMonth;

    public String getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(String errorNum) {
        this.errorNum = errorNum;
    }

    public String getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(String normalNum) {
        this.normalNum = normalNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }
}
