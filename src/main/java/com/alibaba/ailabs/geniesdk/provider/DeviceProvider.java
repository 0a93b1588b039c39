/*
 * Static helpers for device identity and state. They format hardware addresses as colon-separated
 * hex and read a wlan0 address from the Wi-Fi service, a sysfs file, the interface list or a
 * busybox command. They also check whether the screen is on. The public getMacAddress returns a
 * fixed address and calls none of the other helpers. Most helpers catch errors and return an empty
 * string, null or false instead of throwing.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class DeviceProvider {
    /**
     * Each byte becomes two uppercase hex digits and a colon, and the trailing colon is dropped,
     * so {0x0A, 0xFF} gives "0A:FF". Null or empty input returns null, which lets callers skip
     * interfaces that have no address.
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X:", b));
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Reads stdout line by line until the first line that contains filter, and returns that line.
     * Earlier lines are joined into result, which is returned only if starting or reading the
     * process throws. When no line matches, the loop ends on null and null is returned.
     */
    private static String callCmd(String cmd,String filter) {
        String result = "";
        String line = null;
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);

            while ((line = br.readLine ()) != null && line.contains(filter)== false) {
                result += line;
            }
            return line;

        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    public static String getLocalMacAddressFromBusybox(){
        String result = "";


        // result is null when no line contained "HWaddr", and TextUtils.isEmpty treats that like
        // an empty string.
        result = callCmd("busybox ifconfig","HWaddr");

        if (TextUtils.isEmpty(result)){
            return "02:00:00:00:00:00";

        }

       if (result.length()>0&&result.contains("HWaddr")==true){//有 HWaddr

            // Keeps the text after "HWaddr" but drops the last character. For "x HWaddr AB:CD ",
            // indexOf gives 2, so the start is 8 and the end is 14, which yields " AB:CD" with its
            // leading space.
            result = result.substring(result.indexOf("HWaddr")+6,result.length()-1);
            return result;
        }

       return result;

    }

    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }


    /**
     * Returns "" when the context or the Wi-Fi service is missing, but null when connection info
     * is unavailable. A non-empty address is upper-cased with an English locale, so the hex
     * letters do not change with the device locale.
     */
    private static String getMacDefault(Context context) throws Throwable {
        if (context == null) {
            return "";
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        String macAddress = com.alibaba.wireless.security.aopsdk.replace.android.net.wifi.WifiInfo.getMacAddress(info);
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;

    }

    /**
     * Returns the first line of the wlan0 address file. It gives "" on an I/O error and null if
     * the file is empty.
     */
    private static String getMacFromFile() {
        BufferedReader br = null;
        String macAddr = "";
        try {
            br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            macAddr = br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macAddr;
    }

    /**
     * Finds wlan0 by a case-insensitive name match and formats its bytes like bytesToString.
     * Returns "" when wlan0 is absent, has a null or empty address, or the lookup throws.
     */
    private static String getMacFromHardware() throws Throwable {
        try {

            List<NetworkInterface> all = Collections.list(PrivacyAdditionalProxy.getNetworkInterfaces());
            for (NetworkInterface nif : all) {

                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = com.alibaba.wireless.security.aopsdk.replace.java.net.NetworkInterface.getHardwareAddress(nif);
                if (macBytes == null) {
                    return "";
                }

                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    sb.append(String.format("%02X:", b));
                }

                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns false when the power service is missing or the call throws.
     */
    public static boolean isScreenOn(Context context) {
        boolean isScreenOn = false;
        context = context.getApplicationContext();
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                isScreenOn = powerManager.isScreenOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isScreenOn;
    }

    /**
     * Walks interfaces in enumeration order and returns the first non-null, non-empty address
     * formatted by bytesToString. An interface whose lookup throws is skipped. Returns null if
     * none has an address.
     */
    public static String getMachineHardwareAddress() throws Throwable {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = PrivacyAdditionalProxy.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String hardWareAddress = null;
        NetworkInterface iF = null;
        // A caught SocketException leaves interfaces null, so listing failures end here with null.
        if (interfaces == null) {
            return null;
        }
        while (interfaces.hasMoreElements()) {
            iF = interfaces.nextElement();
            try {
                hardWareAddress = bytesToString(com.alibaba.wireless.security.aopsdk.replace.java.net.NetworkInterface.getHardwareAddress(iF));
                if (hardWareAddress == null)
                    continue;
                else
                    break;
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return hardWareAddress;
    }
}
