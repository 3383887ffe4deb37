/*
 * Shrinks and spins pages as they leave the centre. A page p away is scaled to 1-|p| and rotated
 * 360·p degrees, so at p = -0.5 it is half size and turned -180 degrees.
 */
package com.quavemex.horticulture.subjectline;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 旋转动画
 */
public class RotateTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        // [-Infinity,-1), Means the page is off-screen and to the left.
        if (!(position < -1)) {

            // Only positions from -1 to 1 are changed, so pages past either end keep whatever
            // scale and rotation they were last given.
            if (position <= 0) {// [-1,0]
                ViewHelper.setScaleX(page, 1 + position);
                ViewHelper.setScaleY(page, 1 + position);
                ViewHelper.setRotation(page, 360 * position);
            } else if (position <= 1) {// (0,1]
                ViewHelper.setScaleX(page, 1 - position);
                ViewHelper.setScaleY(page, 1 - position);
                ViewHelper.setRotation(page, 360 * position);
            }

        }
    }
}
