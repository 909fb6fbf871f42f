/*
 * Groups the three option lists used to filter an activity's goods: specifications, patterns and
 * tyre sizes. Each list has its own entry class. All three entry classes share the same id/text
 * shape and have setters, so entries can be built or edited on the client. The lists themselves
 * can only be read.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Filter options of an activity's goods.
 */
public class GoodsBaseDataVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No setter exists for any of the three lists, so each stays null until deserialization fills
     * it; check for null before iterating.
     */
    private List<SpecificationsBean> specifications;
    private List<FiguresBean> figures;
    private List<TyreSizesBean> tyreSizes;

    public List<SpecificationsBean> getSpecifications() {
        return specifications;
    }

    public List<FiguresBean> getFigures() {
        return figures;
    }

    public List<TyreSizesBean> getTyreSizes() {
        return tyreSizes;
    }

    /**
     * Specification option: id identifies it, and text is what the user sees.
     */
    public static class SpecificationsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Pattern option with the same shape as the specification entry, but declared as a separate
     * class.
     */
    public static class FiguresBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Tyre size option, again with the same id/text shape.
     */
    public static class TyreSizesBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
