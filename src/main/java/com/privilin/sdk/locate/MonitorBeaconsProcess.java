/*
 * Tracks, for each beacon device address, whether the beacon has entered or left the registered
 * regions, and reports those transitions. Callers register regions, then call getBeaconsStates
 * once per scan with the beacons seen. That call advances a state machine kept in beaconsStates
 * across calls, returns the reported states, and appends the matching regions to the caller's
 * list. A beacon must be seen in consecutive calls before its entry is reported. An unseen beacon
 * reports its exit on the first missed call only.
 */
package com.privilin.sdk.locate;

import com.privilin.sdk.utils.DefaultStaticValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MonitorBeaconsProcess
{
	private static int RSSI_MIN_THRESHOLD = -90;
	private static int STATE_READY = 0;
	/**
	 * These two values are the only ones added to the returned list: ENTERED_INIT marks an entry
	 * and EXITED_INIT marks an exit. The other states are internal steps.
	 */
	public static int STATE_EXITED_INIT = 1;
	public static int STATE_ENTERED_INIT = 2;
	private static int STATE_EXITED = 11;
	private static int STATE_ENTERED = 22;
	
	private ArrayList<SKYRegion> priviLinRegions = new ArrayList<SKYRegion>();
	/**
	 * Keyed by device address, so a single-ID and a multi-ID beacon with the same address share
	 * one state.
	 */
	private Map<String, BeaconStates> beaconsStates = new HashMap<String, BeaconStates>();
	
	public void addPriviLinRegion(SKYRegion priviLinRegion) 
	{
		synchronized(priviLinRegions)
		{
			this.priviLinRegions.add(priviLinRegion);
		}
	}

	public void removePriviLinRegion(SKYRegion priviLinRegion) 
	{
		synchronized(priviLinRegions)
		{
			this.priviLinRegions.remove(priviLinRegion);
		}
	}

	public int getPriviLinRegionCount() 
	{
		return this.priviLinRegions.size();
	}
	
	/**
	 * Each state added to the result is appended together with its region, so the k-th result
	 * pairs with the k-th region appended to skyRegions. A beacon's state advances once per
	 * matching region. For example, a READY beacon matching regions A and B in one call moves to
	 * ENTERED_INIT on A, which is reported, and then to ENTERED on B.
	 */
	public List<Integer> getBeaconsStates(List<PriviLin> singleID, List<PriviLinMultiIDs> multiID, List<SKYRegion> skyRegions)
	{
		List<Integer> result = new ArrayList<Integer>();
		
		for(int j=0; j<priviLinRegions.size(); j++)
		{
			for(int i=0; i<singleID.size(); i++)
			{
				if(isFilter(singleID.get(i), priviLinRegions.get(j)) == false)
				{
					if(beaconsStates.containsKey(singleID.get(i).getDeviceAddress()))
					{
						BeaconStates stateTmp = beaconsStates.get(singleID.get(i).getDeviceAddress());
						stateTmp.isScan = true;
						try {
							// Stores a clone of the matching region; the exit sweep later finds it
							// again with equals.
							stateTmp.skyRegion = (SKYRegion) priviLinRegions.get(j).clone();
						} 
						catch (CloneNotSupportedException e) 
						{
							e.printStackTrace();
						}
						if(stateTmp.state == MonitorBeaconsProcess.STATE_READY)
						{
							stateTmp.state = MonitorBeaconsProcess.STATE_ENTERED_INIT;
							beaconsStates.put(singleID.get(i).getDeviceAddress(), stateTmp);

							result.add(MonitorBeaconsProcess.STATE_ENTERED_INIT);
							skyRegions.add(priviLinRegions.get(j));
						}
						else if(stateTmp.state == MonitorBeaconsProcess.STATE_ENTERED_INIT)
						{
							stateTmp.state = MonitorBeaconsProcess.STATE_ENTERED;
							beaconsStates.put(singleID.get(i).getDeviceAddress(), stateTmp);
						}
						else if(stateTmp.state == MonitorBeaconsProcess.STATE_EXITED_INIT)
						{
							stateTmp.state = MonitorBeaconsProcess.STATE_READY;
							beaconsStates.put(singleID.get(i).getDeviceAddress(), stateTmp);
						}
						else if(stateTmp.state == MonitorBeaconsProcess.STATE_ENTERED)
						{
						}
						else if(stateTmp.state == MonitorBeaconsProcess.STATE_EXITED)
						{
							stateTmp.state = MonitorBeaconsProcess.STATE_READY;
							beaconsStates.put(singleID.get(i).getDeviceAddress(), stateTmp);
						}
					}
					else
					{
						// A first sighting only records the address in READY with no region. A
						// single beacon therefore reports its entry on the second consecutive
						// call: call 1 creates READY, call 2 moves READY to ENTERED_INIT and
						// reports it, and call 3 moves it to ENTERED.
						BeaconStates stateTmp = new BeaconStates();
						stateTmp.isScan = true;
						beaconsStates.put(singleID.get(i).getDeviceAddress(), stateTmp);
					}
				}
			}
			
			for(int i=0; i<multiID.size(); i++)
			{
				if(isFilter(multiID.get(i), priviLinRegions.get(j)) == false)
				{
					if(beaconsStates.containsKey(multiID.get(i).getDeviceAddress()))
					{
						BeaconStates stateTmp = beaconsStates.get(multiID.get(i).getDeviceAddress());
						stateTmp.isScan = true;
						try {
							stateTmp.skyRegion = (SKYRegion) priviLinRegions.get(j).clone();
						} 
						catch (CloneNotSupportedException e) 
						{
							e.printStackTrace();
						}
						// A multi-ID beacon reports its entry one step later than a single beacon,
						// on the ENTERED_INIT to ENTERED move, so the report comes on the third
						// consecutive sighting.
						if(stateTmp.state == MonitorBeaconsProcess.STATE_READY)
						{
							stateTmp.state = MonitorBeaconsProcess.STATE_ENTERED_INIT;
							beaconsStates.put(multiID.get(i).getDeviceAddress(), stateTmp);
						}
						else if(stateTmp.state == MonitorBeaconsProcess.STATE_ENTERED_INIT)
						{
							stateTmp.state = MonitorBeaconsProcess.STATE_ENTERED;
							beaconsStates.put(multiID.get(i).getDeviceAddress(), stateTmp);

							result.add(MonitorBeaconsProcess.STATE_ENTERED_INIT);
							skyRegions.add(priviLinRegions.get(j));
						}
						else if(stateTmp.state == MonitorBeaconsProcess.STATE_EXITED_INIT)
						{
							stateTmp.state = MonitorBeaconsProcess.STATE_READY;
							beaconsStates.put(multiID.get(i).getDeviceAddress(), stateTmp);
						}
						else if(stateTmp.state == MonitorBeaconsProcess.STATE_EXITED)
						{
							stateTmp.state = MonitorBeaconsProcess.STATE_READY;
							beaconsStates.put(multiID.get(i).getDeviceAddress(), stateTmp);
						}
						else if(stateTmp.state == MonitorBeaconsProcess.STATE_ENTERED)
						{
							stateTmp.state = MonitorBeaconsProcess.STATE_ENTERED;
							beaconsStates.put(multiID.get(i).getDeviceAddress(), stateTmp);
						}
					}
					else
					{
						BeaconStates stateTmp = new BeaconStates();
						stateTmp.isScan = true;
						beaconsStates.put(multiID.get(i).getDeviceAddress(), stateTmp);
					}
				}
			}
		}
		
		// Entries not seen during this call move toward exit. isScan is then cleared on every
		// entry, so the next call starts with nothing marked as seen.
		Iterator<Map.Entry<String, BeaconStates>> iter = beaconsStates.entrySet().iterator();
		
		while (iter.hasNext()) 
		{
			Map.Entry<String, BeaconStates> entry = iter.next();
			BeaconStates content = entry.getValue();
			if(content.isScan == false)
			{
				if(content.state == MonitorBeaconsProcess.STATE_READY)
				{
					// Any present-side state drops to EXITED_INIT on the first missed call. A
					// second miss moves it to EXITED, where it stays until a new sighting returns
					// it to READY.
					content.state = MonitorBeaconsProcess.STATE_EXITED_INIT;
				}
				else if(content.state == MonitorBeaconsProcess.STATE_ENTERED_INIT)
				{
					content.state = MonitorBeaconsProcess.STATE_EXITED_INIT;
				}
				else if(content.state == MonitorBeaconsProcess.STATE_ENTERED)
				{
					content.state = MonitorBeaconsProcess.STATE_EXITED_INIT;
				}
				else if(content.state == MonitorBeaconsProcess.STATE_EXITED)
				{
					content.state = MonitorBeaconsProcess.STATE_EXITED;
				}
				else if(content.state == MonitorBeaconsProcess.STATE_EXITED_INIT)
				{
					content.state = MonitorBeaconsProcess.STATE_EXITED;
				}
			
				// The exit is reported only against registered regions equal to the stored clone.
				// An entry still holding a null region, or whose region has since been removed,
				// reports nothing.
				if(content.state == MonitorBeaconsProcess.STATE_EXITED_INIT)
				{
					for(int i=0; i<priviLinRegions.size(); i++)
					{
						if(content.skyRegion != null && priviLinRegions.get(i).equals(content.skyRegion))
						{
							result.add(MonitorBeaconsProcess.STATE_EXITED_INIT);
							skyRegions.add(priviLinRegions.get(i));
						}
					}
				}
			}
			content.isScan = false;
		}
		
		return result;
	}
	
	/**
	 * Returns false when the beacon belongs to the region and true when it should be skipped. For
	 * example, with a wildcard address and UUID, major 3 and a wildcard minor, a beacon with major
	 * 3 at -70 dBm gives false, and the same beacon at -91 dBm gives true.
	 */
	private boolean isFilter(PriviLin priviLin, SKYRegion priviLinRegion)
	{
		boolean result = true;
		
		// Returns false when the beacon matches. A null region matches everything, and
		// FALSE_DEVICE_ADDRESS, FALSE_PROXIMITY_UUID and -1 for major or minor act as wildcards.
		// A beacon weaker than RSSI_MIN_THRESHOLD is out of range and matches no region.
		if((priviLinRegion == null) || 
		  ((priviLin.getRssi() >= RSSI_MIN_THRESHOLD) && 
		  ((priviLinRegion.getDeviceAddress().equals(DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_ADDRESS) == true) || 
		  (priviLinRegion.getDeviceAddress().equals(priviLin.getDeviceAddress()) == true)) && 
		   ((priviLinRegion.getProximityUUID().equals(DefaultStaticValues.DEFAULT_SKY_BEACON_PROXIMITY_UUID) == true) || 
		  (priviLinRegion.getProximityUUID().equals(priviLin.getProximityUUID()) == true)) && 
		   ((priviLinRegion.getMajor() == DefaultStaticValues.DEFAULT_SKY_BEACON_MAJOR_FALSE) || 
		  (priviLinRegion.getMajor() == priviLin.getMajor())) && 
		   ((priviLinRegion.getMinor() == DefaultStaticValues.DEFAULT_SKY_BEACON_MINOR_FALSE) || 
		  (priviLinRegion.getMinor() == priviLin.getMinor()))))
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * A multi-ID beacon matches when any one of its member beacons matches. Unlike the
	 * single-beacon overload, a null region returns true here, so it matches nothing. An empty
	 * member list also returns true.
	 */
	private boolean isFilter(PriviLinMultiIDs priviLinMultiIDs, SKYRegion priviLinRegion)
	{
		boolean result = true;
		
		//超出范围则不推送
		if(priviLinRegion != null)
		{
			for(int i=0; i<priviLinMultiIDs.getBeaconList().size(); i++)
			{
				//任意一个在范围之内即推送
				if(isFilter(priviLinMultiIDs.getBeaconList().get(i), priviLinRegion) == false)
				{
					return false;
				}
			}
		}
		return result;
	}
	
	private boolean isFilter(String deviceAddress, SKYRegion priviLinRegion)
	{
		boolean result = true;
		
		//超出范围则不推送
		if(priviLinRegion != null)
		{
			if((priviLinRegion.getDeviceAddress().equals(DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_ADDRESS) == false) && 
					  (priviLinRegion.getDeviceAddress().equals(deviceAddress) == false))
			{
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * skyRegion stays null until an address that is already known matches a region again.
	 */
	class BeaconStates
	{
		public int state;
		public boolean isScan;
		public SKYRegion skyRegion;
		public BeaconStates()
		{
			state = MonitorBeaconsProcess.STATE_READY;
			isScan = false;
		}
	}
}
