/*
 * Read-only pair of an option id and the text shown for it; with no setters, both stay null unless
 * filled by deserialization.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * One dictionary option: id and display text.
 */
public class ComboBoxListVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
