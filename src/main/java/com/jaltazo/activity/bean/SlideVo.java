/*
 * Banner slide for XBanner: image path, name, target url, activity type and id, and a link type.
 * getXBannerUrl turns the relative image path into the full URL the banner loads.
 */
package com.jaltazo.activity.bean;

import com.beltelix.networksdk.utils.AppContext;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;

/**
 * One home banner slide; linkType 1 opens an activity tab, 2 the url.
 */
public class SlideVo extends SimpleBannerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attachmentPath;
    private String name;
    private String url;
    private String activityType;
    private String promotionActivityId;
    private int linkType;

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getPromotionActivityId() {
        return promotionActivityId;
    }

    public int getLinkType() {
        return linkType;
    }

    /**
     * Reads the "image_head" preference on every call and puts it in front of attachmentPath, so a
     * newly stored prefix changes every slide's URL without touching the slides. For example,
     * prefix "p/" and path "a.jpg" give "p/a.jpg".
     */
    @Override
    public String getXBannerUrl() {
        return PreferencesHelper.getInstance().init(AppContext.getContext()).getValue("image_head") + attachmentPath;
    }
}
