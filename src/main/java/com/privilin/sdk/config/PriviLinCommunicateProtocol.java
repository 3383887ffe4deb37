/*
 * Builds the fixed-size byte packets written to a beacon's configuration characteristics, and
 * parses bytes read back from them into PriviLin or PriviLinMultiIDs objects. Every builder
 * returns a new array that starts with 0x86 0x43 and then command bytes; most also carry an access
 * key of up to six ISO-8859-1 bytes. Unset settings are left as zero, replaced by a fixed byte, or
 * marked by flag bits. The two solveCharacteristic overloads route a read by its characteristic
 * code to private parsers, which fill the target object and return 0 or a ConfigInfoCode error
 * code. For a multi-ID beacon the 202 read must be parsed first, because it builds the beacon list
 * that the 203, 204 and 205 parsers write into.
 */
package com.privilin.sdk.config;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;
import com.privilin.sdk.utils.DataConvertUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so calls share no state apart from the objects passed
 * in.
 */
public class PriviLinCommunicateProtocol {

    // 解析Characteristic读到的数据
    public static int solveCharacteristic(byte[] datas, int length, int charaOPCode, PriviLin priviLin) {
        // A result of 0 means success. For a single-ID beacon, codes 201, 204, 205 and 206 are
        // accepted without parsing. Code 209, the LED state, is handled only in this overload.
        int resultCode = 0;
        switch (charaOPCode) {
            case 201:
            case 204:
            case 205:
            case 206:
                break;
            case 202:
                resultCode = solveCharacteristic2(datas, length, priviLin);
                break;
            case 203:
                resultCode = solveCharacteristic3(datas, length, priviLin);
                break;
            case 207:
                resultCode = solveCharacteristic7(datas, length, priviLin);
                break;
            case 209:
                resultCode = solveCharacteristic9(datas, length, priviLin);
                break;
            default:
                // unknown characteristic
                resultCode = ConfigInfoCode.ErrorCode.CODE_FALSE_CHARACTERISTIC;
                break;
        }
        return resultCode;
    }

    /**
     * This multi-ID overload skips only 201. Codes 203 to 205 fill channel entries 0 to 2 of the
     * beacon list. 209 falls to the default error because this overload has no LED parser.
     */
    public static int solveCharacteristic(byte[] datas, int length, int charaOPCode, PriviLinMultiIDs priviLinMultiIDs) {
        int resultCode = 0;
        switch (charaOPCode) {
            case 201:
                break;
            case 202:
                resultCode = solveCharacteristic2(datas, length, priviLinMultiIDs);
                break;
            case 203:
                resultCode = solveCharacteristic3(datas, length, priviLinMultiIDs);
                break;
            case 204:
                resultCode = solveCharacteristic4(datas, length, priviLinMultiIDs);
                break;
            case 205:
                resultCode = solveCharacteristic5(datas, length, priviLinMultiIDs);
                break;
            case 206:
                resultCode = solveCharacteristic6(datas, length, priviLinMultiIDs);
                break;
            case 207:
                resultCode = solveCharacteristic7(datas, length, priviLinMultiIDs);
                break;
            default:
                // unknown characteristic
                resultCode = ConfigInfoCode.ErrorCode.CODE_FALSE_CHARACTERISTIC;
                break;
        }
        return resultCode;
    }

    /**
     * Returns a 17-byte packet: the four command bytes, the key in bytes 4–9, and seven bytes of
     * current time in bytes 10–16.
     */
    public static byte[] getConfigTimeProtocol(String KEY) {
        byte[] data = new byte[17];

        data[0] = (byte) 0x86;
        data[1] = 0x43;
        data[2] = 0x52;
        data[3] = 0x18;

        try {
            // With ISO-8859-1 each char becomes one byte, so length() equals the byte count. A key
            // shorter than six bytes leaves the rest of bytes 4–9 zero, and a longer key is cut to
            // six bytes. A null key throws NullPointerException.
            if (KEY.length() < 6) {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 4, KEY.length());
            } else {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 4, 6);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // getCurrentTimeBytes must return at least seven bytes, or arraycopy throws.
        System.arraycopy(DataConvertUtils.getCurrentTimeBytes(), 0, data, 10, 7);

        return data;
    }

