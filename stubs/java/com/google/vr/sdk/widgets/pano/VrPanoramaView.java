// Stand-in for the Google VR panorama widget (com.google.vr.sdk.widgets.pano.VrPanoramaView), written
// from the project's callers (view/company/DescriptionFragment, view/productdetail/ProductDetailFragment):
// no VR renderer here. A FrameLayout (inflatable from XML) that shows the loaded panorama flat (for
// TYPE_STEREO_OVER_UNDER, its top half) in an ImageView, reports onLoadSuccess/onLoadError on the main
// thread, and onClick on a tap; the button switches and rendering pause/resume do nothing.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VrPanoramaView extends FrameLayout {

    public static class Options {

        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        public int inputType = TYPE_MONO;
    }

    private final ImageView imageView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VrPanoramaEventListener eventListener;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClick();
            }
        });
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        eventListener = listener;
    }

    /** May be called from any thread; the image is shown and the listener told on the main thread. */
    public void loadImageFromBitmap(final Bitmap bitmap, final Options options) {
        mainHandler.post(() -> {
            if (bitmap == null) {
                if (eventListener != null) {
                    eventListener.onLoadError("No image");
                }
                return;
            }
            Bitmap shown = bitmap;
            if (options != null && options.inputType == Options.TYPE_STEREO_OVER_UNDER && bitmap.getHeight() >= 2) {
                shown = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
            }
            imageView.setImageBitmap(shown);
            if (eventListener != null) {
                eventListener.onLoadSuccess();
            }
        });
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }
}
