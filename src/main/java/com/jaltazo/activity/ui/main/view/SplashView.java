/*
 * Supplies the splash screen's root layout to the base view delegate and adds nothing else.
 */
package com.jaltazo.activity.ui.main.view;

import com.beltelix.uisdk.view.ViewDelegateBase;
import com.jaltazo.R;

public class SplashView extends ViewDelegateBase {

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_splash;
    }
}
