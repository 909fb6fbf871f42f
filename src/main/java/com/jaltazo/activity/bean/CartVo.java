/*
 * Serializable shopping-cart line holding product, shop, promotion and stock details, plus a
 * selection flag. It has only getters and setters with no validation or derived values.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

public class CartVo implements Serializable{

    private String activityName;
    /**
     * Dates are kept as raw strings; no parsing or formatting is done here.
     */
    private String createDate;
    private String dataSource;
    private String firstSmallImgPath;
    /**
     * The three stock counts are ints that default to 0 when never set, so 0 cannot be told apart
     * from missing.
     */
    private int goodsRemainQuantity;
    private int goodsSaleQuantity;
    /**
     * Named isCheck, with getter isCheck and setter setCheck, so under JavaBean naming the
     * property is check, not isCheck.
     */
    private boolean isCheck;
    private String productId;
    private String promotionActivityId;
    /**
     * Held as a String, unlike the double promotionPrice in OrderVo, so any arithmetic needs
     * parsing by the caller.
     */
    private String promotionPrice;
    /**
     * Quantity is an int with no lower bound; setQuantity accepts zero or negative values
     * unchanged.
     */
    private int quantity;
    private String shopNo;
    /**
     * Field keeps the spelling shoppingCatId; accessors match it.
     */
    private String shoppingCatId;
    /**
     * Separate from goodsRemainQuantity; nothing here keeps the two consistent.
     */
    private int shopRemainQuantity;
    private String tyreCode;
    private String tyreName;
    private String unit;

    public int getGoodsSaleQuantity() {
        return goodsSaleQuantity;
    }

    public void setGoodsSaleQuantity(int goodsSaleQuantity) {
        this.goodsSaleQuantity = goodsSaleQuantity;
    }

    public int getGoodsRemainQuantity() {
        return goodsRemainQuantity;
    }

    public void setGoodsRemainQuantity(int goodsRemainQuantity) {
        this.goodsRemainQuantity = goodsRemainQuantity;
    }

    public int getShopRemainQuantity() {
        return shopRemainQuantity;
    }

    public void setShopRemainQuantity(int shopRemainQuantity) {
        this.shopRemainQuantity = shopRemainQuantity;
    }

    public String getFirstSmallImgPath() {
        return firstSmallImgPath;
    }

    public void setFirstSmallImgPath(String firstSmallImgPath) {
        this.firstSmallImgPath = firstSmallImgPath;
    }

    /**
     * Returns the stored flag, false until setCheck is called.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPromotionActivityId() {
        return promotionActivityId;
    }

    public void setPromotionActivityId(String promotionActivityId) {
        this.promotionActivityId = promotionActivityId;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Stores the value as given; no check against goodsRemainQuantity or shopRemainQuantity is
     * made.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getShoppingCatId() {
        return shoppingCatId;
    }

    public void setShoppingCatId(String shoppingCatId) {
        this.shoppingCatId = shoppingCatId;
    }

    public String getTyreCode() {
        return tyreCode;
    }

    public void setTyreCode(String tyreCode) {
        this.tyreCode = tyreCode;
    }

    public String getTyreName() {
        return tyreName;
    }

    public void setTyreName(String tyreName) {
        this.tyreName = tyreName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
