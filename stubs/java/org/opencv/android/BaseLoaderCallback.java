/*
 * Stand-in for OpenCV 3.x Android glue: org.opencv.android.BaseLoaderCallback, on a failed load it tells the user
 * and closes the activity that asked, as the library does.
 */
package org.opencv.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private final Context appContext;

    public BaseLoaderCallback(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        Log.e("OpenCVLoader/BaseLoaderCallback", "OpenCV loading failed!");
        AlertDialog dialog = new AlertDialog.Builder(appContext).create();
        dialog.setTitle("OpenCV error");
        dialog.setMessage("OpenCV was not initialised correctly. Application will be shut down");
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                // A context that is not an Activity is only dismissed here, whereas the library
                // casts the context to Activity and finishes it without checking.
                if (appContext instanceof Activity) {
                    ((Activity) appContext).finish();
                }
            }
        });
        dialog.show();
    }
}
