/*
 * Page of ledger lines with a total count across all pages. One row type serves both ledgers: it
 * carries a rebate pair, a score pair, a description and a time, all as text.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the rebate or the score ledger; the change values are signed numeric text.
 */
public class RebateListVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Counts all lines, not only the rows of this page.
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
         * Rebate change and its operation name.
         */
        private String changeRebateName;
        private String operateTypeName;
        /**
         * Score change and its operation name, kept separate from the rebate pair above.
         */
        private String changeScoreAvailableName;
        private String scoreOperationTypeName;
        /**
         * Description and time text, shared by rows of either ledger.
         */
        private String operateDesc;
        private String operateTime;

        public String getChangeRebateName() {
            return changeRebateName;
        }

        public String getOperateTypeName() {
            return operateTypeName;
        }

        public String getChangeScoreAvailableName() {
            return changeScoreAvailableName;
        }

        public String getScoreOperationTypeName() {
            return scoreOperationTypeName;
        }

        public String getOperateDesc() {
            return operateDesc;
        }

        public String getOperateTime() {
            return operateTime;
        }
    }
}
