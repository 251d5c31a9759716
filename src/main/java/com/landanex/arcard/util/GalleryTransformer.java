/*
 * Fades ViewPager pages toward 0.5 alpha and shrinks them toward 0.9 scale as they move away from
 * the center.
 */
package com.landanex.arcard.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class GalleryTransformer implements ViewPager.PageTransformer {
    private static final float MAX_SCALE = 0.9f;
    private static final float MAX_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(MAX_ALPHA);
            page.setScaleX(MAX_SCALE);
            page.setScaleY(MAX_SCALE);
        } else if (position <= 0) { // [-1, 0]
            // At position -0.4, alpha is 0.5 + 0.6 × 0.5 = 0.8.
            page.setAlpha(MAX_ALPHA + (position + 1) * (1 - MAX_ALPHA));
        } else { // (0, 1]
            // Fade the page out.
            page.setAlpha(MAX_ALPHA + (1 - position) * (1 - MAX_ALPHA));
        }
        // Scale is 1 minus the distance from center, floored at 0.9: position 0.05 gives 0.95,
        // while 0.3 gives 0.7 and is clamped to 0.9.
        float scaleFactor = 1 - Math.abs(position);
        page.setScaleX(Math.max(scaleFactor, MAX_SCALE));
        page.setScaleY(Math.max(scaleFactor, MAX_SCALE));
    }
}
