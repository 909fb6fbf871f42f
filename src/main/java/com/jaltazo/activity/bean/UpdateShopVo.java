package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * One changed shop field of a change apply; the field names are the keys of the jsonData sent.
 */
public class UpdateShopVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String updateField;
    private String updateFieldName;
    private String updateBeforeValue;
    private String updateLaterValue;

    public void setUpdateField(String updateField) {
        this.updateField = updateField;
    }

    public void setUpdateFieldName(String updateFieldName) {
        this.updateFieldName = updateFieldName;
    }

    public String getUpdateBeforeValue() {
        return updateBeforeValue;
    }

    public void setUpdateBeforeValue(String updateBeforeValue) {
        this.updateBeforeValue = updateBeforeValue;
    }

    public void setUpdateLaterValue(String updateLaterValue) {
        this.updateLaterValue = updateLaterValue;
    }
}
