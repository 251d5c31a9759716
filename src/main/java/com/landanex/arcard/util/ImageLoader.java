/*
 * Adapts the preview library's loader interface to Glide: each request loads the URI as a bitmap
 * tied to the fragment and forwards the result or the failure to the library's target.
 */
package com.landanex.arcard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * The image browser's loader: loads each picture with Glide for the browser's page.
 */
public class ImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(@NonNull Fragment fragment, @NonNull String uri, @NonNull MySimpleTarget<Bitmap> target) {
        // Glide.with(fragment) ties the load to the fragment's lifecycle; asBitmap delivers a
        // Bitmap, the type MySimpleTarget expects.
        Glide.with(fragment).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                target.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                target.onLoadFailed(errorDrawable);
            }
        });
    }
}
