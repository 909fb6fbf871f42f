package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * Upload result: id of the attachment the file was added to.
 */
public class UpLoadVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }
}
