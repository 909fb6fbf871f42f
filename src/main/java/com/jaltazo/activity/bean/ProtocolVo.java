/*
 * Read-only holder of the agreement markup; render it as HTML rather than showing it as plain
 * text.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * User agreement as HTML.
 */
public class ProtocolVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }
}
