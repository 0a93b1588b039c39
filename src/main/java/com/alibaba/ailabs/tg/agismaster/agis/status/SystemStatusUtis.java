/*
 * Static helpers that read device state on demand. They cover connected Bluetooth devices through
 * hidden framework methods called by reflection, the installed app list as JSON, a MAC address by
 * interface name, Bluetooth, battery and screen status, and whether a network is connected.
 * getBluetoothStatus builds on getConnectedDevicesList and fills geniesdk StatusModel data objects
 * with the BLUE_ codes of this package's StatusModel. Some lookups go through imported wrapper
 * classes instead of calling the platform directly.
 */
package com.alibaba.ailabs.tg.agismaster.agis.status;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.wireless.security.aopsdk.replace.android.content.pm.PackageManager;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemStatusUtis {

    public final int WALN = 0;
    public final int LAN = 1;

    /**
     * Returns connected bonded devices and never null. The adapter-wide getConnectionState, called
     * by reflection, must report STATE_CONNECTED before each bonded device is asked, also by
     * reflection, whether it is connected. Any exception, including a missing hidden method, is
     * printed and ends the search, returning the devices collected so far.
     */
    public static ArrayList<BluetoothDevice> getConnectedDevicesList() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
        try {
            Method method = BluetoothAdapter.class.getDeclaredMethod(
                    "getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(bluetoothAdapter, (Object[]) null);

            if (state == BluetoothProfile.STATE_CONNECTED) {
                Set<BluetoothDevice> bondedDevices = bluetoothAdapter
                        .getBondedDevices();
                new StringBuilder().append(
                        "getConnectedDevicesList, device number=")
                        .append(bondedDevices.size());
                int bondedCount = bondedDevices.size();
                if (bondedCount > 0) {
                    devices.clear();
                    for (BluetoothDevice device : bondedDevices) {
                        Method isConnectedMethod = BluetoothDevice.class
                                .getDeclaredMethod("isConnected",
                                        (Class[]) null);
                        method.setAccessible(true);
                        boolean isConnected = (boolean) isConnectedMethod
                                .invoke(device, (Object[]) null);
                        if (isConnected) {
                            new StringBuilder()
                                    .append("getConnectedDevicesList: bluetooth device connected, NAME=")
                                    .append(device.getName())
                                    .append("; BTMAC=")
                                    .append(device.getAddress());
                            devices.add(device);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return devices;
    }

    /**
     * Builds {"appList": [...]} with one object per installed package holding its package name,
     * app label, versionName and versionCode. Each object also has a key equal to the package name
     * whose value is versionCode as a string. A null package list gives "{}", and an exception
     * mid-loop keeps the entries added before it.
     */
    public static String getInstalledApp(Context context) throws Throwable {
        JSONObject result = new JSONObject();
        JSONObject packages;
        JSONArray packagePacages = new JSONArray();
        List<PackageInfo> pi;
        try {
            pi = PackageManager.getInstalledPackages(context.getPackageManager(), 0);
            if (pi != null) {
                // The array is put before it is filled; JSONObject keeps the reference, so entries
                // added later still appear in the output.
                result.put("appList", packagePacages);
                for (PackageInfo p : pi) {
                    packages = new JSONObject();
                    packages.put(p.packageName, String.valueOf(p.versionCode));
                    packages.put("packageName", p.packageName);
                    packages.put("appName", p.applicationInfo.loadLabel(context.getPackageManager()).toString());
                    packages.put("versionName", p.versionName);
                    packages.put("versionCode", p.versionCode);

                    packagePacages.put(packages);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * type 1 reads wlan0 and any other value reads eth0; interface names are matched ignoring
     * case.
     */
    public static String getMacAddr(int type) throws Throwable {
        try {
            String addMac = "eth0";
            if(type == 1) {
                addMac = "wlan0";
            }
             // .list() 转换为 ArrayList
            List<NetworkInterface> all = Collections.list(PrivacyAdditionalProxy.getNetworkInterfaces());
            // 遍历所有网络接口
            for (NetworkInterface nif : all) {
                //  查不区分大小写 .equalsIgnoreCase()
                if (nif.getName().equalsIgnoreCase(addMac)) {
                    byte[] macSix = com.alibaba.wireless.security.aopsdk.replace.java.net.NetworkInterface.getHardwareAddress(nif);
                    // An interface without a hardware address yields an empty string rather than
                    // the default below.
                    if (macSix == null) {
                        return "";
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macSix) {
                        // Formatter treats a negative byte as unsigned, so each byte becomes two
                        // upper-case hex digits and a colon; {0x0A, (byte) 0xFF} gives "0A:FF:"
                        // before the trailing colon is removed.
                        mac.append(String.format("%02X:",b));
                    }

                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }

        } catch (Exception e) {
        }
        // Returned when no interface has the requested name or the lookup throws.
        return "02:00:00:00:00:00";
    }

    /**
     * 获取蓝牙连接状态
     *
     * @return
     */
    public static com.alibaba.ailabs.geniesdk.status.StatusModel.BluetoothStatusData getBluetoothStatus() throws Throwable {
        // Fields stay at their defaults when the adapter is off. When it is on, address and name
        // are copied if non-null, and status starts as BLUE_DISCONNECTED. It becomes
        // BLUE_CONNECTED, with pairName set to the first connected device in iteration order, if
        // any device is connected.
        com.alibaba.ailabs.geniesdk.status.StatusModel.BluetoothStatusData data = new com.alibaba.ailabs.geniesdk.status.StatusModel.BluetoothStatusData();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {
            if (com.alibaba.wireless.security.aopsdk.replace.android.bluetooth.BluetoothAdapter.getAddress(bluetoothAdapter) != null) {
                data.macAddress = com.alibaba.wireless.security.aopsdk.replace.android.bluetooth.BluetoothAdapter.getAddress(bluetoothAdapter);
            }
            if (bluetoothAdapter.getName() != null) {
                data.name = bluetoothAdapter.getName();
            }
            data.status = StatusModel.BLUE_DISCONNECTED;
            ArrayList<BluetoothDevice> devices = getConnectedDevicesList();
            if (devices.size() > 0) {
                data.status = StatusModel.BLUE_CONNECTED;
                data.pairName = devices.get(0).getName();
                Log.e("SystemStatusUtis", "pairName = " + data.pairName);
            }
        }
        return data;
    }

    /**
     * Marks charging, meaning status CHARGING or FULL, as 0 and anything else as 1. quantity is
     * level / scale * 100 truncated, so level 45 with scale 50 gives 90. Returns null if reading
     * the intent throws, for example on a null intent.
     */
    public static com.alibaba.ailabs.geniesdk.status.StatusModel.PowerStatusData getPowerStatus(Intent intent) {
        try {
            com.alibaba.ailabs.geniesdk.status.StatusModel.PowerStatusData data = new com.alibaba.ailabs.geniesdk.status.StatusModel.PowerStatusData();
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            float percentage = current / (float) total * 100;
            data.status = isCharging == true ? 0 : 1;
            data.quantity = (int) percentage;
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getScreenStatus(Context context) {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            //获取当前的亮度
            int curBrightnessValue = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // Scales the brightness setting to a percentage with scale 0 and rounding mode 0,
            // which is ROUND_UP: 128 gives 12800 / 255 = 50.2, rounded up to 51, and 255 gives
            // 100.
            json.put("brightness", new BigDecimal(curBrightnessValue).multiply(new BigDecimal(100)).divide(new BigDecimal(255), 0).intValue());
            //检查屏幕是否处于交互状态
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isInteractive();
            if (isScreenOn) {
                json.put("status", "online");
            } else {
                json.put("status", "offline");
            }
            result = json.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Null when any step throws, since result is only set after the JSON is complete.
        return result;
    }

    /**
     * Returns false for a null context, when there is no active network, for any state other than
     * CONNECTED, and when the lookup throws an Exception.
     */
    public static boolean isNetworkConnected(Context context) throws Throwable {
        boolean isConnected = false;
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(mConnectivityManager);
                if (mNetworkInfo != null) {
                    State state = mNetworkInfo.getState();
                    if (State.CONNECTED == state) {
                        isConnected = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isConnected;
    }

}
