/*
 * Page of employees with a total count across all pages; each row carries only what a list needs,
 * namely id, name, position and a sex code.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the shop's employees.
 */
public class EmployeeListVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Counts all employees, so it can be larger than the number of rows in this one page.
     */
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Row of the list; sex is kept as an int code, not as text.
     */
    public static class RowsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String position;
        private int sex;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public int getSex() {
            return sex;
        }
    }
}
