/*
 * Holds one beacon's scan data: identity (address, UUID, major, minor), signal values, device
 * status and a timestamp. Each constructor fills any field it does not take with a sentinel value.
 * Those sentinels are -1 for unknown integers and distance, "Unknown" for names, placeholder
 * strings for address and UUID, 100 for measured power, RSSI and temperature, and 0 for the
 * timestamp. MonitorBeaconsProcess reads the address, UUID, major, minor and RSSI to match beacons
 * against regions, and keys its state map by the address.
 */
package com.privilin.sdk.locate;

import com.privilin.sdk.config.PriviLinPower;

public class PriviLin implements Cloneable
{
	/**
	 * Used as the state-map key in MonitorBeaconsProcess, so every instance with the same address
	 * shares one tracking state there.
	 */
	private String deviceAddress;
	private String deviceName;
	private int hardwareVersion;
	private int firmwareVersionMajor;
	private int firmwareVersionMinor;
	private String uuidReplaceName;
	private String proximityUUID;
	private int major;
	private int minor;
	private int measuredPower;
	private int intervalMillisecond;
	private PriviLinPower txpower;
	/**
	 * MonitorBeaconsProcess drops beacons weaker than -90. The default of 100 passes that check,
	 * so an instance whose RSSI was never set still counts as in range.
	 */
	private int rssi;
	private double distance;
	private int battery;
	private int temperature;
	private int isLocked;
	private int isEncrypted;
	private int ledState;
	private int isEvvilorBeacon;
	/**
	 * Zero in every constructor; only setTimestampMillisecond changes it.
	 */
	private long timestampMillisecond;

	/**
	 * Every field holds its sentinel, including the placeholder address.
	 */
	public PriviLin()
	{
		deviceAddress = "FALSE_DEVICE_ADDRESS";
		deviceName = "Unknown";
		hardwareVersion = -1;
		firmwareVersionMajor = -1;
		firmwareVersionMinor = -1;
		uuidReplaceName = "Unknown";
		proximityUUID = "FALSE_PROXIMITY_UUID";
		major = -1;
		minor = -1;
		measuredPower = 100;//有效rssi值为大于等于-127且小于等于20的有符号char值
		intervalMillisecond = -1;
		txpower = PriviLinPower.POWER_LEVEL_FALSE;
		rssi = 100;//有效rssi值为大于等于-127且小于等于20的有符号char值
		distance = -1;
		battery = -1;
		temperature = 100;//有效temperature值为大于等于-127且小于等于127的有符号char值
		isLocked = -1;
		isEncrypted = -1;
		ledState = -1;
		isEvvilorBeacon = -1;
		timestampMillisecond = 0;
	}
	
	/**
	 * Uses the same sentinels as the no-argument constructor; only the address is set.
	 */
	public PriviLin(String deviceAddress)
	{
		this.deviceAddress = deviceAddress;
		this.deviceName = "Unknown";
		this.hardwareVersion = -1;
		this.firmwareVersionMajor = -1;
		this.firmwareVersionMinor = -1;
		this.uuidReplaceName = "Unknown";
		this.proximityUUID = "FALSE_PROXIMITY_UUID";
		this.major = -1;
		this.minor = -1;
		this.measuredPower = 100;//有效rssi值为大于等于-127且小于等于20的有符号char值
		this.intervalMillisecond = -1;
		this.txpower = PriviLinPower.POWER_LEVEL_FALSE;
		this.rssi = 100;//有效rssi值为大于等于-127且小于等于20的有符号char值
		this.distance = -1;
		this.battery = -1;
		this.temperature = 100;//有效temperature值为大于等于-127且小于等于127的有符号char值
		this.isLocked = -1;
		this.isEncrypted = -1;
		this.ledState = -1;
		this.isEvvilorBeacon = -1;
		this.timestampMillisecond = 0;
	}
	
