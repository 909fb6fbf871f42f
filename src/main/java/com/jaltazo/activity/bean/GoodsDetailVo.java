/*
 * Describes one goods of an activity: its prices, stock and purchase counters, images, timing and
 * promotion text. It implements MultiItemEntity, so a multi-type list adapter asks getItemType
 * which layout to use for each item. num is the only field with a setter, and everything else is
 * read through getters.
 */
package com.jaltazo.activity.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One activity goods. Prices are numeric text; num and createdTime are kept on the client only.
 */
public class GoodsDetailVo implements Serializable, MultiItemEntity {

    private static final long serialVersionUID = 1L;

    private String activityGoodsId;
    private String activityId;
    private String activityName;
    private String displayName;
    private String tyreName;
    private String unit;
    private String promotionPolicy;
    private String promotionDescriptionUrl;
    private String firstSmallImgPath;
    private String firstMediumImgPath;
    private String endTime;
    private String serverTime;
    private String promotionPrice;
    private String originalPrice;
    /**
     * Stock and purchase counters plus a per-shop limit. Each defaults to 0 when absent, which
     * reads the same as a real zero.
     */
    private int goodsRemainQuantity;
    private int shopRemainQuantity;
    private int goodsSaleQuantity;
    private int shopBuyQuantity;
    private int shopLimitNumber;
    private int serialNumber;
    /**
     * Plain int percentage, not a fraction. 0 is also its value when it is unset.
     */
    private int residualPercentage;
    /**
     * Null when not set, so check it before iterating.
     */
    private List<String> attachmentPicPathList;
    /**
     * Quantity as text; it stays null until setNum is called.
     */
    private String num;
    /**
     * Stamped with the system time in ms when this instance is constructed; no method changes it
     * afterwards.
     */
    private long createdTime = System.currentTimeMillis();
    /**
     * Returned by getItemType to pick the adapter layout. It has no setter, so it stays 0 unless
     * deserialization fills it.
     */
    private int itemType;

    public String getActivityGoodsId() {
        return activityGoodsId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTyreName() {
        return tyreName;
    }

    public String getUnit() {
        return unit;
    }

    public String getPromotionPolicy() {
        return promotionPolicy;
    }

    public String getPromotionDescriptionUrl() {
        return promotionDescriptionUrl;
    }

    public String getFirstSmallImgPath() {
        return firstSmallImgPath;
    }

    public String getFirstMediumImgPath() {
        return firstMediumImgPath;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getGoodsRemainQuantity() {
        return goodsRemainQuantity;
    }

    public int getShopRemainQuantity() {
        return shopRemainQuantity;
    }

    public int getGoodsSaleQuantity() {
        return goodsSaleQuantity;
    }

    public int getShopBuyQuantity() {
        return shopBuyQuantity;
    }

    public int getShopLimitNumber() {
        return shopLimitNumber;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getResidualPercentage() {
        return residualPercentage;
    }

    public List<String> getAttachmentPicPathList() {
        return attachmentPicPathList;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getItemType() {
        return itemType;
    }
}
