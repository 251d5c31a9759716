package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for a banner strip. Subclasses only make the view holder; each page asks it for a
 * view and binds the item at that page.
 */
public abstract class BannerPagerAdapter<T> extends PagerAdapter {

    private final List<Object> mData = new ArrayList<>();

    /**
     * Replaces the banner items and redraws the pager.
     */
    public void setData(List<?> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public abstract BaseBannerViewHolder createViewHolder(ViewGroup parent);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BaseBannerViewHolder holder = createViewHolder(container);
        View view = holder.createView(container.getContext());
        holder.bind(container.getContext(), mData.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after setData, since an old page may show an item that is gone.
        return POSITION_NONE;
    }

    public interface BaseBannerViewHolder<D> {
        View createView(Context context);

        void bind(Context context, D data, int position);
    }
}
