/*
 * Plain holder, not Serializable, for the data about one scanned code: barcode, brand,
 * description, factory type, figure, measure, specifications and tireCode, all as strings. It can
 * be filled field by field after the no-argument constructor, or in one step by the eight-argument
 * constructor.
 */
package com.jaltazo.activity.bean;

public class ScanVo {

    private String barcode;//码号
    private String brand;//品牌
    private String chDescription;//中文描述
    private String factoryType;
    private String figure;//造型
    private String measure;
    private String specifications;//规格编号
    private String tireCode;


    /**
     * Leaves every field null so the object can be filled one field at a time through the setters.
     */
    public ScanVo() {
    }


    /**
     * All eight parameters are Strings, so the compiler cannot catch a swapped pair; pass them in
     * declaration order, for example (code, brand, description, factoryType, figure, measure,
     * spec, tireCode), or a brand silently lands in chDescription.
     */
    public ScanVo(String barcode, String brand, String chDescription, String factoryType, String figure, String measure, String specifications, String tireCode) {
        this.barcode = barcode;
        this.brand = brand;
        this.chDescription = chDescription;
        this.factoryType = factoryType;
        this.figure = figure;
        this.measure = measure;
        this.specifications = specifications;
        this.tireCode = tireCode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getChDescription() {
        return chDescription;
    }

    public void setChDescription(String chDescription) {
        this.chDescription = chDescription;
    }

    public String getFactoryType() {
        return factoryType;
    }

    public void setFactoryType(String factoryType) {
        this.factoryType = factoryType;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getTireCode() {
        return tireCode;
    }

    public void setTireCode(String tireCode) {
        this.tireCode = tireCode;
    }
}
