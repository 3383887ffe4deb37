package com.privilin.sdk.locate;

import com.privilin.sdk.config.PriviLinCellsSituation;

import java.util.ArrayList;
import java.util.List;

/**
 * Include beacon information
 */
public class PriviLinMultiIDs implements Cloneable {
    /**
     * Holds the beacon identities carried by one device, with at most one PriviLin per address
     * when added through addBeaconList. This lock is taken only by addBeaconList.
     */
    private Object lock = new Object();

    private String deviceAddress = "FALSE_DEVICE_ADDRESS";
    private String deviceName = "Unknown";
    /**
     * A value of -1 means not obtained. PriviLinFilter refuses to store a new device whose
     * hardware version is -1.
     */
    private int hardwareVersion = -1;
    private int firmwareVersionMajor = -1;
    private int firmwareVersionMinor = -1;
    private int intervalMillisecond = -1;
    private int battery = -1;
    private int temperature = 100;

    // Is locked
    private int isLocked = -1;
    // Is broadcast encrypted
    private int isEncrypted = -1;
    // Is support multiple beacons
    private int isEvvilorBeacon = -1;
    // Cells situation
    private PriviLinCellsSituation cellsSituation = null;

    /**
     * The same list instance is kept for the object's lifetime. setBeaconList refills it rather
     * than replacing it.
     */
    private List<PriviLin> beaconList = new ArrayList<PriviLin>();

    /**
     * Represents the timestamp of the packet receives the device
     */
    private long timestampMillisecond = 0;


    /**
     * Constructs an empty PriviLinMultiIDs
     */
    public PriviLinMultiIDs() {
    }

