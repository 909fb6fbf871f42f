/*
 * Empty abstract base for model delegates, which presenters create reflectively from a class.
 */
package com.beltelix.uisdk.model;

public abstract class ModelDelegateBase implements IModelDelegate {

}
