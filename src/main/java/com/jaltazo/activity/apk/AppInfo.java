/*
 * Serializable snapshot of update details taken from a LoginVo and persisted under "appinfo",
 * which ApkUtils reads back to decide whether to prompt.
 */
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

    /**
     * Trims the version name and URL, and turns null or empty strings into "". With no LoginVo,
     * every field is reset to empty or false.
     */
    public void saveData(PreferencesHelper helper, LoginVo loginVo){
        if (helper != null && loginVo != null){
            if (TextUtils.isEmpty(loginVo.getVersionName())){
                versonName = "";
            }else {
                versonName = loginVo.getVersionName().trim();
            }
            if (TextUtils.isEmpty(loginVo.getUrl())){
                downloadUrl = "";
            }else {
                downloadUrl = loginVo.getUrl().trim();
            }
            versionContent = loginVo.getUpdateDescription() == null ? "" : loginVo.getUpdateDescription();
            forceUpdate = loginVo.isCoerce();
            needUpdate = loginVo.isNeedUpdate();
        }else {
            versonName = "";
            downloadUrl = "";
            versionContent = "";
            forceUpdate = false;
            needUpdate = false;
        }

        // Stored in both branches, so a login without update data overwrites earlier update info.
        helper.setValueObject("appinfo",this);
    }

}
