/*
 * Supplies a ViewPager with fragments from a list that the caller sets. The page count follows the
 * list size, and each page title comes from a string resource chosen by its position.
 */
package com.landanex.arcard.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landanex.arcard.MainApplication;
import com.landanex.arcard.R;

import java.util.ArrayList;

/**
 * Pager over a company's two fragments, products then company profile; the caller may replace these tab texts.
 */
public class MyAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount returns 0 until setFragments is called.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public MyAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Stores the given list itself, so later edits to it reach the pager only after another
     * notifyDataSetChanged.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gets the product title; every other position, for example 1, gets the company
        // title, whatever the list holds.
        return MainApplication.context.getString(position == 0 ? R.string.product_image : R.string.content_company);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
