/*
 * Serializable set of three filter option lists, all sharing the element type SpecificationsVo.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

public class QueryConditionVo implements Serializable {


    /**
     * Each list is null until set; the class copies nothing and returns the stored references.
     */
    private List<SpecificationsVo> figures;
    private List<SpecificationsVo> tyreSizes;
    private List<SpecificationsVo> specifications;

    public List<SpecificationsVo> getFigures() {
        return figures;
    }

    public void setFigures(List<SpecificationsVo> figures) {
        this.figures = figures;
    }

    public List<SpecificationsVo> getTyreSizes() {
        return tyreSizes;
    }

    public void setTyreSizes(List<SpecificationsVo> tyreSizes) {
        this.tyreSizes = tyreSizes;
    }

    public List<SpecificationsVo> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<SpecificationsVo> specifications) {
        this.specifications = specifications;
    }

}
