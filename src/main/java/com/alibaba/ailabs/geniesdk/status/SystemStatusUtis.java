/*
 * Collects device state from Android system services (network, speaker volume, screen, battery,
 * Bluetooth, foreground state and a caller-supplied list of apps) and turns each reading into a
 * StatusModel object or a JSON string. reportAllStatus pushes five of these readings through
 * StatusManager.statusChange and then registers ForeBackgroundListenerImpl, which later pushes
 * foreground changes through the StatusManager held by AguiCtx. The app list lives in the static
 * mExtraApps, so setExtraApps must run before getInstalledApp or reportAppInfo, or an empty list
 * is reported. Most readers catch their own exceptions and return null, so callers must handle a
 * null status.
 */
package com.alibaba.ailabs.geniesdk.status;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.baseutil.app.WowApp;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemStatusUtis {

    public final int WALN = 0;
    public final int LAN = 1;

    /**
     * Shared by every caller: setExtraApps stores the map reference as given and getInstalledApp
     * reads its values, so it stays null until setExtraApps runs.
     */
    private static Map<String, AppInfo> mExtraApps;

    public static final int CALL_STAUS_IDLE = 0;//空闲
    public static final int CALL_STAUS_CALLING = 1;//呼叫
    public static final int CALL_STAUS_INCOMING = 2;//来电
    public static final int CALL_STAUS_ESTABLISHED = 3;//拨通

    /**
     * Indexed by the CALL_STAUS_* values in updateCallStatus, so position must match each
     * constant: 0 gives "idle", 3 gives "established".
     */
    private static final String[] CALL_STATUS_ARRAY = {"idle", "calling", "incoming", "established"};

    /**
     * Plain holder for one app entry serialized by getInstalledApp; fingerPrint is not set by the
     * constructor and is read only by toString.
     */
    public static class AppInfo {
        public String packageName;
        public String name;
        public int versionCode;
        public String versionName;
        public String fingerPrint;

        public AppInfo(String packageName, String name,
                       int versionCode, String versionName) {
            super();
            this.packageName = packageName;
            this.name = name;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "packageName='" + packageName + '\'' +
                    ", name='" + name + '\'' +
                    ", versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", fingerPrint='" + fingerPrint + '\'' +
                    '}';
        }

    }

    /**
     * 上报全部状态，并注册前后台切换监听
     */
    public static void reportAllStatus(StatusManager statusManager, Context context) {
        // The five reports run in this order; if one reader throws, the later reports are skipped.
        // The listener below is outside the try, so it is still registered.
        try {
            statusManager.statusChange(StatusManager.NOTIFY_WIFI_STATUS, getNetWorkStatus(context), false);
            statusManager.statusChange(StatusManager.NOTIFY_SPEAKER_STATUS, getSpeakerStatus(context), false);
            statusManager.statusChange(StatusManager.NOTIFY_BRIGTHNESS_STATUS, getScreenStatus(context), false);
            statusManager.statusChange(StatusManager.NOTIFY_SOFTWAREINFO_STATUS, getInstalledApp(context), false);
            statusManager.statusChange(StatusManager.NOTIFY_FOREGROUND_STATUS, getForegroundStatus(context), false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener instance is passed on every call, so calling reportAllStatus again
        // registers another one.
        WowApp.addForeBackgroundListener(new ForeBackgroundListenerImpl());
    }

    public static void reportAppInfo(StatusManager statusManager, Context context) {
        try {
            // Same app report as in reportAllStatus, but the third argument is true instead of
            // false.
            statusManager.statusChange(StatusManager.NOTIFY_SOFTWAREINFO_STATUS, getInstalledApp(context), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Result codes: fields stay at the model's initial values when Bluetooth is off, status 2 when
     * it is on with no connected device, and status 1 when a device is connected.
     */
    public static StatusModel.BluetoothStatusData getBluetoothStatus() throws Throwable {
        StatusModel.BluetoothStatusData bluetoothStatusData = new StatusModel.BluetoothStatusData();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {//蓝牙开启
            //自己的 地址 名字
            if (com.alibaba.wireless.security.aopsdk.replace.android.bluetooth.BluetoothAdapter.getAddress(bluetoothAdapter) != null) {
                bluetoothStatusData.macAddress = com.alibaba.wireless.security.aopsdk.replace.android.bluetooth.BluetoothAdapter.getAddress(bluetoothAdapter);
            }
            if (bluetoothAdapter.getName() != null) {
                bluetoothStatusData.name = bluetoothAdapter.getName();
            }
            // Set to 2 first so that it stays 2 if getConnectedDevicesList returns an empty list,
            // including after a reflection failure there.
            bluetoothStatusData.status = 2;
            ArrayList<BluetoothDevice> bluetoothDeviceArrayList = getConnectedDevicesList();
            if (bluetoothDeviceArrayList.size() > 0) {//有连接的设备
                // When a device is connected, the adapter's own name and address set above are
                // replaced by the first connected device's values, and pairName repeats that
                // device's name.
                bluetoothStatusData.name = bluetoothDeviceArrayList.get(0).getName();
                bluetoothStatusData.macAddress = bluetoothDeviceArrayList.get(0).getAddress();
                bluetoothStatusData.status = 1;
                bluetoothStatusData.pairName = bluetoothDeviceArrayList.get(0).getName();
                Log.e("SystemStatusUtis", "pairName = " + bluetoothStatusData.pairName);
            }
        }
        return bluetoothStatusData;
    }

    /**
     * 获取连接上的设备
     */
    public static ArrayList<BluetoothDevice> getConnectedDevicesList() {
        // Returns an empty list rather than null when nothing is connected or when any reflective
        // call fails, because the catch below falls through to the return.
        ArrayList<BluetoothDevice> connectedDevicesList = new ArrayList<BluetoothDevice>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int connection;
        try {
            // getConnectionState is not public on BluetoothAdapter, so it is looked up by
            // reflection; a missing method throws NoSuchMethodException, which the catch absorbs.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            connection = (int) method.invoke(bluetoothAdapter, (Object[]) null);
            // Bonded devices are scanned only when the adapter reports an active connection, which
            // skips the per-device reflective calls in the common idle case.
            if (connection == BluetoothProfile.STATE_CONNECTED) {
                //连接时执行的代码
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                if (devices.size() > 0) {
                    connectedDevicesList.clear();
                    for (BluetoothDevice device : devices) {
                        Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                        method.setAccessible(true);
                        // isConnected is also invoked reflectively on each bonded device; only
                        // devices answering true are kept, in the set's iteration order.
                        boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                        if (isConnected) {
                            connectedDevicesList.add(device);
                        }
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return connectedDevicesList;
    }

    /**
     * 获取网络状态
     */
    public static StatusModel.WifiStatusData getNetWorkStatus(Context context) {
        // Status codes: 0 means the active network has internet capability, 1 means it lacks it or
        // there is no active network; name and quantity are filled only for status 0.
        StatusModel.WifiStatusData wifiStatusData = new StatusModel.WifiStatusData();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities netCap = cm.getNetworkCapabilities(cm.getActiveNetwork());
            boolean isWifi = false;
            if (netCap != null) {
                isWifi = netCap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                boolean hasNetWork = netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                if (hasNetWork) {
                    wifiStatusData.status = 0;
                } else {
                    wifiStatusData.status = 1;
                }
            } else {
                wifiStatusData.status = 1;
            }
            if (wifiStatusData.status == 0) {
                if (isWifi) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    String wifiName = wifiManager.getConnectionInfo().getSSID();
                    wifiStatusData.name = wifiName;
                    if (wifiName != null) {
                        // getSSID wraps the name in double quotes, so they are stripped: a quoted
                        // Home becomes Home.
                        wifiName = wifiName.replaceAll("\"", "");
                        wifiStatusData.name = wifiName;
                        wifiStatusData.quantity = 100 + wifiManager.getConnectionInfo().getRssi();
                    }
                    // Quantity is 100 plus the RSSI in dBm: an RSSI of -55 gives 45. This line
                    // runs even when the SSID is null.
                    wifiStatusData.quantity = 100 + wifiManager.getConnectionInfo().getRssi();
                } else {
                    wifiStatusData.name = "蜂窝网";
                    // A non-Wi-Fi connection with internet access is reported under a fixed
                    // cellular label at full strength 100.
                    wifiStatusData.quantity = 100;
                }
            }

            Log.e("getNetWorkStatus", "name=" + wifiStatusData.name + "    quantity=" + wifiStatusData.quantity + "   macAddress=" + wifiStatusData.macAddress + "   ip=" + wifiStatusData.ip);
            return wifiStatusData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a system-service call throws; callers then get null instead of a
        // status object.
        return null;
    }

    /**
     * Bridges app lifecycle events into status reports; it reads the StatusManager from AguiCtx on
     * each event and drops the event silently if AguiCtx has no instance yet.
     */
    public static class ForeBackgroundListenerImpl extends WowApp.ForeBackgroundListener {

        @Override
        public void onForeground() {
            System.out.println("Application entered foreground.");
            if (AguiCtx.getInstance() != null) {
                StatusManager statusManager = AguiCtx.getInstance().getStatusManager();
                StatusModel.ForegroundStatusData foregroundStatusData = new StatusModel.ForegroundStatusData();
                foregroundStatusData.status = true;
                statusManager.statusChange(StatusManager.NOTIFY_FOREGROUND_STATUS, foregroundStatusData, false);
            }
        }

        @Override
        public void onBackground() {
            System.out.println("Application entered background.");
            if (AguiCtx.getInstance() != null) {
                StatusManager statusManager = AguiCtx.getInstance().getStatusManager();
                StatusModel.ForegroundStatusData foregroundStatusData = new StatusModel.ForegroundStatusData();
                foregroundStatusData.status = false;
                statusManager.statusChange(StatusManager.NOTIFY_FOREGROUND_STATUS, foregroundStatusData, false);
            }
        }
    }

    /**
     * Unlike the other readers, this one cannot return null; the Context parameter is unused and
     * the value comes from WowApp.isForeground.
     */
    public static StatusModel.ForegroundStatusData getForegroundStatus(Context context) {
        StatusModel.ForegroundStatusData foregroundStatusData = new StatusModel.ForegroundStatusData();
        foregroundStatusData.status = WowApp.isForeground();
        return foregroundStatusData;
    }

    /**
     * 获取扬声器信息
     */
    public static StatusModel.SpeakerStatusData getSpeakerStatus(Context context) {
        try {
            StatusModel.SpeakerStatusData speakerStatusData = new StatusModel.SpeakerStatusData();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The stream read is chosen by the device config's audio volume type; when AguiCtx or
            // its config manager is missing, volume keeps the model's initial value.
            if (AguiCtx.getInstance() != null && AguiCtx.getInstance().getConfigManager() != null) {
                String audioVolumeType = AguiCtx.getInstance().getConfigManager().getDeviceConfig().getAudioVolumeType();
                if ("STREAM_NOTIFICATION".equals(audioVolumeType)) {
                    speakerStatusData.volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);//提示音音量
                } else if ("STREAM_MUSIC".equals(audioVolumeType)) {
                    speakerStatusData.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//媒体音量
                } else if ("STREAM_SYSTEM".equals(audioVolumeType)) {
                    speakerStatusData.volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);//系统音量
                } else {
                    //default
                    speakerStatusData.volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                }
                Log.e("SystemStatusUtis", "AudioVolumeType = " + audioVolumeType + " volume=" + speakerStatusData.volume);
            }
            // Mute is always reported as false, whatever the stream volume is.
            speakerStatusData.isMute = false;
            // Capped at 100 because raw stream volumes are device-specific step counts; values of
            // 100 or below pass through unscaled.
            if (speakerStatusData.volume > 100) {
                speakerStatusData.volume = 100;
            }
            return speakerStatusData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取电量
     */
    public static StatusModel.PowerStatusData getPowerStatus(Intent intent) {
        // Reads a battery broadcast Intent; both charging and full count as charging, so status is
        // 0 for either and 1 otherwise.
        try {
            StatusModel.PowerStatusData powerStatusData = new StatusModel.PowerStatusData();
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // Get the battery level
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Calculate the battery percentage
            float batteryPct = level / (float) scale * 100;

            // 充电中为 0，未充电为 1
            powerStatusData.status = isCharging ? 0 : 1;
            // The percentage is truncated, not rounded: level 45 of scale 50 gives 90, and level 2
            // of scale 3 gives 66.666… which becomes 66.
            powerStatusData.quantity = (int) batteryPct;
            return powerStatusData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 若成功，返回字符串为： {"brightness": 70, "status": "offline"}
     */
    public static String getScreenStatus(Context context) {
        try {

            JSONObject jsonObject = new JSONObject();
            //屏幕亮度
            int screenBrightness = 0;
            screenBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            // Brightness 0 to 255 is rescaled to 0 to 100 with scale 0 and rounding mode 0, which
            // is BigDecimal.ROUND_UP: 128 gives 12800 / 255 = 50.196…, rounded up to 51, and 255
            // gives exactly 100.
            jsonObject.put("brightness", new BigDecimal(screenBrightness).multiply(new BigDecimal(100)).divide(new BigDecimal(255), 0).intValue());
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // When the power service is unavailable the JSON carries brightness only, with no
            // status key.
            if (powerManager != null) {
                if (powerManager.isInteractive()) {
                    jsonObject.put("status", "online");
                } else {
                    jsonObject.put("status", "offline");
                }
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the brightness setting is missing (SettingNotFoundException) or a JSON put
        // fails.
        return null;
    }

    /**
     * 若成功，返回字符串为： {"appList":[{"<packageName>":"<versionCode>","packageName":...,
     * "appName":...,"versionName":...,"versionCode":...}, ...]}
     */
    public static String getInstalledApp(Context context) {
        // Always returns a JSON string, never null: with no extra apps set, or on a failure, it
        // still yields at least the appList key holding an array.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("appList", jsonArray);
            Map<String, AppInfo> mapAppInfo = getExtraApps();
            if (mapAppInfo != null) {
                for (AppInfo appInfo : mapAppInfo.values()) {
                    JSONObject appJson = new JSONObject();
                    // Each entry repeats the version code under its package name as a string key,
                    // alongside the explicit fields: package com.x with code 7 gives "com.x":"7"
                    // plus "versionCode":7.
                    appJson.put(appInfo.packageName, String.valueOf(appInfo.versionCode));
                    appJson.put("packageName", appInfo.packageName);
                    appJson.put("appName", appInfo.name);
                    appJson.put("versionName", appInfo.versionName);//应用版本名称
                    appJson.put("versionCode", appInfo.versionCode);//应用版本号
                    jsonArray.put(appJson);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static void updateCallStatus(int callStatus) {
        try {
            // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException, and a missing AguiCtx
            // instance throws NullPointerException; both are caught and printed, so no report is
            // sent.
            String status = CALL_STATUS_ARRAY[callStatus];
            AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_CALL_STATUS, status, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void softWareUpLoad(Context context) {

    }

    public static Map<String, AppInfo> getExtraApps() {
        return mExtraApps;
    }

    public static void setExtraApps(Map<String, AppInfo> extraApps) {
        mExtraApps = extraApps;
    }

    /**
     * 格式转化
     */
    public static String int2ip(int ipInt) {
        // The int holds the address with the first octet in the low byte, so bytes are taken from
        // lowest to highest: 0x0100A8C0 gives 192.168.0.1. The & 0xFF after each shift removes
        // sign bits that >> copies down from a negative int.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 判断网络是否已经连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Uses the same rule as status 0 in getNetWorkStatus: connected means the active network
        // exists and has internet capability.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities netCap = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return netCap != null && netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static String getLocalIpAddress(Context context) {
        try {
            //获取wifi服务
            WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            //获取ipv4地址
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            // Only the Wi-Fi connection's IPv4 address is read; the result is null if the Wi-Fi
            // service call throws.
            return int2ip(ipAddress);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Selector: 1 looks up wlan0 and any other value looks up eth0; names are compared without
     * regard to case.
     */
    public static String getMacAddr(int whichInterface) throws Throwable {
        try {
            String interfaceName = "eth0";
            if (whichInterface == 1) {
                interfaceName = "wlan0";
            }
            List<NetworkInterface> interfaces = Collections.list(PrivacyAdditionalProxy.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {

                if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }

                byte[] mac = com.alibaba.wireless.security.aopsdk.replace.java.net.NetworkInterface.getHardwareAddress(intf);
                if (mac == null) {
                    // An interface that matches but has no hardware address gives an empty string,
                    // not the fallback below.
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits followed by a colon; the
                    // Formatter treats a negative byte as unsigned, so -1 prints FF.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    // Removes the trailing colon left by the loop.
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
        }
        // Fallback returned when no interface matches the name or when the interface lookup
        // throws.
        return "02:00:00:00:00:00";
    }
}
