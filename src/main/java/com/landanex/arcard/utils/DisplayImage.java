package com.landanex.arcard.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DisplayImage {
    /**
     * Caches in memory and on disk; radius and corners go straight to
     * FlexibleRoundedBitmapDisplayer.
     */
    public static void showGivenCornerImg(String url,int radius,int corners,ImageView view){
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FlexibleRoundedBitmapDisplayer(radius,corners)).build();
        ImageLoader.getInstance().displayImage(url,view,options);
    }
}
