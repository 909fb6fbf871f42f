/*
 * Read-only holder of one pattern's display text, with no id alongside it.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * One tyre pattern option.
 */
public class FigureVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text;
    }
}
