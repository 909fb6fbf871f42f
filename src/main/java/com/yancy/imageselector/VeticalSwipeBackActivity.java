/*
 * Base activity that inflates a VeticalSwipeBackLayout and attaches it to itself before
 * super.onCreate. The layout is kept in a protected field for subclasses to use.
 */
package com.yancy.imageselector;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import com.yancy.imageselector.view.VeticalSwipeBackLayout;

public class VeticalSwipeBackActivity extends AppCompatActivity {

    protected VeticalSwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        swipeBackLayout = (VeticalSwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.vetical_base, null);
        swipeBackLayout.attachToActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Zero resource ids request no enter or exit animation for this close.
     */
    public void finishNoTransition() {   /** 无转场动画关闭页面 */
        overridePendingTransition(0, 0);
        finish();
    }
}
