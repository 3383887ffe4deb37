/*
 * Holds one beacon's settings as mutable fields, filled by constructors that each take a different
 * subset of values and read or changed through plain getters and setters. Any field a constructor
 * does not take keeps its default: -1 for the int settings, "Unknown" for the name,
 * "FALSE_PROXIMITY_UUID" for the UUID, 100 for measured power, POWER_LEVEL_FALSE for tx power and
 * an empty key. No value is checked or converted on the way in.
 */
package com.privilin.sdk.config;

/**
 * 功能描述：EvvilorBeacon配置信息
 */
public class PriviLinConfig {
	/**  设备名称 */
	private String deviceName = "Unknown";
	/** 唯一识别码值 */
	private String proximityUUID = "FALSE_PROXIMITY_UUID";
	/** Major值 */
	private int major = -1;
	/** Minor值 */
	private int minor = -1;
	/** 测量功率值 */
	private int measuredPower = 100;
	/** 广播间隔 */
	private int intervalMillisecond = -1;
	/** 发送功率 */
	private PriviLinPower txpower = PriviLinPower.POWER_LEVEL_FALSE;
	/** 是否加锁 */
	private int isLocked = -1;
	/** 是否数据加密 */
	private int isEncrypted = -1;
	/** LED状态 */
	private int ledState = -1;
	/** 锁定密钥 */
	private String lockedKey = "";
	
	/**
	 * Leaves every field at its default; PriviLinConfigMultiIDs fills its three beacon slots with
	 * instances made this way.
	 */
	public PriviLinConfig() { }
	public PriviLinConfig(String deviceName) {
		this.deviceName = deviceName;
	}
	
	/**
	 * Sets only the six broadcast values. deviceName, isLocked, isEncrypted, ledState and
	 * lockedKey keep their defaults.
	 */
	public PriviLinConfig(String proximityUUID, int major, int minor,
			int measuredPower, int intervalMillisecond, PriviLinPower txpower) {
		super();
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;
		this.intervalMillisecond = intervalMillisecond;
		this.txpower = txpower;
	}
	
	/**
	 * Takes the most values of any constructor, but ledState is still not among them and stays -1.
	 */
	public PriviLinConfig(String deviceName, String proximityUUID, int major, int minor,
			int measuredPower, int intervalMillisecond, PriviLinPower txpower, int isLocked, 
			int isEncrypted, String lockedKey) {
		super();
		this.deviceName = deviceName;
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;
		this.intervalMillisecond = intervalMillisecond;
		this.txpower = txpower;
		this.isLocked = isLocked;
		this.isEncrypted = isEncrypted;
		this.lockedKey = lockedKey;
	}
	
	/**
	 * Only the lock flag is set, so the UUID, major, minor and tx power keep their default values.
	 */
	public PriviLinConfig(int isLocked) {
		super();
		this.isLocked = isLocked;
	}
	
	public PriviLinConfig(int isLocked, String lockedKey) {
		super();
		this.isLocked = isLocked;
		this.lockedKey = lockedKey;
	}
	
	/**
	 * Same as the six-value constructor, plus the lock key; isLocked itself is left at -1.
	 */
	public PriviLinConfig(String proximityUUID, int major, int minor,
			int measuredPower, int intervalMillisecond, PriviLinPower txpower, String lockedKey) {
		super();
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;
		this.intervalMillisecond = intervalMillisecond;
		this.txpower = txpower;
		this.lockedKey = lockedKey;
	}
	
	public PriviLinConfig(String deviceName, String lockedKey) {
		super();
		this.deviceName = deviceName;
		this.lockedKey = lockedKey;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getProximityUUID() {
		return proximityUUID;
	}
	public void setProximityUUID(String proximityUUID) {
		this.proximityUUID = proximityUUID;
	}
	public int getMajor() {
		return major;
	}
	public void setMajor(int major) {
		this.major = major;
	}
	public int getMinor() {
		return minor;
	}
	public void setMinor(int minor) {
		this.minor = minor;
	}
	public int getMeasuredPower() {
		return measuredPower;
	}
	public void setMeasuredPower(int measuredPower) {
		this.measuredPower = measuredPower;
	}
	public int getIntervalMillisecond() {
		return intervalMillisecond;
	}
	public void setIntervalMillisecond(int intervalMillisecond) {
		this.intervalMillisecond = intervalMillisecond;
	}
	public PriviLinPower getTxpower() {
		return txpower;
	}
	public void setTxpower(PriviLinPower txpower) {
		this.txpower = txpower;
	}
	/**
	 * Returns the int flag rather than a boolean, and -1 when no constructor or setter has set it.
	 */
	public int isLocked() {
		return isLocked;
	}
	public void setLocked(int isLocked) {
		this.isLocked = isLocked;
	}
	/**
	 * Like isLocked, this returns an int and gives -1 when the flag was never set; only the
	 * ten-argument constructor and setEncrypted change it.
	 */
	public int isEncrypted() {
		return isEncrypted;
	}
	public void setEncrypted(int isEncrypted) {
		this.isEncrypted = isEncrypted;
	}
	/**
	 * No constructor sets ledState, so it reads -1 until setLedState is called.
	 */
	public int getLedState() {
		return ledState;
	}
	public void setLedState(int ledState) {
		this.ledState = ledState;
	}
	public String getLockedKey() {
		return lockedKey;
	}
	public void setLockedKey(String lockedKey) {
		this.lockedKey = lockedKey;
	}
}
