/*
 * Base activity presenter that creates a lifecycle provider before the parent setup runs and
 * colours the status bar. The colour depends on isWhiteStatus, which must already be set when
 * onCreate reaches the colour choice. A back press while a loading indicator is showing only hides
 * the indicator.
 */
package com.jaltazo.activity.ui.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.beltelix.uisdk.model.IModelDelegate;
import com.beltelix.uisdk.presenter.ActivityPresenterBase;
import com.beltelix.uisdk.view.IViewDelegate;
import com.jaltazo.R;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

public abstract class ActivityPresenter<V extends IViewDelegate, M extends IModelDelegate>
        extends ActivityPresenterBase<V, M> {

    protected LifecycleProvider<Lifecycle.Event> provider;
    protected boolean isWhiteStatus = false;//基础页导航栏白色为true 暗色为false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so provider is already non-null if the base class setup
        // uses it.
        provider = AndroidLifecycle.createLifecycleProvider(this);
        super.onCreate(savedInstanceState);
        // true gives the light navigation colour with the light-status-bar flag on (dark icons).
        // false gives orange with the flag off.
        if(isWhiteStatus){
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorLightNavigate), true);
        }else{
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.orange), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {

        // The first back press while loading only hides the indicator and does not leave the
        // screen.
        if (viewDelegate.isLoading()) {
            viewDelegate.hideLoading();
            return;
        }

        super.onBackPressed();
    }
}
