/*
 * Serializable holder for one shop's target figures: signed, finished, unfinished and abnormal
 * counts, the same three counts for the season, and the expected rebate and score. Every value,
 * shopId included, is a string. The class computes nothing and ties no field to another.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

public class ShopTargetInfoVo implements Serializable{

    /**
     * Counts are text, so a value such as "12" must be parsed before comparing; comparing the
     * strings themselves puts "9" after "12".
     */
    private String abnormalNum;// 异常数量
    /**
     * Rebate and score are text as well, so any decimal places or formatting are exactly what the
     * setter received.
     */
    private String expectRebate;//预计返利
    private String expectScore;//预计积分
    private String finishNum;//完成数量
    /**
     * The season fields are set independently of the overall counts; nothing here links
     * seasonFinishNum to finishNum.
     */
    private String seasonFinishNum;//季度完成数量
    private String seasonSignNum;//季度签订数量
    private String seasonUnFinishNum;//季度未完成数量
    private String shopId;//店铺ID
    private String signNum;//签订数量
    private String unFinishNum;//未完成数量

    public String getAbnormalNum() {
        return abnormalNum;
    }

    public void setAbnormalNum(String abnormalNum) {
        this.abnormalNum = abnormalNum;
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

    public String getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(String finishNum) {
        this.finishNum = finishNum;
    }

    public String getSeasonFinishNum() {
        return seasonFinishNum;
    }

    public void setSeasonFinishNum(String seasonFinishNum) {
        this.seasonFinishNum = seasonFinishNum;
    }

    public String getSeasonSignNum() {
        return seasonSignNum;
    }

    public void setSeasonSignNum(String seasonSignNum) {
        this.seasonSignNum = seasonSignNum;
    }

    public String getSeasonUnFinishNum() {
        return seasonUnFinishNum;
    }

    public void setSeasonUnFinishNum(String seasonUnFinishNum) {
        this.seasonUnFinishNum = seasonUnFinishNum;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSignNum() {
        return signNum;
    }

    public void setSignNum(String signNum) {
        this.signNum = signNum;
    }

    public String getUnFinishNum() {
        return unFinishNum;
    }

    public void setUnFinishNum(String unFinishNum) {
        this.unFinishNum = unFinishNum;
    }
}
