/*
 * Loads an image by URL into an ImageView through the Universal Image Loader singleton, caching it
 * in memory and on disk. The image is drawn by a FlexibleRoundedBitmapDisplayer built from the
 * radius and corners arguments. The three methods differ only in their options: the library's
 * default scaling, exact decoding to the view's size, or a placeholder drawable for the loading,
 * empty-URL and failure states.
 */
package com.landanex.arcard.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DisplayImage {
    public static void showGivenCornerImg(String url,int radius,int corners,ImageView view){
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FlexibleRoundedBitmapDisplayer(radius,corners)).build();
        // ImageLoader.getInstance() must already be initialised with a configuration, or
        // displayImage throws.
        ImageLoader.getInstance().displayImage(url,view,options);
    }

    /**
     * As showGivenCornerImg, but the image is decoded at the exact size of the view.
     */
    public static void showGivenCornerImg2(String url, int radius, int corners, ImageView view) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FlexibleRoundedBitmapDisplayer(radius, corners)).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * As showGivenCornerImg, with a placeholder drawable shown while loading, for an empty url and
     * when loading fails.
     */
    public static void showGivenCornerImgCard(String url, int placeholder, int radius, int corners, ImageView view) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .displayer(new FlexibleRoundedBitmapDisplayer(radius, corners)).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
