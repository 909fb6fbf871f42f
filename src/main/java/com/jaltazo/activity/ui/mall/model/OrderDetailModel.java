/*
 * Declares a ModelDelegate subclass that adds no members of its own.
 */
package com.jaltazo.activity.ui.mall.model;

import com.jaltazo.activity.ui.base.ModelDelegate;

public class OrderDetailModel extends ModelDelegate {
}