    /**
     * Returns a 16-byte packet: the key in bytes 4–9, the interval in byte 10, and the channel
     * table packed as nibbles in bytes 11–15.
     */
    public static byte[] getMultiIDsGeneralProtocol(PriviLinConfigMultiIDs priviLinConfigMultiIDs, String KEY) {
        byte[] data = new byte[16];
        data[0] = (byte) 0x86;
        data[1] = 0x43;
        data[2] = 0x53;
        data[3] = 0x22;

        try {
            if (KEY.length() < 6) {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 4, KEY.length());
            } else {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 4, 6);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 时间间隔
        if (priviLinConfigMultiIDs.getIntervalMillisecond() != -1) {
            if (priviLinConfigMultiIDs.getIntervalMillisecond() >= 2560) {
                data[10] = (byte) 0xFF;
            } else {
                data[10] = (byte) ((priviLinConfigMultiIDs.getIntervalMillisecond() / 10) & 0xFF);
            }
        } else {
            data[10] = 0x00;
        }

        // 小区频道
        if (priviLinConfigMultiIDs.getCellsSituation() != null) {
            // Reads slots 0 to 8 of the used-cells array, so that array must hold at least nine
            // entries.
            PriviLinBroadcastID[] tmpSituation = priviLinConfigMultiIDs.getCellsSituation().getUsedCellsSituation();

            // The high nibble of byte 11 holds the used-cell count. Each later nibble holds one
            // channel ID minus 1. For example, count 3 with channels 1, 2, 3 and the rest 0xFF
            // gives 0x30, 0x12, 0xFF, 0xFF, 0xFF.
            data[11] = (byte) ((priviLinConfigMultiIDs.getCellsSituation().getUsedCellsNum() & 0x0F) << 4);
            // An ID whose low byte is 0xFF is written as nibble 0xF without subtracting 1. The
            // multi-ID 202 parser adds 1 back to every nibble when decoding.
            if ((byte) PriviLinBroadcastID.getInt(tmpSituation[0]) != (byte) 0xFF) {
                data[11] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[0]) - 1) & 0x0F));
            } else {
                data[11] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[0])) & 0x0F));
            }

            if ((byte) PriviLinBroadcastID.getInt(tmpSituation[1]) != (byte) 0xFF) {
                data[12] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[1]) - 1) & 0x0F) << 4);
            } else {
                data[12] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[1])) & 0x0F) << 4);
            }

            if ((byte) PriviLinBroadcastID.getInt(tmpSituation[2]) != (byte) 0xFF) {
                data[12] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[2]) - 1) & 0x0F));
            } else {
                data[12] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[2])) & 0x0F));
            }

            if ((byte) PriviLinBroadcastID.getInt(tmpSituation[3]) != (byte) 0xFF) {
                data[13] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[3]) - 1) & 0x0F) << 4);
            } else {
                data[13] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[3])) & 0x0F) << 4);
            }

            if ((byte) PriviLinBroadcastID.getInt(tmpSituation[4]) != (byte) 0xFF) {
                data[13] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[4]) - 1) & 0x0F));
            } else {
                data[13] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[4])) & 0x0F));
            }

            if ((byte) PriviLinBroadcastID.getInt(tmpSituation[5]) != (byte) 0xFF) {
                data[14] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[5]) - 1) & 0x0F) << 4);
            } else {
                data[14] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[5])) & 0xF0));
            }

            if ((byte) PriviLinBroadcastID.getInt(tmpSituation[6]) != (byte) 0xFF) {
                data[14] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[6]) - 1) & 0x0F));
            } else {
                data[14] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[6])) & 0x0F));
            }

            if ((byte) PriviLinBroadcastID.getInt(tmpSituation[7]) != (byte) 0xFF) {
                data[15] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[7]) - 1) & 0x0F) << 4);
            } else {
                data[15] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[7])) & 0x0F) << 4);
            }

            if ((byte) PriviLinBroadcastID.getInt(tmpSituation[8]) != (byte) 0xFF) {
                data[15] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[8]) - 1) & 0x0F));
            } else {
                data[15] += (byte) (((PriviLinBroadcastID.getInt(tmpSituation[8])) & 0x0F));
            }
        } else {
            // With no channel table, the count nibble is 0 and every channel nibble is 0xF.
            data[11] = (byte) 0x0F;
            data[12] = (byte) 0xFF;
            data[13] = (byte) 0xFF;
            data[14] = (byte) 0xFF;
            data[15] = (byte) 0xFF;
        }

        return data;
    }

    /**
     * Returns a 20-byte packet for one channel: byte 3 is the broadcast ID, cast to a byte, and
     * bytes 4–19 are the 16-byte proximity UUID.
     */
    public static byte[] getMultiIDsBroadcast1Protocol(PriviLinConfig priviLinConfigMulti, int broadcastID) {
        byte[] data = new byte[20];

        data[0] = (byte) 0x86;
        data[1] = 0x43;
        data[2] = 0x54;
        data[3] = (byte) broadcastID;

        // If the UUID equals the sentinel string, bytes 4–19 stay zero. The companion Broadcast2
        // packet marks that case with flag bit 4.
        if (!priviLinConfigMulti.getProximityUUID().equals("FALSE_PROXIMITY_UUID")) {
            System.arraycopy(DataConvertUtils.proximityUuidToBytes(priviLinConfigMulti.getProximityUUID()), 0, data, 4, 16);
        }

        return data;
    }

    /**
     * Returns an 18-byte packet for one channel: key in bytes 3–8, broadcast ID in 9, major in
     * 10–11, minor in 12–13, tx power in 14, measured power in 15, encryption in 16. Byte 17 is a
     * bit mask of unset fields.
     */
    public static byte[] getMultiIDsBroadcast2Protocol(PriviLinConfig priviLinConfigMulti, int broadcastID, String KEY) {
        byte[] data = new byte[18];
        data[0] = (byte) 0x86;
        data[1] = 0x43;
        data[2] = 0x55;
        data[17] = 0x00;

        try {
            if (KEY.length() < 6) {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 3, KEY.length());
            } else {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 3, 6);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        data[9] = (byte) broadcastID;
        // Major
        if (priviLinConfigMulti.getMajor() != -1) {
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(priviLinConfigMulti.getMajor()), 0, data, 10, 2);
        } else {
            // Flag bits in byte 17: 2 means major unset, 1 means minor unset, 4 means UUID unset.
            // For example, major -1 and minor -1 with a real UUID give 0x03.
            data[17] |= 2;
        }

        // Minor
        if (priviLinConfigMulti.getMinor() != -1) {
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(priviLinConfigMulti.getMinor()), 0, data, 12, 2);
        } else {
            data[17] |= 1;
        }

        // 发射功率
        if (priviLinConfigMulti.getTxpower() != PriviLinPower.getPower(127)) {
            data[14] = (byte) PriviLinPower.getPower(priviLinConfigMulti.getTxpower());
        } else {
            data[14] = 127;
        }

        // 第一米RSSI
        if (priviLinConfigMulti.getMeasuredPower() != 100) {
            data[15] = (byte) priviLinConfigMulti.getMeasuredPower();
        } else {
            data[15] = 127;
        }

        // 加密
        if (priviLinConfigMulti.isEncrypted() != -1) {
            data[16] = (byte) priviLinConfigMulti.isEncrypted();
        } else {
            data[16] = -1;
        }

        // UUID
        if (priviLinConfigMulti.getProximityUUID().equals("FALSE_PROXIMITY_UUID")) {
            data[17] |= 4;
        }

        return data;
    }

    /**
     * This single-ID counterpart of the multi-ID Broadcast1 packet uses fixed command bytes in
     * place of a broadcast ID. It follows the same UUID rule.
     */
    public static byte[] getSingleIDBroadcast1Protocol(PriviLinConfig priviLinConfigSingle) {
        byte[] data = new byte[20];

        data[0] = (byte) 0x86;
        data[1] = 0x43;
        data[2] = 0x52;
        data[3] = 0x13;

        if (!priviLinConfigSingle.getProximityUUID().equals("FALSE_PROXIMITY_UUID")) {
            System.arraycopy(DataConvertUtils.proximityUuidToBytes(priviLinConfigSingle.getProximityUUID()), 0, data, 4, 16);
        }

        return data;
    }

    /**
     * Returns an 18-byte packet: major in bytes 4–5, minor in 6–7, interval in 8, tx power in 9,
     * measured power in 10, key in 11–16, and flag bits in 17. The key comes after the settings
     * here, unlike in the other key-bearing packets.
     */
    public static byte[] getSingleIDBroadcast2Protocol(PriviLinConfig priviLinConfigSingle, String KEY) {

        byte[] data = new byte[18];
        data[0] = (byte) 0x86;
        data[1] = (byte) 0x43;
        data[2] = (byte) 0x52;
        data[3] = 0x14;

        data[17] = 0x00;

        try {
            // Applies the same six-byte key rule as the other builders, but at offset 11.
            if (KEY.length() < 6) {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 11, KEY.length());
            } else {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 11, 6);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Major
        if (priviLinConfigSingle.getMajor() != -1) {
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(priviLinConfigSingle.getMajor()), 0, data, 4, 2);
        } else {
            // Uses the same flag bits as the multi-ID Broadcast2 packet: 2 for major, 1 for minor,
            // 4 for UUID.
            data[17] |= 2;
        }

        // Minor
        if (priviLinConfigSingle.getMinor() != -1) {
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(priviLinConfigSingle.getMinor()), 0, data, 6, 2);
        } else {
            data[17] |= 1;
        }

        // 每个完整广播包发送的时间间隔
        if (priviLinConfigSingle.getIntervalMillisecond() != -1) {
            if (priviLinConfigSingle.getIntervalMillisecond() >= 2560) {
                data[8] = (byte) 0xFF;
            } else {
                data[8] = (byte) ((priviLinConfigSingle.getIntervalMillisecond() / 10) & 0xFF);
            }
        } else {
            data[8] = 0x00;
        }

        // 发射功率
        if (priviLinConfigSingle.getTxpower() != PriviLinPower.getPower(127)) {
            data[9] = (byte) PriviLinPower.getPower(priviLinConfigSingle.getTxpower());
        } else {
            data[9] = 127;
        }

        // 第一米RSSI
        if (priviLinConfigSingle.getMeasuredPower() != 100) {
            data[10] = (byte) priviLinConfigSingle.getMeasuredPower();
        } else {
            data[10] = 127;
        }

        // UUID
        if (priviLinConfigSingle.getProximityUUID().equals("FALSE_PROXIMITY_UUID")) {
            data[17] |= 4;
        }

        return data;
    }

    /**
     * Returns an 11-byte packet with the key in bytes 4–9 and the LED state in byte 10.
     */
    public static byte[] getSingleIDLedStateProtocol(PriviLinConfig priviLinConfig, String KEY) {
        byte[] data = new byte[11];

        data[0] = (byte) 0x86;
        data[1] = (byte) 0x43;
        data[2] = (byte) 0x52;
        data[3] = 0x19;

        try {
            if (KEY.length() < 6) {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 4, KEY.length());
            } else {
                System.arraycopy(KEY.getBytes("ISO-8859-1"), 0, data, 4, 6);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Only states 0, 1 and 2 are written. Any other value leaves byte 10 at 0, the same byte
        // as state 0.
        if (priviLinConfig.getLedState() != -1 && priviLinConfig.getLedState() <= 2 && priviLinConfig.getLedState()
                >= 0) {
            data[10] = (byte) priviLinConfig.getLedState();
        }

        return data;
    }

    /**
     * The second command pair differs from the other builders. Bytes 4–9 hold the current key and
     * bytes 10–15 hold the default key, each following the six-byte rule.
     */
    public static byte[] getResetProtocol(String tempKEY, String defaultKEY) {
        byte[] data = new byte[16];

        data[0] = (byte) 0x86;
        data[1] = (byte) 0x43;
        data[2] = (byte) 0x99;
        data[3] = (byte) 0x99;

        try {
            if (tempKEY.length() < 6) {
                System.arraycopy(tempKEY.getBytes("ISO-8859-1"), 0, data, 4, tempKEY.length());
            } else {
                System.arraycopy(tempKEY.getBytes("ISO-8859-1"), 0, data, 4, 6);
            }

            if (defaultKEY.length() < 6) {
                System.arraycopy(defaultKEY.getBytes("ISO-8859-1"), 0, data, 10, defaultKEY.length());
            } else {
                System.arraycopy(defaultKEY.getBytes("ISO-8859-1"), 0, data, 10, 6);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Same layout as the reset packet: current key in bytes 4–9 and new key in bytes 10–15.
     */
    public static byte[] getKeyProtocol(String tempKey, String keyNew) {
        byte[] data = new byte[16];

        data[0] = (byte) 0x86;
        data[1] = (byte) 0x43;
        data[2] = (byte) 0x52;
        data[3] = 0x15;

        try {
            if (tempKey.length() < 6) {
                System.arraycopy(tempKey.getBytes("ISO-8859-1"), 0, data, 4, tempKey.length());
            } else {
                System.arraycopy(tempKey.getBytes("ISO-8859-1"), 0, data, 4, 6);
            }

            if (keyNew.length() < 6) {
                System.arraycopy(keyNew.getBytes("ISO-8859-1"), 0, data, 10, keyNew.length());
            } else {
                System.arraycopy(keyNew.getBytes("ISO-8859-1"), 0, data, 10, 6);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Sends the first 16 name bytes at offset 4. getDeviceName2Protocol carries bytes 16–19, so a
     * name longer than 20 bytes is cut to 20.
     */
    public static byte[] getDeviceName1Protocol(String deviceName) {
        byte[] data = new byte[20];

        data[0] = (byte) 0x86;
        data[1] = (byte) 0x43;
        data[2] = (byte) 0x52;
        data[3] = (byte) 0x16;

        try {
            byte[] tmpName = deviceName.getBytes("ISO-8859-1");

            int lengthName = tmpName.length;
            {
                // Trims trailing zero bytes before the length check. The loop stops at index 1, so
                // byte 0 is never trimmed; for example, two zero bytes give a length of 1.
                for (int i = lengthName - 1; i > 0; i--) {
                    if (tmpName[i] == 0) {
                        lengthName--;
                    } else {
                        break;
                    }
                }
            }

            // A name of 16 bytes or more fills bytes 4–19. A shorter name leaves the tail zero.
            if (lengthName >= 16) {
                System.arraycopy(tmpName, 0, data, 4, 16);
            } else {
                System.arraycopy(tmpName, 0, data, 4, lengthName);
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns a 14-byte packet with the key in bytes 4–9 and the name tail in bytes 10–13.
     */
    public static byte[] getDeviceName2Protocol(String deviceName, String tempKEY) {
        byte[] data = new byte[14];

        data[0] = (byte) 0x86;
        data[1] = (byte) 0x43;
        data[2] = (byte) 0x52;
        data[3] = (byte) 0x17;

        try {
            if (tempKEY.length() < 6) {
                System.arraycopy(tempKEY.getBytes("ISO-8859-1"), 0, data, 4, tempKEY.length());
            } else {
                System.arraycopy(tempKEY.getBytes("ISO-8859-1"), 0, data, 4, 6);
            }

            byte[] tmpName = deviceName.getBytes("ISO-8859-1");
            int lengthName = tmpName.length;
            {
                for (int i = lengthName - 1; i > 0; i--) {
                    if (tmpName[i] == 0) {
                        lengthName--;
                    } else {
                        break;
                    }
                }
            }

            // After trailing zeros are trimmed, name bytes 16–19 go into bytes 10–13. For example,
            // an 18-byte name copies two bytes into 10–11. A name under 16 bytes sends no name
            // bytes here.
            if (lengthName >= 20) {
                System.arraycopy(tmpName, 16, data, 10, 4);
            } else if (lengthName >= 16 && lengthName < 20) {
                System.arraycopy(tmpName, 16, data, 10, lengthName - 16);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Reads the info characteristic for a single-ID beacon. Fields are taken at fixed offsets, so
     * datas must hold at least 20 bytes; length is not checked.
     */
    private static int solveCharacteristic2(byte[] datas, int length, PriviLin priviLin) {
        int resultCode = 0;
        // A packet without the 0x86 0x43 header is rejected with CODE_NOT_EVVILOR_BEACON, and
        // nothing is set.
        if (datas[0] == (byte) 0x86 && datas[1] == (byte) 0x43) {
            // The version fields are stored before the firmware check, so callers can see them
            // even when the error code is returned.
            priviLin.setHardwareVersion(datas[2] & 0xFF);
            priviLin.setFirmwareVersionMajor(datas[3] & 0xFF);
            priviLin.setFirmwareVersionMinor(datas[4] & 0xFF);
            // firmware major 2 is the multi-IDs firmware
            if ((datas[3] & 0xFF) == 2) {
                resultCode = ConfigInfoCode.ErrorCode.CODE_USE_MULTI_ID_BEACON_REPLACE;
            } else {
                // Battery is read unsigned. Temperature is kept signed, so 0xFB becomes -5.
                priviLin.setBattery(datas[5] & 0xFF);
                priviLin.setTemperature(datas[6]);

                // Bit 0x10 of byte 7 is the encryption flag and bit 0x01 is the lock flag. For
                // example, 0x11 sets both to 1.
                if ((datas[7] & 0x10) > 0) {
                    priviLin.setEncrypted(1);
                } else {
                    priviLin.setEncrypted(0);
                }

                if ((datas[7] & 0x01) > 0) {
                    priviLin.setLocked(1);
                } else {
                    priviLin.setLocked(0);
                }

                // Tx power is in byte 13 and measured power in byte 14. Byte 19 is the interval in
                // 10 ms units.
                priviLin.setTxpower(PriviLinPower.getPower((datas[13])));
                priviLin.setMeasuredPower(datas[14]);
                priviLin.setIntervalMillisecond((datas[19] & 0xFF) * 10);

            }
        } else {
            resultCode = ConfigInfoCode.ErrorCode.CODE_NOT_EVVILOR_BEACON;
        }
        return resultCode;
    }

    /**
     * Reads a UUID from the first 16 bytes, the major from bytes 16–17 and the minor from 18–19.
     * This needs at least 20 bytes, and length is not used.
     */
    private static int solveCharacteristic3(byte[] datas, int length, PriviLin priviLin) {
        int resultCode = 0;

        priviLin.setProximityUUID(DataConvertUtils.byte16ToProximityUuidStr(datas));

        byte[] majorTmp = {datas[16], datas[17]};
        byte[] minorTmp = {datas[18], datas[19]};
        priviLin.setMajor(DataConvertUtils.byte2ToInt(majorTmp));
        priviLin.setMinor(DataConvertUtils.byte2ToInt(minorTmp));

        return resultCode;
    }

    private static int solveCharacteristic7(byte[] datas, int length, PriviLin priviLin) {
        int resultCode = 0;
        try {
            // Decodes the whole array, not just length bytes, with one char per byte. Any trailing
            // zero bytes in datas stay in the name.
            String tmpName = new String(datas, "ISO-8859-1");
            priviLin.setDeviceName(tmpName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultCode;
    }

    /**
     * The LED read must be exactly one byte, 0 or 1. Any other length or value returns the
     * analysis-failed code and leaves the state unchanged.
     */
    private static int solveCharacteristic9(byte[] datas, int length, PriviLin priviLin) {
        int resultCode = 0;

        if (length != 1) {
            resultCode = ConfigInfoCode.ErrorCode.CODE_READ_DATAS_ANALYSIS_FAILED;
        } else {
            if (datas[0] == 0x00) {
                priviLin.setLedState(0);
            } else if (datas[0] == 0x01) {
                priviLin.setLedState(1);
            } else {
                resultCode = ConfigInfoCode.ErrorCode.CODE_READ_DATAS_ANALYSIS_FAILED;
            }
        }

        return resultCode;
    }


    /**
     * Reads the info characteristic for a multi-ID beacon. It uses the same header and version
     * offsets as the single-ID parser, with the firmware check reversed.
     */
    private static int solveCharacteristic2(byte[] datas, int length, PriviLinMultiIDs priviLinMultiIDs) {
        int resultCode = 0;
        if (datas[0] == (byte) 0x86 && datas[1] == (byte) 0x43) {
            priviLinMultiIDs.setHardwareVersion(datas[2] & 0xFF);
            priviLinMultiIDs.setFirmwareVersionMajor(datas[3] & 0xFF);
            priviLinMultiIDs.setFirmwareVersionMinor(datas[4] & 0xFF);
            // Only firmware major 2 is parsed. Any other version returns
            // CODE_USE_SINGLE_ID_BEACON_REPLACE after the version fields are set.
            if ((datas[3] & 0xFF) == 2) {
                priviLinMultiIDs.setBattery(datas[5] & 0xFF);
                priviLinMultiIDs.setTemperature(datas[6]);

                // The overall encryption flag is set when any of bits 0x02, 0x04 or 0x08 is set.
                // These are the per-channel encryption bits checked below.
                if ((datas[7] & 0x0E) > 0) {
                    priviLinMultiIDs.setEncrypted(1);
                } else {
                    priviLinMultiIDs.setEncrypted(0);
                }

                if ((datas[7] & 0x01) > 0) {
                    priviLinMultiIDs.setLocked(1);
                } else {
                    priviLinMultiIDs.setLocked(0);
                }

                priviLinMultiIDs.setIntervalMillisecond((datas[19] & 0xFF) * 10);

                // 解析拥有哪些通道
                PriviLinCellsSituation priviLinCellsSituation = new PriviLinCellsSituation(PriviLinBroadcastID
                        .getBroadcastID((datas[8] & 0x0F) + 1),
                        PriviLinBroadcastID.getBroadcastID(((datas[9] >> 4) & 0x0F) + 1),
                        PriviLinBroadcastID.getBroadcastID((datas[9] & 0x0F) + 1),
                        PriviLinBroadcastID.getBroadcastID(((datas[10] >> 4) & 0x0F) + 1),
                        PriviLinBroadcastID.getBroadcastID((datas[10] & 0x0F) + 1),
                        PriviLinBroadcastID.getBroadcastID(((datas[11] >> 4) & 0x0F) + 1),
                        PriviLinBroadcastID.getBroadcastID((datas[11] & 0x0F) + 1),
                        PriviLinBroadcastID.getBroadcastID(((datas[12] >> 4) & 0x0F) + 1),
                        PriviLinBroadcastID.getBroadcastID((datas[12] & 0x0F) + 1));
                // The used-cell count comes from the high nibble of byte 8. Each channel ID is its
                // nibble plus 1, which reverses the minus 1 applied by getMultiIDsGeneralProtocol.
                priviLinCellsSituation.setUsedCellsNum((datas[8] >> 4) & 0x0F);
                priviLinMultiIDs.setCellsSituation(priviLinCellsSituation);

                // 有哪些通道
                boolean[] reads = new boolean[3];
                // Marks channel IDs 1, 2 and 3 as present if any of the nine slots holds them.
                // Slots with other IDs are ignored.
                for (int i = 0; i < 9; i += 1) {
                    if (PriviLinBroadcastID.getInt(priviLinMultiIDs.getCellsSituation().getUsedCellsSituation()[i])
                            == 1) {
                        reads[0] = true;
                    }

                    if (PriviLinBroadcastID.getInt(priviLinMultiIDs.getCellsSituation().getUsedCellsSituation()[i])
                            == 2) {
                        reads[1] = true;
                    }

                    if (PriviLinBroadcastID.getInt(priviLinMultiIDs.getCellsSituation().getUsedCellsSituation()[i])
                            == 3) {
                        reads[2] = true;
                    }
                }

                // 是否能读到
                List<PriviLin> beaconList = new ArrayList<>();
                // The list always gets three entries, with an empty PriviLin for each unused
                // channel. This keeps index i tied to channel ID i+1 and to characteristics 203,
                // 204 and 205.
                for (int i = 0; i < 3; i += 1) {
                    if (reads[i]) {
                        PriviLin priviLin = new PriviLin();
                        // Channel i reads its tx power from byte 13+2i and its measured power from
                        // byte 14+2i. So channel 1 uses bytes 13–14, channel 2 uses 15–16 and
                        // channel 3 uses 17–18.
                        priviLin.setTxpower(PriviLinPower.getPower(datas[i * 2 + 13]));
                        priviLin.setMeasuredPower(datas[i * 2 + 14]);
                        // The encryption bit for channel i is 2^(i+1): 0x02, 0x04 and 0x08 for
                        // indexes 0, 1 and 2. If the bit is clear, the value left by the PriviLin
                        // constructor is kept.
                        int encryptedBit = (int) Math.pow(2, i + 1);
                        if ((datas[7] & (byte) encryptedBit) > 0) {
                            priviLin.setEncrypted(1);
                        }
                        beaconList.add(priviLin);
                    } else {
                        beaconList.add(new PriviLin());
                    }
                }
                priviLinMultiIDs.setBeaconList(beaconList);
            } else {
                resultCode = ConfigInfoCode.ErrorCode.CODE_USE_SINGLE_ID_BEACON_REPLACE;
            }
        } else {
            resultCode = ConfigInfoCode.ErrorCode.CODE_NOT_EVVILOR_BEACON;
        }
        return resultCode;
    }


    /**
     * Fills entry 0 with a UUID from bytes 0–15, the major from 16–17 and the minor from 18–19. If
     * no non-empty list is set, for example because 202 was not parsed first, it returns the
     * analysis-failed code.
     */
    private static int solveCharacteristic3(byte[] datas, int length, PriviLinMultiIDs priviLinMultiIDs) {
        int resultCode = 0;
        List<PriviLin> tmpList = priviLinMultiIDs.getBeaconList();
        if (null != tmpList && tmpList.size() > 0) {
            tmpList.get(0).setProximityUUID(DataConvertUtils.byte16ToProximityUuidStr(datas));

            byte[] majorTmp = {datas[16], datas[17]};
            byte[] minorTmp = {datas[18], datas[19]};
            tmpList.get(0).setMajor(DataConvertUtils.byte2ToInt(majorTmp));
            tmpList.get(0).setMinor(DataConvertUtils.byte2ToInt(minorTmp));
        } else {
            resultCode = ConfigInfoCode.ErrorCode.CODE_READ_DATAS_ANALYSIS_FAILED;
        }

        return resultCode;
    }

    /**
     * Works like the 203 parser but writes entry 1. It relies on the three-entry list built by the
     * multi-ID 202 parser.
     */
    private static int solveCharacteristic4(byte[] datas, int length, PriviLinMultiIDs priviLinMultiIDs) {
        int resultCode = 0;
        List<PriviLin> tmpList = priviLinMultiIDs.getBeaconList();
        if (null != tmpList && tmpList.size() > 0) {
            tmpList.get(1).setProximityUUID(DataConvertUtils.byte16ToProximityUuidStr(datas));

            byte[] majorTmp = {datas[16], datas[17]};
            byte[] minorTmp = {datas[18], datas[19]};
            tmpList.get(1).setMajor(DataConvertUtils.byte2ToInt(majorTmp));
            tmpList.get(1).setMinor(DataConvertUtils.byte2ToInt(minorTmp));
        } else {
            resultCode = ConfigInfoCode.ErrorCode.CODE_READ_DATAS_ANALYSIS_FAILED;
        }

        return resultCode;
    }

    /**
     * Works like the 203 parser but writes entry 2, again relying on the three-entry list from the
     * 202 parse.
     */
    private static int solveCharacteristic5(byte[] datas, int length, PriviLinMultiIDs priviLinMultiIDs) {
        int resultCode = 0;
        List<PriviLin> tmpList = priviLinMultiIDs.getBeaconList();
        if (null != tmpList && tmpList.size() > 0) {
            tmpList.get(2).setProximityUUID(DataConvertUtils.byte16ToProximityUuidStr(datas));

            byte[] majorTmp = {datas[16], datas[17]};
            byte[] minorTmp = {datas[18], datas[19]};
            tmpList.get(2).setMajor(DataConvertUtils.byte2ToInt(majorTmp));
            tmpList.get(2).setMinor(DataConvertUtils.byte2ToInt(minorTmp));
        } else {
            resultCode = ConfigInfoCode.ErrorCode.CODE_READ_DATAS_ANALYSIS_FAILED;
        }

        return resultCode;
    }

    /**
     * Accepts the read and always returns 0 without reading datas.
     */
    private static int solveCharacteristic6(byte[] datas, int length, PriviLinMultiIDs priviLinMultiIDs) {
        int resultCode = 0;

        return resultCode;
    }

    /**
     * Decodes the whole array as ISO-8859-1, one char per byte, and ignores length, as the
     * single-ID name parser does.
     */
    private static int solveCharacteristic7(byte[] datas, int length, PriviLinMultiIDs priviLinMultiIDs) {
        int resultCode = 0;
        try {
            String tmpName = new String(datas, "ISO-8859-1");
            priviLinMultiIDs.setDeviceName(tmpName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultCode;
    }
}
