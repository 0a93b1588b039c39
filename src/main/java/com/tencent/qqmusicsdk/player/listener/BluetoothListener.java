/*
 * Watches Bluetooth so that playback pauses when Bluetooth audio output drops, and answers queries
 * about A2DP and headset connections. register() fetches the default adapter, asks it
 * asynchronously for A2DP and HEADSET profile proxies, which the two inner ServiceListener classes
 * store once they connect, and registers stateReceiver plus an A2dpListener. The query methods
 * read the adapter and the stored proxies, so they return false or null until register() has run
 * and, for getA2dpConnectedDevice, until the A2DP proxy callback has arrived. setContext must
 * supply appContext before register, since the permission checks, proxies and receivers all use
 * it.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.List;

public class BluetoothListener {
    private static final String TAG = "BluetoothListener";

    /**
     * Holds whether A2DP was connected just before the latest change; the receiver overwrites it
     * from each broadcast's previous-state extra, and register() seeds it from isA2dpConnected().
     */
    private boolean lastA2dpConnectState = false;
    private static BluetoothListener instance;
    /**
     * Static and shared by every instance; set only by setContext.
     */
    private static Context appContext;
    private A2dpListener a2dpListener;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set asynchronously by ProfileProxyListener, so it is null until the A2DP proxy connects.
     */
    private BluetoothA2dp a2dpProfile;

    /**
     * Set asynchronously by HeadsetProfileProxyListener once the HEADSET proxy connects.
     */
    private BluetoothHeadset headsetProfile;


    /**
     * 监听状态变化来源于A2dp
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            SDKLog.debug(TAG, "onReceive " + action);
            // Intents without an action are ignored.
            if (action == null) {
                return;
            }
            switch (action) {
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: {
                    // Missing extras default to STATE_DISCONNECTED, so a broadcast lacking the
                    // previous-state extra never triggers a pause.
                    final int a2dpState = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    final boolean a2dpConnected = a2dpState == BluetoothA2dp.STATE_CONNECTED;
                    final int a2dpPreState = intent.getIntExtra(BluetoothA2dp.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    lastA2dpConnectState = a2dpPreState == BluetoothA2dp.STATE_CONNECTED;
                    SDKLog.warn(TAG, "a2dpConnected is " + a2dpConnected + ", mLastA2DPConnectState is " + lastA2dpConnectState);
                    // Pauses only on a move away from connected, for example previous
                    // STATE_CONNECTED and new STATE_DISCONNECTED, and only while the UI reports
                    // playback; a connect event does nothing.
                    if (!a2dpConnected && lastA2dpConnectState) {
                        if (PlayStateHelper.isPlayingForUI()) {
                            // Failures from the player service, including a null sService, are
                            // logged and swallowed so the receiver keeps working.
                            try {
                                QQMusicServiceHelper.sService.pause(false, 6);
                            } catch (Exception e) {
                                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/BluetoothListener$3", "onReceive");
                                e.printStackTrace();
                            }
                        }

                    }

                }
                break;
                // Adapter on/off broadcasts reach this switch but are not acted on here.
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                default:
                    break;
            }
        }
    };

    @SuppressLint({"NewApi", "WrongConstant"})
    public BluetoothListener() {
        SDKLog.info(TAG, "BluetoothListener init");
    }

    /**
     * Synchronized lazy creation; setContext clears the cached instance so the next call builds a
     * new one.
     */
    public static synchronized BluetoothListener getInstance() {
        if (instance == null) {
            instance = new BluetoothListener();
        }
        return instance;
    }

    /**
     * While the adapter is turning off or off, pauses only if playback is active and preState
     * equals BluetoothAdapter.STATE_CONNECTED; turning on or on only logs, and other states are
     * ignored.
     */
    private void handleBluetoothStateChange(int state, int preState) {
        switch (state) {
            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_OFF: {
                MLog.debug(TAG, "[handleBluetoothStateChange] Blue tooth is turning off ,need to pause music ");
                if (PlayStateHelper.isPlayingForUI()) {
                    try {
                        if (preState == BluetoothAdapter.STATE_CONNECTED) {
                            QQMusicServiceHelper.sService.pause(false, 6);
                            MLog.debug(TAG, "[handleBluetoothStateChange] paused");
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/BluetoothListener", "handleBluetoothStateChange");
                        MLog.debug(TAG, "[handleBluetoothStateChange] pause error" + e);
                    }
                }
                break;
            }

            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_ON: {
                MLog.debug(TAG, "[handleBluetoothStateChange] Bluetooth is turning on, nothing need to do");
                break;
            }
            default: {
                //nothing
            }
        }
    }

    public static void setContext(Context context) {
        instance = null;
        appContext = context;
    }

    public boolean isA2dpConnected() {
        // In debug builds on API 34 and above, a missing BLUETOOTH_CONNECT grant returns false
        // before the general API 31 check below.
        if (QQMusicConfigNew.isDebugMode() && Build.VERSION.SDK_INT >= 34) {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                SDKLog.debug(TAG, "[BluetoothA2DPConnected]SDK version >= 34 and bluetooth connection permission denied");
                return false;
            }
        }
        // From API 31 the connection-state query needs BLUETOOTH_CONNECT, so without a grant this
        // reports false instead of querying; with a null context the check is skipped.
        if (Build.VERSION.SDK_INT >= 31) {
            Context context = appContext;
            if (context != null) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    SDKLog.warn(TAG, "a2dp checkSelfPermission fail");
                    return false;
                }
            }
        }
        // Returns false when register() has not yet set bluetoothAdapter or the A2DP profile is in
        // any state other than STATE_CONNECTED.
        if (bluetoothAdapter != null && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothA2dp.STATE_CONNECTED) {
            SDKLog.debug(TAG, "a2dp connect");
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public boolean isHeadsetConnected() {
        // Here only API 34 and above is checked for BLUETOOTH_CONNECT.
        if (Build.VERSION.SDK_INT >= 34) {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                SDKLog.debug(TAG, "[BluetoothHeadSetConnected]SDK version >= 34 and bluetooth connection permission denied");
                return false;
            }
        }
        if (bluetoothAdapter != null && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothHeadset.STATE_CONNECTED) {
            SDKLog.debug(TAG, "headset connect");
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public BluetoothDevice getA2dpConnectedDevice() {
        if (Build.VERSION.SDK_INT >= 34) {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                SDKLog.debug(TAG, "[getBluetoothA2DPConnectedDevice]SDK version >= 34 and bluetooth connection permission denied");
                return null;
            }
        }
        // Returns the first connected A2DP device, or null when the proxy has not connected yet or
        // no device is connected; with several sinks, the order from getConnectedDevices decides
        // which is returned.
        if (a2dpProfile != null) {
            List<BluetoothDevice> deviceList = a2dpProfile.getConnectedDevices();
            if (deviceList == null || deviceList.isEmpty()) {
                return null;
            }
            SDKLog.debug(TAG, " devicelist 0 : " + deviceList.get(0));
            return deviceList.get(0);
        }
        return null;
    }

    public void register() {
        SDKLog.info(TAG, "register");
        // Unregisters first so repeated register() calls do not stack receivers; unregister acts
        // only once a previous register has set a2dpListener.
        this.unregister();
        // Null when the device has no Bluetooth; the proxy requests are then skipped but the
        // receivers are still registered.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //设备支持蓝牙

        if (bluetoothAdapter != null) {
            //获取HEADSET和A2DP的代理，这样获取状态的时候是一个异步的回调
            try {
                // getProfileProxy returns at once and the proxies arrive later through
                // onServiceConnected; Throwable is caught so a failure here still lets the
                // receivers register.
                bluetoothAdapter.getProfileProxy(appContext, new ProfileProxyListener(), BluetoothProfile.A2DP);
                bluetoothAdapter.getProfileProxy(appContext, new HeadsetProfileProxyListener(), BluetoothProfile.HEADSET);
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/BluetoothListener", "register");
                SDKLog.warn(TAG, "get profile proxy failed: " + e.getMessage());
            }
        }

        //蓝牙Action
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, "com.android.music.settingchanged");
        PrivacyAdditionalProxy.addAction(filter, "com.android.music.settingrequest");
        PrivacyAdditionalProxy.addAction(filter, BluetoothAdapter.ACTION_STATE_CHANGED);
        BroadcastUtils.INSTANCE.registerSystemReceiver(appContext, stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        //注册A2DP状态监听
        a2dpListener = new A2dpListener(appContext);
        a2dpListener.registerReceiver();
        // Seeds the last state with the current connection so it is meaningful before the first
        // broadcast.
        this.lastA2dpConnectState = this.isA2dpConnected();
    }


    /**
     * Keyed on a2dpListener: both receivers are removed together and a2dpListener is nulled, so a
     * second call does nothing.
     */
    public void unregister() {
        if (a2dpListener != null) {
            SDKLog.info(TAG, "unRegister");
            a2dpListener.unregisterReceiver();
            appContext.unregisterReceiver(stateReceiver);
            a2dpListener = null;
        }
    }

    /**
     * Stores the proxy only when the profile is A2DP; onServiceDisconnected leaves a2dpProfile as
     * it was.
     */
    private class ProfileProxyListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.A2DP) {
                a2dpProfile = (BluetoothA2dp) proxy;
            }
            SDKLog.debug(TAG, "onServiceConnected A2DP profile " + profile);
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }

    }

    /**
     * Stores the proxy only when the profile is HEADSET; onServiceDisconnected leaves
     * headsetProfile as it was.
     */
    private class HeadsetProfileProxyListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                headsetProfile = (BluetoothHeadset) proxy;
            }
            SDKLog.debug(TAG, "onServiceConnected HEADSET profile " + profile);
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }

    }
}
