/*
 * Static helpers for BLE work: checking whether the phone supports and has enabled Bluetooth LE,
 * converting between hex strings, byte arrays and integers, and mapping a model byte to a device
 * type. The integer converters use low-byte-first order, except bytesToLong, which is
 * high-byte-first, so callers must pick the one that matches the field's byte order. No method
 * keeps state.
 */
package com.dradenix.airnut.bleconn.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * ble sdk有关的工具方法
 */
public class BleLibUtil {

    /**
     * 手机系统是否支持BLE
     */
    public static boolean isBleSupported() {
        // Needs both the system BLE feature and API level 18 or higher; if querying the package
        // manager throws, the error is logged and the method reports support anyway.
        try {
            boolean isSystemSupported = Gl.getAppContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            boolean isJellyBeanMr2 = Build.VERSION.SDK_INT >= 18;
            return isSystemSupported && isJellyBeanMr2;
        } catch (Exception e) {
            MojiLog.error("BleLibUtil", e);
            return true;
        }
    }

    public static String bytesToHex(byte[] val) {
        // Null or empty input gives an empty string; otherwise each byte becomes two lowercase
        // digits, e.g. {0x1F, (byte)0xA0} gives "1fa0".
        if (val == null || val.length < 1) {
            return "";
        }
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[val.length * 2];
        int v;
        int i = 0;
        for (byte b : val) {
            // Masking with 0xFF stops sign extension: (byte)0xA0 is -96 but becomes 160, whose
            // high nibble 10 maps to 'a' and low nibble 0 to '0'.
            v = b & 0xFF;
            hexChars[i++] = hexArray[v >>> 4];
            hexChars[i++] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * @param val 16进制字符串
     * @return 对应的字节数组, 字符串为空时返回null
     */
    public static byte[] hexToBytes(final String val) {
        // Expects an even number of characters from 0-9, a-f or A-F; the loop consumes two
        // characters per output byte, so an odd length reads past the array end and throws
        // ArrayIndexOutOfBoundsException.
        if (isEmpty(val)) {
            return null;
        }
        byte[] result = new byte[val.length() / 2];
        // Upper-casing lets one rule cover letters: codes 65 and up are treated as A-F and mapped
        // to 10-15, and everything else is treated as a digit by subtracting 48, so "1fA0" yields
        // {0x1F, (byte)0xA0}.
        String upper = val.toUpperCase();
        byte[] byteval = upper.getBytes();
        int i = 0, j = 0;
        for (i = 0; i < byteval.length; ) {
            byte a = 00;
            if (byteval[i] >= 65) {
                a = (byte) (byteval[i] - 65 + 10);
            } else {
                a = (byte) (byteval[i] - 48);
            }

            byte b = 00;
            i++;
            if (byteval[i] >= 65) {
                b = (byte) (byteval[i] - 65 + 10);
            } else {
                b = (byte) (byteval[i] - 48);
            }
            i++;
            result[j++] = (byte) ((a << 4) | b);

        }

        return result;
    }

    /**
     * 低字节在前
     */
    public static byte[] intToBytes4(final int val) {
        // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}; the byte cast keeps the right low 8
        // bits even though the last shift is signed.
        byte[] rst = new byte[4];

        rst[0] = (byte) (val & 0x000000ff);
        rst[1] = (byte) ((val & 0x0000ff00) >> 8);
        rst[2] = (byte) ((val & 0x00ff0000) >> 16);
        rst[3] = (byte) ((val & 0xff000000) >> 24);
        return rst;
    }

    public static byte[] intToBytes2(final int val) {
        // Keeps only the low 16 bits, low byte first: 0x1234 gives {0x34, 0x12}, and any higher
        // bits are dropped.
        byte[] rst = new byte[2];
        rst[0] = (byte) (val & 0x000000ff);
        rst[1] = (byte) ((val & 0x0000ff00) >> 8);
        return rst;
    }

    /**
     * 低字节在前
     */
    public static int bytesToInt(byte[] b) {
        // Reads up to four bytes, low byte first, and ignores any more; b must hold at least one
        // byte. Each mask removes the sign extension of the shifted byte, so {0x34, 0x12} gives
        // 4660 (0x1234).
        int rst = 0;
        rst = b[0] & 0xff;
        if (b.length > 1) {
            rst |= (b[1] << 8) & 0xff00;
        }
        if (b.length > 2) {
            rst |= (b[2] << 16) & 0xff0000;
        }
        if (b.length > 3) {
            rst |= (b[3] << 24) & 0xff000000;
        }
        return rst;
    }

    public static long bytesToLong(byte[] b) {
        long rst = 0;
        // Unlike bytesToInt this is high byte first: {0x12, 0x34} gives 0x1234. With more than
        // eight bytes the earliest ones are shifted out, and an empty array gives 0.
        for (int i = 0; i < b.length; ++i) {
            rst = (rst << 8) | (b[i] & 0xff);
        }
        return rst;
    }

    public static boolean isHexLetter(final byte b) {
        // Only lowercase a-f (codes 97 to 102) count as hex letters; uppercase letters and digits
        // give false.
        switch (b) {
            case 97: //a
                return true;
            case 98: //b
                return true;
            case 99: //c
                return true;
            case 100: //d
                return true;
            case 101: //e
            case 102: //f
                return true;
            default:
                return false;
        }
    }

    public static int deviceTypeOf(byte model) {
        // Model bytes 0, 1 and 2 map to the PM2.5, CH2O and CO2 sport device types; any other
        // value maps to the unknown type.
        switch (model) {
            case 0:
                return DeviceType.AIRNUT_SPORT_PM25.getValue();
            case 1:
                return DeviceType.AIRNUT_SPORT_CH2O.getValue();
            case 2:
                return DeviceType.AIRNUT_SPORT_CO2.getValue();
            default:
                return DeviceType.AIRNUT_UNKNOW.getValue();
        }

    }

    public static boolean isEmpty(String str) {
        if (str == null || str.length() < 1) {
            return true;
        }
        return false;
    }

    public static boolean isBleEnabled() {
        // True only when BLE is supported and a default Bluetooth adapter exists and is switched
        // on.
        if (!isBleSupported()) {
            return false;
        }
        return isBluetoothEnabled();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        return bluetooth != null && bluetooth.isEnabled();
    }

    public static String toBinaryString(byte b) {
        byte temp = b;
        String result = "";
        // Builds the eight bits most-significant first by testing the low bit each round: shifting
        // right then left clears it, which leaves the value unchanged only when that bit was 0.
        // For 5 the rounds give 1, 0, 1 and then zeros, so "00000101". The arithmetic shift copies
        // the sign bit, so a negative byte shows its two's-complement bits, e.g. -1 gives
        // "11111111".
        for (int i = 0; i < 8; i++) {
            byte shiftedRight = (byte) (temp >> 1);
            byte lowBitCleared =(byte) (shiftedRight << 1);
            if (lowBitCleared == temp) {
                result = "0" + result;
            } else {
                result = "1" + result;
            }
            temp = (byte)(lowBitCleared >> 1);
        }
        return result;
    }

}
