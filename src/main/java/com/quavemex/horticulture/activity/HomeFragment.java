/*
 * Home tab inside MapNavigation: a grid of image buttons, each of which sets the static
 * MapNavigation.listType (and serviceType for one) and then swaps in a fragment through
 * FragmentBaseActivity.switchConent and setShowFragment, or starts a separate activity. The casts
 * require the host activity to be a MapNavigation and a FragmentBaseActivity. On view creation it
 * hides the search icon, sets the top title and may show a Bluetooth prompt once per HomeActivity
 * resume. onResume and onHiddenChanged restore the shared top bar when this tab becomes visible.
 */
package com.quavemex.horticulture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.fragment.BaseFragment;
import com.radiusnetworks.ibeacon.BleNotAvailableException;
import com.radiusnetworks.ibeacon.IBeaconManager;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView jd_f_iv, gw_f_iv, hd_f_iv, ms_f_iv, jt_f_iv, ggfw_f_iv,
            dtdl_f_iv, yswy_f_iv, quanjing_f_iv;

    /**
     * Views from the host's top bar, not from this fragment's layout; onHiddenChanged uses them,
     * so onCreateView must have run first.
     */
    public android.widget.ImageView iv_menu;
    public android.widget.LinearLayout ll_return;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        // Looks up the top-bar views and the grid buttons and registers this fragment as their
        // click listener.
        onClickView(view);
        TextView textView=(TextView) getActivity().findViewById(R.id.topTv);
        textView.setText("首页");
        // HomeActivity sets this flag true on each resume; it is cleared here right after the
        // prompt, so the prompt appears at most once per set.
        boolean isShowBludDiolag = SharedConfiger.getBoolean(getActivity(), "ShowBludDiolag", true);
        if(isShowBludDiolag){
            try {
                // The prompt is shown only when the beacon manager reports unavailability; any
                // exception thrown here is swallowed, so the flag stays set and no prompt appears.
                if (!IBeaconManager.getInstanceForApplication(getActivity()).checkAvailability()) {
                    SharedConfiger.saveBoolean(getActivity(), "ShowBludDiolag", false);
                    ComMethod method = new ComMethod();
                    method.showDialogBlue(getActivity());
                }
            } catch (BleNotAvailableException e) {

            } catch (RuntimeException e) {
            } catch (Exception e) {

            }
        }
        return view;
    }

    @Override
    public void onResume() {
        // Resume can happen while another fragment is the host's content, so the title is only
        // reset when this fragment is current.
        if(((MapNavigation) getActivity()).getmContent()instanceof HomeFragment){
            TextView textView=(TextView) getActivity().findViewById(R.id.topTv);
            textView.setText("首页");
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing to reset the top bar; the title changes only when the
        // fragment is shown.
        iv_menu.setVisibility(View.VISIBLE);
        ll_return.setVisibility(View.GONE);
        ((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
        if (!hidden) {
            TextView textView = (TextView) getActivity().findViewById(R.id.topTv);
            textView.setText("首页");
        }
    }

    private void onClickView(View view) {
        iv_menu = (android.widget.ImageView) getActivity().findViewById(
                R.id.topButton);
        ll_return = (android.widget.LinearLayout) getActivity().findViewById(
                R.id.ll_return);
        jd_f_iv = (ImageView) view.findViewById(R.id.jd_f_iv);
        gw_f_iv = (ImageView) view.findViewById(R.id.gw_f_iv);
        hd_f_iv = (ImageView) view.findViewById(R.id.hd_f_iv);
        ms_f_iv = (ImageView) view.findViewById(R.id.ms_f_iv);
        jt_f_iv = (ImageView) view.findViewById(R.id.jt_f_iv);
        ggfw_f_iv = (ImageView) view.findViewById(R.id.ggfw_f_iv);
        dtdl_f_iv = (ImageView) view.findViewById(R.id.dtdl_f_iv);
        yswy_f_iv = (ImageView) view.findViewById(R.id.yswy_f_iv);
        quanjing_f_iv = (ImageView) view.findViewById(R.id.quanjing_f_iv);
        jd_f_iv.setOnClickListener(this);
        gw_f_iv.setOnClickListener(this);
        hd_f_iv.setOnClickListener(this);
        ms_f_iv.setOnClickListener(this);
        jt_f_iv.setOnClickListener(this);
        ggfw_f_iv.setOnClickListener(this);
        dtdl_f_iv.setOnClickListener(this);
        yswy_f_iv.setOnClickListener(this);
        quanjing_f_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.jd_f_iv:
            // listType is written before the switch, so it is already set when the new fragment is
            // created.
            MapNavigation.listType = 1;
            ((FragmentBaseActivity) getActivity()).switchConent(
                    new ListFragMent(), "景点列表");
            ((FragmentBaseActivity) getActivity()).setShowFragment();
            break;
        case R.id.gw_f_iv:
            MapNavigation.listType = 2;
            ((FragmentBaseActivity) getActivity()).switchConent(
                    new ListFragMent(), "商店列表");
            ((FragmentBaseActivity) getActivity()).setShowFragment();
            break;
        case R.id.hd_f_iv:
            MapNavigation.listType = 4;
            ((FragmentBaseActivity) getActivity()).switchConent(
                    new ListFragMent(), "表演点列表");
            ((FragmentBaseActivity) getActivity()).setShowFragment();
            break;
        case R.id.ms_f_iv:
            MapNavigation.listType = 5;
            ((FragmentBaseActivity) getActivity()).switchConent(
                    new ListFragMent(), "餐饮列表");
            ((FragmentBaseActivity) getActivity()).setShowFragment();
            break;
        case R.id.jt_f_iv:
            // This case opens a separate activity rather than swapping fragments, but still sets
            // listType.
            MapNavigation.listType = 3;
            startActivity(new Intent(getActivity(), ListTrafficFragMent.class));
            break;
        case R.id.ggfw_f_iv:
            MapNavigation.listType = 6;
            // Only this case also sets serviceType.
            MapNavigation.serviceType=6;
            ((FragmentBaseActivity) getActivity()).switchConent(
                    new ListFragMent(), "公共服务列表");
            ((FragmentBaseActivity) getActivity()).setShowFragment();
            break;
        case R.id.dtdl_f_iv:
            // Uses FirstFragment with the same listType value as the jd case.
            MapNavigation.listType = 1;
            ((FragmentBaseActivity) getActivity()).switchConent(
                    new FirstFragment(), "地图导览");
            ((FragmentBaseActivity) getActivity()).setShowFragment();
            break;
        case R.id.yswy_f_iv:
            Intent intent = new Intent(getActivity(), SaoyisaoActivity.class);
            startActivity(intent);
            // Custom open animation for the scan screen.
            getActivity().overridePendingTransition(
                    R.anim.activity_open, R.anim.activity_stay);
            break;
        // Leaves listType and serviceType as they were.
        case R.id.quanjing_f_iv:
            ((FragmentBaseActivity) getActivity()).switchConent(
                    new QuanJingFragment(), "全景展示");
            ((FragmentBaseActivity) getActivity()).setShowFragment();
            break;

        default:
            break;
        }
    }

}
