/*
 * Holds the mall's activity types as a list of entries, each a code and a display name. The list
 * itself is only readable here, while each entry can be changed through its setters.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Activity types of the mall, as dicCode / dicName pairs.
 */
public class ActivityTypeVo implements Serializable {

    /**
     * Fixed at 1 so that Java serialization accepts stored instances as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private List<ActivityTypesBean> activityTypes;

    public List<ActivityTypesBean> getActivityTypes() {
        return activityTypes;
    }

    /**
     * Entry of the list; unlike the outer class, both of its fields have setters, so an entry can
     * be filled or changed after it is created.
     */
    public static class ActivityTypesBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String dicCode;
        private String dicName;

        public String getDicCode() {
            return dicCode;
        }

        public void setDicCode(String dicCode) {
            this.dicCode = dicCode;
        }

        public String getDicName() {
            return dicName;
        }

        public void setDicName(String dicName) {
            this.dicName = dicName;
        }
    }
}
