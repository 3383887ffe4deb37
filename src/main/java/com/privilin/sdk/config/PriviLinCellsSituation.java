/*
 * Holds the nine broadcast slots and the used-slot count of a multi-IDs beacon, built either from
 * nine slot values or by copying another instance.
 */
package com.privilin.sdk.config;

import com.privilin.sdk.utils.DefaultStaticValues;

/**
 * Nine broadcast slots of a multi-IDs beacon, each holding broadcast ID 1-3 or
 * BROADCAST_ID_FALSE (empty), plus the number of used slots.
 */
public class PriviLinCellsSituation {
	private PriviLinBroadcastID[] usedCellsSituation = new PriviLinBroadcastID[9];
	private int usedCellsNum = DefaultStaticValues.DEFAULT_SKY_BEACON_CELLS_USED_NUM;

	/**
	 * The slot count is not derived from the slots; it keeps the default until setUsedCellsNum is
	 * called.
	 */
	public PriviLinCellsSituation(PriviLinBroadcastID cell1, PriviLinBroadcastID cell2,
			PriviLinBroadcastID cell3, PriviLinBroadcastID cell4, PriviLinBroadcastID cell5,
			PriviLinBroadcastID cell6, PriviLinBroadcastID cell7, PriviLinBroadcastID cell8,
			PriviLinBroadcastID cell9) {
		usedCellsSituation = new PriviLinBroadcastID[] { cell1, cell2, cell3, cell4, cell5,
				cell6, cell7, cell8, cell9 };
	}

	/** Copy; a null source gives nine empty slots and count 0. */
	public PriviLinCellsSituation(PriviLinCellsSituation other) {
		// Each slot reference is copied into this object's own array, so later writes to the
		// source's array do not show here.
		for (int i = 0; i < 9; i++) {
			usedCellsSituation[i] = other == null ? PriviLinBroadcastID.BROADCAST_ID_FALSE
					: other.usedCellsSituation[i];
		}
		if (other != null) {
			usedCellsNum = other.usedCellsNum;
		}
	}

	/**
	 * Returns the internal array itself, so writing into it changes this object.
	 */
	public PriviLinBroadcastID[] getUsedCellsSituation() {
		return usedCellsSituation;
	}

	public int getUsedCellsNum() {
		return usedCellsNum;
	}

	public void setUsedCellsNum(int usedCellsNum) {
		this.usedCellsNum = usedCellsNum;
	}
}
