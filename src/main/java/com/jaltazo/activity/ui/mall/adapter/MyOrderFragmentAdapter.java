/*
 * Feeds a ViewPager from a caller-supplied list of order fragments and a matching list of titles,
 * paired by index. As each page is instantiated its fragment tag is saved by position, so a page
 * can later be fetched back from the FragmentManager. getItem passes each fragment its position
 * and title as arguments, and getFragmentByIndex and notifyByIndex read and trim the saved tags.
 */
package com.jaltazo.activity.ui.mall.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jaltazo.activity.ui.base.FragmentPresenter;
import com.jaltazo.activity.ui.mall.MyOrderFragment;

import java.util.List;

public class MyOrderFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Maps page position to the tag of the fragment instantiated at that position; only
     * instantiateItem fills it.
     */
    SparseArray<String> tags = new SparseArray<>();
    FragmentManager manager;
    List<FragmentPresenter> fragments;
    List<String> titles;

    /**
     * With this constructor fragments and titles stay null, and getCount dereferences fragments.
     */
    public MyOrderFragmentAdapter(FragmentManager fm){
        super(fm);
        this.manager = fm;
    }

    public MyOrderFragmentAdapter(FragmentManager fm, List<FragmentPresenter> fragments,
                                  List<String> titles){
        super(fm);
        this.manager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each element must be a MyOrderFragment or the cast throws; the supplied instance itself
        // is returned, not a new one.
        MyOrderFragment fragmentPresenter = (MyOrderFragment) fragments.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        bundle.putString("type", titles.get(position));
        fragmentPresenter.setArguments(bundle);
        return fragmentPresenter;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        FragmentPresenter fp = (FragmentPresenter) object ;
        int index = tags.indexOfValue(fp.getTag());
        if(index>-1){
            //if fragment is exists
            super.getItemPosition(object);
        }
        // Both paths reach this return, so the pager treats every page as changed and recreates it
        // on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FragmentPresenter fragment = (FragmentPresenter) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        tags.put(position, tag);
        return fragment;
    }

    public FragmentPresenter getFragmentByIndex(int pos){
        // A position that was never instantiated has no entry, so the tag here is null.
        String tag = tags.get(pos);
        return (FragmentPresenter) manager.findFragmentByTag(tag);
    }

    public void notifyByIndex(int index){
        // Drops the saved tag before the refresh, and the pager then rebuilds its pages.
        tags.removeAt(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
