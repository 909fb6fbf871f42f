package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * One picture of a record: a file path, or a drawable id when pathID is not 0.
 */
public class ImageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private int pathID;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPathID() {
        return pathID;
    }

    public void setPathID(int pathID) {
        this.pathID = pathID;
    }
}
