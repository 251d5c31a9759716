/*
 * Holds the last picture that decoded and draws it letterboxed in the view. Each refresh that
 * decodes replaces it and redraws.
 */
package com.landanex.arcard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one picture of an image sequence (the 360 product view), scaled to fit and centred; refresh
 * switches to another picture file.
 */
public class TestView extends View {

    private Bitmap mBitmap;
    private final Rect mSrc = new Rect();
    private final Rect mDst = new Rect();

    public TestView(Context context) {
        super(context);
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param path a local image file
     */
    public void refresh(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that fails to decode leaves the previous picture on screen.
        if (bitmap != null) {
            mBitmap = bitmap;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a picture arrives or while the view has no size.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        // The smaller ratio makes the whole picture fit. A 1000×500 picture in a 400×400 view
        // scales by min(0.4, 0.8) = 0.4 to 400×200; left 0 and top 100 then centre it.
        float scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
        int w = Math.round(bw * scale);
        int h = Math.round(bh * scale);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        mSrc.set(0, 0, bw, bh);
        mDst.set(left, top, left + w, top + h);
        canvas.drawBitmap(mBitmap, mSrc, mDst, null);
    }
}
