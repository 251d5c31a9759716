// Stand-in for the customised ZoomPreviewPicture image browser (com.previewlibrary.loader.MySimpleTarget,
// named by the in-repo IZoomMediaLoader2), written from its callers: where an image loader delivers the
// loaded image (onResourceReady) or reports that it could not load it (onLoadFailed).
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget<T> {

    void onResourceReady(T resource);

    void onLoadFailed(Drawable errorDrawable);
}
