/*
 * Page of goods with a total count across all pages; rows is the one field with a setter, so the
 * list can be replaced in place.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of activity goods.
 */
public class GoodsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;
    private List<GoodsDetailVo> rows;

    public int getTotal() {
        return total;
    }

    public List<GoodsDetailVo> getRows() {
        return rows;
    }

    public void setRows(List<GoodsDetailVo> rows) {
        this.rows = rows;
    }
}
