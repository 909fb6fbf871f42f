/*
 * Serializable record that groups specification entries under a storage year-month. Each entry
 * carries a remark, storage date, specification, figure and an attachment holding a list of
 * original image paths, giving three levels of nested data holders.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

public class InvalidRecordVo implements Serializable {

    /**
     * Kept as a raw string; no date parsing occurs in this class.
     */
    private String storageYearMonth;
    /**
     * Null until set; nothing here initializes it to an empty list.
     */
    private List<SpecsBean> specs;

    public String getStorageYearMonth() {
        return storageYearMonth;
    }

    public void setStorageYearMonth(String storageYearMonth) {
        this.storageYearMonth = storageYearMonth;
    }

    public List<SpecsBean> getSpecs() {
        return specs;
    }

    public void setSpecs(List<SpecsBean> specs) {
        this.specs = specs;
    }

    /**
     * Nested classes are Serializable so that serializing the outer record does not fail on its
     * nested fields.
     */
    public static class SpecsBean implements Serializable {

        private String remark;
        private String storageDate;
        private String specifications;
        /**
         * Neither attachment nor its originImgs list is initialized, so callers reaching the image
         * list must check both for null.
         */
        private AttachmentBean attachment;
        private String figure;


        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public AttachmentBean getAttachment() {
            return attachment;
        }

        public void setAttachment(AttachmentBean attachment) {
            this.attachment = attachment;
        }

        public String getFigure() {
            return figure;
        }

        public void setFigure(String figure) {
            this.figure = figure;
        }

        public String getSpecifications() {
            return specifications;
        }

        public void setSpecifications(String specifications) {
            this.specifications = specifications;
        }

        public String getStorageDate() {
            return storageDate;
        }

        public void setStorageDate(String storageDate) {
            this.storageDate = storageDate;
        }
        /**
         * Wraps only a list of image path strings.
         */
        public static class AttachmentBean implements Serializable{

            private List<String> originImgs;

            /**
             * Returns the list itself, so changes made by a caller show up in this object.
             */
            public List<String> getOriginImgs() {
                return originImgs;
            }

            public void setOriginImgs(List<String> originImgs) {
                this.originImgs = originImgs;
            }
        }
    }
}
