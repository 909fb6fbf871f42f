package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * One entry of the mine menu.
 */
public class MineMenuVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int iconRes;
    private String info;

    public MineMenuVo(int id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    public MineMenuVo(int id, String name, int iconRes, String info) {
        this(id, name, iconRes);
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getInfo() {
        return info;
    }
}
