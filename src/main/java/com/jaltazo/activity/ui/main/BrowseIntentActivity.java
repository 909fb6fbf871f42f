/*
 * Handles an incoming link URI. It reads a "data" query parameter that is Base64- and URL-encoded,
 * extracts activityType and activityId, routes on them, and then finishes at once with no
 * animation. It is pushed onto ActivityManagerUtil's list in onCreate and popped in onDestroy.
 * Routing depends on a stored "password" preference and on whether MainActivity is already
 * running. A running MainActivity is told which tab to show through a local broadcast; otherwise
 * the application starts its splash with a delay.
 */
package com.jaltazo.activity.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltelix.uisdk.utils.ActivityManagerUtil;
import com.jaltazo.R;
import com.jaltazo.activity.PointApplication;
import com.jaltazo.activity.utils.Base64Coder;
import com.jaltazo.activity.utils.LogUtil;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.ToolsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BrowseIntentActivity extends AppCompatActivity {
    public static final String TAG = "BrowseIntentActivity";
    public static final String DATA = "data";
    public static final String PREFIX = "/openparam";
    public static final String HOST = "com.jaltazo";
    public static final String ACTIVITY_TYPE = "activityType";
    public static final String ACTIVITY_ID = "activityId";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "BrowseActivity onCreate");
        ActivityManagerUtil.getInstance().pushOneActivity(this);
        // A blank view is enough, because parseData finishes the activity before onCreate returns.
        ImageView imageView = new ImageView(BrowseIntentActivity.this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(imageView);
        parseData();
    }

    protected void parseData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String activityId = null;
        String activityType = null;
        if (uri != null) {
            String host = uri.getHost();
            String path = uri.getPath();
            // Only host "com.jaltazo" with the exact path "/openparam" is parsed. Any other link
            // dispatches with null ids.
            if (HOST.equals(host) && PREFIX.equals(path)) {
                // Decoding runs in this order: Base64 to bytes, bytes to UTF-8 text, then
                // URL-decoding. An empty or missing parameter skips all of it and leaves both ids
                // null.
                String dataEncoded = uri.getQueryParameter(DATA);
                if (!TextUtils.isEmpty(dataEncoded)) {
                    try {
                        byte[] dataBytes = Base64Coder.decode(dataEncoded);
                        if (dataBytes != null) {
                            String dataDecoded = URLDecoder.decode(new String(dataBytes, "UTF-8"), "UTF-8");
                            activityType = ToolsUtil.getValueByName(dataDecoded, ACTIVITY_TYPE);
                            activityId = ToolsUtil.getValueByName(dataDecoded, ACTIVITY_ID);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        dispatchActivity(activityId, activityType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "BrowseActivity onDestroy");
        ActivityManagerUtil.getInstance().popOneActivity(this);
    }

    /**
     * Has three outcomes. If a password is stored and both ids are present, it broadcasts to a
     * running MainActivity or starts the delayed splash. Otherwise, if no MainActivity is running,
     * it starts the delayed splash with whatever ids were parsed, possibly null. Otherwise nothing
     * new is started, and the activity simply finishes.
     */
    private void dispatchActivity(String activityId, String activityType) {
        boolean dispatched = false;
        if (!TextUtils.isEmpty(PreferencesHelper.getInstance().init(BrowseIntentActivity.this).getValue("password"))
                && activityId != null && activityType != null) {
            if (ActivityManagerUtil.getInstance().hasActivity(MainActivity.class.getName())) {
                Intent treasforIntent = new Intent("MAIN_TREASFOR");
                // activityType "1" selects nav_fl_two and "2" selects nav_fl_three, and both send
                // the activityId. Any other value, such as "3", selects nav_fl_one and sends no
                // id.
                if ("1".equals(activityType)) {
                    treasforIntent.putExtra("index", R.id.nav_fl_two);
                    treasforIntent.putExtra("activityId", activityId);
                } else if ("2".equals(activityType)) {
                    treasforIntent.putExtra("index", R.id.nav_fl_three);
                    treasforIntent.putExtra("activityId", activityId);
                } else {
                    treasforIntent.putExtra("index", R.id.nav_fl_one);
                }
                LocalBroadcastManager.getInstance(BrowseIntentActivity.this).sendBroadcast(treasforIntent);
                ActivityManagerUtil.getInstance().finishActivityKeepMain(MainActivity.class.getName());
            } else {
                PointApplication.getInstance().startSplashDelay(activityId, activityType);
            }
            dispatched = true;
        }

        // Reached when the first branch did not run: the password preference is empty or an id is
        // missing.
        if (!dispatched && !ActivityManagerUtil.getInstance().hasActivity(MainActivity.class.getName())) {
            PointApplication.getInstance().startSplashDelay(activityId, activityType);
        }
        // Zero resources request no transition animation, so the blank screen never visibly
        // animates in or out.
        overridePendingTransition(0, 0);
        this.finish();
    }
}
