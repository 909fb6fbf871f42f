/*
 * Specification option of an id and a text, both with setters, so the client can build or edit
 * entries. It has the same shape as GoodsBaseDataVo.SpecificationsBean but is a distinct type.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * One tyre specification option: id and display text.
 */
public class SpecificationsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
