/*
 * Empty marker interface that bounds the model delegate type of presenters.
 */
package com.beltelix.uisdk.model;

public interface IModelDelegate {

}
