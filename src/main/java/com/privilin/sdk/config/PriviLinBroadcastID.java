/*
 * Enumerates broadcast IDs 1 to 3, plus BROADCAST_ID_FALSE (-1) for a setting type that does not
 * exist. It converts in both directions: getInt maps a constant to its number, and getBroadcastID
 * maps a number back, sending any value other than 1, 2 or 3 to BROADCAST_ID_FALSE.
 */
package com.privilin.sdk.config;

public enum PriviLinBroadcastID {
    /**
     * 此设置类型不存在
     */
	BROADCAST_ID_FALSE	(-1),
    BROADCAST_ID_1		(1),
    BROADCAST_ID_2		(2),
    BROADCAST_ID_3		(3),
    ;
    
    private int eCode;
	
	private PriviLinBroadcastID(int eCode) {
        this.eCode = eCode;
    }
	
	@Override
    public String toString() {
        // Returns the stored number, not the constant name; for example, BROADCAST_ID_2 gives "2".
        return String.valueOf(this.eCode);
    }
	/**
	 * 得到SKYBeaconBroadcastID的整数值
	 * @param priviLinBroadcastID
	 */
	public static int getInt(PriviLinBroadcastID priviLinBroadcastID) {
		// A null argument matches no branch and yields -1, the same result as BROADCAST_ID_FALSE.
		int result = -1;
		if(priviLinBroadcastID == BROADCAST_ID_FALSE)
		{
			result = -1;
		}
		else if(priviLinBroadcastID == BROADCAST_ID_1)
		{
			result = 1;
		}
		else if(priviLinBroadcastID == BROADCAST_ID_2)
		{
			result = 2;
		}
		else if(priviLinBroadcastID == BROADCAST_ID_3)
		{
			result = 3;
		}
		return result;
	}
	
	/**
	 * 得到SKYBeaconBroadcastID的枚举类型
	 * @param broadcastID
	 */
	public static PriviLinBroadcastID getBroadcastID(int broadcastID) {
		PriviLinBroadcastID result = BROADCAST_ID_FALSE;
		if(broadcastID == 1)
		{
			result = BROADCAST_ID_1;
		}
		else if(broadcastID == 2)
		{
			result = BROADCAST_ID_2;
		}
		else if(broadcastID == 3)
		{
			result = BROADCAST_ID_3;
		}
		else
		{
			result = BROADCAST_ID_FALSE;
		}
		return result;
	}
}
