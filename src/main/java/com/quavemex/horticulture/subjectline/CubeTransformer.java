/*
 * Turns each visible page about its edge next to the centre page, so two neighbouring pages meet
 * like the faces of a cube.
 */
package com.quavemex.horticulture.subjectline;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 立方体：页面绕相邻的边转动
 */
public class CubeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            ViewHelper.setRotationY(page, 0);
        } else {
            ViewHelper.setPivotX(page, position < 0 ? page.getWidth() : 0);
            ViewHelper.setPivotY(page, page.getHeight() * 0.5f);
            // For example, position -0.5 gives -45 degrees around the right edge; pages off screen
            // are reset to 0.
            ViewHelper.setRotationY(page, 90 * position);
        }
    }
}
