// Stand-in for the security SDK's AOP proxy of android.telephony.TelephonyManager: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.telephony;

import android.telephony.CellInfo;
import android.telephony.CellLocation;

import com.alibaba.wireless.security.aopsdk.AopBridge;

import java.util.List;

@SuppressWarnings({"deprecation", "MissingPermission"})
public class TelephonyManager {
    private static final String NAME = "android.telephony.TelephonyManager.";
    private static final Object[] NONE = new Object[0];

    public static List<CellInfo> getAllCellInfo(android.telephony.TelephonyManager tm) {
        return AopBridge.call(NAME + "getAllCellInfo", tm, NONE, tm::getAllCellInfo);
    }

    public static CellLocation getCellLocation(android.telephony.TelephonyManager tm) {
        return AopBridge.call(NAME + "getCellLocation", tm, NONE, tm::getCellLocation);
    }

    public static String getDeviceId(android.telephony.TelephonyManager tm) {
        return AopBridge.call(NAME + "getDeviceId", tm, NONE, tm::getDeviceId);
    }

    public static int getNetworkType(android.telephony.TelephonyManager tm) {
        return AopBridge.call(NAME + "getNetworkType", tm, NONE, tm::getNetworkType);
    }

    public static String getSimOperator(android.telephony.TelephonyManager tm) {
        return AopBridge.call(NAME + "getSimOperator", tm, NONE, tm::getSimOperator);
    }

    public static String getSimSerialNumber(android.telephony.TelephonyManager tm) {
        return AopBridge.call(NAME + "getSimSerialNumber", tm, NONE, tm::getSimSerialNumber);
    }

    public static String getSubscriberId(android.telephony.TelephonyManager tm) {
        return AopBridge.call(NAME + "getSubscriberId", tm, NONE, tm::getSubscriberId);
    }
}
