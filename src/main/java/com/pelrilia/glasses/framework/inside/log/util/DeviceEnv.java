/*
 * Static helpers that read device and process state for log records: the active network type, the
 * process id, this process's private dirty memory, and the connected Wi-Fi name and MAC address.
 * The network type is cached in two static fields for 15 seconds, so repeated calls inside that
 * window skip the ConnectivityManager query. getNetworkName, getTotalMem and getWifiInfo catch
 * every Throwable, report it through the trace logger under the "inside" tag, and return an empty
 * string or an empty or partly filled map instead of throwing.
 */
package com.pelrilia.glasses.framework.inside.log.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelrilia.glasses.framework.inside.log.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class DeviceEnv {
    /**
     * Map keys under which getWifiInfo stores the SSID and the MAC address.
     */
    public static String KEY_WIFI_NAME = "wifi_name";
    public static String KEY_MAC_ADDRESS = "mac_address";
    /**
     * Time in milliseconds of the last real lookup; starting at 0 makes the first call always
     * query, since the current time is far more than 15 s past the epoch.
     */
    private static long netWorkSaveTime = 0L;
    /**
     * Value returned while the 15 s window is open; NETWORK_TYPE_16 is also what gets stored when
     * neither a mobile nor a Wi-Fi network is active.
     */
    private static NetConnectionType mNetWorkType = NetConnectionType.NETWORK_TYPE_16;

    /**
     * 获取网络类型
     * @return net type
     */
    public static String getNetworkName(Context context) {
        String result = "";
        try {
            // If the lookup throws, result stays the empty string.
            result = getNetworkType(context).getName();
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().print("inside", t);
        }
        return result;
    }

    /**
     * 获取网络类型，15s内使用缓存
     */
    private static NetConnectionType getNetworkType(Context context) throws Throwable {
        long currentTime = System.currentTimeMillis();
        // Example: a lookup at 100000 ms, then a call at 110000 ms returns the cached type, while
        // a call at 115000 ms queries again.
        if (currentTime - netWorkSaveTime < 15000) {
            return mNetWorkType;
        } else {
            // The timestamp is stored before querying, so if the query throws, calls within the
            // next 15 s return the previously cached type.
            netWorkSaveTime = currentTime;
            //1.get current network status
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo= com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(connectivitymanager);
            // Mobile connections are classified by their NetworkInfo subtype through
            // getTypeByCode, Wi-Fi gets the fixed WIFI value, and no active network or any other
            // type falls back to NETWORK_TYPE_16.
            if(networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_MOBILE){
                mNetWorkType = NetConnectionType.getTypeByCode(networkinfo.getSubtype());
            }
            else if(networkinfo!=null&&networkinfo.getType()==ConnectivityManager.TYPE_WIFI){
                mNetWorkType = NetConnectionType.WIFI;
            }
            else{
                mNetWorkType = NetConnectionType.NETWORK_TYPE_16;
            }

            return mNetWorkType;
        }
    }


    public static String getPid() {
        return Integer.toString(android.os.Process.myPid());
    }

    public static String getTotalMem(Context context) {
        String executor = "";
        try {
            // Only this process's pid is queried, so index 0 is its entry; total private dirty
            // memory is reported by the platform in kilobytes.
            executor = Integer.toString(((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getProcessMemoryInfo(new int[] {
                    android.os.Process.myPid(), })[0].getTotalPrivateDirty());
            return executor;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().print("inside", t);
        }
        return executor;
    }

    public static Map<String, String> getWifiInfo(Context context) {
        Map<String, String> deviceInfo = new HashMap<String, String>();
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // If getConnectionInfo returns null, the exception here is caught and the map comes
            // back empty; if only the MAC read fails, the map holds just the SSID.
            deviceInfo.put(KEY_WIFI_NAME, info.getSSID());
            deviceInfo.put(KEY_MAC_ADDRESS, com.alibaba.wireless.security.aopsdk.replace.android.net.wifi.WifiInfo.getMacAddress(info));
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().print("inside", t);
        }
        return deviceInfo;
    }
}
