/*
 * Declares a ModelDelegate subclass with no members of its own.
 */
package com.jaltazo.activity.ui.mine.model;

import com.jaltazo.activity.ui.base.ModelDelegate;

public class UpdateShopModel extends ModelDelegate {
}
