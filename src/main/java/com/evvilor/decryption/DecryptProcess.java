/*
 * Wraps a native decryption library. InitPublic sets a flag and then calls the native Init. The
 * other two public methods forward to native code only once that flag is set, and return -1 before
 * then.
 */
package com.evvilor.decryption;

public class DecryptProcess {
	private static boolean isInit = false;
    static{
    	// Loads the native library when the class is first initialized, since the native methods
    	// below cannot link without it.
    	System.loadLibrary("Decrypt");
    }
	public static void InitPublic(byte[] sourceUUID)
	{
		isInit = true;
		Init(sourceUUID);
	}
	public static int GetUuidMajorMinorPublic(byte[] beaconUUID,byte[] beaconMajor,byte[] beaconMinor)
	{
		if(isInit)
		{
			return GetUuidMajorMinor(beaconUUID, beaconMajor, beaconMinor);
		}
		else
		{
			return -1;
		}
	}
	public static int ElectricityPublic(byte beaconElectricity)
	{
		if(isInit)
		{
			return Electricity(beaconElectricity);
		}
		else
		{
			return -1;
		}
	}
    private static native void    Init(byte[] sourceUUID);
    private static native int     GetUuidMajorMinor(byte[] beaconUUID,byte[] beaconMajor,byte[] beaconMinor);
    private static native int     Electricity(byte beaconElectricity);
}
