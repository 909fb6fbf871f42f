/*
 * Stand-in for XBanner 1.7.9: com.stx.xhb.xbanner.entity.SimpleBannerInfo, base class of a banner page's data;
 * getXBannerUrl() is the image the page shows.
 */
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
