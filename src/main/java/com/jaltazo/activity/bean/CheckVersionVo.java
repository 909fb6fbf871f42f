package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * Result of the latest-version check.
 */
public class CheckVersionVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
