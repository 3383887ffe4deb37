/*
 * Groups the settings for a device that broadcasts up to three beacon identities: shared name,
 * interval, lock flag and key, a PriviLinCellsSituation, and flags for setting the time and
 * resetting. The three identity slots start as default PriviLinConfig objects, and
 * setConfigBeaconsID1 to ID3 replace them at indexes 0 to 2. cellsSituation stays null unless a
 * constructor or setCellsSituation assigns it. The lock flag is exposed through two getter and
 * setter pairs over the same int.
 */
package com.privilin.sdk.config;

/**
 * 功能描述：EvvilorBeaconMultiIDs配置信息
 */
public class PriviLinConfigMultiIDs {
	/**  设备名称 */
	private String deviceName = "Unknown";
	/** 广播间隔 */
	private int intervalMillisecond = -1;
	/** 是否加锁 */
	private int isLocked = -1;
	/** 锁定密钥 */
	private String lockedKey = "";
	/** 广播模式 */
	private PriviLinCellsSituation cellsSituation = null;
	/** iBeacon参数配置 */
	private PriviLinConfig[] configBeacons = {
			new PriviLinConfig(),
			new PriviLinConfig(),
			new PriviLinConfig()
	};
	/** 是否设置时间戳 */
	private boolean isSetTime = false;
	/** 是否重启设备 */
	private boolean isReset = false;
	
	/**
	 * cellsSituation stays null here, and the beacon slots hold default configs.
	 */
	public PriviLinConfigMultiIDs() { }
	public PriviLinConfigMultiIDs(String deviceName) {
		this.deviceName = deviceName;
	}
	
	/**
	 * Only the interval is set; cellsSituation stays null until setCellsSituation is called.
	 */
	public PriviLinConfigMultiIDs(int intervalMillisecond) {
		super();
		this.intervalMillisecond = intervalMillisecond;
	}
	
	/**
	 * In every constructor the field is still null at this check. The argument therefore always
	 * goes through new PriviLinCellsSituation(...) and is never stored as given.
	 */
	public PriviLinConfigMultiIDs(String deviceName, int intervalMillisecond,
			int isLocked, PriviLinCellsSituation cellsSituation) {
		super();
		this.deviceName = deviceName;
		this.intervalMillisecond = intervalMillisecond;
		this.isLocked = isLocked;
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
	}
	
	/**
	 * deviceName, interval and isLocked keep their defaults of "Unknown", -1 and -1.
	 */
	public PriviLinConfigMultiIDs(String lockedKey, PriviLinCellsSituation cellsSituation) {
		super();
		this.lockedKey = lockedKey;
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
	}
	
	public PriviLinConfigMultiIDs(String lockedKey, String deviceName, int intervalMillisecond,
			int isLocked, PriviLinCellsSituation cellsSituation) {
		super();
		this.lockedKey = lockedKey;
		this.deviceName = deviceName;
		this.intervalMillisecond = intervalMillisecond;
		this.isLocked = isLocked;
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
	}
	
	public PriviLinConfigMultiIDs(PriviLinCellsSituation cellsSituation) {
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
	}
	
	/**
	 * Takes no cells situation, so getCellsSituation returns null until setCellsSituation is
	 * called.
	 */
	public PriviLinConfigMultiIDs(String lockedKey, int intervalMillisecond) {
		super();
		this.lockedKey = lockedKey;
		this.intervalMillisecond = intervalMillisecond;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public int getIntervalMillisecond() {
		return intervalMillisecond;
	}
	public void setIntervalMillisecond(int intervalMillisecond) {
		this.intervalMillisecond = intervalMillisecond;
	}
	public int isLocked() {
		return isLocked;
	}
	public void setLocked(int isLocked) {
		this.isLocked = isLocked;
	}
	public String getLockedKey() {
		return lockedKey;
	}
	public void setLockedKey(String lockedKey) {
		this.lockedKey = lockedKey;
	}
	public PriviLinCellsSituation getCellsSituation() {
		return cellsSituation;
	}
	/**
	 * Only the first assignment, made while the field is null, goes through the
	 * PriviLinCellsSituation constructor. Later calls store the passed instance itself.
	 */
	public void setCellsSituation(PriviLinCellsSituation cellsSituation) {
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
	}
	/**
	 * Returns the array field itself, so writes into it change this object. Its three slots start
	 * as default PriviLinConfig instances.
	 */
	public PriviLinConfig[] getConfigBeacons() {
		return configBeacons;
	}
	/**
	 * Overwrites slot 0 of the fixed three-element array; a null argument is stored as given.
	 */
	public void setConfigBeaconsID1(PriviLinConfig configBeacon) {
		this.configBeacons[0] = configBeacon;
	}
	public void setConfigBeaconsID2(PriviLinConfig configBeacon) {
		this.configBeacons[1] = configBeacon;
	}
	public void setConfigBeaconsID3(PriviLinConfig configBeacon) {
		this.configBeacons[2] = configBeacon;
	}
	/**
	 * Reads the same field as isLocked(), so both getters always agree and either setter changes
	 * both.
	 */
	public int getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}
	/**
	 * Both flags start false, and only their setters change them.
	 */
	public boolean isSetTime() {
		return isSetTime;
	}
	public void setSetTime(boolean isSetTime) {
		this.isSetTime = isSetTime;
	}
	public boolean isReset() {
		return isReset;
	}
	public void setReset(boolean isReset) {
		this.isReset = isReset;
	}
}
