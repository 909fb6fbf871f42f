/*
 * Serializable result holding a total count with order rows. Each row is an order with deal
 * amounts, status, contact and remark, plus a list of promoted goods with prices, quantities and
 * tyre details. Every nested class implements Serializable so the whole tree serializes as one
 * object. The classes hold data only; no totals are computed or checked.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

public class OrderVo implements Serializable{

    /**
     * Set independently of rows; it defaults to 0 and need not equal rows.size().
     */
    private int total;
    /**
     * Null until set, not an empty list.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this object.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable{

        /**
         * An int, while actDealPriceAmount is a double; nothing here keeps either consistent with
         * the goods list.
         */
        private int actDealAmount;
        /**
         * Binary floating point, so amounts such as 0.1 are not exact; sums or equality checks
         * need rounding.
         */
        private double actDealPriceAmount;
        private String activityName;
        /**
         * Date and time are two separate raw strings with no parsing or joining here.
         */
        private String commitDate;
        private String commitTime;
        private String id;
        private String orderCode;
        /**
         * Integer status code whose values are not defined here; it is 0 when never set.
         */
        private int orderStatus;
        private String phone;
        private String remark;
        /**
         * The wildcard type means elements can only be read as Object, and nothing but null can be
         * added through this reference.
         */
        private List<?> detailList;
        /**
         * Goods lines for this order, each described by the nested class below.
         */
        private List<PromotionGoodsInvHisVOListBean> promotionGoodsInvHisVOList;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getActDealAmount() {
            return actDealAmount;
        }

        public void setActDealAmount(int actDealAmount) {
            this.actDealAmount = actDealAmount;
        }

        public double getActDealPriceAmount() {
            return actDealPriceAmount;
        }

        public void setActDealPriceAmount(double actDealPriceAmount) {
            this.actDealPriceAmount = actDealPriceAmount;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getCommitDate() {
            return commitDate;
        }

        public void setCommitDate(String commitDate) {
            this.commitDate = commitDate;
        }

        public String getCommitTime() {
            return commitTime;
        }

        public void setCommitTime(String commitTime) {
            this.commitTime = commitTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<?> getDetailList() {
            return detailList;
        }

        /**
         * Stores the given list reference as is.
         */
        public void setDetailList(List<?> detailList) {
            this.detailList = detailList;
        }

        public List<PromotionGoodsInvHisVOListBean> getPromotionGoodsInvHisVOList() {
            return promotionGoodsInvHisVOList;
        }

        public void setPromotionGoodsInvHisVOList(List<PromotionGoodsInvHisVOListBean> promotionGoodsInvHisVOList) {
            this.promotionGoodsInvHisVOList = promotionGoodsInvHisVOList;
        }

        /**
         * One promoted goods line within an order: prices, quantities, limits and tyre
         * descriptors.
         */
        public static class PromotionGoodsInvHisVOListBean implements Serializable{

            /**
             * Quantity fields are ints defaulting to 0; no relation among ableOrderQty,
             * actDealQuantity and limitNumber is enforced.
             */
            private int ableOrderQty;
            /**
             * Prices are doubles and carry the usual floating-point rounding, for example 0.1 +
             * 0.2 giving 0.30000000000000004.
             */
            private double actDealPrice;
            private int actDealQuantity;
            private String activityGoodsId;
            private String brandCode;
            private String createDate;
            private String displayName;
            private String figure;
            private String firstSmallImgPath;
            /**
             * An int flag rather than a boolean; any int is accepted and its meaning is set by
             * whoever fills it.
             */
            private int isSoldOut;
            /**
             * Defaults to 0 when absent; nothing here says whether 0 means no limit.
             */
            private int limitNumber;
            private double originalPrice;
            private String promotionDescription;
            private String promotionPolicy;
            /**
             * Stored separately from originalPrice; no check that it is lower.
             */
            private double promotionPrice;
            private String specifications;
            private String tyreBrand;
            private String tyreCode;
            private String tyreName;
            private String tyreSize;
            private String unit;

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public String getPromotionPolicy() {
                return promotionPolicy;
            }

            public void setPromotionPolicy(String promotionPolicy) {
                this.promotionPolicy = promotionPolicy;
            }

            public String getActivityGoodsId() {
                return activityGoodsId;
            }

            public void setActivityGoodsId(String activityGoodsId) {
                this.activityGoodsId = activityGoodsId;
            }

            public String getFirstSmallImgPath() {
                return firstSmallImgPath;
            }

            public void setFirstSmallImgPath(String firstSmallImgPath) {
                this.firstSmallImgPath = firstSmallImgPath;
            }

            public int getAbleOrderQty() {
                return ableOrderQty;
            }

            public void setAbleOrderQty(int ableOrderQty) {
                this.ableOrderQty = ableOrderQty;
            }

            public double getActDealPrice() {
                return actDealPrice;
            }

            public void setActDealPrice(double actDealPrice) {
                this.actDealPrice = actDealPrice;
            }

            public int getActDealQuantity() {
                return actDealQuantity;
            }

            public void setActDealQuantity(int actDealQuantity) {
                this.actDealQuantity = actDealQuantity;
            }

            public String getBrandCode() {
                return brandCode;
            }

            public void setBrandCode(String brandCode) {
                this.brandCode = brandCode;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getFigure() {
                return figure;
            }

            public void setFigure(String figure) {
                this.figure = figure;
            }

            /**
             * Returns the raw int; callers compare it to their own expected values.
             */
            public int getIsSoldOut() {
                return isSoldOut;
            }

            public void setIsSoldOut(int isSoldOut) {
                this.isSoldOut = isSoldOut;
            }

            public int getLimitNumber() {
                return limitNumber;
            }

            public void setLimitNumber(int limitNumber) {
                this.limitNumber = limitNumber;
            }

            public double getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(double originalPrice) {
                this.originalPrice = originalPrice;
            }

            public String getPromotionDescription() {
                return promotionDescription;
            }

            public void setPromotionDescription(String promotionDescription) {
                this.promotionDescription = promotionDescription;
            }

            public double getPromotionPrice() {
                return promotionPrice;
            }

            public void setPromotionPrice(double promotionPrice) {
                this.promotionPrice = promotionPrice;
            }

            public String getSpecifications() {
                return specifications;
            }

            public void setSpecifications(String specifications) {
                this.specifications = specifications;
            }

            public String getTyreBrand() {
                return tyreBrand;
            }

            public void setTyreBrand(String tyreBrand) {
                this.tyreBrand = tyreBrand;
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

            public String getTyreSize() {
                return tyreSize;
            }

            public void setTyreSize(String tyreSize) {
                this.tyreSize = tyreSize;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }
    }
}
