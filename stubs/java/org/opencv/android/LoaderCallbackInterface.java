/*
 * Stand-in for OpenCV 3.x Android glue: org.opencv.android.LoaderCallbackInterface, told whether OpenCV was loaded.
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
