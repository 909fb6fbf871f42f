/*
 * Page of rebate or score lines with a total count across all pages; each row holds the amount,
 * operation name, remark and date, all as text.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of expected or audited rebate / score lines; rebateOrScore is numeric text or empty.
 */
public class MyPointCoinVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Counts every line, while rows holds only the current page.
     */
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Check for empty text before parsing it as a number, because parsing "" throws
         * NumberFormatException.
         */
        private String rebateOrScore;
        private String operateTypeName;
        private String remark;
        private String createDate;

        public String getRebateOrScore() {
            return rebateOrScore;
        }

        public String getOperateTypeName() {
            return operateTypeName;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
