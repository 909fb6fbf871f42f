package com.beltelix.uisdk.presenter;

/**
 * Marker implemented by both the Activity and Fragment presenter bases.
 */
public interface IPresenter {

}
