package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * Rules of an activity as HTML; image sources are relative to the image prefix.
 */
public class ExplainVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activityContent;

    public String getActivityContent() {
        return activityContent;
    }
}
