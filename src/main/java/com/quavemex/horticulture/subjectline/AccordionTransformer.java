/*
 * Squeezes ViewPager pages sideways like an accordion as they slide. The page leaving to the left
 * shrinks toward its right edge, and the page entering from the right grows out of its left edge.
 * The view changes go through NineOldAndroids' ViewHelper.
 */
package com.quavemex.horticulture.subjectline;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 风琴
 * 
 */
public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages a full width or more away get a centred pivot and full width back, which undoes
        // any squeeze left from their last frame on screen.
        if (position < -1) {
            ViewHelper.setPivotX(page, page.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(page, 1);
        } else if (position <= 0) {
            ViewHelper.setPivotX(page, page.getMeasuredWidth());
            ViewHelper.setPivotY(page, 0);
            // Position runs from -1 to 0 here, so scaleX runs from 0 to 1. At -0.25 the page keeps
            // 75% of its width, pinned to its right edge.
            float scaleX = 1 + position;
            ViewHelper.setScaleX(page, scaleX);
        } else if (position <= 1) {
            ViewHelper.setPivotX(page, 0);
            ViewHelper.setPivotY(page, 0);
            float scaleX = 1 - position;
            ViewHelper.setScaleX(page, scaleX);
        } else {
            ViewHelper.setPivotX(page, page.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(page, 1);
        }


    }
}
