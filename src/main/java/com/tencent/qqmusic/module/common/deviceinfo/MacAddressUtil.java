/*
 * Finds the device's wlan0 MAC address once per process and caches it. getMacAddress asks the
 * network interfaces first and falls back to the two sysfs address files. The result, empty or
 * not, is kept in cachedMac behind a volatile flag with double-checked locking. Both the file
 * route and isValidMac treat the 02:00:00:00:00:00 value as no address.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.file.FileUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacAddressUtil {

    private static final String TAG = "MacAddressUtil";

    private static final String zeroMac = "02:00:00:00:00:00";
    private static final String wlanAddressPath1 = "/sys/class/net/wlan0/address";
    private static final String wlanAddressPath2 = "/sys/devices/virtual/net/wlan0/address";

    private static String cachedMac = "";
    private static volatile boolean initialized = false;

    // 尝试从文件中读取mac
    @NonNull
    private static String getMacFromFile() {
        try {
            String[] addressPaths = new String[]{
                    wlanAddressPath1,
                    wlanAddressPath2
            };
            // Paths are tried in order and the first usable one wins; a read failure on any path
            // jumps to the catch and returns empty without trying the rest.
            for (int i = 0; i < addressPaths.length; i++) {
                String data = FileUtil.readString(addressPaths[i]);
                if (!TextUtils.isEmpty(data)) {
                    data = data.trim();
                    // Trimming removes surrounding whitespace such as a trailing newline; the
                    // placeholder and blank content both count as missing.
                    if (data.length() != 0 && !zeroMac.equals(data)) {
                        // File results are lowercased, while the interface route produces
                        // uppercase hex.
                        return data.toLowerCase();
                    }
                }
            }
        } catch (Throwable e) {
            CMLog.logger.error(TAG, "[getByFile] failed:", e);
        }

        return "";
    }

    @NonNull
    private static String getMacFromNetworkInterface() throws Throwable {
        try {
            Enumeration<NetworkInterface> network = PrivacyAdditionalProxy.getNetworkInterfaces();
            if (network == null) {
                return "";
            }
            while (network.hasMoreElements()) {
                NetworkInterface intf = network.nextElement();
                // Only the interface named exactly wlan0 is considered; all others are skipped.
                if (!intf.getName().equals("wlan0")) {
                    continue;
                }
                byte[] mac_bytes = com.alibaba.wireless.security.aopsdk.replace.java.net.NetworkInterface.getHardwareAddress(intf);
                if (mac_bytes == null || mac_bytes.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte mac_byte : mac_bytes) {
                    // %02X on a byte prints its unsigned two-digit value, so bytes 0x0A and
                    // (byte)0xAB append 0A:AB: and deleting the last colon below leaves 0A:AB.
                    sb.append(String.format("%02X:", mac_byte));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            CMLog.logger.error(TAG, "[fromNetworkInterface] failed", e);
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    @NonNull
    private static String getMacFromWifi(@NonNull Context context) throws Throwable {
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // A missing manager, missing connection info or an exception all lead to the empty string.
        if (wifiMan != null) {
            try {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null) {
                    return com.alibaba.wireless.security.aopsdk.replace.android.net.wifi.WifiInfo.getMacAddress(wifiInfo);
                }

            } catch (Exception e) {
                CMLog.logger.error(TAG, "[getWifiMac] failed", e);
            }
        }
        return "";
    }

    public static @NonNull
    String getMacAddress(@NonNull Context context) throws Throwable {
        if (!initialized) {
            synchronized (MacAddressUtil.class) {
                if (!initialized) {
                    // The flag is set before the lookups run, so the work happens at most once; if
                    // both come back empty, or a lookup throws, cachedMac stays empty for the rest
                    // of the process.
                    initialized = true;

                    cachedMac = getMacFromNetworkInterface();
                    if (TextUtils.isEmpty(cachedMac)) {
                        cachedMac = getMacFromFile();
                    }
                    TextUtils.isEmpty(cachedMac);
                }
            }

        }
        return cachedMac;
    }

    public static boolean isValidMac(@Nullable String mac) {
        // The check is exact string equality, with no trimming.
        return !TextUtils.isEmpty(mac) && !zeroMac.equals(mac);
    }
}
