package com.yancy.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Opens ImageSelectorActivity; the picked absolute paths come back in onActivityResult under the
 * config's request code, as the String ArrayList extra EXTRA_RESULT.
 */
public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_CONFIG = "config";

    public static void open(Activity activity, ImageConfig config) {
        activity.startActivityForResult(intentFor(activity, config), config.getRequestCode());
    }

    public static void open(Fragment fragment, ImageConfig config) {
        fragment.startActivityForResult(intentFor(fragment.getActivity(), config), config.getRequestCode());
    }

    private static Intent intentFor(Context context, ImageConfig config) {
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        return intent;
    }
}
