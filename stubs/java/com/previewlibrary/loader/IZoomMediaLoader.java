// Stand-in for the customised ZoomPreviewPicture image browser (com.previewlibrary.loader.IZoomMediaLoader),
// written from its callers: the app-supplied image loader (util/ImageLoader, set through
// ZoomMediaLoader.getInstance().init(...)) that the browser asks for each image. The in-repo
// IZoomMediaLoader2 describes itself as this interface plus stop-loading and clear-memory.
package com.previewlibrary.loader;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public interface IZoomMediaLoader {

    /** Loads the image at uri (url or local path) for the given page and hands it to target. */
    void displayImage(@NonNull Fragment fragment, @NonNull String uri, @NonNull MySimpleTarget<Bitmap> target);
}
