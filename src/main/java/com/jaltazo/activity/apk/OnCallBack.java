/*
 * Callback contract with one method that receives a cancel flag.
 */
package com.jaltazo.activity.apk;

public interface OnCallBack {

    public void onCancel(boolean cancel);
}
