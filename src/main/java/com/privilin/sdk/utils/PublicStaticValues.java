/*
 * Holds one shared encryption key in a lazily created singleton; because getInstance is
 * synchronized, concurrent first calls cannot create two instances.
 */
package com.privilin.sdk.utils;

import java.util.Arrays;

public class PublicStaticValues {

    private byte[] encryptKey = new byte[32];

    private static PublicStaticValues instance = null;

    private PublicStaticValues() { }

    public synchronized static PublicStaticValues getInstance() {
        if (instance == null) {
            instance = new PublicStaticValues();
        }
        return instance;
    }

    public byte[] getEnryptKey() {
        return encryptKey;
    }

    /**
     * Stores a copy of the argument, but the getter returns the held array itself.
     */
    public void setEnryptKey(byte[] key) {
        encryptKey = Arrays.copyOf(key, key.length);
    }

}
