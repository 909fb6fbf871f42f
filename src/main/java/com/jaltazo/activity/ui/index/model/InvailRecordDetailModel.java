/*
 * Empty ModelDelegate subclass that adds no requests of its own.
 */
package com.jaltazo.activity.ui.index.model;

import com.jaltazo.activity.ui.base.ModelDelegate;

public class InvailRecordDetailModel extends ModelDelegate {
}
