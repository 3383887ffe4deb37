/*
 * Map-guide tab of the MapNavigation host activity, which the casts require to also be a
 * FragmentBaseActivity. Each show or hide resets the shared search box, clears the current voice
 * name and stops media playback. When shown, it frames the map on a fixed rectangle, adds a ground
 * overlay at zoom 15, draws the spots for the host's current list type and search text, and asks
 * for GPS settings. When hidden, it clears the overlay picture and removes every marker.
 */
package com.quavemex.horticulture.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.amap.MapOverLay;
import com.quavemex.horticulture.amap.MyMediaPlayer;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.fragment.BaseFragment;

public class FirstFragment extends BaseFragment
{
	private HorticultureApplication YBHApp;
	/**
	 * Corners of the fixed map area; their midpoint is the center, (31.144741 + 31.130592) / 2 =
	 * 31.1376665 latitude and (120.454986 + 120.443389) / 2 = 120.4491875 longitude.
	 */
	LatLng eastNorth=new LatLng(31.144741, 120.454986);
	LatLng westSouth=new LatLng(31.130592, 120.443389);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// On creation the host's content is set to null and the search icon is made visible.
		View view=super.onCreateView(inflater, container, savedInstanceState);
		
		YBHApp = (HorticultureApplication) getActivity().getApplication();
		
		((FragmentBaseActivity) getActivity()).setContent(null);		
		
		((MapNavigation) getActivity()).hindSearch_iv(View.VISIBLE);
		
		return view;
	}



	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		
		((MapNavigation) getActivity()).hindSearch_iv(View.VISIBLE);
		((MapNavigation) getActivity()).currentVoiceName=null;
		((ImageView) getActivity().findViewById(R.id.topButton)).setVisibility(View.VISIBLE);
		
		if(((MapNavigation) getActivity()).search_text_et!=null){
			((MapNavigation) getActivity()).search_text_et.setText("");
		}
		
		Log.i("xyz--jhy", "走这里onHiddenChanged" + hidden);
		MyMediaPlayer.getMyMediaPlayerInstance(getActivity()).stopMediaPlayer();
				
		if(!hidden)
		{
			((TextView) getActivity().findViewById(R.id.topTv)).setText("地图导览");
			((FragmentBaseActivity) getActivity()).setContent(null);	
			// 显示地图时关闭侧滑菜单的触摸滑出
			((FragmentBaseActivity) getActivity()).getSlidingMenu().setTouchModeAbove(2);
			
			LatLngBounds ybyLatLng = new LatLngBounds.Builder()
	        .include(eastNorth)
	        .include(westSouth)
	        .build();
			LatLng center=new LatLng((eastNorth.latitude+westSouth.latitude)/2,(eastNorth.longitude+westSouth.longitude)/2);
			AMap aMap=((MapNavigation) getActivity()).aMap;			
			// When the host has no map yet, one is taken from the MapView with id map and its
			// location and zoom buttons are turned off; that map is used only in this call.
			if(aMap==null)
			{
				MapView mapView=(MapView)getActivity().findViewById(R.id.map);
				aMap = mapView.getMap();
				aMap.getUiSettings().setMyLocationButtonEnabled(false);
				aMap.getUiSettings().setZoomControlsEnabled(false);
			}	
			// The overlay and the center both use zoom 15 so the picture lines up with the framed
			// area.
			MapOverLay.getMyMapOverLayInstance(getActivity()).addGroundoverlay(aMap, ybyLatLng, center, 15);
			MapOverLay.getMyMapOverLayInstance(getActivity()).setMapCenter(aMap, center, 15.0f);
			((MapNavigation) getActivity()).drawSenicSpot(MapNavigation.listType,MapNavigation.searchText);
			ComMethod comMethod = new ComMethod();
			comMethod.openGPSSettings(getActivity());
		}	
		else
		{	
			((FragmentBaseActivity) getActivity()).getSlidingMenu().setTouchModeAbove(0);
			
			// Markers are removed from the map and the list is emptied so the next show draws them
			// afresh.
			MapOverLay.getMyMapOverLayInstance(getActivity()).clearPicMap();
			if(((MapNavigation) getActivity()).setMarkers != null)
			{
				for(Marker mar : ((MapNavigation) getActivity()).setMarkers)
				{
					mar.remove();
				}
				((MapNavigation) getActivity()).setMarkers.clear();
			}
			System.gc();
		}
	}
	

	
	
	
}
