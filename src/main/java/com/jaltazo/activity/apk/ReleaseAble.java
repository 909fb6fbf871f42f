/*
 * Declares one no-argument release method for implementers to clear their state.
 */
package com.jaltazo.activity.apk;

public interface ReleaseAble {

    void release();
}
