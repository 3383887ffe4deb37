/*
 * Turns raw BLE scan records into beacon objects and keeps two stores keyed by device address: one
 * for single-ID beacons and one for multi-ID devices. addDevice buffers the newest raw record for
 * each BluetoothDevice. filterBeacons parses that buffer through
 * PriviLinScanProtocol.formatToPriviLin, routes each result into one store, and then empties the
 * buffer. removeTimeoutBeacons ages out stale entries, and the getters return copies of the
 * stores, optionally narrowed by a SKYRegion. Both stores, and every reader of them, share one
 * lock object.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import com.privilin.sdk.utils.DataConvertUtils;
import com.privilin.sdk.utils.DefaultStaticValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PriviLinFilter {
    /**
     * Created lazily by getInstance, so every caller works on the same stores and buffer.
     */
    private static PriviLinFilter instance = null;
    /**
     * Single-ID beacons keyed by their device address; a newer reading for an address replaces the
     * older one.
     */
    private Map<String, PriviLin> ibeaconMap = new HashMap<String, PriviLin>();
    /**
     * Multi-ID devices keyed by device address, each holding its own list of PriviLin identities.
     */
    private Map<String, PriviLinMultiIDs> ibeaconMultiIDsMap = new HashMap<String, PriviLinMultiIDs>();
    /**
     * Keyed by BluetoothDevice, so only the newest record from each device waits for the next
     * filterBeacons pass.
     */
    private Map<BluetoothDevice, PriviLinScanRaw> ibeaconMapRaw = new HashMap<BluetoothDevice, PriviLinScanRaw>();

    /**
     * Age limit in milliseconds: an entry is dropped when it is more than 15000 ms behind now, so
     * one exactly 15000 ms old survives.
     */
    private static long TIMEOUT_MILLISECOND_THRESHOLD = 15000;

    /**
     * Guards ibeaconMap and ibeaconMultiIDsMap; ibeaconMapRaw is accessed without it.
     */
    private Object lock = new Object();

    private PriviLinFilter() {
    }

    /**
     * Synchronized so that two first calls racing each other still create only one instance.
     */
    public static synchronized PriviLinFilter getInstance() {
        if (instance == null) {
            instance = new PriviLinFilter();
        }
        return instance;
    }

    /**
     * Removes entries through Iterator.remove, which avoids a ConcurrentModificationException
     * during traversal. Example: now 100000 and stamp 84999 gives 15001, which is removed; stamp
     * 85000 gives 15000, which is kept.
     */
    public void removeTimeoutBeacons() {
        long timestampNow = DataConvertUtils.getCurrentTimestampMillisecond();

        synchronized (lock) {
            Iterator<Entry<String, PriviLin>> it = ibeaconMap.entrySet()
                    .iterator();

            while (it.hasNext()) {
                Entry<String, PriviLin> entry = it.next();
                PriviLin content = entry.getValue();

                if ((timestampNow - content.getTimestampMillisecond()) > TIMEOUT_MILLISECOND_THRESHOLD) {
                    it.remove();
                }
            }

            Iterator<Entry<String, PriviLinMultiIDs>> it1 = ibeaconMultiIDsMap
                    .entrySet().iterator();

            while (it1.hasNext()) {
                Entry<String, PriviLinMultiIDs> entry = it1.next();
                PriviLinMultiIDs content = entry.getValue();

                if ((timestampNow - content.getTimestampMillisecond()) > TIMEOUT_MILLISECOND_THRESHOLD) {
                    it1.remove();
                }
            }
        }
    }

    /**
     * Entries with a null device key are skipped, as are records that formatToPriviLin cannot turn
     * into a PriviLin.
     */
    public void filterBeacons() {
        Iterator<Entry<BluetoothDevice, PriviLinScanRaw>> it = ibeaconMapRaw
                .entrySet().iterator();

        while (it.hasNext()) {
            Entry<BluetoothDevice, PriviLinScanRaw> entry = it.next();
            BluetoothDevice key = entry.getKey();
            PriviLinScanRaw content = entry.getValue();

            if (key != null) {
                // A fresh holder for each record goes to formatToPriviLin. Afterwards,
                // isEvvilorBeacon == 1 sends the result to the multi-ID map and any other value
                // sends it to the single-ID map.
                PriviLinMultiIDs priviLinMultiIDs = new PriviLinMultiIDs();
                PriviLin priviLin = PriviLinScanProtocol.formatToPriviLin(
                        content, priviLinMultiIDs);
                if (priviLin != null) {
                    if (priviLinMultiIDs.isEvvilorBeacon() == 1) {
                        addDeviceMultiIDs(priviLinMultiIDs, priviLin);
                    } else {
                        addDeviceSingleID(priviLin);
                    }
                }
            }
        }

        // Emptying the buffer after parsing means each raw record is handled at most once.
        clearMapRaw();
    }

    public Map<String, PriviLin> getBeaconMapList() {
        // Only the map is copied. The PriviLin objects in it are the same ones held by this
        // store.
        Map<String, PriviLin> ret = new HashMap<String, PriviLin>();

        synchronized (lock) {
            ret.putAll(ibeaconMap);
        }

        return ret;
    }

    /**
     * Copies only the map; the PriviLinMultiIDs objects and their beacon lists are the stored
     * ones.
     */
    public Map<String, PriviLinMultiIDs> getBeaconMultiIDsMapList() {
        Map<String, PriviLinMultiIDs> ret = new HashMap<String, PriviLinMultiIDs>();

        synchronized (lock) {
            ret.putAll(ibeaconMultiIDsMap);
        }
        return ret;
    }

    /**
     * A new list built from the map values, so callers may change the list without touching the
     * store.
     */
    public List<PriviLin> getBeaconList() {
        List<PriviLin> ret = null;
        synchronized (lock) {
            ret = new ArrayList<PriviLin>(ibeaconMap.values());
        }
        return ret;
    }

    public List<PriviLinMultiIDs> getBeaconMultiIDsList() {
        List<PriviLinMultiIDs> ret = null;
        synchronized (lock) {
            ret = new ArrayList<PriviLinMultiIDs>(ibeaconMultiIDsMap.values());
        }
        return ret;
    }

    /**
     * With a null region, isFilter keeps every beacon, so the result equals getBeaconList().
     */
    public List<PriviLin> getBeaconList(SKYRegion priviLinRegion) {
        List<PriviLin> ret = new ArrayList<PriviLin>();

        synchronized (lock) {
            Iterator<Entry<String, PriviLin>> it = ibeaconMap.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Entry<String, PriviLin> entry = it.next();
                String key = entry.getKey();
                PriviLin content = entry.getValue();

                if (key != null) {
                    if (isFilter(content, priviLinRegion) == false) {
                        ret.add(content);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Matches only on device address, because the multi-ID isFilter overload compares nothing
     * else.
     */
    public List<PriviLinMultiIDs> getBeaconMultiIDsList(SKYRegion priviLinRegion) {
        List<PriviLinMultiIDs> ret = new ArrayList<PriviLinMultiIDs>();

        synchronized (lock) {
            Iterator<Entry<String, PriviLinMultiIDs>> it = ibeaconMultiIDsMap
                    .entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, PriviLinMultiIDs> entry = it.next();
                String key = entry.getKey();
                PriviLinMultiIDs content = entry.getValue();

                if (key != null) {
                    if (isFilter(content, priviLinRegion) == false) {
                        ret.add(content);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * A second record from the same device before filterBeacons runs replaces the first one.
     */
    public void addDevice(BluetoothDevice bluetoothDevice, int rssi,
                          byte[] scanRecord) {
        PriviLinScanRaw scanRaw = new PriviLinScanRaw(bluetoothDevice,
                scanRecord, rssi);
        ibeaconMapRaw.put(bluetoothDevice, scanRaw);
    }

    public void clearMap() {
        synchronized (lock) {
            ibeaconMap.clear();
            ibeaconMultiIDsMap.clear();
        }
    }

    public void clearMapRaw() {
        ibeaconMapRaw.clear();
    }

    /**
     * Looks up the previous reading for the address and stores the new one in its place. Because
     * the smoothed value is stored, it becomes the previous reading next time, which acts as a
     * running average.
     */
    private void addDeviceSingleID(PriviLin priviLin) {
        if (priviLin != null) {
            PriviLin last = ibeaconMap.get(priviLin.getDeviceAddress());
            if (last != null) {
                // Average the RSSI with the previous reading when it is recent
                if ((priviLin.getTimestampMillisecond() - last
                        .getTimestampMillisecond()) < 3000) {
                    // Integer division truncates toward zero. Example: -71 and -80 sum to -151,
                    // and -151 / 2 gives -75.
                    priviLin.setRssi((priviLin.getRssi() + last.getRssi()) / 2);
                }
                synchronized (lock) {
                    ibeaconMap.put(priviLin.getDeviceAddress(), priviLin);
                }
            } else {
                synchronized (lock) {
                    ibeaconMap.put(priviLin.getDeviceAddress(), priviLin);
                }
            }
        }
    }

    /**
     * For a known device, only the timestamp and the beacon list are updated; the stored object's
     * other fields stay as they were first recorded.
     */
    private void addDeviceMultiIDs(PriviLinMultiIDs priviLinMultiIDs,
                                   PriviLin priviLin) {
        if (priviLinMultiIDs != null && priviLinMultiIDs.isEvvilorBeacon() == 1) {
            synchronized (lock) {
                if (ibeaconMultiIDsMap.containsKey(priviLinMultiIDs
                        .getDeviceAddress())) {
                    PriviLinMultiIDs priviLinMultiIDsTmp = ibeaconMultiIDsMap
                            .get(priviLinMultiIDs.getDeviceAddress());

                    List<PriviLin> beaconListTmp = priviLinMultiIDsTmp
                            .getBeaconList();

                    // A separate list is needed because beaconListTmp is the stored object's own
                    // list. setBeaconList clears that list before copying, so passing it back in
                    // would empty it.
                    List<PriviLin> beaconListNewTmp = new ArrayList<PriviLin>();
                    if (beaconListTmp == null || beaconListTmp.size() == 0) {
                        beaconListNewTmp.add(priviLin);
                    } else {
                        boolean flag = false;
                        // An entry with the same address is replaced at its position, so the order
                        // of the others is kept; a new address goes to the end.
                        for (int i = 0; i < beaconListTmp.size(); i++) {
                            if (beaconListTmp.get(i).getDeviceAddress().equals(
                                    priviLin.getDeviceAddress())) {
                                flag = true;
                                beaconListNewTmp.add(priviLin);
                            } else {
                                beaconListNewTmp.add(beaconListTmp.get(i));
                            }
                        }

                        if (flag == false) {
                            beaconListNewTmp.add(priviLin);
                        }
                    }
                    ibeaconMultiIDsMap.get(priviLinMultiIDs.getDeviceAddress())
                            .setTimestampMillisecond(
                                    priviLinMultiIDs.getTimestampMillisecond());
                    ibeaconMultiIDsMap.get(priviLinMultiIDs.getDeviceAddress())
                            .setBeaconList(beaconListNewTmp);
                } else {
                    // A device seen for the first time is stored only when a hardware version was
                    // parsed; otherwise this reading is discarded.
                    if (priviLinMultiIDs.getHardwareVersion() != -1) {
                        priviLinMultiIDs.addBeaconList(priviLin);
                        ibeaconMultiIDsMap.put(priviLinMultiIDs.getDeviceAddress(),
                                priviLinMultiIDs);
                    }
                }
            }
        }
    }

    // Returns true when the beacon does not match the region
    private boolean isFilter(PriviLin priviLin, SKYRegion priviLinRegion) {
        // A null region matches everything.
        if (priviLinRegion == null) {
            return false;
        } else {
            // Each region field is either at its wildcard default or must equal the beacon's
            // value. Any mismatch filters the beacon out. Example: region major 5 with wildcard
            // minor, and beacon major 7, gives true.
            if (((!priviLinRegion.getDeviceAddress().equals(
                    DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_ADDRESS) && !priviLinRegion
                    .getDeviceAddress().equals(priviLin.getDeviceAddress())))
                    || ((!priviLinRegion.getProximityUUID().equals(
                    DefaultStaticValues.DEFAULT_SKY_BEACON_PROXIMITY_UUID) && !priviLinRegion
                    .getProximityUUID().equals(
                            priviLin.getProximityUUID())))
                    || ((priviLinRegion.getMajor() != DefaultStaticValues.DEFAULT_SKY_BEACON_MAJOR_FALSE) && (priviLinRegion
                    .getMajor() != priviLin.getMajor()))
                    || ((priviLinRegion.getMinor() != DefaultStaticValues.DEFAULT_SKY_BEACON_MINOR_FALSE) && (priviLinRegion
                    .getMinor() != priviLin.getMinor()))) {
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isFilter(PriviLinMultiIDs priviLinMultiIDs,
                             SKYRegion priviLinRegion) {
        if (priviLinRegion == null) {
            return false;
        } else {
            // Only the device address is checked. A wildcard address therefore lets every multi-ID
            // device through, whatever the region's UUID, major or minor.
            if ((!priviLinRegion.getDeviceAddress().equals(
                    DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_ADDRESS) && !priviLinRegion
                    .getDeviceAddress().equals(
                            priviLinMultiIDs.getDeviceAddress()))) {
                return true;
            } else {
                return false;
            }
        }
    }
}
