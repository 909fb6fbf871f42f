/*
 * Empty model that implements IModelDelegate directly instead of extending ModelDelegate.
 */
package com.jaltazo.activity.ui.index.model;

import com.beltelix.uisdk.model.IModelDelegate;

public class ScanIntoStorageModel implements IModelDelegate {
}
