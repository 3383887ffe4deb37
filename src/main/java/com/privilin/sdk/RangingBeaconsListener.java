package com.privilin.sdk;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;
import com.privilin.sdk.locate.SKYRegion;

import java.util.List;

/**
 * Ranging results arrive on one of two callbacks, by beacon type; each echoes the requested
 * region.
 */
public interface RangingBeaconsListener {
	/**
	 * 计算出beacon设备与手机的距离后返回该beacon1列表
	 * @param requestRegion     请求测距的beacon的ID
	 * @param skyBeacons	    满足请求参数的beacon1列表
	 */
	void onRangedBeacons(SKYRegion requestRegion, List<PriviLin> skyBeacons);

	/**
	 * 计算出beacon设备与手机的距离后返回该beacon2列表
	 * @param requestRegion     请求测距的beacon的ID
	 * @param skyBeacons	    满足请求参数的beacon2列表
	 */
	void onRangedBeaconsMultiIDs(SKYRegion requestRegion, List<PriviLinMultiIDs> skyBeacons);
}
