/*
 * Serializable response holding activities grouped under two type-code lists, together with a list
 * of activity types that each pair a name and a code. The nested classes are plain data holders
 * with getters and setters and no logic.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityTypesVo implements Serializable{

    /**
     * Activities split into two lists, activityTypeCode_1 and activityTypeCode_2, which share one
     * element type.
     */
    private ActivityListBean activityList;
    /**
     * Type entries, each pairing a display name with a code string.
     */
    private List<ActivityTypeListBean> activityTypeList;

    public ActivityListBean getActivityList() {
        return activityList;
    }

    public void setActivityList(ActivityListBean activityList) {
        this.activityList = activityList;
    }

    public List<ActivityTypeListBean> getActivityTypeList() {
        return activityTypeList;
    }

    public void setActivityTypeList(List<ActivityTypeListBean> activityTypeList) {
        this.activityTypeList = activityTypeList;
    }

    /**
     * Nested classes implement Serializable because Java serialization of the outer object throws
     * NotSerializableException if any field's object is not serializable.
     */
    public static class ActivityListBean implements Serializable {
        /**
         * The field names keep their underscore and digit, so any name-based mapping must use
         * exactly this spelling.
         */
        private List<ActivityTypeCode1Bean> activityTypeCode_2;
        private List<ActivityTypeCode1Bean> activityTypeCode_1;

        public List<ActivityTypeCode1Bean> getActivityTypeCode_2() {
            return activityTypeCode_2;
        }

        public void setActivityTypeCode_2(List<ActivityTypeCode1Bean> activityTypeCode_2) {
            this.activityTypeCode_2 = activityTypeCode_2;
        }

        public List<ActivityTypeCode1Bean> getActivityTypeCode_1() {
            return activityTypeCode_1;
        }

        public void setActivityTypeCode_1(List<ActivityTypeCode1Bean> activityTypeCode_1) {
            this.activityTypeCode_1 = activityTypeCode_1;
        }

        /**
         * Element type for both code lists despite its name; it holds only an activity name and
         * id, both strings.
         */
        public static class ActivityTypeCode1Bean implements Serializable {

            private String activityName;
            private String activityId;

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public String getActivityId() {
                return activityId;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }
        }
    }

    /**
     * One activity type with a name and a code, both strings; nothing here links the code to the
     * lists in activityList.
     */
    public static class ActivityTypeListBean implements Serializable {

        private String activityTypeName;
        private String activityTypeCode;

        public String getActivityTypeName() {
            return activityTypeName;
        }

        public void setActivityTypeName(String activityTypeName) {
            this.activityTypeName = activityTypeName;
        }

        public String getActivityTypeCode() {
            return activityTypeCode;
        }

        public void setActivityTypeCode(String activityTypeCode) {
            this.activityTypeCode = activityTypeCode;
        }
    }
}
