/*
 * Serializable holder for one record's detail: top-level description, code and storage date
 * strings, plus a list with one nested BarcodesBean per item. Each BarcodesBean carries its own
 * code, description, figure and specifications text. Values are only stored and returned through
 * accessors; nothing is validated or derived here.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

public class RecordDetailVo implements Serializable{

    private String chDescription;
    private String code;
    private String storageDate;
    /**
     * Null until setBarcodes is called, so callers iterating it must check for null; the list
     * reference is stored as given, so later changes to that list show through.
     */
    private List<BarcodesBean> barcodes;

    public String getChDescription() {
        return chDescription;
    }

    public void setChDescription(String chDescription) {
        this.chDescription = chDescription;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStorageDate() {
        return storageDate;
    }

    public void setStorageDate(String storageDate) {
        this.storageDate = storageDate;
    }

    public List<BarcodesBean> getBarcodes() {
        return barcodes;
    }

    public void setBarcodes(List<BarcodesBean> barcodes) {
        this.barcodes = barcodes;
    }

    /**
     * Static nested, so it can be built or deserialized without an outer instance; being
     * Serializable itself lets the barcodes list serialize along with its owner.
     */
    public static class BarcodesBean implements Serializable {

        private String barcode;
        private String chDescription;
        private String figure;
        private String specifications;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getChDescription() {
            return chDescription;
        }

        public void setChDescription(String chDescription) {
            this.chDescription = chDescription;
        }

        public String getFigure() {
            return figure;
        }

        public void setFigure(String figure) {
            this.figure = figure;
        }

        public String getSpecifications() {
            return specifications;
        }

        public void setSpecifications(String specifications) {
            this.specifications = specifications;
        }
    }
}
