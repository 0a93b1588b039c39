// Stand-in for the security SDK's AOP proxy of android.telephony.TelephonyManager: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.telephony;

import android.telephony.CellInfo;
import android.telephony.CellLocation;

import java.util.List;

@SuppressWarnings({"deprecation", "MissingPermission"})
public class TelephonyManager {
    public static List<CellInfo> getAllCellInfo(android.telephony.TelephonyManager tm) { return tm.getAllCellInfo(); }
    public static CellLocation getCellLocation(android.telephony.TelephonyManager tm) { return tm.getCellLocation(); }
    public static String getDeviceId(android.telephony.TelephonyManager tm) { return tm.getDeviceId(); }
    public static int getNetworkType(android.telephony.TelephonyManager tm) { return tm.getNetworkType(); }
    public static String getSimOperator(android.telephony.TelephonyManager tm) { return tm.getSimOperator(); }
    public static String getSimSerialNumber(android.telephony.TelephonyManager tm) { return tm.getSimSerialNumber(); }
    public static String getSubscriberId(android.telephony.TelephonyManager tm) { return tm.getSubscriberId(); }
}
