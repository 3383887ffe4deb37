/*
 * Holds the five values that identify one beacon region: identifier, device address, proximity
 * UUID, major and minor. Every field starts at a default from DefaultStaticValues, and the
 * constructor replaces a default only when it is given a usable argument. equals and hashCode both
 * use all five fields, so two regions with the same values are equal and hash alike.
 */
package com.privilin.sdk.locate;

import com.privilin.sdk.utils.DefaultStaticValues;

import java.util.Objects;

public class SKYRegion {
    /**
     * Field initializers run before the constructor body, so any argument the constructor skips
     * leaves this default in place.
     */
    private String identifier = DefaultStaticValues.DEFAULT_SKY_BEACON_REGION_IDENTIFIER;
    private String deviceAddress = DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_ADDRESS;
    private String proximityUUID = DefaultStaticValues.DEFAULT_SKY_BEACON_PROXIMITY_UUID;
    private int major = DefaultStaticValues.DEFAULT_SKY_BEACON_MAJOR_FALSE;
    private int minor = DefaultStaticValues.DEFAULT_SKY_BEACON_MINOR_FALSE;

    /**
     * A null or empty string, or a null Integer, keeps the default; for example, new
     * SKYRegion(null, "", "abc", 5, null) keeps the default identifier and address, stores "abc",
     * sets major to 5 and leaves minor at DEFAULT_SKY_BEACON_MINOR_FALSE.
     */
    public SKYRegion(String identifier, String deviceAddress, String proximityUUID, Integer major, Integer minor) {
        if (identifier != null && !identifier.equals("")) {
            this.identifier = identifier;
        }
        if (deviceAddress != null && !deviceAddress.equals("")) {
            this.deviceAddress = deviceAddress;
        }
        if (proximityUUID != null && !proximityUUID.equals("")) {
            this.proximityUUID = proximityUUID;
        }
        if (major != null) {
            this.major = major;
        }
        if (minor != null) {
            this.minor = minor;
        }
    }



    public String getIdentifier() {
        return identifier;
    }

    /**
     * Unlike the constructor, the setters store null or empty values as given, which is why equals
     * must handle null strings.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }



    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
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



    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy is built through the constructor, so a null or empty string stored through a
        // setter turns back into the default in the copy, and the copy then differs from the
        // original.
        return new SKYRegion(identifier,
                deviceAddress,
                proximityUUID,
                major,
                minor);
    }

    @Override
    public boolean equals(Object o) {
        // The flag starts true and is only cleared on a mismatch, with no early return, so all
        // five fields are checked every time.
        boolean result = true;
        SKYRegion tmp = (SKYRegion)o;

        // Two nulls count as a match, a single null counts as a mismatch, and otherwise
        // String.equals decides; the address and UUID checks below follow the same rule.
        if (tmp.getIdentifier() == null && getIdentifier() == null) {

        } else if (tmp.getIdentifier() == null || getIdentifier() == null) {
            result = false;
        } else {
            if (!tmp.getIdentifier().equals(getIdentifier())) {
                result = false;
            }
        }

        if (tmp.getDeviceAddress() == null && getDeviceAddress() == null) {

        } else if (tmp.getDeviceAddress() == null || getDeviceAddress() == null) {
            result = false;
        } else {
            if (!tmp.getDeviceAddress().equals(getDeviceAddress())) {
                result = false;
            }
        }

        if (tmp.getProximityUUID() == null && getProximityUUID() == null) {

        } else if (tmp.getProximityUUID() == null || getProximityUUID() == null) {
            result = false;
        } else {
            if (!tmp.getProximityUUID().equals(getProximityUUID())) {
                result = false;
            }
        }

        // major and minor are primitive ints, so != compares their values directly.
        if (tmp.getMajor() != getMajor()) {
            result = false;
        }

        if (tmp.getMinor() != getMinor()) {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal regions give equal hash
        // codes; Objects.hash accepts null strings.
        return Objects.hash(identifier, deviceAddress, proximityUUID, major, minor);
    }
}