    /**
     * Constructs PriviLinMultiIDs by specify mac address
     *
     * @param deviceAddress Beacon device mac address
     */
    public PriviLinMultiIDs(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Constructs PriviLinMultiIDs and set value
     *
     * @param deviceAddress          Beacon device mac address
     * @param hardwareVersion        Beacon hardware version
     * @param firmwareVersionMajor   Beacon major firmware version
     * @param firmwareVersionMinor   Beacon sub firmware version
     * @param intervalMillisecond    Beacon broadcast Interval
     * @param battery                Beacon battery
     * @param isLocked               Is beacon locked
     * @param isEvvilorBeacon         Is support multiple beacons
     */
    public PriviLinMultiIDs(String deviceAddress, int hardwareVersion,
                             int firmwareVersionMajor, int firmwareVersionMinor,
                             int intervalMillisecond, int battery, int isLocked, int isEvvilorBeacon) {
        this.deviceAddress = deviceAddress;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = firmwareVersionMajor;
        this.firmwareVersionMinor = firmwareVersionMinor;
        this.intervalMillisecond = intervalMillisecond;
        this.battery = battery;
        this.isLocked = isLocked;
        this.isEvvilorBeacon = isEvvilorBeacon;

    }

    /**
     * Get the mac address
     *
     * @return Mac, if not obtained to maintain default value
     */
    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * Set the mac address
     *
     * @param deviceAddress Mac, if not obtained to maintain default value
     */
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Get the device name
     *
     * @return Device name, if not obtained to maintain default value
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Set the device name
     *
     * @param deviceName Device name, if not obtained to maintain default value
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Get the hardware version
     *
     * @return Hardware version, if not obtained to maintain default value
     */
    public int getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * Set the hardware version
     *
     * @param hardwareVersion Hardware version, if not obtained to maintain default value
     */
    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * Get the major version of firmware
     *
     * @return Major version of firmware, if not obtained to maintain default value
     */
    public int getFirmwareVersionMajor() {
        return firmwareVersionMajor;
    }

    /**
     * Set the major version of firmware
     *
     * @param firmwareVersionMajor Major version of firmware, if not obtained to maintain default value
     */
    public void setFirmwareVersionMajor(int firmwareVersionMajor) {
        this.firmwareVersionMajor = firmwareVersionMajor;
    }

    /**
     * Get the Sub version of firmware
     *
     * @return Sub version of firmware, if not obtained to maintain default value
     */
    public int getFirmwareVersionMinor() {
        return firmwareVersionMinor;
    }

    /**
     * Set the Sub version of firmware
     *
     * @param firmwareVersionMinor Sub version of firmware, if not obtained to maintain default value
     */
    public void setFirmwareVersionMinor(int firmwareVersionMinor) {
        this.firmwareVersionMinor = firmwareVersionMinor;
    }

    /**
     * Get the interval of the adjacent package
     *
     * @return Interval of the adjacent package, if not obtained to maintain default value
     */
    public int getIntervalMillisecond() {
        return intervalMillisecond;
    }

    /**
     * Set the interval of the adjacent package
     *
     * @param intervalMillisecond Interval of the adjacent package, if not obtained to maintain default value
     */
    public void setIntervalMillisecond(int intervalMillisecond) {
        this.intervalMillisecond = intervalMillisecond;
    }

    /**
     * Get the battery power
     *
     * @return Battery power, if not obtained to maintain default value
     */
    public int getBattery() {
        return battery;
    }

    /**
     * Set the battery power
     *
     * @param battery Battery power, if not obtained to maintain default value
     */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Get the device temperature
     *
     * @return Device temperature, if not obtained to maintain default value
     */
    public int getTemperature() {
        return temperature;
    }

    /**
     * Set the device temperature
     *
     * @param temperature Device temperature, if not obtained to maintain default value
     */
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * Get whether it is locked
     *
     * @return -1:get failed, 0:unlocked, 1:locked
     */
    public int isLocked() {
        return isLocked;
    }

    /**
     * Set whether it is locked
     *
     * @param isLocked -1:get failed, 0:unlocked, 1:locked
     */
    public void setLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * Get whether the broadcast data has been encrypted
     *
     * @return -1:get failed, 0:unencrypted, 1:encrypted
     */
    public int isEncrypted() {
        return isEncrypted;
    }

    /**
     * Set whether the broadcast data has been encrypted
     *
     * @param isEncrypted -1:get failed, 0:unencrypted, 1:encrypted
     */
    public void setEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    /**
     * Get whether to support multiple beacons
     *
     * @return -1:get failed, 0:not support, 1:support
     */
    public int isEvvilorBeacon() {
        return isEvvilorBeacon;
    }

    /**
     * Set whether to support multiple beacons
     *
     * @param isEvvilorBeacon -1:get failed, 0:not support, 1:support
     */
    public void setEvvilorBeacon(int isEvvilorBeacon) {
        this.isEvvilorBeacon = isEvvilorBeacon;
    }

    /**
     * Get cells situation
     *
     * @return object of PriviLinCellsSituation
     */
    public PriviLinCellsSituation getCellsSituation() {
        return cellsSituation;
    }

    /**
     * Set cells situation
     *
     * @param cellsSituation object of PriviLinCellsSituation
     */
    public void setCellsSituation(PriviLinCellsSituation cellsSituation) {
        this.cellsSituation = cellsSituation;
    }

    /**
     * Get the timestamp of package time
     *
     * @return Timestamp (Unit: Millisecond)
     */
    public long getTimestampMillisecond() {
        return timestampMillisecond;
    }

    /**
     * Set the timestamp of package time
     *
     * @param timestampMillisecond Timestamp (Unit: Millisecond)
     */
    public void setTimestampMillisecond(long timestampMillisecond) {
        // The timestamp stays 0 until set. An entry left at 0 counts as stale on the first
        // removeTimeoutBeacons pass, because now minus 0 exceeds 15000.
        this.timestampMillisecond = timestampMillisecond;
    }

    /**
     * Set the list of beacon
     *
     * @param beaconList List of object of PriviLin
     */
    public void setBeaconList(List<PriviLin> beaconList) {
        // Passing this object's own list empties it, because clear runs before addAll. A null
        // argument throws NullPointerException after the list has already been cleared.
        this.beaconList.clear();
        this.beaconList.addAll(beaconList);
    }

    /**
     * Get the list of beacon
     *
     * @return object of List<PriviLin>
     */
    public List<PriviLin> getBeaconList() {
        // Returns the live list, not a copy. Changes made by the caller change this object.
        return beaconList;
    }

    /**
     * add beacon to beaconList with PriviLinMultiIDs, replacing one with the same address
     *
     * @param privilin object of PriviLin
     */
    public void addBeaconList(PriviLin privilin) {
        // Removes at most one earlier entry with the same address, then appends. An updated beacon
        // therefore moves to the end of the list.
        synchronized (lock) {
            for (int i = 0; i < beaconList.size(); i++) {
                if (beaconList.get(i).getDeviceAddress().equals(privilin.getDeviceAddress())) {
                    beaconList.remove(i);
                    break;
                }
            }
            beaconList.add(privilin);
        }
    }

    /**
     * clone object
     *
     * @return object of clone
     */
    @Override
    public Object clone() {
        PriviLinMultiIDs iBeaconObj = null;

        try {
            // Object.clone is shallow. The clone shares beaconList, cellsSituation and lock with
            // the original. Because this class implements Cloneable, the catch branch and the null
            // return are not reached.
            iBeaconObj = (PriviLinMultiIDs) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return iBeaconObj;
    }

    /**
     * Override equals method
     *
     * @return {@code true} if equal {@code false} or if unequal
     */
    @Override
    public boolean equals(Object arg0) {
        // Equality is identity. Two objects with the same device address are not equal, which
        // keeps this consistent with the inherited hashCode.
        return super.equals(arg0);
    }

}
