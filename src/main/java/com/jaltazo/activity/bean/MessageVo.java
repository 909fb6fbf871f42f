/*
 * Page of messages without a total count; each row has an id, title, content, date and an int read
 * flag.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of messages; readFlag 0 is unread, 1 read.
 */
public class MessageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String content;
        private String createDate;
        /**
         * The only field with a setter, so a row's read state can be changed in place after
         * loading without fetching the page again.
         */
        private int readFlag;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(int readFlag) {
            this.readFlag = readFlag;
        }
    }
}
