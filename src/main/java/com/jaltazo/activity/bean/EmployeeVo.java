/*
 * Full record of one employee, adding phone and dress size to the fields of a list row; every
 * value is read-only here.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * One employee; sex 0 is female, other values male.
 */
public class EmployeeVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String position;
    private String phone;
    /**
     * Int code rather than text, so compare it with 0 instead of parsing it.
     */
    private int sex;
    private String dressSize;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public String getDressSize() {
        return dressSize;
    }
}
