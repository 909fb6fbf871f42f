/*
 * Serializable type with no fields or methods beyond its version id.
 */
package com.jaltazo.activity.bean;

import java.io.Serializable;

/**
 * Shopping cart entry.
 */
public class ShopCarVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
