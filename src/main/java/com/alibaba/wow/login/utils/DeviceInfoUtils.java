/*
 * Collects device identity fields for the login module: manufacturer, model, SDK level, OS
 * release, ANDROID_ID and a MAC address. Most fields are read through the imported wrapper Build
 * and Settings classes. getMacAddress runs a fallback chain of three private lookups. Each lookup
 * starts from the string 02:00:00:00:00:00 and returns it unchanged when it finds nothing. Inside
 * the lookups, exceptions are printed and swallowed, so callers get that sentinel value or an
 * empty string instead of an error.
 */
package com.alibaba.wow.login.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wireless.security.aopsdk.replace.android.provider.Settings;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/*
 获取设备信息工具类
 */
public class DeviceInfoUtils {

    /*
    获取手机品牌
     */
    public static String getManufacturer() throws Throwable {
        return Build.getMANUFACTURER();
    }

    /*
    获取手机型号
     */
    public static String getModel() throws Throwable {

        // The regex \s* strips every whitespace character, not just the ends, so " Pixel 7 "
        // becomes "Pixel7". A null model yields "", so callers never get null.
        String model = Build.getMODEL();
        if (model != null) {
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }

        return model;
    }

    /**
     * 获取sdk版本
     */
    public static int getSdkVersion(){
        // This is read from the platform Build class directly, unlike the other fields, so it
        // declares no checked exception.
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 操作系统版本
     */
    public static String getOsRelease() throws Throwable {
       return Build.VERSION.getRELEASE();
    }

    /**
     * 获取ANDROID_ID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) throws Throwable {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Returns the first IPv4, non-loopback address, in enumeration order, on an interface that is
     * up. Returns null when there is none, or when the enumeration throws SocketException.
     */
    private static InetAddress getLocalInetAddress() {

        try {

            for (Enumeration<NetworkInterface> en = PrivacyAdditionalProxy.getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface ni = en.nextElement();

                // isUp can itself throw SocketException, which ends the whole search and yields
                // null.
                if (!ni.isUp()) {
                    continue;
                }

                for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }

                    String ip = inetAddress.getHostAddress();

                    // Textual IPv6 addresses contain ':', so this test keeps only IPv4 addresses.
                    if (ip.indexOf(':') >= 0) {
                        continue;
                    }

                    return inetAddress;
                }

            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Mac地址，依次尝试三种方式
     */
    @RequiresPermission(
            allOf = {"android.permission.ACCESS_WIFI_STATE", "android.permission.INTERNET"}
    )
    public static String getMacAddress(Context mContext) throws Throwable {

        // 1.wifi mac地址
        String mac = getWifiMacAddress(mContext);

        // Each lookup returns the sentinel when it fails, so the first source with any other value
        // wins. If all three return the sentinel, the result is "" rather than the sentinel.
        if (!"02:00:00:00:00:00".equals(mac)) {
            return mac;
        }

        // 2.wlan0设备rmac地址
        mac = getMacAddressFromWlan0();

        if (!"02:00:00:00:00:00".equals(mac)) {
            return mac;
        }

        // 3.获取设备本地ip地址
        mac = getMacAddressFromInetAddress();

        if (!"02:00:00:00:00:00".equals(mac)) {
            return mac;
        }

        return "";

    }

    /**
     * 第一步 获取Wifi mac地址
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getWifiMacAddress(@NonNull Context context) throws Throwable {
        // This default is returned when the WifiManager or its connection info is null, or when
        // any exception occurs.
        String mac = "02:00:00:00:00:00";

        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (manager != null) {
                WifiInfo info = manager.getConnectionInfo();
                if (info != null) {
                    mac = com.alibaba.wireless.security.aopsdk.replace.android.net.wifi.WifiInfo.getMacAddress(info);
                }

            }
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 第二步 获取设备wlan0的Mac 地址
     */

    private static String getMacAddressFromWlan0() throws Throwable {
        String mac = "02:00:00:00:00:00";
        try {
            Enumeration<NetworkInterface> networkInterfaces = PrivacyAdditionalProxy.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements()) {

                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface != null) {
                    // Only the interface named wlan0 counts, compared case-insensitively. If its
                    // hardware address is null or empty, the loop goes on to the next interface.
                    if (networkInterface.getName().equalsIgnoreCase("wlan0")) {

                        byte[] address = com.alibaba.wireless.security.aopsdk.replace.java.net.NetworkInterface.getHardwareAddress(networkInterface);
                        if (address != null && address.length > 0) {
                            StringBuilder buf = new StringBuilder();

                            for (byte b : address) {
                                // Each byte becomes two lowercase hex digits plus a colon, and %x
                                // prints a negative byte unsigned. For example, bytes {0x0a,
                                // (byte)0xff} give "0a:ff:".
                                buf.append(String.format("%02x:", b));
                            }
                            // Drops the trailing colon, so "0a:ff:" becomes "0a:ff". The length
                            // check above guarantees there is a colon to drop.
                            mac = buf.substring(0, buf.length() - 1);
                            return mac;
                        }
                    }
                }
            }
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 第三步 获取设备本地Ip 地址获取Mac地址
     */
    private static String getMacAddressFromInetAddress() throws Throwable {
        String mac = "02:00:00:00:00:00";

        //3.获取设备本地ip地址

        try {
            // Looks up the interface that owns the address chosen by getLocalInetAddress. A null
            // address or a null interface leaves the sentinel.
            InetAddress localAddr = getLocalInetAddress();
            if (localAddr != null) {
                NetworkInterface network = NetworkInterface.getByInetAddress(localAddr);
                if (network != null) {

                    byte[] addr = com.alibaba.wireless.security.aopsdk.replace.java.net.NetworkInterface.getHardwareAddress(network);
                    if (addr != null && addr.length > 0) {
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            // Uses the same formatting as the wlan0 path: two hex digits and a
                            // colon per byte, with the trailing colon cut below.
                            buf.append(String.format("%02x:", b));
                        }
                        mac = buf.substring(0, buf.length() - 1);
                        return mac;

                    }
                }
            }
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

}
