package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * App configuration: image URL prefix, the activity tabs and the scan distance limit in km (numeric text).
 */
public class ConfigInfoVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageUrlPrefix;
    private List<ActivityListBean> activityList;
    private String distanceLimit;

    public String getImageUrlPrefix() {
        return imageUrlPrefix;
    }

    public List<ActivityListBean> getActivityList() {
        return activityList;
    }

    public String getDistanceLimit() {
        return distanceLimit;
    }

    public static class ActivityListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String dicCode;

        public String getDicCode() {
            return dicCode;
        }
    }
}
