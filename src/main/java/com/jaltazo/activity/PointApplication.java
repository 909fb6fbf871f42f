package com.jaltazo.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.beltelix.networksdk.utils.AppContext;
import com.jaltazo.R;
import com.jaltazo.activity.constact.KeyConstants;
import com.jaltazo.activity.database.DaoMaster;
import com.jaltazo.activity.database.DaoSession;
import com.jaltazo.activity.database.ScanVoDao;
import com.jaltazo.activity.ui.main.SplashActivity;
import com.jaltazo.activity.utils.PreferencesHelper;

/**
 * 应用入口：初始化网络上下文、偏好设置和扫码数据库
 */
public class PointApplication extends Application {

    private static PointApplication instance;
    public static ScanVoDao scanVoDao;

    public static PointApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.getInstance().init(this);
        PreferencesHelper.getInstance().init(this);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, KeyConstants.DATABASE_NAME);
        DaoSession daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        scanVoDao = daoSession.getScanVoDao();
    }

    /**
     * 从外部链接进入：延迟启动闪屏页，带上要打开的标签页和活动id
     */
    public void startSplashDelay(final String activityId, final String activityType) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PointApplication.this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if ("1".equals(activityType)) {
                    intent.putExtra("index", R.id.nav_fl_two);
                } else if ("2".equals(activityType)) {
                    intent.putExtra("index", R.id.nav_fl_three);
                } else {
                    intent.putExtra("index", R.id.nav_fl_one);
                }
                intent.putExtra("activityId", activityId);
                startActivity(intent);
            }
        }, 300);
    }
}
