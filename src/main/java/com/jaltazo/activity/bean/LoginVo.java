/*
 * Carries the login reply: the session token, two int flags, the shops bound to the account, the
 * user type and the app update details. The nested ShopListBean holds each shop's profile,
 * contact, address and map data, all as strings. Every field in both classes is read-only through
 * getters.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Login result: token, the account's shops and the app version information.
 */
public class LoginVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    /**
     * Int codes whose meaning comes from the reply; both default to 0 if they are absent.
     */
    private int loginWay;
    private int needSelected;
    /**
     * Null when the reply has no shop list, so check it before reading its size or entries.
     */
    private List<ShopListBean> shopList;
    private String userType;
    /**
     * Update details. versionName, url and updateDescription are text, while needUpdate and coerce
     * are separate booleans, each false when the reply leaves it out.
     */
    private String versionName;
    private String url;
    private String updateDescription;
    private boolean coerce;
    private boolean needUpdate;

    public String getToken() {
        return token;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public int getNeedSelected() {
        return needSelected;
    }

    public List<ShopListBean> getShopList() {
        return shopList;
    }

    public String getUserType() {
        return userType;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public boolean isCoerce() {
        return coerce;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /**
     * One shop of the account: identity, grade, contacts, address parts, map position, creation
     * time, picture path and audit status, every one of them a string.
     */
    public static class ShopListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String shopId;
        private String shopName;
        private String shopFlowNumber;
        private String shopGradeName;
        private String loginName;
        private String chargeMan;
        private String phone;
        private String customerServicePhone;
        private String addressProvince;
        private String addressCity;
        private String addressCounty;
        private String addressDetail;
        /**
         * Coordinates arrive as text and must be parsed before any numeric use; a null or
         * non-numeric value makes that parsing fail.
         */
        private String mapLatitude;
        private String mapLongitude;
        private String shopCreateTime;
        private String showPicPath;
        /**
         * Kept as text, not as an int, so compare it with string codes.
         */
        private String auditStatus;

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopFlowNumber() {
            return shopFlowNumber;
        }

        public String getShopGradeName() {
            return shopGradeName;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getChargeMan() {
            return chargeMan;
        }

        public String getPhone() {
            return phone;
        }

        public String getCustomerServicePhone() {
            return customerServicePhone;
        }

        public String getAddressProvince() {
            return addressProvince;
        }

        public String getAddressCity() {
            return addressCity;
        }

        public String getAddressCounty() {
            return addressCounty;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public String getMapLatitude() {
            return mapLatitude;
        }

        public String getMapLongitude() {
            return mapLongitude;
        }

        public String getShopCreateTime() {
            return shopCreateTime;
        }

        public String getShowPicPath() {
            return showPicPath;
        }

        public String getAuditStatus() {
            return auditStatus;
        }
    }
}
