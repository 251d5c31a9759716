/*
 * Wraps each loaded bitmap in a FlexibleRoundedDrawable holding the radius and corner bits. The
 * drawable stretches the bitmap over its bounds through a shader matrix set in onBoundsChange. It
 * draws one rounded rectangle, then paints square patches over the corners whose bit is not set,
 * so only the chosen corners stay round.
 */
package com.landanex.arcard.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader displayer that rounds only some corners of the image. corners is a bit
 * set of CORNER_* values, e.g. 15 for all four, 3 for the two top ones.
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    /**
     * One bit per corner, so corners combine with |: CORNER_ALL is 1 | 2 | 4 | 8 = 15.
     */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 1 << 1;
    public static final int CORNER_BOTTOM_LEFT = 1 << 2;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;
    public static final int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;

    protected final int cornerRadius;
    protected final int corners;

    public FlexibleRoundedBitmapDisplayer(int cornerRadiusPixels, int corners) {
        this.cornerRadius = cornerRadiusPixels;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // A new drawable per image; it keeps the shader of this bitmap and no state of the
        // displayer.
        imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, cornerRadius, corners));
    }

    /**
     * Draws the bitmap stretched over its bounds with the chosen corners rounded.
     */
    protected static class FlexibleRoundedDrawable extends Drawable {
        private final float cornerRadius;
        private final int corners;
        private final RectF mRect = new RectF();
        private final RectF mBitmapRect;
        private final BitmapShader bitmapShader;
        private final Paint paint;
        private final int width;
        private final int height;

        FlexibleRoundedDrawable(Bitmap bitmap, int cornerRadius, int corners) {
            this.cornerRadius = cornerRadius;
            this.corners = corners;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapRect = new RectF(0, 0, width, height);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The drawing rect starts at 0,0 with the size of the bounds. The matrix maps the
            // whole bitmap onto it with FILL, which stretches without keeping the aspect ratio;
            // e.g. a 200×100 bitmap in 100×100 bounds scales by 0.5 across and 1 down.
            mRect.set(0, 0, bounds.width(), bounds.height());
            Matrix shaderMatrix = new Matrix();
            shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);
            // Square off the corners that are not to be rounded.
            float r = cornerRadius;
            // Each patch uses the same shader paint, so it shows the very pixels the rounded shape
            // cut away. For example, corners = 3 (the two top ones) leaves bits 4 and 8 clear, so
            // both bottom corners get a square patch.
            if ((corners & CORNER_TOP_LEFT) == 0) {
                canvas.drawRect(0, 0, r, r, paint);
            }
            if ((corners & CORNER_TOP_RIGHT) == 0) {
                canvas.drawRect(mRect.right - r, 0, mRect.right, r, paint);
            }
            if ((corners & CORNER_BOTTOM_LEFT) == 0) {
                canvas.drawRect(0, mRect.bottom - r, r, mRect.bottom, paint);
            }
            if ((corners & CORNER_BOTTOM_RIGHT) == 0) {
                canvas.drawRect(mRect.right - r, mRect.bottom - r, mRect.right, mRect.bottom, paint);
            }
        }

        @Override
        public int getOpacity() {
            // Rounded corners leave transparent pixels, so the drawable cannot report itself
            // opaque.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter go on the one paint, so they apply to the rounded shape and
            // the patches alike.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
