/*
 * Wraps a subclass's content in a shared layout that holds a content area and a loading animation,
 * and switches between the two. onCreateView inflates the wrapper, adds whatever setView returns,
 * and starts in the loading state; subclasses call showContent when their data is ready or
 * showErrorPage on failure. Both switches and the error page cast the host to
 * FragmentBaseActivity, so the fragment only works inside that activity and only after
 * onCreateView has found the views.
 */
package com.quavemex.miipbase.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavemex.miipbase.R;
import com.quavemex.miipbase.activity.FragmentBaseActivity;

/**
 * fragment的基类
 */
public class BaseFragment extends Fragment {

    /**
     * Root of the inflated wrapper; it is null until onCreateView runs.
     */
    public View FragmentView;
    View fragment_content;//主视图
    View loadLayout;//加载动画

    /**
     * 子类重写此方法，返回加入内容区域的视图，默认返回null
     */
    public View setView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the wrapper's root layout params are not taken from the
        // container.
        FragmentView = inflater.inflate(R
                .layout.fragment_load, null);
        View contentView = setView(inflater, container, savedInstanceState);
        // A null from setView leaves the content area empty.
        if (contentView != null) {
            LinearLayout contentLayout = (LinearLayout) FragmentView
                    .findViewById(R.id.fragment_content);
            contentLayout.addView(contentView);
        }
        fragment_content = FragmentView
                .findViewById(R.id.fragment_content);
        loadLayout = FragmentView
                .findViewById(R.id.loadLayout);

        // Each new view starts with the loading animation running and the content hidden.
        showLoad();
        // Called directly so the hidden-state hook runs once with false at creation, not only when
        // visibility changes later.
        onHiddenChanged(false);
        return FragmentView;
    }

    /**
     * 显示主视图
     */
    public void showContent() {
        ((FragmentBaseActivity) getActivity()).showFragmentLayout();
        // The background of loadanim must be an AnimationDrawable, or this cast fails; the
        // animation is stopped before the loading view is hidden.
        AnimationDrawable animationDrawable = (AnimationDrawable) FragmentView
                .findViewById(R.id.loadanim).getBackground();
        animationDrawable.stop();
        fragment_content.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
    }

    /**
     * 显示加载视图
     */
    public void showLoad() {
        ((FragmentBaseActivity) getActivity()).showFragmentLayout();
        AnimationDrawable animationDrawable = (AnimationDrawable) FragmentView
                .findViewById(R.id.loadanim).getBackground();
        animationDrawable.start();
        fragment_content.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    //监测fragment显示隐藏变化
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("onHiddenChanged---", "hidden" + hidden);
    }

    /**
     * 刷新，子类重写
     */
    public void refresh() {
    }


    public void showErrorPage(){
        ((FragmentBaseActivity) getActivity()).showErrorFragment();
    }
}
