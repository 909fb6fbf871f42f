/*
 * Serializable summary of one promotion activity, with five string fields: name, type name, image
 * URL, type code and content.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

public class PromoteSalesVo implements Serializable {

    private String name;//活动名称
    /**
     * Stored alongside typeCode; nothing here checks that the two agree.
     */
    private String activityTypeName;
    private String promotionActivityViewUrl;//图片地址
    private String typeCode;//类型编号
    private String activityContent;//活动详情

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivityTypeName() {
        return activityTypeName;
    }

    public void setActivityTypeName(String activityTypeName) {
        this.activityTypeName = activityTypeName;
    }

    /**
     * Returned as stored; the URL is not validated here.
     */
    public String getPromotionActivityViewUrl() {
        return promotionActivityViewUrl;
    }

    public void setPromotionActivityViewUrl(String promotionActivityViewUrl) {
        this.promotionActivityViewUrl = promotionActivityViewUrl;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }
}
