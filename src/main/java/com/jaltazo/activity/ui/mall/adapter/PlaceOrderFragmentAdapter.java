/*
 * Feeds a tabbed ViewPager with one PlaceOrderChildFragment per activity type; each fragment gets
 * the type's code and name as arguments, and the name is its tab title. setData swaps in new
 * fragment and type lists after first removing the old fragments from the FragmentManager. Because
 * getItemPosition returns POSITION_NONE, the pager then drops every page and rebuilds from the new
 * lists. The two lists are paired by index.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.jaltazo.activity.bean.ActivityTypeVo;
import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.mall.PlaceOrderChildFragment;

import java.util.List;

public class PlaceOrderFragmentAdapter extends FragmentStatePagerAdapter {

    FragmentManager fm;
    List<FragmentPresenter> fragments;
    List<ActivityTypeVo.ActivityTypesBean> titles;

    public PlaceOrderFragmentAdapter(FragmentManager fm){
        super(fm);
        this.fm = fm;
    }

    public PlaceOrderFragmentAdapter(FragmentManager fm, List<FragmentPresenter> fragments,
                                     List<ActivityTypeVo.ActivityTypesBean> titles){
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * After the single-argument constructor fragments is null, so the first call skips the
     * removal.
     */
    public void setData(List<FragmentPresenter> fragments, List<ActivityTypeVo.ActivityTypesBean> titles){
        if(this.fragments!=null) {
            //保证fragment被完全回收，而不是视觉上回收
            FragmentTransaction ft = fm.beginTransaction();
            for (FragmentPresenter fragment : this.fragments) {
                ft.remove(fragment);
            }
            // Allowing state loss keeps the commit from throwing once the host has saved its
            // state; executePendingTransactions then applies the removal at once, before
            // notifyDataSetChanged instantiates the new pages.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Each element must be a PlaceOrderChildFragment or the cast throws.
        PlaceOrderChildFragment fragmentPresenter = (PlaceOrderChildFragment) fragments.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("code", titles.get(position).getDicCode());
        bundle.putString("title", titles.get(position).getDicName());
        fragmentPresenter.setArguments(bundle);
        return fragmentPresenter;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getDicName();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PlaceOrderChildFragment fragment = (PlaceOrderChildFragment) super.instantiateItem(container, position);
        // Runs for new and restored fragments alike, so a fragment the manager kept still gets the
        // current type's code and name.
        fragment.updateArguments(titles.get(position).getDicCode(), titles.get(position).getDicName());
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as removed on each refresh, so the pager rebuilds them all from the
        // current lists.
        return POSITION_NONE;
    }
}
