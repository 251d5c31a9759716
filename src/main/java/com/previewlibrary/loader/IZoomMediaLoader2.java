package com.previewlibrary.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

// -----------------图片视频加载封装

/**
 * 在IZoomMediaLoader 的基础上新增以下功能
 * 1.停止加载
 * 2.清理内存
 * 3.更改图片加载的库或图片加载的配置只需实现此接口
 */
public interface IZoomMediaLoader2 {

    /**
     * 加载图片
     *
     * @param fragment
     * @param uri
     * @param target
     */
    void displayImage(@NonNull Fragment fragment, @NonNull String uri, @NonNull MySimpleTarget<Bitmap>
            target);

    /**
     * 停止加载
     *
     * @param fragment
     */
    void onStop(@NonNull Fragment fragment);

    /***
     * 清理内存
     * @param context
     */
    void clearMemory(@NonNull Context context);
}
