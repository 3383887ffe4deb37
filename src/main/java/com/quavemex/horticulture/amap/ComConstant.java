/*
 * Groups fixed values as public instance fields: four map corner points, a set of string values
 * and a message text. None of them is static or final, so a caller needs an instance to read them
 * and may reassign them.
 */
package com.quavemex.horticulture.amap;

import com.amap.api.maps2d.model.LatLng;

public class ComConstant {

	/**
	 * The four corners use just two latitudes and two longitudes, so together they bound an
	 * axis-aligned rectangle.
	 */
	public LatLng eastNorth = new LatLng(31.150587,120.471428); 
	
	public LatLng westNorth = new LatLng(31.150587,120.426839);
	
	public LatLng eastSouth = new LatLng(31.125242,120.471428);
	
	public LatLng westSouth = new LatLng(31.125242,120.426839);

	public String ibeacon="ibeacon";
	
	public String token="token";
	
	public String loginName="loginName";
	
	public String isLoginOk="isLoginOk";
	
	public String iBeacondistance="beancon";
	
	public String homeExitTimer = "HomeExitTimer";
	
	public String noticeToTourisit = "NoticeToTourisit";
	
	public String welcome = "welcome";
	
	public String isTip = "isTip";
	
	public String  SightDetial="SightDetial";
	/*********QQ**************/
	public String mAppid="YOUR_QQ_APP_ID";
	/*********微信**************/
	 public  String appId_weixin = "YOUR_WEIXIN_APP_ID";
     public  String secret_weixin="YOUR_WEIXIN_SECRET";
	 public String SINA_APP_ID="YOUR_SINA_APP_ID";//新浪微博
	
	 public String noNetwork ="网络不稳定，请检查网络设置";

}