	/**
	 * Sets identity plus measured power and RSSI; status fields, distance, name and timestamp keep
	 * their sentinels.
	 */
	public PriviLin(String deviceAddress, String proximityUUID, int major, int minor, int measuredPower, int rssi)
	{
		this.deviceAddress = deviceAddress;
		this.deviceName = "Unknown";
		this.hardwareVersion = -1;
		this.firmwareVersionMajor = -1;
		this.firmwareVersionMinor = -1;
		this.uuidReplaceName = "Unknown";
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;//有效rssi接收场强值为大于等于-127且小于等于20的有符号char值
		this.intervalMillisecond = -1;
		this.txpower = PriviLinPower.POWER_LEVEL_FALSE;
		this.rssi = rssi;//有效rssi值为大于等于-127且小于等于20的有符号char值
		this.distance = -1;
		this.battery = -1;
		this.temperature = 100;//有效temperature值为大于等于-127且小于等于127的有符号char值
		this.isLocked = -1;
		this.isEncrypted = -1;
		this.ledState = -1;
		this.isEvvilorBeacon = -1;
		this.timestampMillisecond = 0;
	}
	
	/**
	 * Takes almost every field, but ledState stays -1 and the timestamp stays 0; both can only be
	 * changed through their setters.
	 */
	public PriviLin(String deviceAddress, String deviceName, int hardwareVersion, int firmwareVersionMajor, int firmwareVersionMinor, String uuidReplaceName, 
						String proximityUUID, int major, int minor, int measuredPower, int intervalMillisecond, 
						PriviLinPower txpower, int rssi, double distance, int battery, int temperature, int isLocked, int isEncrypted, int isEvvilorBeacon)
	{
		this.deviceAddress = deviceAddress;
		this.deviceName = deviceName;
		this.hardwareVersion = hardwareVersion;
		this.firmwareVersionMajor = firmwareVersionMajor;
		this.firmwareVersionMinor = firmwareVersionMinor;
		this.uuidReplaceName = uuidReplaceName;
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;//有效rssi接收场强值为大于等于-127且小于等于20的有符号char值
		this.intervalMillisecond = intervalMillisecond;
		this.txpower = txpower;
		this.rssi = rssi;//有效rssi值为大于等于-127且小于等于20的有符号char值
		this.distance = distance;//单位:m
		this.battery = battery;
		this.temperature = temperature;//有效temperature值为大于等于-127且小于等于127的有符号char值
		this.isLocked = isLocked;
		this.isEncrypted = isEncrypted;
		this.ledState = -1;
		this.isEvvilorBeacon = isEvvilorBeacon;
		this.timestampMillisecond = 0;
	}
	
	/**
	 * Takes identity, versions, power values, interval, battery, lock state and the beacon flag.
	 * Name, distance, temperature and encryption stay at their sentinels.
	 */
	public PriviLin(String deviceAddress, int hardwareVersion, int firmwareVersionMajor, int firmwareVersionMinor, 
			String proximityUUID, int major, int minor, int measuredPower, int intervalMillisecond, 
			PriviLinPower txpower, int rssi, int battery,  int isLocked, int isEvvilorBeacon)
	{
		this.deviceAddress = deviceAddress;
		this.deviceName = "Unknown";
		this.hardwareVersion = hardwareVersion;
		this.firmwareVersionMajor = firmwareVersionMajor;
		this.firmwareVersionMinor = firmwareVersionMinor;
		this.uuidReplaceName = "Unknown";
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;//有效rssi接收场强值为大于等于-127且小于等于20的有符号char值
		this.intervalMillisecond = intervalMillisecond;
		this.txpower = txpower;
		this.rssi = rssi;//有效rssi值为大于等于-127且小于等于20的有符号char值
		this.distance = -1;
		this.battery = battery;
		this.temperature = 100;//有效temperature值为大于等于-127且小于等于127的有符号char值
		this.isLocked = isLocked;
		this.isEncrypted = -1;
		this.ledState = -1;
		this.isEvvilorBeacon = isEvvilorBeacon;
		this.timestampMillisecond = 0;
	}
	
	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(int hardwareVersion)
	{
		this.hardwareVersion = hardwareVersion;
	}

