/*
 * Plain holder, not Serializable, for one code to submit: the code, its scan time, an out-of-range
 * flag and the factory type, all as strings.
 */
package com.jaltazo.activity.bean;

public class SubmitVo {

    private String barcode;//商码
    private String scanTime;//扫描时间
    /**
     * Kept as a String rather than a boolean, so the flag's values are whatever callers agree to
     * store here.
     */
    private String isOutOfRange;//是否超出范围
    private String factoryType;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getScanTime() {
        return scanTime;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public String getIsOutOfRange() {
        return isOutOfRange;
    }

    public void setIsOutOfRange(String isOutOfRange) {
        this.isOutOfRange = isOutOfRange;
    }

    public String getFactoryType() {
        return factoryType;
    }

    public void setFactoryType(String factoryType) {
        this.factoryType = factoryType;
    }
}
