// Stand-in for the customised ZoomPreviewPicture image browser (com.previewlibrary.ZoomMediaLoader),
// written from the project's callers: holds the app-supplied image loader the browser uses.
package com.previewlibrary;

import com.previewlibrary.loader.IZoomMediaLoader;

public class ZoomMediaLoader {

    private static final ZoomMediaLoader INSTANCE = new ZoomMediaLoader();

    private volatile IZoomMediaLoader loader;

    public static ZoomMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IZoomMediaLoader loader) {
        this.loader = loader;
    }

    /** The loader set by init, or null when none was set (the browser then loads by itself). */
    public IZoomMediaLoader getLoader() {
        return loader;
    }
}
