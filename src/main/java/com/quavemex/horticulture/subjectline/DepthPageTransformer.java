/*
 * Leaves pages at or left of the centre untouched, and fades and shrinks the page coming in from
 * the right; pages off screen are hidden.
 */
package com.quavemex.horticulture.subjectline;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 景深：右边的页面停在原处，边淡出边缩小
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            ViewHelper.setAlpha(page, 0);
        } else if (position <= 0) {
            ViewHelper.setAlpha(page, 1);
            ViewHelper.setTranslationX(page, 0);
            ViewHelper.setScaleX(page, 1);
            ViewHelper.setScaleY(page, 1);
        } else {
            ViewHelper.setAlpha(page, 1 - position);
            // Shifting by -position widths cancels the pager's own slide and keeps the page in
            // place; at position 0.5, alpha is 0.5 and scale is 0.875.
            ViewHelper.setTranslationX(page, page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            ViewHelper.setScaleX(page, scale);
            ViewHelper.setScaleY(page, scale);
        }
    }
}