	public int getFirmwareVersionMajor() 
	{
		return firmwareVersionMajor;
	}

	public void setFirmwareVersionMajor(int firmwareVersionMajor)
	{
		this.firmwareVersionMajor = firmwareVersionMajor;
	}

	public int getFirmwareVersionMinor() 
	{
		return firmwareVersionMinor;
	}
	
	public void setFirmwareVersionMinor(int firmwareVersionMinor)
	{
		this.firmwareVersionMinor = firmwareVersionMinor;
	}

	public String getUuidReplaceName()
	{
		return uuidReplaceName;
	}

	public void setUuidReplaceName(String uuidReplaceName) 
	{
		this.uuidReplaceName = uuidReplaceName;
	}

	public String getProximityUUID() 
	{
		return proximityUUID;
	}

	public void setProximityUUID(String proximityUUID) 
	{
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

	public void setMinor(int minor)
	{
		this.minor = minor;
	}

	public int getMeasuredPower() 
	{
		return measuredPower;
	}

	public void setMeasuredPower(int measuredPower) 
	{
		this.measuredPower = measuredPower;
	}

	public int getIntervalMillisecond() 
	{
		return intervalMillisecond;
	}

	public void setIntervalMillisecond(int intervalMillisecond) 
	{
		this.intervalMillisecond = intervalMillisecond;
	}

	/**
	 * Defaults to POWER_LEVEL_FALSE unless one of the two long constructors passes a value.
	 */
	public PriviLinPower getTxpower() 
	{
		return txpower;
	}

	public void setTxpower(PriviLinPower txpower)
	{
		this.txpower = txpower;
	}

	public int getRssi() 
	{
		return rssi;
	}

	public void setRssi(int rssi)
	{
		this.rssi = rssi;
	}
	
	public double getDistance() 
	{
		return distance;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
	}

	public int getBattery()
	{
		return battery;
	}

	public void setBattery(int battery)
	{
		this.battery = battery;
	}

	public int getTemperature() 
	{
		return temperature;
	}

	public void setTemperature(int temperature)
	{
		this.temperature = temperature;
	}

	/**
	 * Returns an int, not a boolean. The three shorter constructors leave it at -1.
	 */
	public int isLocked() 
	{
		return isLocked;
	}

	public void setLocked(int isLocked)
	{
		this.isLocked = isLocked;
	}

	/**
	 * Only the 19-argument constructor sets this; every other constructor leaves -1.
	 */
	public int isEncrypted()
	{
		return isEncrypted;
	}

	public void setEncrypted(int isEncrypted)
	{
		this.isEncrypted = isEncrypted;
	}

	public int getLedState()
	{
		return ledState;
	}

	public void setLedState(int ledState) 
	{
		this.ledState = ledState;
	}

	/**
	 * The three shorter constructors leave this at -1; only the two long ones take a value.
	 */
	public int isEvvilorBeacon()
	{
		return isEvvilorBeacon;
	}

	public void setEvvilorBeacon(int isEvvilorBeacon)
	{
		this.isEvvilorBeacon = isEvvilorBeacon;
	}

	public long getTimestampMillisecond() 
	{
		return timestampMillisecond;
	}

	public void setTimestampMillisecond(long timestampMillisecond) 
	{
		this.timestampMillisecond = timestampMillisecond;
	}

	/**
	 * Shallow copy. Because this class implements Cloneable, the catch branch and the null return
	 * are not reached.
	 */
	@Override
	public Object clone()
	{
		PriviLin o = null;
		try{
			o = (PriviLin) super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Delegates to Object.equals, so two instances are equal only when they are the same object,
	 * even if they have the same address. List lookups such as contains or remove therefore match
	 * by identity. hashCode is not overridden, which keeps it consistent with this.
	 */
	@Override
	public boolean equals(Object o)
	{
		return super.equals(o);
	}
}
