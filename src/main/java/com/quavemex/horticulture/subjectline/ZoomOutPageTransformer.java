/*
 * Scales and fades each ViewPager page by its offset from the centre, and hides pages more than
 * one width away.
 */
package com.quavemex.horticulture.subjectline;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 缩小：离开中间的页面缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            ViewHelper.setAlpha(page, 0);
        } else {
            // Scale drops with distance but stops at MIN_SCALE: position 0.1 gives 0.9, and
            // position 0.5 gives max(0.85, 0.5) = 0.85.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vMargin = page.getHeight() * (1 - scale) / 2;
            float hMargin = page.getWidth() * (1 - scale) / 2;
            ViewHelper.setTranslationX(page, position < 0 ? hMargin - vMargin / 2 : -hMargin + vMargin / 2);
            ViewHelper.setScaleX(page, scale);
            ViewHelper.setScaleY(page, scale);
            // Maps scale 0.85..1 linearly onto alpha 0.5..1, so scale 0.9 gives 0.5 + (0.05 /
            // 0.15) × 0.5 ≈ 0.67.
            ViewHelper.setAlpha(page, MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
