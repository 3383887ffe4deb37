/*
 * Resets alpha, shift, scale and rotation on every page, undoing whatever another transformer set
 * earlier on the same pager.
 */
package com.quavemex.horticulture.subjectline;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 默认：普通平移，页面不做变换
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        ViewHelper.setAlpha(page, 1);
        ViewHelper.setTranslationX(page, 0);
        ViewHelper.setScaleX(page, 1);
        ViewHelper.setScaleY(page, 1);
        ViewHelper.setRotationY(page, 0);
    }
}
