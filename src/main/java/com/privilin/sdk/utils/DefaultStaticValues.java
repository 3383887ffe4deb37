/*
 * Public static final constants shared across the SDK. They include the default region identifier
 * that SKYRegion starts from, default values for beacon fields such as proximity UUID, major,
 * minor, device address, power, RSSI and distance, and a charset name. The class holds no state of
 * its own.
 */
package com.privilin.sdk.utils;

public class DefaultStaticValues {

    public static final String EVVILOR_BEACON_REGION_IDENTIFIER = "EvvilorBeacon";
    public static final String DEFAULT_SKY_BEACON_REGION_IDENTIFIER = "com.privilin.sdk.monitor";

    /**
     * Several int defaults share -1 and several share 100, so code that tests for a default should
     * compare against the named constant for that field; the bare literal does not tell the fields
     * apart.
     */
    public static final int DEFAULT_SKY_BEACON_IS_EVVILOR_IBEACON = -1;
    public static final String DEFAULT_SKY_BEACON_PROXIMITY_UUID = "FALSE_PROXIMITY_UUID";
    public static final int DEFAULT_SKY_BEACON_MAJOR_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_MINOR_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_TIMESTAMP_MILLISECOND = 0;
    public static final int DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MINOR = -1;
    public static final int DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MAJOR = -1;
    public static final int DEFAULT_SKY_BEACON_CELLS_USED_NUM = 0;
    public static final int DEFAULT_SKY_BEACON_LED_STATE = -1;
    public static final int DEFAULT_SKY_BEACON_TEMPERATURE_FALSE = 100;
    public static final int DEFAULT_SKY_BEACON_BATTERY_FALSE = -1;
    public static final String DEFAULT_SKY_BEACON_UUID_REPLACE_NAME = "Unknown";
    public static final String DEFAULT_SKY_BEACON_LOCKED_KEY_FALSE = "";
    public static final String DEFAULT_SKY_BEACON_DEVICE_NAME = "Unknown";
    public static final String DEFAULT_SKY_BEACON_DEVICE_ADDRESS = "FALSE_DEVICE_ADDRESS";
    public static final int DEFAULT_SKY_BEACON_IS_ENCRYPTED_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_IS_LOCKED_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_MEASURED_POWER_FALSE = 100;
    public static final int DEFAULT_SKY_BEACON_HARDWARE_VERSION = -1;
    public static final int DEFAULT_SKY_BEACON_TXPOWER_FALSE = 127;
    public static final int DEFAULT_SKY_BEACON_RSSI_FALSE = 100;
    public static final double DEFAULT_SKY_BEACON_DISTANCE_FALSE = -1.0;
    public static final int DEFAULT_SKY_BEACON_INTERVAL_MILLISECOND_FALSE = -1;
    /**
     * ISO-8859-1 maps each byte value 0–255 to exactly one char, so bytes converted to a string
     * and back with this charset come out unchanged.
     */
    public static final String STRING_BYTES_CONVERT = "ISO-8859-1";

}
