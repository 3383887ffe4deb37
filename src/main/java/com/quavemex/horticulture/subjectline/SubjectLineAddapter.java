/*
 * Shows a fixed list of views in a ViewPager. Each view is attached when its page is needed and
 * removed when the page is dropped, and the view itself serves as the page key.
 */
package com.quavemex.horticulture.subjectline;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 专题页面适配器：每页就是列表里的一个View
 */
public class SubjectLineAddapter extends PagerAdapter {

    private List<View> mViews;

    public SubjectLineAddapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view must not appear twice in the list, since a view can have only one parent.
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
