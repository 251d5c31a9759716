package com.landanex.arcard.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.landanex.arcard.data.models.BannerResponseModel;
import com.landanex.arcard.view.adapter.BannerViewAdapter;

import java.util.List;

/**
 * The home banner: a gallery-style ViewPager (the neighbours of the current page peek in at the
 * sides, shrunk and faded by GalleryTransformer) that shows one page per banner.
 */
public class BannerWrapperView extends FrameLayout {

    private final ViewPager mViewPager;

    public BannerWrapperView(Context context) {
        this(context, null);
    }

    public BannerWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        int side = (int) (24 * getResources().getDisplayMetrics().density);
        mViewPager = new ViewPager(context);
        mViewPager.setClipChildren(false);
        mViewPager.setClipToPadding(false);
        mViewPager.setPadding(side, 0, side, 0);
        mViewPager.setPageMargin(side / 3);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new GalleryTransformer());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the banners with the given adapter, from the first one.
     */
    public void setDataAdapter(List<BannerResponseModel> data, BannerViewAdapter adapter) {
        adapter.setData(data);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0, false);
    }
}
