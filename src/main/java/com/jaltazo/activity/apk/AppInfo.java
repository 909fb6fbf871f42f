package com.jaltazo.activity.apk;

import android.text.TextUtils;

import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.utils.PreferencesHelper;

import java.io.Serializable;

public class AppInfo implements Serializable{
    public boolean forceUpdate;
    public boolean needUpdate;
    public String versonName;
    public String downloadUrl;
    public String versionContent;

    public AppInfo(){ }

    public void saveData(PreferencesHelper helper, LoginVo appInfo){
        if (helper != null && appInfo != null){
            if (TextUtils.isEmpty(appInfo.getVersionName())){
                versonName = "";
            }else {
                versonName = appInfo.getVersionName().trim();
            }
            if (TextUtils.isEmpty(appInfo.getUrl())){
                downloadUrl = "";
            }else {
                downloadUrl = appInfo.getUrl().trim();
            }
            versionContent = appInfo.getUpdateDescription() == null ? "" : appInfo.getUpdateDescription();
            forceUpdate = appInfo.isCoerce();
            needUpdate = appInfo.isNeedUpdate();
        }else {
            versonName = "";
            downloadUrl = "";
            versionContent = "";
            forceUpdate = false;
            needUpdate = false;
        }

        helper.setValueObject("appinfo",this);
    }

}
