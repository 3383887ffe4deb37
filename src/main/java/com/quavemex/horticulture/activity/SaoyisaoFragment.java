/*
 * Acts as the scan tab of MapNavigation: it hides the host's search icon, shows no content of its
 * own, and launches SaoyisaoActivity when first created and again each time it becomes visible.
 */
package com.quavemex.horticulture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.miipbase.fragment.BaseFragment;

/**
 *
 *主页面的 扫一扫
 */
public class SaoyisaoFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MapNavigation m = (MapNavigation) getActivity();
        m.hindSearch_iv(View.GONE);
        View view = inflater.inflate(R.layout.now_setting, container, false);
        // The inflated layout is hidden, so the tab shows nothing behind the scanning activity.
        view.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), SaoyisaoActivity.class);
        startActivity(intent);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        MapNavigation m = (MapNavigation) getActivity();
        m.hindSearch_iv(View.GONE);
        // Only the shown transition relaunches the scanner; the first display is covered by
        // onCreateView.
        if (!hidden) {
            Intent intent = new Intent(getActivity(), SaoyisaoActivity.class);
            startActivity(intent);
        }
    }
}
