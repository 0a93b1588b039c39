package com.alipay.InnerBleApi.ble;

import android.util.Base64;

/**
 * The glasses' pay beacon. Its 25-byte manufacturer data uses the layout merchant beacons are read
 * with (BleServiceManager.onScanResult):
 * <pre>
 * byte 0       version (high nibble) | BLE scene (low nibble)
 * byte 1       function flags, bit 2 = glass pay
 * V1: byte 2   business scene
 *     3..18    the 16-byte BLE token (Base64 in the API)
 *     19..21   amount in hundredths (0: none)
 *     22       token mode (high nibble) | light mode (low nibble, LSB set)
 *     23       light decode (low 5 bits)
 *     24       light code
 * V2: 2..17    the 16-byte device unique id, the rest 0
 * </pre>
 */
public class ARBeacon extends Beacon {
    private static final int LENGTH = 25;
    private static final int FLAG_GLASS_PAY = 4;
    private static final int LIGHT_MODE = 1;

    private ARBeacon(byte[] data) {
        manufactureData = data;
    }

    public static ARBeacon buildV1(int bleScene, byte lightCode, String bleToken, int scene) {
        byte[] data = new byte[LENGTH];
        data[0] = (byte) ((1 << 4) | (bleScene & 0x0F));
        data[1] = FLAG_GLASS_PAY;
        data[2] = (byte) scene;
        if (bleToken != null && !bleToken.isEmpty()) {
            byte[] token;
            try {
                token = Base64.decode(bleToken, Base64.NO_PADDING | Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                return null;
            }
            System.arraycopy(token, 0, data, 3, Math.min(16, token.length));
        }
        data[22] = LIGHT_MODE;
        data[24] = lightCode;
        return new ARBeacon(data);
    }

    public static ARBeacon buildV2(int bleScene, byte[] deviceUniqueId) {
        if (deviceUniqueId == null) {
            return null;
        }
        byte[] data = new byte[LENGTH];
        data[0] = (byte) ((2 << 4) | (bleScene & 0x0F));
        data[1] = FLAG_GLASS_PAY;
        System.arraycopy(deviceUniqueId, 0, data, 2, Math.min(16, deviceUniqueId.length));
        return new ARBeacon(data);
    }
}
