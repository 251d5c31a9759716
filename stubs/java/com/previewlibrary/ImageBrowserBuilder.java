// Stand-in for the customised ZoomPreviewPicture image browser (com.previewlibrary.ImageBrowserBuilder),
// written from the project's callers (view/adapter/ImageDetailAdapter, view/main/my/MyFragment,
// view/personal/PersonalFragment, view/productdetail/ProductDetailFragment): collects the images, the
// start index and the opening point, and start(type) opens ImageBrowserActivity with them.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserBuilder {

    private final Activity activity;
    private final Intent intent;

    private ImageBrowserBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImageBrowserActivity.class);
    }

    public static ImageBrowserBuilder from(Activity activity) {
        return new ImageBrowserBuilder(activity);
    }

    public ImageBrowserBuilder setData(List<ImageInfo> data) {
        intent.putParcelableArrayListExtra(ImageBrowserActivity.EXTRA_IMAGES, new ArrayList<>(data));
        return this;
    }

    public ImageBrowserBuilder setCurrentIndex(int index) {
        intent.putExtra(ImageBrowserActivity.EXTRA_INDEX, index);
        return this;
    }

    /** true: a single tap on the image closes the browser. */
    public ImageBrowserBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(ImageBrowserActivity.EXTRA_SINGLE_FLING, singleFling);
        return this;
    }

    /** Screen y (px) the opening zoom starts from. */
    public ImageBrowserBuilder setTop(int top) {
        intent.putExtra(ImageBrowserActivity.EXTRA_TOP, top);
        return this;
    }

    /** Screen x (px) the opening zoom starts from. */
    public ImageBrowserBuilder setLeft(int left) {
        intent.putExtra(ImageBrowserActivity.EXTRA_LEFT, left);
        return this;
    }

    /**
     * Opens the browser. type "1": a single head image, zooming in from setLeft/setTop;
     * "0": a gallery, zooming in from the bounds of the current image when they were set.
     */
    public void start(String type) {
        intent.putExtra(ImageBrowserActivity.EXTRA_TYPE, type);
        activity.startActivity(intent);
    }
}
