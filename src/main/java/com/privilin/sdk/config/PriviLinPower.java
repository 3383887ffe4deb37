/*
 * Lists the beacon transmit power levels, each holding an int eCode. The two static getPower
 * methods convert between a level and its dBm int, and toString prints eCode. Unknown input never
 * throws: the int-to-level direction falls back to POWER_LEVEL_FALSE, and the level-to-int
 * direction falls back to 127.
 */
package com.privilin.sdk.config;

/** 
 * 功能描述：iBeacon功率
 */
public enum PriviLinPower {
	/** 无效功率 */
	POWER_LEVEL_FALSE(100),
	/** 默认测量功率值 */	
	POWER_LEVEL_DEFAULT(0),
	/** Tx Power +4 dBm */	
	POWER_LEVEL_PLUS_4(4),
	/** Tx Power +0 dBm */		
	POWER_LEVEL_PLUS_0(0),
	/** Tx Power -2 dBm */		
	POWER_LEVEL_MINUS_2(-2),	
	/** Tx Power -4 dBm */	
	POWER_LEVEL_MINUS_4(-4),	
	/** Tx Power -6 dBm */		
	POWER_LEVEL_MINUS_6(-6),
	/** Tx Power -8 dBm */		
	POWER_LEVEL_MINUS_8(-8),
	/** Tx Power -10 dBm */ 	
	POWER_LEVEL_MINUS_10(-10),	
	/** Tx Power -12 dBm */	
	POWER_LEVEL_MINUS_12(-12),	
	/** Tx Power -14 dBm */	
	POWER_LEVEL_MINUS_14(-14),
	/** Tx Power -16 dBm */	
	POWER_LEVEL_MINUS_16(-16),	
	/** Tx Power -18 dBm */		
	POWER_LEVEL_MINUS_18(-18),	
	/** Tx Power -20 dBm */	
	POWER_LEVEL_MINUS_20(-20),	
	/** Tx Power -23 dBm */	
	POWER_LEVEL_MINUS_23(-23);

	/**
	 * 功能描述：根据功率值来构建SKYBeaconPower实例
	 */
	private PriviLinPower(int eCode) {
		this.eCode = eCode;
	}
	
	/**
	 * Read only by toString; neither getPower method uses it.
	 */
	private int eCode;	
	
	/**
	 * 功能描述：PriviLinPower转int
	 * @param priviLinPower
	 * @return int
	 */
	public static int getPower(PriviLinPower priviLinPower) {
		// 127 is returned for POWER_LEVEL_FALSE, POWER_LEVEL_DEFAULT and null, because the
		// comparisons use == and none of them match. For example, getPower(POWER_LEVEL_DEFAULT)
		// gives 127 even though its eCode is 0.
		int result = 127;
		if (priviLinPower == POWER_LEVEL_PLUS_4) {
			result = 4;
		} else if (priviLinPower == POWER_LEVEL_PLUS_0) {
			result = 0;
		} else if (priviLinPower == POWER_LEVEL_MINUS_2) {
			result = -2;
		} else if (priviLinPower == POWER_LEVEL_MINUS_4) {
			result = -4;
		} else if (priviLinPower == POWER_LEVEL_MINUS_6) {
			result = -6;
		} else if (priviLinPower == POWER_LEVEL_MINUS_8) {
			result = -8;
		} else if (priviLinPower == POWER_LEVEL_MINUS_10) {
			result = -10;
		} else if (priviLinPower == POWER_LEVEL_MINUS_12) {
			result = -12;
		} else if (priviLinPower == POWER_LEVEL_MINUS_14) {
			result = -14;
		} else if (priviLinPower == POWER_LEVEL_MINUS_16) {
			result = -16;
		} else if (priviLinPower == POWER_LEVEL_MINUS_18) {
			result = -18;
		} else if (priviLinPower == POWER_LEVEL_MINUS_20) {
			result = -20;
		} else if (priviLinPower == POWER_LEVEL_MINUS_23) {
			result = -23;
		}
		return result;
	}
	
	@Override
	public String toString() {
		// Both POWER_LEVEL_DEFAULT and POWER_LEVEL_PLUS_0 print "0", and POWER_LEVEL_FALSE prints
		// "100".
		return String.valueOf(eCode);
	}
	
	/**
	 * 功能描述：int转SKYBeaconPower
	 * @param power
	 * @return PriviLinPower
	 */
	public static PriviLinPower getPower(int power) {
		// 0 maps to POWER_LEVEL_PLUS_0, never to POWER_LEVEL_DEFAULT, and any unlisted value falls
		// back to POWER_LEVEL_FALSE. So getPower(getPower(POWER_LEVEL_FALSE)) is getPower(127),
		// which gives POWER_LEVEL_FALSE again.
		PriviLinPower result = POWER_LEVEL_FALSE;
		switch (power) {
		case 4:
			result = POWER_LEVEL_PLUS_4;
			break;
		case 0:
			result = POWER_LEVEL_PLUS_0;
			break;
		case -2:
			result = POWER_LEVEL_MINUS_2;
			break;
		case -4:
			result = POWER_LEVEL_MINUS_4;
			break;
		case -6:
			result = POWER_LEVEL_MINUS_6;
			break;
		case -8:
			result = POWER_LEVEL_MINUS_8;
			break;
		case -10:
			result = POWER_LEVEL_MINUS_10;
			break;
		case -12:
			result = POWER_LEVEL_MINUS_12;
			break;
		case -14:
			result = POWER_LEVEL_MINUS_14;
			break;
		case -16:
			result = POWER_LEVEL_MINUS_16;
			break;
		case -18:
			result = POWER_LEVEL_MINUS_18;
			break;
		case -20:
			result = POWER_LEVEL_MINUS_20;
			break;
		case -23:
			result = POWER_LEVEL_MINUS_23;
			break;
		}
		return result;
	}
}
