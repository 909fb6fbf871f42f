/*
 * Builds the "my orders" screen: orange status bar, title, a calendar icon on the right of the nav
 * bar, and a ViewPager of three MyOrderFragment pages whose titles come from the TabLayout.
 * Tapping the icon opens a day picker limited from 2000-01-01 to the time the screen was built. A
 * picked day is broadcast as "my_order_date" with a yyyy-MM-dd commitDate, while the picker's own
 * click listener broadcasts an empty commitDate. Each page's view listens for that broadcast and
 * reloads its list. initData must run before initWidget, since the pager uses instance's fragment
 * manager.
 */
package com.jaltazo.activity.ui.mall.view;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.githang.statusbar.StatusBarCompat;
import com.jaltazo.R;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.base.ViewDelegate;
import com.jaltazo.activity.ui.mall.MyOrderActivity;
import com.jaltazo.activity.ui.mall.MyOrderFragment;
import com.jaltazo.activity.ui.mall.adapter.MyOrderFragmentAdapter;
import com.jaltazo.activity.widgest.CustomTimePicker;
import com.jaltazo.activity.widgest.CustomTimePickerBulider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyOrderView extends ViewDelegate {
    TabLayout tab;
    ViewPager vp;
    List<FragmentPresenter> fragments;
    List<String> titles;
    MyOrderFragmentAdapter fragmentAdapter;
    MyOrderActivity instance;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initData() {
        super.initData();
        instance = getActivity();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.orange));
        setTitle(R.string.my_order);
        tab = get(R.id.tab);
        vp = get(R.id.vp);
        setRightCustomViewVisible(View.VISIBLE);
        ImageView rightIv = new ImageView(getActivity());
        rightIv.setImageResource(R.mipmap.ic_calendar);
        rightIv.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen.nav_bar_height), ViewGroup.LayoutParams.MATCH_PARENT);
        llCustomRight.addView(rightIv, ivParams);
        setRightCustomViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });
        initFragments();
        initViewPager();
        // endDate is fixed when the screen is built and caps the picker's range. selectDate
        // remembers the last pick so the picker reopens on it.
        endDate = Calendar.getInstance();
        selectDate = Calendar.getInstance();
    }

    Calendar endDate;
    Calendar selectDate;

    private void showCalendar() {
        Calendar startDate = Calendar.getInstance();
        // Month 0 is January, so the lower bound is 1 January 2000.
        startDate.set(2000, 0, 1);
        // The type flags show only year, month and day, so the broadcast date carries no time
        // part.
        CustomTimePicker pvTime = new CustomTimePickerBulider(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectDate.setTime(date);
                // For example, a pick of 5 March 2021 is sent as "2021-03-05".
                String time = new SimpleDateFormat("yyyy-MM-dd").format(date);
                Intent intent = new Intent("my_order_date");
                intent.putExtra("commitDate", time);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }).setCancelColor(getActivity().getResources().getColor(R.color.text_gray))
                .setSubmitColor(getActivity().getResources().getColor(R.color.orange))
                .setRangDate(startDate, endDate)
                .setDate(selectDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setOutSideCancelable(false)
                .build();
        // Sends an empty commitDate, which the order list views treat as removing the date filter.
        pvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("my_order_date");
                intent.putExtra("commitDate", "");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });
        pvTime.show();
    }

    private void initViewPager() {
        fragmentAdapter = new MyOrderFragmentAdapter(instance.getSupportFragmentManager(), fragments, titles);
        // With three pages, a limit of 3 keeps every page alive, so a date broadcast reaches all
        // three lists, not just the visible one.
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(fragmentAdapter);
        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.setupWithViewPager(vp);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // Page order matches the title order below; the titles are pending, accepted and
        // completed.
        fragments.add(new MyOrderFragment());
        fragments.add(new MyOrderFragment());
        fragments.add(new MyOrderFragment());
        titles.add("待接单");
        titles.add("已接单");
        titles.add("已完成");
    }
}
