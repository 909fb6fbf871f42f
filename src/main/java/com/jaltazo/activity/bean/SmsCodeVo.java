package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * Result of sending an SMS code.
 */
public class SmsCodeVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
