/*
 * Supplies the app-specific hooks for the NetBase request pipeline. Each outgoing request gets a
 * fixed set of headers built from stored preferences and device details, and URLs pass through
 * unchanged. Only http or https URLs count as legal. The parameter, response, error and print
 * hooks are empty, and isNetConnected returns true without checking the device.
 */
package com.jaltazo.activity.apk;

import android.text.TextUtils;

import com.beltelix.networksdk.utils.AppContext;
import com.jaltazo.activity.utils.PhoneUtils;
import com.jaltazo.activity.utils.PreferencesHelper;
import com.jaltazo.activity.utils.ToolsUtil;

import okhttp3.Request;

public class NetWork extends NetBase {

    public static final String TAG = "NetWork";

    @Override
    protected void progressRequestBuilder(Request.Builder builder) {

        // Every header value is read again from preferences or the device each time this hook
        // runs, so a changed account, location or login mode applies to the next request built.
        builder.addHeader("account", PreferencesHelper.getInstance().init(AppContext.getContext()).getValue("account"));
        builder.addHeader("systemType", "Android");
        builder.addHeader("deviceModel", PhoneUtils.getInstance().getPhoneModel(AppContext.getContext()));
        builder.addHeader("operateOid", PhoneUtils.getInstance().getDeviceUniqID(AppContext.getContext()));
        builder.addHeader("operateMac", PhoneUtils.getInstance().getMAC(AppContext.getContext()));
        // operateIp is sent as an empty string on every request.
        builder.addHeader("operateIp", "");
        // Format: {J:<longitude>,W:<latitude>}
        String lat = PreferencesHelper.getInstance().init(AppContext.getContext()).getValue("lat");
        String lon = PreferencesHelper.getInstance().init(AppContext.getContext()).getValue("lon");
        // With lon 120.1 and lat 30.2 stored, the header value is {J:120.1,W:30.2}.
        builder.addHeader("operateMap","{J:"+lon+",W:"+lat+"}");
        builder.addHeader("version", ToolsUtil.getInstance().getVersion(AppContext.getContext()));
        builder.addHeader("loginMode",PreferencesHelper.getInstance().init(AppContext.getContext()).getValue("loginMode"));
    }


    @Override
    protected String progressUrl(String url) {
        return url;
    }

    @Override
    protected void progressRequestParams(String url, HttpParmars httpParmars) {
    }

    @Override
    protected void progressResponse(NetResult netResult) {
    }

    @Override
    public boolean isIllegalUrl(String url) {
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNetConnected() {
        // Always true, whatever the real connectivity; NetUtils.isNetWorkConnected is not
        // consulted.
        return true;
    }

    @Override
    protected void onError(String data) {
    }


    @Override
    protected void onResponsePrint(String url, String json) {
    }
}
