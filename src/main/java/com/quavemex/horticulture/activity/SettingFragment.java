/*
 * Builds the settings screen: an iBeacon switch and a startup-tip switch stored through
 * SharedConfiger, a setup-guide entry, an about entry and the app version. Switches read their
 * stored values, defaulting to true, and their listeners write changes straight back; the iBeacon
 * switch also starts or stops BleService. onCreateView inflates the layout and wires the controls,
 * while setView inflates it again without wiring. Each time the fragment is shown, onHiddenChanged
 * restores the switch states from storage and resets the title.
 */
package com.quavemex.horticulture.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.bluetoothbeacon.BleService;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miipbase.fragment.BaseFragment;

/**
 * @ClassName: SettingFragment
 * @Description: 系统设置，包括iBeacon开关，新手阅读，关于我们等
 */
public class SettingFragment extends BaseFragment {
    // ibeacon开关
    private ToggleButton ibeacon_switch;
    // 系统设置向导
    private RelativeLayout xsxy_rel;
    //开机提示
    private ToggleButton tip_switch;
    /**
     * Holds the most recently inflated layout; both onCreateView and setView overwrite it.
     */
    View view;
    // 关于我们
    private RelativeLayout aboat_me_rel;
    //版本
    private TextView version_tv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The only path that binds the controls and registers their listeners.
        view = inflater.inflate(R.layout.horticulture_settings, container, false);
        MapNavigation m = (MapNavigation) getActivity();
        m.hindSearch_iv(View.GONE);
        findView(view);
        onclick();
        return view;
    }

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        // Inflates the same layout but skips findView and onclick, so controls in this copy get no
        // stored states or listeners.
        view = inflater.inflate(R.layout.horticulture_settings, container, false);
        showContent();
        MapNavigation m = (MapNavigation) getActivity();
        m.hindSearch_iv(View.GONE);
        return view;
    }

    /**
     * @param view
     * @Title: findView
     * @Description: 控件初始化
     */
    private void findView(View view) {
        // 开启或关闭ibeacon
        ibeacon_switch = (ToggleButton) view.findViewById(R.id.ibeacon_switch);
        // A missing key reads as true, so iBeacon starts out switched on.
        ibeacon_switch.setChecked(SharedConfiger.getBoolean(getActivity(), new ComConstant().ibeacon, true));
        // 系统设置向导
        xsxy_rel = (RelativeLayout) view.findViewById(R.id.xsxy_rel);
        //关于我们
        aboat_me_rel = (RelativeLayout) view.findViewById(R.id.aboat_me_rel);
        //开机提示开关
        tip_switch = (ToggleButton) view.findViewById(R.id.tip_switch);
        tip_switch.setChecked(SharedConfiger.getBoolean(getActivity(), new ComConstant().isTip, true));
        // 版本
        version_tv = (TextView) view.findViewById(R.id.version_tv);
        // If the package lookup fails, the version text keeps its layout default.
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            String name = pi.versionName.toString();
            version_tv.setText(name);
        } catch (Exception e) {
        }
    }

    /**
     * @Title: onclick
     * @Description: 各个控件操作
     */
    private void onclick() {
        // ibeacon开关
        ibeacon_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored flag and the service are kept in step: checked saves true and starts
                // BleService, unchecked saves false and stops it.
                if (isChecked) {
                    SharedConfiger.saveBoolean(getActivity(), new ComConstant().ibeacon, true);
                    getActivity().startService(new Intent(
                            getActivity(),
                            BleService.class));
                } else {
                    SharedConfiger.saveBoolean(getActivity(), new ComConstant().ibeacon, false);
                    getActivity().stopService(new Intent(
                            getActivity(),
                            BleService.class));
                }
            }
        });
        // 系统设置向导
        xsxy_rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GuideActivity.class);
                startActivity(intent);
            }
        });
        // 开机提示开关
        tip_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the flag is stored; nothing else reacts here.
                SharedConfiger.saveBoolean(getActivity(), new ComConstant().isTip, isChecked);
            }
        });

        // 关于我们- 园博会
        aboat_me_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("Instance_name", "苏州园博会");
                // Passes -1 as the id, unlike the scan screens, which pass a positive spot id.
                intent.putExtra("InstanceId", -1);
                intent.putExtra("ShortDesc", "第九届江苏园艺博览会官方APP");
                intent.putExtra("PicUrl", "");
                intent.putExtra("VideoUrl", "");
                getActivity().startActivity(intent);

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Title and search icon are reset on both hide and show.
        TextView topTv = (TextView) getActivity().findViewById(R.id.topTv);
        topTv.setText("设置");
        MapNavigation m = (MapNavigation) getActivity();
        m.hindSearch_iv(View.GONE);
        if (!hidden) {
            // setChecked calls the listener when the value changes, so restoring a different
            // stored value also saves it again and starts or stops BleService.
            ibeacon_switch.setChecked(SharedConfiger.getBoolean(getActivity(), new ComConstant().ibeacon, true));
            tip_switch.setChecked(SharedConfiger.getBoolean(getActivity(), new ComConstant().isTip, true));
        }
    }

    @Override
    public void onResume() {
        // onResume runs even while hidden, so the title is set only when this fragment is the
        // host's current content.
        if (((MapNavigation) getActivity()).getmContent() instanceof SettingFragment) {
            TextView topTv = (TextView) getActivity().findViewById(R.id.topTv);
            topTv.setText("设置");
        }
        super.onResume();
    }
}
