/*
 * Runs as an Android Service that finds GMA Bluetooth glasses, connects and authenticates them,
 * attaches them to an account, and later tears the link down. Connections start from
 * onStartCommand intents, from scan results in onGmaBluetoothDeviceFound, or from A2DP broadcasts,
 * and most of these paths go through connectGMADevice, which checks pairing and then calls
 * connectBLE. Channel callbacks in onChannelStateChanged drive the rest: AUTH_SUCCESSFUL leads to
 * gmaConnectSuccess, then getDeviceSignature, then bindDevice, whose attach result either records
 * UUID and mCurConnectedMac or falls into deviceAttachFail. State shared across these steps is the
 * current gmaBluetoothDevice, UUID, mCurConnectedMac and mNotReconnectMacList, mostly touched from
 * the main-looper mHandler while attach and detach run on BackgroundThreadPool. onCreate registers
 * the receivers, EventBus subscriptions and IPC servers the other methods depend on, and
 * deviceOffLine detaches the UUID and disconnects the device.
 */
package com.alibaba.ailabs.gma.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.companion.CompanionDeviceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.client.AttachInfo;
import com.alibaba.ailabs.geniesdk.client.IAttachResponseCallback;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.StatusModel;
import com.alibaba.ailabs.gma.constant.GmaConst;
import com.alibaba.ailabs.gma.manager.GMADeviceDataManager;
import com.alibaba.ailabs.gma.manager.GmaBleWakeupDeviceManager;
import com.alibaba.ailabs.gma.manager.GmaResetCommandHelper;
import com.alibaba.ailabs.gma.model.BuryingPointModel;
import com.alibaba.ailabs.gma.model.DeviceSignatureInfoModel;
import com.alibaba.ailabs.gma.model.PhoneNotifyData;
import com.alibaba.ailabs.gma.mtop.DeviceRequestApi;
import com.alibaba.ailabs.gma.mtop.model.DeviceCard;
import com.alibaba.ailabs.gma.scan.GlassesHasBindDialog;
import com.alibaba.ailabs.gma.scan.GlassesLimitBindDialog;
import com.alibaba.ailabs.gma.scan.ScanDeviceBean;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.gma.scan.ScanResultListener;
import com.alibaba.ailabs.gma.scan.mtop.GuideImageMap;
import com.alibaba.ailabs.gma.ui.ManualConnectActivity;
import com.alibaba.ailabs.gma.ui.ManualScanActivity;
import com.alibaba.ailabs.gma.utils.AutoRemoveList;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.ailabs.gma.utils.JurisdictionUtil;
import com.alibaba.ailabs.gma.utils.LocationUtils;
import com.alibaba.ailabs.gma.utils.NetConfigPermissionListener;
import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.alibaba.ailabs.iot.aisbase.utils.BackgroundThreadPool;
import com.alibaba.ailabs.iot.aisbase.utils.GmaConvertUtils;
import com.alibaba.ailabs.iot.aisbase.utils.ut.PairResultAnalysis;
import com.alibaba.ailabs.iot.aisbase.utils.ut.PairStage;
import com.alibaba.ailabs.iot.aisbase.utils.ut.TraceLog;
import com.alibaba.ailabs.iot.gmasdk.DecodeAudioData;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothDevice;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothManager;
import com.alibaba.ailabs.iot.gmasdk.callback.GmaBluetoothCallback;
import com.alibaba.ailabs.iot.gmasdk.callback.GmaBluetoothManagerCallback;
import com.alibaba.ailabs.iot.gmasdk.ipc.IpcServer;
import com.alibaba.ailabs.iot.gmasdk.model.GlassStateInfo;
import com.alibaba.ailabs.iot.gmasdk.model.GlassStateSppChannelMap;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.NetworkUtils;
import com.alibaba.wow.baseutil.utils.RomUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.commonservice.HomeStatusService;
import com.alibaba.wow.commonservice.KeepAliveService;
import com.alibaba.wow.commonservice.gma.ConnectState;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMAPDURawDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.ResponseDataCallback;
import com.alibaba.wow.network.Network;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.statistics.orange.OrangeCenter;
import com.taobao.aranger.exception.IPCException;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The same instance serves as the scan callback, registered on GmaBluetoothManager in startLEScan,
 * and as the per-device callback, set on each device in connectGMADevice, so scan results and
 * channel events both arrive here.
 */
public class BluetoothDeviceService extends Service implements GmaBluetoothManagerCallback, GmaBluetoothCallback {
    /**
     * Compared in getAgisConfig against the PID read from the advertising data, to add the extra
     * dialog and TTS flags for that product.
     */
    public static final String VOICE_GLASS_PID = "6276";
    /**
     * Cap on RFCOMM retries after an errorCode -1 failure in connectRfcomm; with 5, a failing link
     * is tried once plus five more times, 2000 ms apart, before giving up.
     */
    private static final int MAX_RECONNECT_RFCOMM_TIMES = 5;
    /**
     * Device being connected or connected now; connectGMADevice replaces it and the
     * disconnectDevice callbacks recycle it and set it to null. Most code falls back to
     * mCurConnectedMac when it is null.
     */
    private GmaBluetoothDevice gmaBluetoothDevice;
    /**
     * Value of the gma_wake_up_way extra from the last start intent; it can be null, which is
     * harmless because every comparison calls equals on the string literal.
     */
    private String wakeupType = "";
    /**
     * All delayed steps (200 ms handover, pair check, glass state polling, RFCOMM retries, bind
     * timeout) are posted here, so they run one after another on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final IBinder mBinder = new LocalBinder();
    /**
     * Assigned in onCreate to the GMADeviceDataManager singleton; methods that use it without a
     * null check rely on onCreate having run first.
     */
    private GMADeviceDataManager mGmaCombinedModeManager = null;
    /**
     * Device name sent with every state notification; filled after a successful attach, either
     * from SharedPreferences keyed by the MAC or from the scan bean's product name.
     */
    private String mDeviceNameLocal = "";
    /**
     * Copy of the reset flag from the last successful attach, read by notifyBindSuccess when it
     * builds the CONNECTED notification.
     */
    private boolean isReset;
    /**
     * Set when an attach succeeds and again on each DISCONNECTED, so the disconnect trace reports
     * the time since the last attach or the last disconnect.
     */
    private long mLastAttachTime;

    /**
     * Both receivers are registered on the application context; onCreate creates each only when
     * its field is still null, and onDestroy clears the Bluetooth one after unregistering it.
     */
    private BroadcastReceiver mBluetoothReceiver;//蓝牙监听
    private BroadcastReceiver mNetworkChangedReceiver;//网络监听

    //自动清理的onFound 列表
    private AutoRemoveList<String> mNotReconnectMacList = null;

    /**
     * Set only when an attach succeeds, and never cleared in this class; it is the fallback
     * address when gmaBluetoothDevice is null and the key isSelfBindDevice checks. Until the first
     * attach it is the empty string.
     */
    private String mCurConnectedMac = "";
    /**
     * Set to the product id in bindDevice and emptied in deviceOffLine, mirroring the
     * gma_device_pid preference.
     */
    private String PID;
    /**
     * Device id returned by a successful attach; empty or null means nothing is attached.
     * deviceOffLine detaches it and empties it. The field shadows java.util.UUID, which is why
     * initBluetoothReceiver spells out java.util.UUID.randomUUID.
     */
    private String UUID;
    /**
     * Read from the BLE scan PendingIntent's error extra with -1 as the default; scan results in
     * the intent are parsed only when the value stays -1, that is, when no error code was
     * delivered.
     */
    private int bleWakeupCallbackErrorCode = -1;
    /**
     * Guard for the BLE-broadcast start path: once set, wakeup results are ignored until a posted
     * task clears it 5 s later. Volatile because the flag is read from onStartCommand and cleared
     * from a handler task.
     */
    private volatile boolean hasProcessBleWakeup = false;
    /**
     * True after the device reports recovery or a deviceReset event arrives; deleteDevice skips
     * sending the unbind command to the glasses while it is true. A successful attach or an unbind
     * response clears it.
     */
    private boolean isDeviceReset = false;
    /**
     * Set by the app foreground listener and by home resume; it chooses between a ScanDeviceHelper
     * scan in the foreground and the BLE wakeup scan in the background.
     */
    private boolean isForeground = false;
    /**
     * Remote config flag for the secondary SPP channel, read in tryConnectRfcomm; deleteDevice and
     * the deviceReset event set it back to false.
     */
    private boolean sppSwitch = false;
    /**
     * SPP channel bitmap reported by the glasses; the RFCOMM connect is attempted only when it is
     * greater than zero.
     */
    long sppChanBitMap = 0;

    /**
     * Resolves a MAC to a GmaBluetoothDevice from the manager's cache and connects it. It does
     * nothing for an empty MAC, for a MAC never cached by a scan, or for a MAC still held in
     * mNotReconnectMacList; only this overload applies that last check.
     */
    public void connectGMADevice(final String event, final String macAddress) {
        LogUtils.d("GMA", "step3: connectGMADevice by macAddress, scanDevice mac=" + macAddress + " event= " + event);
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }
        GmaBluetoothDevice tempGmaBluetoothDevice = GmaBluetoothManager.getCachedDevice(macAddress);
        LogUtils.d("GMA", "step3: connectGMADevice by macAddress, tempGmaBluetoothDevice=" + (tempGmaBluetoothDevice != null ? "is not null" : "null"));
        if (tempGmaBluetoothDevice != null) {
            if (mNotReconnectMacList != null && mNotReconnectMacList.contains(macAddress)) {
                LogUtils.d("GMA", "step3: connectGMADevice by macAddress, mNotReconnectMacList contains scanDevice, return");
                return;
            }
            connectGMADevice(event, tempGmaBluetoothDevice);
        }
    }

    /**
     * Main connect entry. It validates the device, returns early when the same device is already
     * connected, counts bonded devices for pairing analytics, drops any other current device with
     * a 200 ms head start, makes the target current and posts the pair check. The event string
     * must not be null, since equals is called on it.
     */
    public void connectGMADevice(final String event, GmaBluetoothDevice gmaBluetoothDevice) {
        LogUtils.d("GMA", "step3: connectGMADevice by gmadevice");
        if (gmaBluetoothDevice == null || TextUtils.isEmpty(gmaBluetoothDevice.getAddress())) {
            LogUtils.d("GMA", "step3: connectGMADevice by gmadevice, scanDevice is null");
            return;
        }
        LogUtils.i("GMA", "step3: connectGMADevice, scanDevice=" + gmaBluetoothDevice.getAddress());
        // Every event except SWITCH_DEVICE needs the device's advertising data, which is filled by
        // a scan; a switch can use a cached device without it.
        if (!event.equals("SWITCH_DEVICE")
           && gmaBluetoothDevice.getAisManufactureDataADV() == null) {
            LogUtils.d("GMA", "step3: connectGMADevice, getAisManufactureDataADV is null");
            return;
        }
        // 如果当前的设备已经连接的上，则不再继续连接
        if (null != this.gmaBluetoothDevice && null != this.gmaBluetoothDevice.getConnectionState()
                && null != gmaBluetoothDevice.getAddress() && this.gmaBluetoothDevice.getConnectionState() == LayerState.CONNECTED
                && this.gmaBluetoothDevice.getAddress().equals(gmaBluetoothDevice.getAddress())) {
            LogUtils.d("GMA", "step3: connectGMADevice, cur gmaBluetoothDevice is already connected, connect mac is equals cur gmaBluetoothDevice mac, return");
            return;
        }

        // bondedEsize only feeds PairResultAnalysis.beginScan; it counts system-bonded devices
        // when the adapter is on and stays 0 when it is off.
        int bondedEsize = 0;
        if (event.equals("USER_MANUAL_CONNECT")) {
            LogUtils.d("GMA", "step3: connectGMADevice, event is USER_MANUAL_CONNECT");
            AISManufacturerADData aisManufactureDataADV = gmaBluetoothDevice.getAisManufactureDataADV();
            // When the user connects to glasses advertising pairing mode and the system already
            // has a bond with the same MAC, a BIND_SUCCESS event is posted with that MAC mapped to
            // false and reBonded set to true, and the connect stops here.
            if (aisManufactureDataADV != null && aisManufactureDataADV.isPairing()) {
                BluetoothAdapter bluetoothAdapter = ((BluetoothManager) WowApp.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                    bondedEsize = bluetoothAdapter.getBondedDevices().size();
                    if (!bondedDevices.isEmpty()) {
                        boolean shouldRemoveBond = false;
                        for (BluetoothDevice bondedDevice : bondedDevices) {
                            String bondedMac = bondedDevice.getAddress();
                            if (gmaBluetoothDevice.getAddress().equals(bondedMac)) {
                                LogUtils.d("GMA", "step3: removeBluetoothBond: " + bondedMac);
                                shouldRemoveBond = true;
                                HashMap map = new HashMap<String, Boolean>();
                                map.put(bondedMac, false);
                                map.put("reBonded", true);
                                EventBus.f().p("EVENT_BUS_TAG_BIND_SUCCESS", map);
                                break;
                            }
                        }
                        if (shouldRemoveBond) {
                            LogUtils.d("GMA", "step3: device has bonded, must remove it");
                            return;
                        }
                    } else {
                        LogUtils.d("GMA", "step3: bondedDevices isEmpty");
                    }
                }
            } else {
                BluetoothAdapter bluetoothAdapter = ((BluetoothManager) WowApp.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    bondedEsize = bluetoothAdapter.getBondedDevices().size();
                }
            }
        }else{
            BluetoothAdapter bluetoothAdapter = ((BluetoothManager) WowApp.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bondedEsize = bluetoothAdapter.getBondedDevices().size();
            }
        }

        // Either 0 or 200 ms; it becomes 200 only when a current device is taken offline first, so
        // deviceOffLine issues its disconnect before the new device takes over the field.
        long delayTime = 0;
        LayerState deviceLayerState = gmaBluetoothDevice.getConnectionState();
        LogUtils.d("GMA", "connectGMADevice deviceLayerState: " + deviceLayerState);
        // The target is already CONNECTED at the link level. isUnAvaiable returning false means a
        // current device exists and is CONNECTED or CONNECTING (with L2CAP V2 off), so
        // this.gmaBluetoothDevice is non-null here; it is blocked from reconnecting and dropped.
        if (deviceLayerState == LayerState.CONNECTED) {
            LogUtils.d("GMA", "step3: scanDevice is connected: " + gmaBluetoothDevice.getAddress());
            if (!isUnAvaiable()) {
                delayTime = 200;
                mNotReconnectMacList.add(this.gmaBluetoothDevice.getAddress());
                deviceOffLine(true);
            }
        }

        // A device that is connected and already authenticated skips pairing and connectBLE: after
        // the delay it becomes current, gets this callback, and continues from gmaConnectSuccess.
        // Example: target connected and authenticated while another device was current gives a 200
        // ms wait, then adoption.
        if (deviceLayerState == LayerState.CONNECTED && gmaBluetoothDevice.isAuthSuccess()) {
            final long finalDelayTime = delayTime;
            mHandler.postDelayed(() -> {
                LogUtils.d("GMA", "step3: device is connected, and hasBeenAuthenticatedSuccessfully: " + gmaBluetoothDevice.getAddress());
                this.gmaBluetoothDevice = gmaBluetoothDevice;
                this.gmaBluetoothDevice.setGmaBluetoothCallback(BluetoothDeviceService.this);
                GMAServiceImpl.getInstance().setGmaBluetoothDevice(this.gmaBluetoothDevice);
                gmaConnectSuccess(0);
            }, finalDelayTime);
            return;
        }

        // For manual connects, switches and A2DP switches, the current device is dropped first.
        // Because && binds tighter than ||, the test reads as three alternatives; a manual connect
        // drops the current device only when at least one self-bound MAC exists.
        if (event.equals("USER_MANUAL_CONNECT")
                || event.equals("SWITCH_DEVICE")
                || event.equals("A2DP_SWITCH_DEVICE")) {
            Set<String> selfMacs = mGmaCombinedModeManager.getSelfBindMacs();
            if (event.equals("USER_MANUAL_CONNECT") && !selfMacs.isEmpty() && this.gmaBluetoothDevice != null
                    || event.equals("SWITCH_DEVICE") && this.gmaBluetoothDevice != null
                    || event.equals("A2DP_SWITCH_DEVICE") && this.gmaBluetoothDevice != null) {
                LogUtils.d("GMA", "step3: connectGMADevice, cur gmaBluetoothDevice is already connected, connect mac is not equals cur gmaBluetoothDevice mac, disconnect first");
                mNotReconnectMacList.add(this.gmaBluetoothDevice.getAddress());
                // The DISCONNECTED notice is sent before deviceOffLine, because deviceOffLine
                // empties UUID and the notice needs it.
                NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(), mDeviceNameLocal, UUID, this.gmaBluetoothDevice != null ? this.gmaBluetoothDevice.getAddress() : mCurConnectedMac, ConnectState.DISCONNECTED, getPackageName(), false, false, null, "");
                deviceOffLine(true);
                delayTime = 200;
            }
        }
        LogUtils.d("GMA", "mHandler ==null:" + (mHandler == null));
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        LogUtils.d("GMA", "step3: connectGMADevice, begin pair check");
        // The target becomes current before the delayed check, and the Runnable reads the field
        // when it runs, so a later connect or disconnect within the delay changes which device it
        // acts on.
        this.gmaBluetoothDevice = gmaBluetoothDevice;
        // Only INIT_CONNECT_DEVICE_DIRECTLY marks a direct connect; gmaConnectSuccess then waits
        // for glass state info before going on.
        this.gmaBluetoothDevice.setDirectConnect(event.equals("INIT_CONNECT_DEVICE_DIRECTLY"));
        this.gmaBluetoothDevice.setGmaBluetoothCallback(BluetoothDeviceService.this);
        GMAServiceImpl.getInstance().setGmaBluetoothDevice(this.gmaBluetoothDevice);
        // The start trace and beginScan use the trace id and RSSI of the device just made current,
        // so the analytics are keyed by the new target.
        TraceLog.getInstance().sendStartConnectTrace(event,
                this.gmaBluetoothDevice != null ? this.gmaBluetoothDevice.getTraceId() : "",
                this.gmaBluetoothDevice != null ? this.gmaBluetoothDevice.getAddress() : mCurConnectedMac
        );

        PairResultAnalysis.getInstance().beginScan(
                this.gmaBluetoothDevice != null ? this.gmaBluetoothDevice.getTraceId() : "",
                this.gmaBluetoothDevice != null ? this.gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                event,
                this.gmaBluetoothDevice != null ? this.gmaBluetoothDevice.getRssi() : 0,
                bondedEsize
        );
        long finalDelayTime = delayTime;
        // Pair check: a device already paired (CDM association or system bond, as hasPairedCDM
        // decides) goes straight to connectBLE. An unpaired device with CDM in use is handed to
        // the EVENT_BUS_TAG_CONNECT_DEVICE subscriber; without CDM, connectBLE runs directly.
        mHandler.postDelayed(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                GmaBluetoothDevice current = BluetoothDeviceService.this.gmaBluetoothDevice;
                if (current == null) {
                    return;
                }
                if (hasPairedCDM(current.getAddress())) {
                    LogUtils.i("GMA", "step3: has bean pair, mac=" + current.getAddress());
                    connectBLE();
                } else {
                    LogUtils.i("GMA", "step3: not pair, mac=" + current.getAddress());
                    // Same expression as in hasPairedCDM and gmaConnectSuccess: CDM is off when
                    // the GMA_NOT_USE_CDM preference is 1 or RomUtils reports the ROM as
                    // unsupported, so all three steps agree on the mode.
                    boolean notUseCDM = SharedPreferencesUtils.getInt("GMA_NOT_USE_CDM", 0) == 1 || RomUtils.isCdmUnsupported();
                    if (!notUseCDM) {
                        LogUtils.i("GMA", "step3: not pair, mac=" + current.getAddress() + ", use cdm");
                        EventBus.f().p("EVENT_BUS_TAG_CONNECT_DEVICE", current.getAddress());
                    } else {
                        LogUtils.i("GMA", "step3: not pair, mac=" + current.getAddress() + ", not use cdm");
                        LogUtils.i("GMA", "step3: not pair, l2cap begin createBond");
                        connectBLE();
                    }
                }
            }
        }, finalDelayTime);
    }

    @SuppressLint("MissingPermission")
    private boolean hasPairedCDM(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        boolean hasPair = false;
        boolean notUseCDM = SharedPreferencesUtils.getInt("GMA_NOT_USE_CDM", 0) == 1 || RomUtils.isCdmUnsupported();
        if (notUseCDM) {
            BluetoothManager manager = getSystemService(BluetoothManager.class);
            if (manager.getAdapter() != null) {
                for (BluetoothDevice bonded : manager.getAdapter().getBondedDevices()) {
                    String address = bonded.getAddress();
                    LogUtils.d("GMA", "deviceAddress:" + address + ", bondState:" + bonded.getBondState());
                    if (mac.equals(address)) {
                        hasPair = true;
                        break;
                    }
                }
            }
        } else {
            // getAssociations lists the MAC strings of associations this app created, so a bond
            // made by another app does not count as paired in CDM mode.
            CompanionDeviceManager manager = (CompanionDeviceManager) getSystemService(COMPANION_DEVICE_SERVICE);
            List<String> deviceMacAddresses = manager.getAssociations();
            if (null != deviceMacAddresses) {
                for (String address : deviceMacAddresses) {
                    if (mac.equals(address)) {
                        hasPair = true;
                        break;
                    }
                }
            }
        }
        LogUtils.d("GMA", "hasPair:" + hasPair);
        return hasPair;
    }

    @SuppressLint("MissingPermission")
    private static boolean removeBluetoothBond(@Nullable String macAddress) {
        if (macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return false;
        }
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return false;
        }
        BluetoothDevice remoteDevice = defaultAdapter.getRemoteDevice(macAddress);
        if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            return true;
        }

        try {
            // removeBond is not part of the public BluetoothDevice API, so it is reached by
            // reflection; a missing method or a thrown call ends in the catch and returns false.
            Method method = remoteDevice.getClass().getMethod("removeBond");
            Boolean result = (Boolean) method.invoke(remoteDevice);
            return result != null && result;
        } catch (Exception e) {
            LogUtils.e("GMA", "Failed to remove bond for " + macAddress + ", error is " + e.getMessage());
            return false;
        }
    }

    /**
     * Stops both the wakeup scan and the helper scan, picks the transport from the advertised
     * channel type and starts the link. The caller must have set gmaBluetoothDevice; the null
     * checks only guard the channel type lookup, and connect is called on the field directly.
     */
    private void connectBLE() {
        GmaBleWakeupDeviceManager.getInstance().stopScan(WowApp.getApplication(),false);
        ScanDeviceHelper.getInstance(WowApp.getApplication()).stopScan();
        TransmissionLayer layer = TransmissionLayer.BLE;
        String channelType = gmaBluetoothDevice != null && gmaBluetoothDevice.getAisManufactureDataADV() != null && !TextUtils.isEmpty(gmaBluetoothDevice.getAisManufactureDataADV().getChannelType())
                ? gmaBluetoothDevice.getAisManufactureDataADV().getChannelType()
                : "00";
        // Channel type "01" or "10" selects BLE_L2CAP; "00", an empty value, missing advertising
        // data or any other value keeps plain BLE. Example: an advertisement with channel type
        // "10" connects over BLE_L2CAP.
        if (!"00".equals(channelType)) {
            if ("01".equals(channelType)) {
                layer = TransmissionLayer.BLE_L2CAP;
            } else if ("10".equals(channelType)) {
                layer = TransmissionLayer.BLE_L2CAP;
            }
        }
        LogUtils.i("GMA", "step3: connectBLE now, channelType=" + channelType);
        LogUtils.i("GMA", "step3: connectBLE now, useLayer=" + layer);
        // CONNECTING is announced before connect is called, so listeners see the state even if the
        // connect fails at once.
        notifyAtConnecting();
        gmaBluetoothDevice.connect(getApplicationContext(), layer, false, new IActionListener<BluetoothDevice>() {
            @Override
            public void onSuccess(BluetoothDevice object) {
                LogUtils.d("GMA", "connectBLE: GmaBluetoothDevice.connect.onSuccess");
                TraceLog.getInstance().sendConnectedTrace(
                        gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                        gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                        0,
                        "success"
                );
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                LogUtils.e("GMA", "connectBLE: GmaBluetoothDevice.connect.onFailure，errorCode: " + errorCode + ", desc: " + desc);
                // Failure code -203 returns before the connected trace and the failure record, so
                // it is not counted as a pairing failure.
                if (errorCode == -203) {
                    return;
                }
                TraceLog.getInstance().sendConnectedTrace(
                        gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                        gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                        errorCode,
                        desc
                );
                PairResultAnalysis.getInstance().recordFailure(
                        gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                        errorCode,
                        desc
                );
            }
        });
    }

    /**
     * Opens the secondary RFCOMM (SPP) channel; the reason string only goes into traces. It relies
     * on the order of LayerState: any state declared at or after SECOND_CHANNEL_CONNECTING counts
     * as already connecting or connected and ends the call.
     */
    private void connectRfcomm(String reason) {

        LogUtils.i("GMA", "SPP: connectRfcomm now");
        if (gmaBluetoothDevice != null) {
            if (gmaBluetoothDevice.getSecondaryChannelState().ordinal() >= LayerState.SECOND_CHANNEL_CONNECTING.ordinal()) {
                LogUtils.i("GMA", "SPP: already connecting or connected");
                return;
            }
            TraceLog.getInstance().sendSecondaryChannelTrace(
                    gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                    "rfcomm",
                    gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                    "connecting",
                    "0",
                    reason
            );
            gmaBluetoothDevice.connectRfcomm(getApplicationContext(), new IActionListener<BluetoothDevice>() {

                @Override
                public void onSuccess(BluetoothDevice object) {
                    LogUtils.d("GMA", "SPP: GmaBluetoothDevice.connectRfcomm.onSuccess");
                    // A success resets the retry counter, so a later drop gets the full set of
                    // retries again.
                    mCurrentReconnectRfcommTimes = 0;
                    TraceLog.getInstance().sendSecondaryChannelTrace(
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                            "rfcomm",
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                            "connected",
                            "0",
                            "success"
                    );
                }

                @Override
                public void onFailure(int errorCode, String desc) {
                    LogUtils.e("GMA", "SPP: GmaBluetoothDevice.connectRfcomm.onFailure，errorCode: " + errorCode + ", desc: " + desc);
                    TraceLog.getInstance().sendSecondaryChannelTrace(
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                            "rfcomm",
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                            "disconnected",
                            String.valueOf(errorCode),
                            desc
                    );
                    // Only code -1 retries, and only while mCurConnectedMac is set, the current
                    // MAC is self-bound and the basic channel is CONNECTED or AUTH_SUCCESSFUL.
                    // Example: the counter goes from 0 to 5 over five retries 2 s apart; the next
                    // -1 failure stops.
                    if (errorCode == -1) {
                        if (mCurConnectedMac == null || !isSelfBindDevice() || (basicChannelState != LayerState.CONNECTED && basicChannelState != LayerState.AUTH_SUCCESSFUL)){
                            return;
                        }
                        if (mCurrentReconnectRfcommTimes < MAX_RECONNECT_RFCOMM_TIMES) {
                            mCurrentReconnectRfcommTimes++;
                            LogUtils.d("GMA", "SPP: reconnect rfcomm after 2s reconnect count: "+mCurrentReconnectRfcommTimes);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The reason is built when the retry runs, after the counter
                                    // was incremented, so it names the attempt number being made.
                                    String reason = "reconnect for "+desc+" "+mCurrentReconnectRfcommTimes+" times";
                                    connectRfcomm(reason);
                                }
                            }, 2000);
                        }
                    } else if (errorCode == -7) {
                        LogUtils.d("GMA", "SPP: device is not bonded yet.");
                    }
                }
            });
        }
    }

    /**
     * Continues after the link is authenticated: it optionally waits for glass state, starts the
     * wakeup tracking, starts CDM presence observation and requests the signature that leads to
     * attach. delayTime is the time already spent polling, in ms.
     */
    private void gmaConnectSuccess(int delayTime) {
        LogUtils.d("GMA", "step5: gmaConnectSuccess");
        if (gmaBluetoothDevice == null) {
            return;
        }
        // Direct connects poll every 20 ms for glass state info while under 300 ms. Calls run with
        // 0, 20, ... 280 (15 re-posts); the call with 300 skips this block and goes on without
        // checking pairAdv. Info showing pairAdv stops the sequence with no attach.
        if (gmaBluetoothDevice.isDirectConnect() && delayTime < 300) {
            if (gmaBluetoothDevice.getGlassStateInfo() == null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gmaConnectSuccess(delayTime + 20);
                    }
                }, 20);
                return;
            } else {
                LogUtils.d("GMA", "step5: gmaBluetoothDevice is direct connect, glassStateInfo=" + JSON.toJSONString(gmaBluetoothDevice.getGlassStateInfo()));
                if (gmaBluetoothDevice.getGlassStateInfo().isPairAdv()) {
                    LogUtils.e("GMA", "step5: gmaBluetoothDevice is direct connect, but pairAdv is true, return.");
                    return;
                }
            }
        }

        //判断是否需要开启自动重连
        //设备是否开启启动自动重连
        if (supportAutoWakeUp()) {
            if (!TextUtils.isEmpty(gmaBluetoothDevice.getAddress())) {
                //主动唤醒
                BackgroundThreadPool.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        GmaBleWakeupDeviceManager.getInstance().addDeviceAddress(BluetoothDeviceService.this, gmaBluetoothDevice.getAddress());
                    }
                }, 0, TimeUnit.MILLISECONDS);
            }
        } else {
            LogUtils.d("GMA", "step5: device not support InitiativeWakeUp ");
        }

        // The preference and the ROM support are checked here, as in the pair check.
        // startObservingDevicePresence with a mac string needs API 31.
        boolean notUseCDM = SharedPreferencesUtils.getInt("GMA_NOT_USE_CDM", 0) == 1 || RomUtils.isCdmUnsupported();
        // With CDM in use, presence observation lets the system report when the associated glasses
        // come into range; below API 31 nothing is observed.
        if (!notUseCDM) {
            LogUtils.d("GMA", "step5: device CDM startObservingDevicePresence");
            if (Build.VERSION.SDK_INT >= 31) {
                CompanionDeviceManager manager = (CompanionDeviceManager) getSystemService(COMPANION_DEVICE_SERVICE);
                manager.startObservingDevicePresence(gmaBluetoothDevice.getAddress());
                LogUtils.d("GMA", "step5: GMA CDM startObservingDevicePresence, mac=" + gmaBluetoothDevice.getAddress());
            }
        }
        LogUtils.d("GMA", "step5: GMA gmaConnectSuccess");
        // GMA_CONNECT is not AGUI_ONLINE, so the signature is always fetched here, even for a
        // device marked for deletion.
        getDeviceSignature("GMA_CONNECT");
    }

    /**
     * Values for mPermissionCheckCode: PERMISSION_CHECK_SCAN makes a grant start the LE scan, and
     * PERMISSION_CHECK_OTHER makes it answer the pending IPC permission request.
     */
    private static final int PERMISSION_CHECK_SCAN = 1000;
    private static final int PERMISSION_CHECK_OTHER = 1003;
    /**
     * Listener from the last startScan call; found-device bundles reach it only while
     * isHomeVisible is true.
     */
    private ScanResultListener mScanDeviceCallback;
    /**
     * Gathers dialog models for whatever is missing and reports through the callback. The checks
     * are layered: runtime permissions first; only with both held, the Bluetooth switch; only with
     * Bluetooth on, the location switch. Example: Bluetooth permission held, location denied gives
     * one location-permission model and the switches are not checked.
     */
    private void checkJurisdictions(final Activity act, final boolean autoJump, final boolean isScan,final String macAddress,String methodName, NetConfigPermissionListener.PermissionCallBack permissionCallBack) {
        LogUtils.d("GMA.Permission", "checkJurisdictions permission");
        // A null activity returns without calling the callback, so the caller gets no answer at
        // all.
        if (act == null) {
            return;
        }
        List models = new ArrayList<>();
        //本应用是否具备权限
        BluetoothManager manager= (BluetoothManager) act.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter=manager.getAdapter();
        boolean isPermission = JurisdictionUtil.getInstance().isBluetoothPermissionGranted(act);
        boolean locationPermission = JurisdictionUtil.getInstance().isLocationPermissionGranted(act);
        if (isPermission && locationPermission) {
            //系统蓝牙是否打开
            if (adapter != null && adapter.isEnabled()) {
                if (!LocationUtils.isLocationEnabled(act)) {
                    LogUtils.d("GMA.Permission", "Device don't open system location switch.");
                    models.add(JurisdictionUtil.getInstance().createLocationServiceModel(act, "",
                            act.getString(R.string.gma_open_location_service),
                            act.getString(R.string.gma_open_location_service_tips))
                    );
                    // allPermissionGranted is a field, so it stays false until a later check finds
                    // nothing missing and sets it back to true.
                    allPermissionGranted = false;
                }
            } else {
                LogUtils.d("GMA.Permission", "Device don't open system bluetooth switch.");
                models.add(JurisdictionUtil.getInstance().createBluetoothModel(act, "",
                        act.getString(R.string.gma_open_bluetooth_service),
                        act.getString(R.string.gma_open_bluetooth_service_tips))
                );
                allPermissionGranted = false;
            }
        } else {
            if (!isPermission) {
                LogUtils.d("GMA.Permission", "Device don't have BLE permission, please request.");
                models.add(JurisdictionUtil.getInstance().createNearbyDeviceModel(act,"",
                        act.getString(R.string.gma_open_nearly_device_permission),
                        act.getString(R.string.gma_open_nearly_device_tips))
                );
            }
            if (!locationPermission) {
                LogUtils.d("GMA.Permission", "Device don't have Location permission, please request.");
                models.add(JurisdictionUtil.getInstance().createLocationPermissionModel(act,"",
                        act.getString(R.string.gma_open_location_permission),
                        act.getString(R.string.gma_permission_dialog_location_tips))
                );
            }
            allPermissionGranted = false;
        }

        LogUtils.d("GMA.Permission", "models size:" + models.size());
        // An empty model list is the only place the flag becomes true again, and any open
        // permission dialogs are dismissed.
        if (models.isEmpty()){
            allPermissionGranted = true;
            JurisdictionUtil.getInstance().dismissDialogs();
        }

        LogUtils.d("GMA.Permission", "BluetoothDeviceService, checkJurisdictions");
        // Fires when the user comes back after changing settings; it reports granted with the same
        // scan flag and MAC, and permissionCallBack then decides from allPermissionGranted whether
        // to check again.
        JurisdictionUtil.getInstance().setAutoJumpListener(() -> {
            LogUtils.d("GMA.Permission", "BluetoothDeviceService,user set after, checkJurisdictions is open, go to next");
            if (permissionCallBack != null) {
                permissionCallBack.onComplete(true, isScan, macAddress);
            }
        });

        String title = act.getString(R.string.gma_permission_main_title);
        String tips = act.getString(R.string.gma_permission_sub_title);
        //若在权限申请过程中，点击关闭，则不再申请
        boolean closeClickType = MMKV.D().getBoolean("juridiction_dialog_close_btn_taped", false);
        if (!allPermissionGranted && closeClickType) {
            if (methodName.equals("GMAServiceImpl->startScan") || methodName.equals("ScanAlarmReceiver->onServiceConnected0")
                    || methodName.equals("ScanAlarmReceiver->onServiceConnected1")
                    || methodName.equals("BluetoothDeviceService->onForeground")) {
                if (mGmaCombinedModeManager.getSelfBindMacs() == null || mGmaCombinedModeManager.getSelfBindMacs().isEmpty()) {
                    LogUtils.e("GMA", "【权限申请】只弹出一次权限申请，再次会返回，走手动添加。");
                    return;
                }
            }
        }
        // Whether everything passed comes from checkAndShowJurisdiction, which also shows the
        // dialog when models are pending; both outcomes reach the callback.
        boolean granted = JurisdictionUtil.getInstance().checkAndShowJurisdiction(act, models, title, tips, autoJump, getBuryingPointModelList2(), getBuryingPointModelList3());
        if (granted) {
            LogUtils.d("GMA.Permission", "BluetoothDeviceService,checkJurisdiction is all open");
            if (permissionCallBack != null) {
                permissionCallBack.onComplete(true, isScan,macAddress);
            }
        } else {
            LogUtils.d("GMA.Permission", "BluetoothDeviceService,checkJurisdiction is not pass");
            if (permissionCallBack != null) {
                permissionCallBack.onComplete(false, isScan, macAddress);
            }
        }
    }

    /**
     * Tracking models handed to the permission dialog; the two entries differ only in event type
     * (2201 and 2101). getBuryingPointModelList3 builds the same pair with arg1
     * connect_device_one_permission.
     */
    private List<BuryingPointModel> getBuryingPointModelList2() {
        BuryingPointModel model = new BuryingPointModel();
        model.setSpm("a21156.12568841.connect_device_permission");
        model.setEventType(2201);
        model.setArg1("connect_device_permission");
        model.setPageName("homepage_connect_device");

        BuryingPointModel model1 = new BuryingPointModel();
        model1.setSpm("a21156.12568841.connect_device_permission");
        model1.setEventType(2101);
        model1.setArg1("connect_device_permission");
        model1.setPageName("homepage_connect_device");


        List<BuryingPointModel> buryingPointModelList =  new ArrayList<>();
        buryingPointModelList.add(model);
        buryingPointModelList.add(model1);

        return buryingPointModelList;
    }

    private List<BuryingPointModel> getBuryingPointModelList3() {
        BuryingPointModel model = new BuryingPointModel();
        model.setSpm("a21156.12568841.connect_device_permission");
        model.setEventType(2201);
        model.setArg1("connect_device_one_permission");
        model.setPageName("homepage_connect_device");

        BuryingPointModel model1 = new BuryingPointModel();
        model1.setSpm("a21156.12568841.connect_device_permission");
        model1.setEventType(2101);
        model1.setArg1("connect_device_one_permission");
        model1.setPageName("homepage_connect_device");


        List<BuryingPointModel> buryingPointModelList =  new ArrayList<>();
        buryingPointModelList.add(model);
        buryingPointModelList.add(model1);

        return buryingPointModelList;
    }

    /**
     * Ignores a denial. On a grant with allPermissionGranted already true, runs the action chosen
     * by mPermissionCheckCode. On a grant while the flag is still false, as from the auto-jump
     * listener, it checks again after 500 ms on the current activity with an empty caller tag, so
     * the close-once guard in checkJurisdictions does not apply.
     */
    private NetConfigPermissionListener.PermissionCallBack permissionCallBack = new NetConfigPermissionListener.PermissionCallBack() {
        @Override
        public void onComplete(boolean isGranted, boolean isScan, String macAddress) {
            LogUtils.d("GMA", "permissionCallBack isOk:" + isGranted + ", allPermissionGranted:" + allPermissionGranted);
            if (!isGranted) {
                return;
            }
            if (allPermissionGranted) {
                if (mPermissionCheckCode == PERMISSION_CHECK_SCAN) {
                    startLEScan(isScan, macAddress);
                } else if (mPermissionCheckCode == PERMISSION_CHECK_OTHER) {
                    if (mPermissionCallback != null) {
                        // The IPC caller is answered with isOk true only here; a denial sends no
                        // answer from this callback.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isOk", true);
                        mPermissionCallback.onResult(bundle);
                    }
                }
            } else {
                mHandler.postDelayed(() -> {
                    checkJurisdictions(WowApp.getCurrentActivity(), true, isScan, macAddress, "", permissionCallBack);
                }, 500);
            }
        }
    };

    private boolean hasInitAgis = false;
    /**
     * True whenever a current device is held; nothing else is tested.
     */
    private boolean supportAutoWakeUp() {
        return gmaBluetoothDevice != null;
    }

    /**
     * Starts the manager scan only for a logged-in account; a failure getting the account service
     * aborts as well. The scan starts on the main thread and registers this service as the
     * callback, so results come to onGmaBluetoothDeviceFound.
     */
    private void startLEScan(boolean isScan, final String macAddress) {
        boolean isLogin = false;
        try {
            AccountService accountService = OService.getService(AccountService.class);
            isLogin = accountService.isLogin();
            LogUtils.d("GMA", "startLEScan, isLogin:" + isLogin);
        } catch (Exception e) {
            LogUtils.d("GMA", "startLEScan isLogin error:" + e.getMessage());
            return;
        }
        if (!isLogin) {
            return;
        }
        mHandler.post(() -> {
            LogUtils.d("GMA", "BluetoothDeviceService->startLEScan, now");
            GmaBluetoothManager.getInstance().setCallback(this);
            GmaBluetoothManager.getInstance().startScan(this, isScan, macAddress);
        });
    }

    /**
     * Scans for glasses once the permissions are granted, reporting found devices to the listener.
     * The tag names the caller (the permission dialog is shown only once for background callers).
     */
    public void startScan(String tag, boolean isShowDialog, String scanDeviceAddress, ScanResultListener listener) {
        LogUtils.d("GMA", "startScan from:" + tag + ", isShowDialog:" + isShowDialog);
        mScanDeviceCallback = listener;
        // The check code is set before the permission check, so a grant from this path goes to
        // startLEScan.
        mPermissionCheckCode = PERMISSION_CHECK_SCAN;
        Activity activity = WowApp.getCurrentActivity();
        // With no foreground activity no dialog can be shown, so the scan starts only if the last
        // check found everything granted; the flag starts true, so a first call with no activity
        // scans.
        if (activity == null) {
            if (allPermissionGranted) {
                startLEScan(true, scanDeviceAddress);
            }
            return;
        }
        checkJurisdictions(activity, isShowDialog, true, scanDeviceAddress, tag, permissionCallBack);
    }

    @Override
    public void onStopScan() {
        LogUtils.d("GMA", "onStopScan");
    }

    @Override
    public void onStartScan() {
        LogUtils.d("GMA", "onStartScan");
    }

    /**
     * 获取GMA配置，能力扩展都在这里
     */
    public String getAgisConfig(){
        // Builds the feature flags sent as featureList with attach; all are numeric 1 except
        // protocolVersion, cmdReturnType and cmdGroupStream, which are strings. getPid reads the
        // advertising data without null checks, so callers must hold a device with a PID, as
        // bindDevice checks first.
        JSONObject config = new JSONObject();
        config.put("prevOrNextVoiceCommand", 1);
        config.put("otaUpdate", 1);
        config.put("countDown", 1);
        config.put("utpControl", 1);
        config.put("askCmdQueue", 1);
        config.put("voiceMessage", 1);
        config.put("deviceSetting", 1);
        config.put("iotSubDevice", 1);
        config.put("clockTimer", 1);
        config.put("nightLight", 1);
        config.put("operation", 1);
        // getPid returns a decimal integer string, so ignoring case only matters for the literal
        // digits compared here.
        if (getPid().equalsIgnoreCase(VOICE_GLASS_PID)) {
            config.put("enableBigModelDuplexDialog", 1);
            config.put("fullTtsText", 1);
            config.put("cmdGroupStream", "1");
        }
        config.put("fullDuplexDialog", 1);
        config.put("protocolVersion", "3.0");
        config.put("deviceMirror", 1); // 设备镜像
        config.put("cmdReturnType", "list");

        return config.toJSONString();
    }

    /**
     * Sends CONNECTING for the current address. The device id prefers UUID and otherwise is looked
     * up by MAC in the device manager; the CONNECTING branch of onChannelStateChanged does the
     * same lookup.
     */
    private void notifyAtConnecting() {
        String currentOperateDevice = gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac;
        String devId = "";
        if (UUID != null && !UUID.isEmpty())
            devId = UUID;
        else {
            if (mGmaCombinedModeManager != null) {
                devId = mGmaCombinedModeManager.getDevIdByMac(currentOperateDevice);
            }
        }
        LogUtils.e("GMA", "notifyAtConnecting, cur connect device:" + currentOperateDevice + ", uuid:" + devId);
        NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(), mDeviceNameLocal, devId, currentOperateDevice, ConnectState.CONNECTING, getPackageName(), false, false, null, "");
    }

    private void processNetworkState(Context context) {
        if (context == null) {
            LogUtils.e("GMA", "processNetworkState context is null");
            return;
        }
        final boolean currentNetwork = NetworkUtils.isConnected(context);
        LogUtils.e("GMA", "processNetworkState: currentNetwork = " + currentNetwork + ", gmaBluetoothDevice is null ? " +(gmaBluetoothDevice == null));

    }

    /**
     * Seeded in initNetworkChangedReceiver and updated only by checkNetworkStatusChanged.
     */
    private boolean lastNetworkAvailable = false;
    /**
     * 重连
     */
    private void reconnectGmaChannel() {
        LogUtils.d("GMA", "active request, current gma device: " + gmaBluetoothDevice);
        if (gmaBluetoothDevice != null) {
            LogUtils.d("GMA", "reconnect:" + gmaBluetoothDevice.getAddress());
            gmaBluetoothDevice.reconnect(null);
        } else {
            LogUtils.d("GMA", "gmaBluetoothDevice is: " + gmaBluetoothDevice);
        }
    }

    /**
     * 获取当前网络状态，和上次网络比较，检测网络变换
     */
    private boolean checkNetworkStatusChanged() {
        boolean currentNetwork = NetworkUtils.isConnected(this);
        if (lastNetworkAvailable != currentNetwork) {
            lastNetworkAvailable = currentNetwork;
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when mCurConnectedMac is in the self-bound set of the GMADeviceDataManager singleton;
     * before any attach the MAC is empty and does not match a real address.
     */
    private boolean isSelfBindDevice() {
        Set<String> selfMacs = (Set<String>)GMADeviceDataManager.getInstance(WowApp.getApplication()).getSelfBindMacs();
        LogUtils.d("GMA", "isSelfBindDevice self bind device list: [" + formatSet(selfMacs) + "]");
        LogUtils.d("GMA", "isSelfBindDevice mCurConnectedMac:" + mCurConnectedMac);
        if (null != selfMacs && selfMacs.contains(mCurConnectedMac)) {
            return true;
        }
        return false;
    }

    private String formatSet(Set<String> strSet) {
        return TextUtils.join(",", strSet);
    }

    /**
     * Namespace and command bytes matched in onCommand; the recovery pair makes the local device
     * data be deleted.
     */
    private static final byte GMA_NAMESPACE = 0x00;
    private static final byte NAMESPACE_RECOVERY = 0x15;
    private static final byte COMMAND_NAME_RECOVERY = 0x04;

    @Override
    public void onChannelStateChanged(final LayerState layerState, BluetoothDevice device) {
        LogUtils.d("GMA", "step3: LayerState.onChannelStateChanged: " + layerState);
        try {
            switch (layerState) {
                // CONNECTING: notifies listeners with the best known device id, starts the
                // foreground service with device_binding, sends the connecting trace and tells
                // GMAServiceImpl.
                case CONNECTING:
                    String curOperateDevice = gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac;
                    String deviceId = "";
                    if (UUID != null && !UUID.isEmpty())
                        deviceId = UUID;
                    else {
                        if (mGmaCombinedModeManager != null) {
                            deviceId = mGmaCombinedModeManager.getDevIdByMac(curOperateDevice);
                        }
                    }
                    LogUtils.e("GMA", "LayerState.onChannelStateChanged.CONNECTING, cur connect device:" + curOperateDevice +", uuid:"+deviceId);
                    NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(), mDeviceNameLocal, deviceId, curOperateDevice, ConnectState.CONNECTING, getPackageName(), false, false, null, "");
                    startWakeEngine("device_binding");
                    TraceLog.getInstance().sendConnectingTrace(
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac
                    );
                    GMAServiceImpl.getInstance().notifyStateChanged(ConnectState.CONNECTING);
                    break;
                case CONNECTED:
                    // basicChannelState records the link state that the RFCOMM gates in
                    // connectRfcomm and the A2DP branch read.
                    basicChannelState = LayerState.CONNECTED;
                    LogUtils.e("GMA", "LayerState.onChannelStateChanged.CONNECTED, cur connect device:" + (gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : "null"));
                    break;
                // AUTH_FAILED is reported on the same BIND_SUCCESS event as successes, with the
                // MAC mapped to false; commands are then blocked by clearing the auth flag, and
                // the reset helper gets type 0 with auth_fail.
                case AUTH_FAILED:
                    basicChannelState = LayerState.AUTH_FAILED;
                    LogUtils.e("GMA", "LayerState.AUTH_FAILED, cur connect device:" + (gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : "null"));
                    TraceLog.getInstance().sendAuthTrace(
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                            1,
                            "auth fail"
                    );
                    PairResultAnalysis.getInstance().recordFailure(
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                            1,
                            "auth fail"
                    );
                    HashMap map = new HashMap<String, Boolean>();
                    map.put(gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : "null", false);
                    EventBus.f().p("EVENT_BUS_TAG_BIND_SUCCESS", map);
                    if (null != gmaBluetoothDevice) {
                        gmaBluetoothDevice.setAuthSuccess(false);
                    }
                    GmaResetCommandHelper.sendCommandToDevice(0, "auth_fail", null);
                    break;

                // AUTH_SUCCESSFUL posts bind progress 61 for the MAC and sets the auth flag before
                // gmaConnectSuccess, so the signature request that follows is allowed.
                // GMAServiceImpl hears CONNECTED here, not in the link-level CONNECTED case.
                case AUTH_SUCCESSFUL:
                    basicChannelState = LayerState.AUTH_SUCCESSFUL;
                    LogUtils.d("GMA", "LayerState.AUTH_SUCCESSFUL; cur connect device:" + (gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : "null"));
                    TraceLog.getInstance().sendAuthTrace(
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                            0,
                            "success"
                    );
                    HashMap mapProgress = new HashMap<String, Integer>();
                    mapProgress.put(gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : "null", 61);
                    EventBus.f().p("EVENT_BUS_TAG_BIND_PROGRESS", mapProgress);
                    if (gmaBluetoothDevice != null) {
                        LogUtils.d("GMA", "LayerState.AUTH_SUCCESSFUL, allow send command");
                        gmaBluetoothDevice.setAuthSuccess(true);
                    }
                    gmaConnectSuccess(0);
                    GMAServiceImpl.getInstance().notifyStateChanged(ConnectState.CONNECTED);
                    break;
                // DISCONNECTED: the notice goes out only for a self-bound MAC, the trace reports
                // time since the last attach or disconnect, and deviceOffLine(true) detaches the
                // UUID and disconnects. In the foreground a scan starts at once so the glasses can
                // be found again.
                case DISCONNECTED:
                    basicChannelState = LayerState.DISCONNECTED;
                    String disconnectDevice = gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : "null";
                    LogUtils.e("GMA", "LayerState.onChannelStateChanged.DISCONNECTED, cur connect device:" + disconnectDevice);
                    if (isSelfBindDevice()){
                        NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(), mDeviceNameLocal, UUID, gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac, ConnectState.DISCONNECTED, getPackageName(), false, false, null, "");
                    }
                    TraceLog.getInstance().sendDisconnectTrace(
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                            gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                            UUID,
                            System.currentTimeMillis() - mLastAttachTime);
                    mLastAttachTime = System.currentTimeMillis();
                    try {
                        startWakeEngine("device_unbind");
                    } catch (Throwable e) {
                        LogUtils.e("GMA", "app first run, scan gma device, start BluetoothDeviceService, error=" + e.getMessage());
                    }
                    GMAServiceImpl.getInstance().setAr1State("disconnect");
                    deviceOffLine(true);
                    LogUtils.d("GMA", "DISCONNECTED isForeground:" + isForeground);
                    //断连立刻开启主动重连
                    if (isForeground) {
                        ScanDeviceHelper.getInstance(WowApp.getApplication()).startScan("BluetoothDeviceService->DISCONNECTED", false, null);
                    }
                    GMAServiceImpl.getInstance().notifyStateChanged(ConnectState.DISCONNECTED);
                    break;

                // A2DP_CONNECTED with no active GMA link (isUnAvaiable true): in the foreground a
                // helper scan starts unless one is running; in the background the address is added
                // to the wakeup manager and the wakeup scan starts.
                case A2DP_CONNECTED:
                    String a2dpDevice = device != null ? device.getAddress() : "null";
                    LogUtils.d("GMA", "LayerState.A2DP_CONNECTED, cur connect device:" + a2dpDevice);
                    if (isUnAvaiable()) {
                        LogUtils.d("GMA", "A2DP is connected and is my device, handle the connect");
                        if (isForeground) {
                            if (!ScanDeviceHelper.getInstance(WowApp.getApplication()).isScanning()) {
                                ScanDeviceHelper.getInstance(WowApp.getApplication()).startScan("BluetoothDeviceService->A2DP_CONNECTED", false, null);
                            }
                        } else {
                            GmaBleWakeupDeviceManager.getInstance().addDeviceAddress(WowApp.getApplication(), device.getAddress());
                            GmaBleWakeupDeviceManager.getInstance().startWakeupScan(WowApp.getApplication());
                        }
                    }
                    // 如果AGUI绑定成功，则发起建立RFCOMM的连接
                    if (null != gmaBluetoothDevice && gmaBluetoothDevice.isAguiBindSuccess() && (basicChannelState == LayerState.CONNECTED || basicChannelState == LayerState.AUTH_SUCCESSFUL) && sppSwitch  && sppChanBitMap > 0 && gmaBluetoothDevice.getSecondaryChannelState().ordinal() <= LayerState.SECOND_CHANNEL_CONNECTING.ordinal()) {
                        LogUtils.d("GMA", "connectRfcomm after a2dpConnected");
                        connectRfcomm("a2dpConnected");
                    }
                    break;
                // Secondary channel states are only logged here; the device object keeps that
                // state itself.
                case SECOND_CHANNEL_CONNECTING:
                    String deviceSecond = gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : "null";
                    LogUtils.d("GMA", "LayerState.SECOND_CHANNEL_CONNECTING, cur connect device:" + deviceSecond);
                    break;
                case SECOND_CHANNEL_CONNECTED:
                    String deviceSecond2 = gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : "null";
                    LogUtils.d("GMA", "LayerState.SECOND_CHANNEL_CONNECTED, cur connect device:" + deviceSecond2);
                    break;
                case SECOND_CHANNEL_DISCONNECTED:
                    String deviceSecond3 = gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : "null";
                    LogUtils.d("GMA", "LayerState.SECOND_CHANNEL_DISCONNECTED, cur connect device:" + deviceSecond3);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送AGUI绑定状态给设备
     */
    private void sendAGUIStatus2Device(boolean isON) {
        //gma command data
        LogUtils.d("GMA", "sendAGUIStatus2Device isON:" + isON);
        // One-byte payload, 1 for attached and 0 for not, sent as a GMA-namespace request with
        // command 0x05 on the MESSAGE channel with no response callback. bindDevice's success
        // sends true and deviceAttachFail sends false.
        byte[] param = new byte[1];
        param[0] = isON ? (byte) 0x01 : 0x00;
        GMAMessageData request = new GMAMessageData(
                GMAMessageData.GMAPDURequestType.REQUEST,
                GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE, (byte) 0x05,
                param);
        request.setChannelId(GMARawData.GMAPDUChannelId.MESSAGE);
        GMAServiceImpl.getInstance().sendCommand(request, null);
    }

    @Override
    public void onCommand(byte header, byte requestType, byte channelId, byte namespace, byte commandName, byte dataType, final byte[] commandData) {
        // Recovery: isDeviceReset is set before the local deletion, so deleteDevice skips the
        // unbind command to glasses that have already reset; the scan helper also drops its ignore
        // record for the MAC.
        if (namespace == NAMESPACE_RECOVERY && commandName == COMMAND_NAME_RECOVERY) {
            LogUtils.i("GMA", "device recovery, delete device data gmaBluetoothDevice==null:" + (gmaBluetoothDevice == null));
            if (mCurConnectedMac != null && !TextUtils.isEmpty(mCurConnectedMac)) {
                isDeviceReset = true;
                GMAServiceImpl.getInstance().deleteDeviceLocal(mCurConnectedMac, null, this.UUID, true);
                ScanDeviceHelper.getInstance(WowApp.getApplication()).resetScanAndIgnoreRecord(mCurConnectedMac);
            }
        }
        // Command 0x18 in the GMA namespace carries the AR1 state; GMAServiceImpl parses it and,
        // when attached, CONNECTED is re-sent with the new state so listeners update without a
        // reconnect.
        if (namespace == GMA_NAMESPACE && commandName == 0x18) {
            // set ar1state from device
            LogUtils.d("GMA", "handAr1State");
            GMAServiceImpl.getInstance().handAr1State(commandData);

            if (UUID != null && !TextUtils.isEmpty(UUID)) {
                String ar1State = GMAServiceImpl.getInstance().getAr1State();
                NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(), mDeviceNameLocal, UUID, mCurConnectedMac, ConnectState.CONNECTED, getPackageName(), !isSelfBindDevice(), false, null, ar1State);
            }
        }

        // Listeners are keyed by the namespace byte; each gets its own GMAMessageData, and a
        // Throwable from one listener is printed so the rest still run.
        if (null != GMAServiceImpl.getInstance().getCommandReceiverListeners()) {
            final List<GMACommandDataReceiverListener> receiverListeners = (List) GMAServiceImpl.getInstance().getCommandReceiverListeners().get(namespace);
            if (null != receiverListeners) {
                for (final GMACommandDataReceiverListener receiverListener : receiverListeners) {
                    if (null != receiverListener) {
                        try {
                            LogUtils.d("GMA", "receive command from device, callback listener.");
                            receiverListener.onReceiveCommandData(new GMAMessageData(GMAMessageData.GMAPDURequestType.from(requestType), channelId, GMAMessageData.GMAPDUNameSpace.from(namespace), commandName, GMAMessageData.GMACommandDataType.from(dataType), commandData));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRecordStateChanged(boolean isRecord) {

    }

    @Override
    public void onReceiveNoTLVData(byte[] noTLVData) {

    }

    @Override
    public void onReceivePDURawData(byte channelId, byte isEncrypted, byte[] pduRawData) {
        LogUtils.d("GMA", "receive raw data from device, channelId=0x" + String.format("%02X ", channelId) + "; mIsEncrypted=" + String.format("%02X ", isEncrypted) + "; pduRawData=0x" + GmaConvertUtils.toHexString(pduRawData, 50));
        if (null != GMAServiceImpl.getInstance().getPDURawDataReceiverListeners()) {
            final List<GMAPDURawDataReceiverListener> receiverListeners = (List) GMAServiceImpl.getInstance().getPDURawDataReceiverListeners().get(channelId);
            if (null != receiverListeners) {
                for (GMAPDURawDataReceiverListener receiverListener : receiverListeners) {
                    if (null != receiverListener) {
                        receiverListener.onReceivePDURawData(channelId, isEncrypted, pduRawData);
                    }
                }
            }
        }
    }

    @Override
    public void onAudioData(DecodeAudioData audioData) {
        LogUtils.d("GMA", "GMA onAudioData come in");
        if (null != audioData && null != audioData.getData()) {
            LogUtils.d("GMA", "GMA onAudioData come in, give to agui, audio length=" + audioData.getData().length);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("GMA", "onStartCommand intent is null " + String.valueOf(intent == null));
        if (intent != null) {
            wakeupType = intent.getStringExtra("gma_wake_up_way");
            LogUtils.d("GMA", "update wakeupType " + wakeupType);

            // A switch is only made with more than one self-bound device; with one, the request is
            // ignored.
            if ("wake_up_by_change_device".equals(wakeupType)) {
                String macAddress = intent.getStringExtra("key_device_address");
                final Set<String> selfMacList = mGmaCombinedModeManager.getSelfBindMacs();
                if (selfMacList.size()>1){
                    LogUtils.d("GMA", "switch device");
                    swtichConnectDevice("SWITCH_DEVICE", macAddress);
                }
            } else if ("wake_up_by_connect_device".equals(wakeupType)) {
                String macAddress = intent.getStringExtra("key_device_address");
                LogUtils.d("GMA", "dialog connectGMADevice, macAddress=" + macAddress);
                // The MAC is removed from the no-reconnect list first, because the MAC overload of
                // connectGMADevice would otherwise refuse it; the manual-disconnect flag is
                // cleared too.
                if (mNotReconnectMacList.contains(macAddress)) {
                    mNotReconnectMacList.remove(macAddress);
                }
                GMAServiceImpl.getInstance().setManualDisconnect(false);
                connectGMADevice("USER_MANUAL_CONNECT", macAddress);
            } else if ("wake_up_by_connect_device_directly".equals(wakeupType)) {
                // Same as the manual connect, but the event marks a direct connect, so
                // gmaConnectSuccess waits for glass state info.
                String macAddress = intent.getStringExtra("key_device_address");
                LogUtils.d("GMA", "connect device directly, macAddress=" + macAddress);
                if (mNotReconnectMacList.contains(macAddress)) {
                    mNotReconnectMacList.remove(macAddress);
                }
                GMAServiceImpl.getInstance().setManualDisconnect(false);
                connectGMADevice("INIT_CONNECT_DEVICE_DIRECTLY", macAddress);
            } else if ("wake_up_by_stop_scan_device".equals(wakeupType)) {
                LogUtils.d("GMA", "Stop scan device");
                // Scanning is stopped only when at least one device is bound and the current
                // device is CONNECTED.
                Set<String> selfMacSet = mGmaCombinedModeManager.getSelfBindMacs();
                boolean onlyHaveOneDevice = !selfMacSet.isEmpty()
                        && gmaBluetoothDevice != null
                        && gmaBluetoothDevice.getConnectionState() == LayerState.CONNECTED;
                if (onlyHaveOneDevice) {
                    LogUtils.d("GMA", "Only have device and device is connected, stop scan device.");
                    ScanDeviceHelper.getInstance(WowApp.getApplication()).stopScan();
                }
            } else if ("wake_up_by_cdm_auto_reconnect".equals(wakeupType)) {
                // CDM 自动唤醒拉起设备连接
                String macAddress = intent.getStringExtra("key_device_address");
                // Unlike the manual paths, a CDM wakeup leaves mNotReconnectMacList alone, so a
                // MAC blocked there is not connected.
                LogUtils.d("GMA", "cdm auto reconnect, macAddress=" + macAddress);
                GMAServiceImpl.getInstance().setManualDisconnect(false);
                connectGMADevice("CDM_AUTO_RECONNECT", macAddress);
            } else if ("wake_up_by_unbind_device".equals(wakeupType)) {
                // Unbind clears the whole no-reconnect list and sends DISCONNECTED for the first
                // MAC in the bound set's iteration order; with one bound device that is that
                // device.
                LogUtils.d("GMA", "Unbind device");
                if (mNotReconnectMacList != null) {
                    mNotReconnectMacList.clear();
                }
                if (mGmaCombinedModeManager != null) {
                    Set<String> strings = mGmaCombinedModeManager.getSelfBindMacs();
                    if (!strings.isEmpty()) {
                        String curConnectedDeviceMac = strings.iterator().next();
                        if(!curConnectedDeviceMac.isEmpty()){
                            NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(), "", GMADeviceDataManager.getInstance(WowApp.getApplication()).getDevIdByMac(curConnectedDeviceMac), curConnectedDeviceMac, ConnectState.DISCONNECTED, getPackageName(), false, false, null, "");
                        }
                    }
                }
            } else if ("wake_up_by_auth_device".equals(wakeupType)) {
                // An auth result decided elsewhere is fed through onChannelStateChanged with a
                // null device, so the AUTH_SUCCESSFUL or AUTH_FAILED handling runs the same way.
                boolean isGranted = intent.getBooleanExtra("key_auth_result", false);
                LogUtils.d("GMA", "authResult: " + isGranted);
                onChannelStateChanged(isGranted ? LayerState.AUTH_SUCCESSFUL : LayerState.AUTH_FAILED, null);
            } else if ("wake_up_by_ble_broadcast".equals(wakeupType)) {
                try {
                    if (isForeground) {
                        LogUtils.d("GMA", "Current activity is home visible, return");
                        return super.onStartCommand(intent, flags, startId);
                    }
                    LogUtils.d("GMA", "init agis, hasInitAgis=" + hasInitAgis + "; hasProcessBleWakeup=" + hasProcessBleWakeup);

                    String mac = null;
                    AISManufacturerADData manufacturerDataADV = null;
                    bleWakeupCallbackErrorCode = intent.getIntExtra("android.bluetooth.le.extra.ERROR_CODE", -1);
                    if (bleWakeupCallbackErrorCode == -1) {
                        List<ScanResult> scanResults = (List<ScanResult>) intent.getSerializableExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT");
                        if (scanResults != null) {
                            for (ScanResult scanResult : scanResults) {
                                if (scanResult != null && scanResult.getScanRecord() != null) {
                                    // getManufacturerSpecificData returns the payload without its
                                    // two-byte company id, so two bytes from
                                    // Constants.PREFIX_BYTES, index 1 first, are put back in front
                                    // before parsing. Example: a 10-byte payload becomes a 12-byte
                                    // array with the payload from index 2.
                                    byte[] manufacturerDataBytes = scanResult.getScanRecord().getManufacturerSpecificData(424);
                                    if (manufacturerDataBytes != null) {
                                        // Once set, any later result carrying this data, in this
                                        // intent or another within 5 s, ends the call.
                                        if (hasProcessBleWakeup) {
                                            LogUtils.d("GMA", "ble has process ble wakeup");
                                            return super.onStartCommand(intent, flags, startId);
                                        }
                                        hasProcessBleWakeup = true;
                                        // 5 秒后，flag 失效，以此防止 flag 被异常情况持有
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtils.d("GMA", "ble has process ble wakeup, revalue");
                                                hasProcessBleWakeup = false;
                                            }
                                        }, 5000);
                                        byte[] manufacturerDataTemp = new byte[2 + manufacturerDataBytes.length];
                                        manufacturerDataTemp[0] = Constants.PREFIX_BYTES[1];
                                        manufacturerDataTemp[1] = Constants.PREFIX_BYTES[0];
                                        System.arraycopy(manufacturerDataBytes, 0, manufacturerDataTemp, 2, manufacturerDataBytes.length);
                                        LogUtils.d("GMA", "wake up by ble broadcast, scan device result from intent, manufacturerData temp bytes:" + ConvertUtils.bytesToHexString(manufacturerDataTemp));

                                        manufacturerDataADV = AISManufacturerADData.parseFromBytes(manufacturerDataTemp);
                                        LogUtils.d("GMA", "manufacturerDataADV: " + (manufacturerDataADV == null ? "null" : manufacturerDataADV.toString()));
                                        if (manufacturerDataADV != null) {
                                            // Devices not in the self list are skipped; a self
                                            // device gets its advertising data, scan result,
                                            // LE-scan and safety-mode flags and is cached by MAC.
                                            if (!isSelfDevice(scanResult.getDevice().getAddress())) {
                                                continue;
                                            }
                                            GmaBluetoothDevice gmaBluetoothDevice = GmaBluetoothManager.getRemoteDevice(scanResult.getDevice().getAddress());
                                            gmaBluetoothDevice.setAisManufactureDataADV(manufacturerDataADV);
                                            aisscanner.ScanResult aisScannerCallbackResult = new aisscanner.ScanResult(scanResult.getDevice(), null, scanResult.getRssi(), scanResult.getTimestampNanos());
                                            gmaBluetoothDevice.setScanResult(aisScannerCallbackResult.getDevice(), aisScannerCallbackResult.getRssi(), aisScannerCallbackResult.getScanRecord());
                                            gmaBluetoothDevice.setFromLeScan(true);
                                            gmaBluetoothDevice.setIsSafetyMode(true);
                                            mac = gmaBluetoothDevice.getAddress();
                                            GmaBluetoothManager.cacheDevice(gmaBluetoothDevice);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reconnects only when the last parsed advertisement is not pairing, the user
                    // is logged in, no GMA link is active and the MAC has a system bond. mac stays
                    // null when no self device was found; TextUtils.equals(null, address) is
                    // false, so nothing connects.
                    if (null != manufacturerDataADV && !manufacturerDataADV.isPairing()) {
                        boolean isLogin = false;
                        try {
                            AccountService accountService = OService.getService(AccountService.class);
                            isLogin = accountService.isLogin();
                            LogUtils.d("GMA", "wake up by ble broadcast, reconnectGMADevice, isLogin:" + isLogin);
                        } catch (Exception e) {
                            LogUtils.d("GMA", "onStartCommand AccountService isLogin error:" + e.getMessage());
                        }
                        boolean hasBound = isUnAvaiable();
                        boolean matchTargetALice = false;
                        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
                        if (adapter == null) {
                            return super.onStartCommand(intent, flags, startId);
                        }
                        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                        Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
                        while (iterator.hasNext()) {
                            BluetoothDevice bd = iterator.next();
                            if (TextUtils.equals(mac, bd.getAddress())) {
                                matchTargetALice = true;
                                break;
                            }
                        }
                        if (hasBound && isLogin && matchTargetALice) {
                            connectGMADevice("BACKGROUND_AUTO_RECONNECT", mac);
                        }
                    }
                } catch (Throwable t) {

                }

            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onGmaBluetoothDeviceFound(GmaBluetoothDevice gmaBluetoothDevice, long lastUpdateDuration) {
        GmaBluetoothManager.cacheDevice(gmaBluetoothDevice);

        String foundDeviceMac = gmaBluetoothDevice.getAddress();
        AISManufacturerADData aisManufactureDataADV = gmaBluetoothDevice.getAisManufactureDataADV();
        boolean isPairBroadcast = false;
        if (aisManufactureDataADV != null && gmaBluetoothDevice.getAisManufactureDataADV().isPairing()) {
            isPairBroadcast = true;
        }

        LogUtils.i("GMA", "step2: onGmaBluetoothDeviceFound, foundDeviceMac="
                + (TextUtils.isEmpty(foundDeviceMac) ? "null" : foundDeviceMac) +
                ", isPairBroadcast=" + isPairBroadcast);

        boolean isSelf = isSelfDevice(foundDeviceMac);

        // For a device with lastUpdateDuration under 1000, a self device other than the last
        // successfully bound one (MMKV key) is ignored. Example: last bound A, self device B with
        // 500 returns; with 1500 it continues.
        if (lastUpdateDuration < 1000) {
            String lastConnectMac = MMKV.D().getString("gma_last_success_bind_device", "");
            if (isSelf && !lastConnectMac.isEmpty() && !lastConnectMac.equals(gmaBluetoothDevice.getAddress())) {
                LogUtils.i("GMA", "step2: onGmaBluetoothDeviceFound, lastBindDevice=" +
                        lastConnectMac +
                        ", foundDeviceMac=" + foundDeviceMac);
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("onFoundDevice", gmaBluetoothDevice);
        if (isPairBroadcast) {
            LogUtils.i("GMA", "step2: onGmaBluetoothDeviceFound, found GMA device, show dialog isHomeVisible:" + isHomeVisible);
            // The dialog flag is true on the manual scan screen, or when isLimitedBind is false
            // (no bound device, or ManualConnectActivity on top). Example: one bound device on the
            // home screen gives false.
            bundle.putBoolean("isShowDialog", isManualScan() || !isLimitedBind(gmaBluetoothDevice.getAddress()));
            if (null != mScanDeviceCallback && isHomeVisible) {
                mScanDeviceCallback.onScanResult(bundle);
            }
        } else if (isSelf) {
            // Without L2CAP V2, a sighting of the device that is already current is ignored.
            if (!bluetoothUseL2capV2()) {
                if (null != this.gmaBluetoothDevice && this.gmaBluetoothDevice.getAddress().equals(foundDeviceMac)) {
                    LogUtils.i("GMA", "step2: onGmaBluetoothDeviceFound, found is now connecting or connect device, ignore");
                    return;
                }
            }
            // A self device is reconnected only with no active link and not while its MAC is held
            // in mNotReconnectMacList; the bundle then carries isShowDialog false so the UI shows
            // no found-device dialog.
            if (isUnAvaiable()) {
                if (!mNotReconnectMacList.contains(gmaBluetoothDevice.getAddress())) {
                    LogUtils.i("GMA", "step2: onGmaBluetoothDeviceFound, is already in my devicelist, not show find device dialog, reconnect now");
                    connectGMADevice("AUTO_RECONNECT", gmaBluetoothDevice);
                    bundle.putBoolean("isShowDialog", false);
                    if (null != mScanDeviceCallback && isHomeVisible) {
                        mScanDeviceCallback.onScanResult(bundle);
                    }
                } else {
                    LogUtils.i("GMA", "step2: onGmaBluetoothDeviceFound, in notReconnectMacList five minute, cannot reconnect");
                }
            }
        }
    }

    /**
     * Reads the signature that bindDevice needs. The AGUI_ONLINE path skips devices marked for
     * deletion. gmaBluetoothDevice is dereferenced with no null check, so callers must hold a
     * device, as gmaConnectSuccess and onEventAGISReconnect do.
     */
    private void getDeviceSignature(String eventType) {
        if (TextUtils.equals(eventType, "AGUI_ONLINE")) {
            if (gmaBluetoothDevice != null && gmaBluetoothDevice.willDeleteDevice()) {
                LogUtils.d("GMA", "step5: gmaBluetoothDevice will delete, no need to get device signature, return.");
                return;
            }
        }
        PairResultAnalysis.getInstance().updateStage(
                gmaBluetoothDevice.getAddress(),
                PairStage.ATTACH);
        gmaBluetoothDevice.getDeviceSignature(new IActionListener<byte[]>() {
            @Override
            public void onSuccess(byte[] object) {
                // Under two bytes there is nothing to parse, and the attach sequence stops with no
                // failure event.
                if (object == null || object.length < 2) {
                    LogUtils.e("GMA", "step5: SecretKey is null");
                    return;
                }
                String secretKey = "";
                boolean isReset = false;
                String odmName = "";
                String glassFeature = "";
                // The bytes are tried first as UTF-8 JSON for DeviceSignatureInfoModel; a parse
                // exception selects the older byte format in the catch.
                String content = new String(object, StandardCharsets.UTF_8);
                try {
                    DeviceSignatureInfoModel deviceSignatureInfoModel = JSON.parseObject(content, DeviceSignatureInfoModel.class);
                    if (deviceSignatureInfoModel != null) {
                        isReset = deviceSignatureInfoModel.isReset();
                        secretKey = deviceSignatureInfoModel.getSecretKey();
                        odmName = deviceSignatureInfoModel.getOdmName();
                        glassFeature = deviceSignatureInfoModel.getGlassFeature();
                    }
                    LogUtils.d("GMA", "step5: DeviceSignature is new version, isReset=" + isReset + ", odmName=" + odmName);
                } catch (Exception e) {
                    // Older format: the last byte is the reset flag and the rest is the secret key
                    // as hex. Example: bytes AB CD 01 give reset true and the hex of AB CD as the
                    // key; a one-entry prefix of nothing cannot happen since length is at least 2.
                    if (object[object.length - 1] == 1) {
                        isReset = true;
                    } else {
                        isReset = false;
                    }
                    secretKey = ConvertUtils.bytesToHexString(Arrays.copyOfRange(object, 0, object.length - 1));
                    if (TextUtils.isEmpty(secretKey)) {
                        LogUtils.e("GMA", "step5: SecretKey is illegal");
                        GmaConst.GmaErrorCodeEnum errorCodeEnum = GmaConst.GmaErrorCodeEnum.DEVICE_INFO_EMPTY_ERROR;
                        EventBus.f().p("EVENT_BUS_TAG_BIND_FAILED", errorCodeEnum.getErrorMsg());
                        return;
                    }
                    LogUtils.d("GMA", "step5: DeviceSignature is old version, isReset=" + isReset + ", odmName=");
                    odmName = "";
                }
                // The bind goes ahead only if a device is still current when the signature
                // arrives, and it uses that device's address.
                if (gmaBluetoothDevice != null) {
                    LogUtils.d("GMA", "step5: begin bindDevice, isReset=" + isReset + ", mac=" + gmaBluetoothDevice.getAddress());
                    bindDevice(secretKey, gmaBluetoothDevice.getAddress(), isReset, odmName, glassFeature);
                }
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                LogUtils.e("GMA", "step5: getDeviceSignature onFailure:" + desc);
                // A failure to read the signature posts BIND_FAILED with the GET_DEVICE_INFO_ERROR
                // message; no attach is attempted.
                GmaConst.GmaErrorCodeEnum errorCodeEnum = GmaConst.GmaErrorCodeEnum.GET_DEVICE_INFO_ERROR;
                EventBus.f().p("EVENT_BUS_TAG_BIND_FAILED", errorCodeEnum.getErrorMsg());
            }
        });
    }

    /**
     * Attach results are compared by absolute value, so 100303 and -100303 both match. The first
     * shows GlassesHasBindDialog and sends needreset in deviceAttachFail; the second shows
     * GlassesLimitBindDialog.
     */
    private static final int GLASSES_HAS_BIND_CODE = 100303; // 设备已经被绑定
    private static final int GLASSES_LIMIT_BIND_CODE = 100304;

    /**
     * Builds AttachInfo and attaches on the background pool: the MAC is the device id with type
     * mac, the user id is JSON with the session token and os, preemption is requested and the
     * feature list comes from getAgisConfig. A 30 s timeout posted on mHandler covers the attach.
     */
    private void bindDevice(String secretKey, final String macAddress, boolean reset, String odmName, String glassFeature) {
        LogUtils.d("GMA", "step5: bindDevice: macAddress: " + macAddress + ", reset: " + reset);
        final AttachInfo info = new AttachInfo();
        // Without a PID in the advertising data there is nothing to attach with, so the failure
        // path runs with code 501.
        if (gmaBluetoothDevice == null || gmaBluetoothDevice.getAisManufactureDataADV() == null || gmaBluetoothDevice.getAisManufactureDataADV().getPId() == null) {
            LogUtils.e("GMA", "PID is null!!!");
            deviceAttachFail(501, "PID is null!!!", macAddress);
            return;
        }
        info.productId = getPid();
        JSONObject userId = new JSONObject();
        userId.put("wowLoginState", OService.getService(AccountService.class).getSessionToken());
        userId.put("os","Android");
        info.userId = userId.toJSONString();
        info.deviceId = macAddress;
        info.deviceIdType = "mac";
        info.vendorInfo=odmName;
        info.reset = reset;
        info.secretKey = secretKey;
        info.needPreemptive = true;

        // The PID goes both into the field and, through confirmBizGroup, into the gma_device_pid
        // preference; deviceOffLine clears both.
        PID = info.productId;
        confirmBizGroup(PID);

        String agisConfig = getAgisConfig();
        if(!TextUtils.isEmpty(agisConfig)){
            info.featureList = agisConfig;
        }
        LogUtils.d("GMA", "config: " + agisConfig);

        LogUtils.d("GMA", "PID:" + info.productId + ", needPreemptive:" + info.needPreemptive + ", reset=" + reset);
        BackgroundThreadPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("GMA", "step5: attachDevice, info=" + info.toString());
                // The timeout is posted before attachDevice is called, so even an immediate
                // callback finds it to remove; if it fires, deviceAttachFail runs with code 500.
                mHandler.postDelayed(mBindTimeoutTask, 30 * 1000);
                AiLabsCore.getInstance().attachDevice(info, new IAttachResponseCallback() {

                    @Override
                    public void attachFail(String message, int result) {
                        LogUtils.d("GMA", "step5: attachDevice, bindFail:" + result);
                        mHandler.removeCallbacks(mBindTimeoutTask);
                        // Both bind-limit codes send BIND_SUCCESS with hasBind true; any other
                        // failure sends the MAC mapped to false. deviceAttachFail runs after
                        // either.
                        HashMap map = new HashMap<String, Boolean>();
                        if ((Math.abs(result) == GLASSES_HAS_BIND_CODE)
                                || (Math.abs(result) == GLASSES_LIMIT_BIND_CODE)
                        ) {
                            map.put("hasBind", true);
                            EventBus.f().p("EVENT_BUS_TAG_BIND_SUCCESS", map);

                            // The dialog comes 500 ms later and only over a resumed, live
                            // activity. A current activity that is not a FragmentActivity makes
                            // the cast throw, which the catch turns into a log line.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FragmentActivity activity = (FragmentActivity) WowApp.getCurrentActivity();
                                        if (activity != null &&
                                                !activity.isDestroyed() &&
                                                !activity.isFinishing() &&
                                                activity
                                                        .getLifecycle()
                                                        .getCurrentState() == Lifecycle.State.RESUMED) {
                                            if (Math.abs(result) == GLASSES_HAS_BIND_CODE) {
                                                //眼镜已经被绑定
                                                Fragment fragment =
                                                        (activity)
                                                                .getSupportFragmentManager()
                                                                .findFragmentByTag("glasses_has_bind_dialog");
                                                // Looking up the fragment by tag keeps a second
                                                // dialog from being stacked on one already added.
                                                if (fragment !=null && fragment.isAdded()) {
                                                    LogUtils.d("GMA", "has add ForceUpdateDialog");
                                                } else {
                                                    GlassesHasBindDialog dialog = new
                                                            GlassesHasBindDialog(360, false, false, false);
                                                    // A click on the dialog pauses scanning until 3000
                                                    // ms after the click.
                                                    dialog.setClickListener(
                                                            () -> GmaUtils.setScanPauseTime(System.currentTimeMillis() + 3000, false)
                                                    );
                                                    dialog.setRetainInstance(true);
                                                    // The found-device dialog is dismissed first and the
                                                    // new dialog is shown 300 ms later.
                                                    ScanDeviceHelper.getInstance(activity).dismissDeviceDialog();
                                                    mHandler.postDelayed(
                                                            () -> {
                                                                dialog.show(
                                                                        activity.getSupportFragmentManager(),
                                                                        "glasses_has_bind_dialog");
                                                            },
                                                            300);
                                                }

                                            } else {
                                                //眼镜绑定到了极限
                                                Fragment fragment =
                                                        (activity)
                                                                .getSupportFragmentManager()
                                                                .findFragmentByTag("glasses_has_limit_dialog");
                                                if (fragment !=null && fragment.isAdded()) {
                                                    LogUtils.d("GMA", "has add ForceUpdateDialog");
                                                } else {
                                                    GlassesLimitBindDialog dialog = new
                                                            GlassesLimitBindDialog(204, false, false, false);
                                                    dialog.setClickListener(
                                                            () -> GmaUtils.setScanPauseTime(System.currentTimeMillis() + 3000, false)
                                                    );
                                                    dialog.setReenterTransition(Boolean.TRUE);
                                                    ScanDeviceHelper.getInstance(activity).dismissDeviceDialog();
                                                    mHandler.postDelayed(
                                                            () -> {
                                                                dialog.show(
                                                                        activity.getSupportFragmentManager(),
                                                                        "glasses_has_limit_dialog");
                                                            },
                                                            300);
                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e("GMA", "attachFail:" + e.getMessage());
                                    }
                                }
                            }, 500);
                        } else {
                            map.put(macAddress, false);
                            EventBus.f().p("EVENT_BUS_TAG_BIND_SUCCESS", map);
                        }
                        deviceAttachFail(result, "attach fail", macAddress);
                    }

                    @Override
                    public void attachSuceess(String productId, String theDomain, String theRegion, String theDeviceID) {
                        LogUtils.d("GMA", "step5: attachDevice, bindSuccess:" + theDeviceID + ", deviceID: " + productId);
                        mHandler.removeCallbacks(mBindTimeoutTask);
                        ScanDeviceHelper.getInstance(WowApp.getApplication()).onBindSuccess(WowApp.getApplication());
                        sendAGUIStatus2Device(true);
                        if (gmaBluetoothDevice != null) {
                            gmaBluetoothDevice.setGlassFeature(glassFeature);
                        }
                        ScanDeviceHelper.getInstance(WowApp.getApplication()).dismissDeviceDialog();

                        // Bluetooth status comes from the system bond list and is null when the
                        // MAC is not bonded, in which case nothing is uploaded.
                        StatusModel.BluetoothStatusData bluetoothStatusData = getCurrentBonedBluetoothDeviceInfo(macAddress);
                        if (bluetoothStatusData != null) {
                            LogUtils.d("GMA", "step5: upload device bluetooth status, status: " + bluetoothStatusData.status +
                                    ", name: " + bluetoothStatusData.name +
                                    ", pairName: " + bluetoothStatusData.pairName +
                                    ", macAddress: " + bluetoothStatusData.macAddress);
                            bluetoothStatusData.status = 1;
                            AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, bluetoothStatusData, true);
                        } else {
                            LogUtils.e("GMA", "step5: can not find bluetooth status.");
                        }

                        // From here UUID and mCurConnectedMac name this device; isSelfBindDevice,
                        // notifications and deviceOffLine all use them.
                        UUID = theDeviceID;
                        EventBus.f().p("EVENT_BUS_TAG_BIND_UUID", UUID);
                        mCurConnectedMac = macAddress;
                        GMAServiceImpl.getInstance().setUUID(theDeviceID);
                        isDeviceReset = false;
                        if (gmaBluetoothDevice != null) {
                            gmaBluetoothDevice.setWillDeleteDevice(false);
                        }
                        TraceLog.getInstance().sendAttachTrace(
                                gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                                gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                                UUID,
                                0,
                                "success"
                        );
                        PairResultAnalysis.getInstance().recordSuccess(macAddress);
                        mLastAttachTime = System.currentTimeMillis();
                        HashMap map = new HashMap<String, Boolean>();
                        map.put(macAddress, true);
                        EventBus.f().p("EVENT_BUS_TAG_BIND_SUCCESS", map);

                        if (gmaBluetoothDevice != null) {
                            gmaBluetoothDevice.setAguiBindSuccess(true);
                        }

                        // The display name comes from the preference keyed by MAC; when empty it
                        // falls back to the scan bean's product name and saves the guide start
                        // image under GMA_STUDY_BG_ plus the bean's MAC.
                        mDeviceNameLocal = SharedPreferencesUtils.getString(macAddress, "");
                        if (TextUtils.isEmpty(mDeviceNameLocal)) {
                            ScanDeviceBean curOnScanDeviceBean = ScanDeviceHelper.getInstance(WowApp.getApplication()).getConnectDeviceBean();
                            if (null != curOnScanDeviceBean && null != curOnScanDeviceBean.getModel() && null != curOnScanDeviceBean.getModel().getInfo()) {
                                mDeviceNameLocal = curOnScanDeviceBean.getModel().getInfo().getProductName();
                                String mac = curOnScanDeviceBean.getModel().getInfo().getMac();
                                GuideImageMap guideImageMap = curOnScanDeviceBean.getModel().getInfo().getGuideImageMap();
                                if (guideImageMap != null) {
                                    String startImgUrl = guideImageMap.getStartImgUrl();
                                    LogUtils.d("GMA", "mac:" + mac + ", startImgUrl:" + startImgUrl);
                                    SharedPreferencesUtils.putString("GMA_STUDY_BG_" + mac, startImgUrl);
                                }
                            }
                        }
                        // Stored for notifyBindSuccess, which puts it into the CONNECTED
                        // notification as reset.
                        isReset = reset;
                        //判断是否是新手引导绑定
                        GMAServiceImpl gmaServiceImpl = GMAServiceImpl.getInstance();
                        boolean newLiveGuide = gmaServiceImpl.isNewLiveGuide();
                        LogUtils.d("GMA", "onBindGMAResult newLiveGuide:" + newLiveGuide);
                        // During the new-user guide the CONNECTED notice is not sent here.
                        if (!newLiveGuide) {
                            notifyBindSuccess();
                        }
                        GmaResetCommandHelper.sendCommandToDevice(1, "attach_success", null);
                        updateDevcieInfo(theDeviceID);

                        if (null != gmaBluetoothDevice && !TextUtils.isEmpty(gmaBluetoothDevice.getAddress())
                        ) {
                            //保存绑定设备标志
                            SharedPreferencesUtils.putString("GMA_" + gmaBluetoothDevice.getAddress(), theDeviceID);
                        }
                        startWakeEngine("device_bind");

                        KeepAliveService keepAliveService = OService.getService(KeepAliveService.class);
                        if (gmaBluetoothDevice != null) {
                            keepAliveService.keepAliveBluetoothDevice(gmaBluetoothDevice.getBluetoothDevice());
                        }
                    }

                    @Override
                    public void detachSuccess(String message) {
                        LogUtils.d("GMA", "detachSuccess");
                    }

                    @Override
                    public void detachFail(String message, int result) {
                        LogUtils.d("GMA", "detachFail");
                    }
                });
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs when no attach callback arrived within 30 s; it reads the current device at firing time
     * to pick the MAC.
     */
    private final Runnable mBindTimeoutTask = new Runnable() {
        @Override
        public void run() {
            deviceAttachFail(500, "AGUI attach timeout", gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac);
        }
    };

    /**
     * Undoes a failed attach: the glasses hear AGUI off, then a reset command (needreset for code
     * 100303, with a callback that takes the device offline, or attach_fail otherwise), followed
     * by traces, a DISCONNECTED notice, deviceOffLine and BIND_FAILED. Example: code -100304 posts
     * the error text plus "：-100304".
     */
    private void deviceAttachFail(int code, String msg, String macAddress) {
        sendAGUIStatus2Device(false);
        if (Math.abs(code) == GLASSES_HAS_BIND_CODE) {
            //需要解绑
            GmaResetCommandHelper.sendCommandToDevice(0, "needreset", (type, data) -> {
                // 发送完成回调，删除设备
                deviceOffLine(true);
            });
        } else {
            GmaResetCommandHelper.sendCommandToDevice(0, "attach_fail", null);
        }
        TraceLog.getInstance().sendAttachTrace(
                gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                "",
                code,
                msg
        );
        PairResultAnalysis.getInstance().recordFailure(macAddress, code, msg);
        NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(), mDeviceNameLocal, UUID, mCurConnectedMac, ConnectState.DISCONNECTED, getPackageName(), !isSelfBindDevice(), false, null, "");
        deviceOffLine(true);
        if (gmaBluetoothDevice != null) {
            gmaBluetoothDevice.setAguiBindSuccess(false);
        }
        GmaConst.GmaErrorCodeEnum errorCodeEnum = GmaConst.GmaErrorCodeEnum.BIND_DEVICE_ERROR;
        EventBus.f().p("EVENT_BUS_TAG_BIND_FAILED", errorCodeEnum.getErrorMsg() + "：" + code);
    }

    /**
     * The advertised PID is passed through Utils.toInt and printed back, giving a decimal integer
     * string; it dereferences the advertising data without null checks.
     */
    private String getPid() {
        return String.valueOf(Utils.toInt(gmaBluetoothDevice.getAisManufactureDataADV().getPId()));
    }

    /**
     * Saves the PID under gma_device_pid in the app's storage; an empty PID saves nothing, and
     * deviceOffLine writes the empty string there.
     */
    private void confirmBizGroup(String pid) {
        if(StringUtils.isEmpty(pid)){
            return;
        }else{
            LogUtils.d("GMA", "confirmBizGroup:" + pid);
            GmaUtils.saveString(getApplicationContext(), "gma_device_pid", pid);
        }
    }

    /**
     * Sends CONNECTED with a map holding the reset flag and the current AR1 state; the flag after
     * the package name is true when the current MAC is not self-bound.
     */
    public void notifyBindSuccess() {
        LogUtils.d("GMA", "notifyBindSuccess isReset:" + isReset);
        HashMap<String, Boolean> data = new HashMap<>();
        data.put("reset", isReset);
        String ar1State = GMAServiceImpl.getInstance().getAr1State();
        NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(), mDeviceNameLocal, UUID, mCurConnectedMac, ConnectState.CONNECTED, getPackageName(), !isSelfBindDevice(), false, data, ar1State);
    }

    @Subscribe(
            tags = {"EVENT_BUS_TAG_PERMISSION_RESULT"},
            threadMode = ThreadMode.MAIN
    )
    public void onRequestPermissionsResult(MessageEvent<HashMap<String, Object>> event) {
        if (event == null || event.a() == null) {
            LogUtils.d("GMA", "onRequestPermissionsResult event is null return");
            return;
        }
        HashMap<String, Object> map = ((HashMap) event.a());
        LogUtils.d("GMA", "requestCode:" + map);
        JurisdictionUtil.getInstance().updateJurisdictionModels(WowApp.getCurrentActivity(),true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, tags = {"EVENT_BUS_TAG_AGIS_RECONNECT"})
    public void onEventAGISReconnect(MessageEvent<String> event) {
        if (!isUnAvaiable() && null != gmaBluetoothDevice && gmaBluetoothDevice.isAuthSuccess()) {
            LogUtils.d("GMA", "onEventAGISReconnect, reattach device");
            getDeviceSignature("AGUI_ONLINE");
        }
    }

    /**
     * Records the new binding in the device manager, then after 500 ms reloads the device list
     * from the cloud; a failed request is ignored.
     */
    private void updateDevcieInfo(String deviceId) {
        if (null != gmaBluetoothDevice) {
            mGmaCombinedModeManager.onDeviceBound(deviceId, gmaBluetoothDevice);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("GMA", "after bind, getAllDevices");
                    Network.getService(DeviceRequestApi.class).getAllDevices().enqueue(new Callback<List<DeviceCard>>() {
                        @Override
                        public void onSuccess(List<DeviceCard> data) {
                            LogUtils.d("GMA", "after bind, getAllDevices success, deviceCards=" + data.toString());
                            mGmaCombinedModeManager.refreshDeviceList(data);
                        }

                        @Override
                        public void onFailure(String code, String message) {

                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Delegates to the device manager; before onCreate assigns it, every MAC counts as not self.
     */
    public boolean isSelfDevice(String macAddress) {
        if (mGmaCombinedModeManager != null) {
            return mGmaCombinedModeManager.isSelfDevice(macAddress);
        }
        LogUtils.e("GMA", "mGmaCombinedModeManager is null");
        return false;
    }

    /**
     * Returned from onBind so an in-process client can call the public methods on the service
     * itself.
     */
    public class LocalBinder extends Binder {
        public BluetoothDeviceService getService() {
            return BluetoothDeviceService.this;
        }
    }

    /**
     * Logout takes the device offline and clears the bound MACs; login reloads bound devices from
     * the cloud and 2 s later scans if the app is still in the foreground. Registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (TextUtils.equals(intent.getAction(), "account_state_login_out")) {
                LogUtils.i("GMA", "wow app launch, accountReceiver login out");
                deviceOffLine(true);
                if (mGmaCombinedModeManager != null) {
                    mGmaCombinedModeManager.clearSelfBindMacs();
                }
            } else if (TextUtils.equals(intent.getAction(), "account_state_login_success")) {
                LogUtils.i("GMA", "wow app launch, accountReceiver login in");
                loadPairDeviceFromCloud();
                mHandler.postDelayed(() -> {
                    if (isForeground) {
                        ScanDeviceHelper.getInstance(WowApp.getApplication()).startScan("BluetoothDeviceService->login in", false, null);
                    }
                }, 2000);
            }
        }
    };

    private BluetoothA2dp mA2DPProfile = null;
    /**
     * Requests an A2DP profile proxy only while A2DP is already connected; connecting or
     * disconnecting states do nothing. The proxy is kept so onDestroy can close it.
     */
    private void getBluetoothA2DPProfile() {
        BluetoothManager mBluetoothManager = (BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE);
        if (mBluetoothManager == null) {
            //If either BluetoothManager is null, return
            return;
        }
        BluetoothAdapter defaultAdapter = mBluetoothManager.getAdapter();
        if (defaultAdapter == null) {
            return;
        }

        // 获取安卓中连接指定蓝牙耳机的状态
        int state = defaultAdapter.getProfileConnectionState(BluetoothProfile.A2DP);

        if(state == BluetoothProfile.STATE_DISCONNECTED)
        {
            return;
        }
        else if(state == BluetoothProfile.STATE_CONNECTED){
            defaultAdapter.getProfileProxy(getApplicationContext(), new BluetoothProfile.ServiceListener(){
                public void onServiceConnected(int type, BluetoothProfile proxy)
                {
                    mA2DPProfile = (BluetoothA2dp) proxy;
                }
                public void onServiceDisconnected(int type)
                {
                }
            }, BluetoothProfile.A2DP);
        }
    }

    /**
     * Replaces the local bound-device data from the cloud list through updateFromDeviceList; a
     * failed request leaves the local data as it is.
     */
    private void loadPairDeviceFromCloud(){
        LogUtils.d("GMA", "loadPairDeviceFromCloud");
        Network.getService(DeviceRequestApi.class).getAllDevices().enqueue(new Callback<List<DeviceCard>>() {
            @Override
            public void onSuccess(List<DeviceCard> data) {
                LogUtils.d("GMA", "BluetoothDeviceService onCreate, get all device, deviceCards=" + data.toString());
                mGmaCombinedModeManager.updateFromDeviceList(data);
            }
            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    /**
     * True when any self-bound MAC exists, except on ManualConnectActivity, where binding is not
     * limited.
     */
    private boolean isLimitedBind(String mAddress) {
        boolean limitedBind = false;
        Set<String> selfBindMacs = mGmaCombinedModeManager.getSelfBindMacs();
        if (selfBindMacs != null && !selfBindMacs.isEmpty()) {
            limitedBind = true;
        }
        LogUtils.d("GMA", "isLimitedBind limitedBind:" + limitedBind);
        Activity activity =WowApp.getCurrentActivity();
        if ((activity != null && !activity.isDestroyed() && !activity.isFinishing() && (activity instanceof ManualConnectActivity))) {
            return false;
        }
        return limitedBind;
    }

    /**
     * True only while ManualScanActivity is the live current activity.
     */
    private boolean isManualScan() {
        boolean isManualScan = false;
        Activity activity = WowApp.getCurrentActivity();
        if ((activity != null
                && !activity.isDestroyed()
                && !activity.isFinishing()
                && (activity instanceof ManualScanActivity))) {
            isManualScan = true;
        }
        LogUtils.d("GMA", "isManualScan result:" + isManualScan);
        return isManualScan;
    }

    private boolean isHomeVisible = false;
    /**
     * Destroying the home stops the manager scan; resuming it sets isHomeVisible and isForeground,
     * which gate scan results and reconnect scans.
     */
    private HomeStatusService.HomeStatusListener homeStatusListener = new HomeStatusService.HomeStatusListener() {
        @Override
        public void onHomeCreate(Activity homeActivity) {

        }

        @Override
        public void onHomeStop(Activity homeActivity) {

        }

        @Override
        public void onHomeDestroy(Activity homeActivity) {
            LogUtils.d("GMA", "onHomeDestroy");
            GmaBluetoothManager.getInstance().stopScan(WowApp.getApplication());
        }

        @Override
        public void onHomePause(Activity homeActivity) {
            LogUtils.d("GMA", "onHomePause");
        }

        @Override
        public void onHomeResume(Activity homeActivity) {
            LogUtils.d("GMA", "onHomeResume");
            isHomeVisible = true;
            isForeground = true;
        }


    };

    /**
     * Takes the device offline when the argument equals UUID, or when the device manager's peer id
     * for it equals UUID, and always unbinds it in the manager. Empty input returns false;
     * anything else returns true.
     */
    public boolean clearUUID(@Nullable String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        String deviceUUID = mGmaCombinedModeManager.getPeerDevId(mac);
        boolean isCurrentDevice = mac.equals(UUID);
        if(!TextUtils.isEmpty(deviceUUID) && deviceUUID.equals(UUID)) {
            isCurrentDevice = true;
        }
        if (isCurrentDevice) {
            deviceOffLine(true);
        }
        mGmaCombinedModeManager.onDeviceUnbound(mac);
        return true;
    }

    @Override
    public void deleteDevice(String macAddress, String deviceId) {
        LogUtils.i("GMA", "BluetoothDeviceService->deleteDevice, mac=" + macAddress + ", gmaBluetoothDevice=" + (gmaBluetoothDevice == null) + ", isDeviceReset=" + isDeviceReset);
        if (gmaBluetoothDevice != null && !isDeviceReset) {
            PhoneNotifyData phoneNotifyData = new PhoneNotifyData();
            PhoneNotifyData.DeviceDeleteInfo deviceDeleteInfo = new PhoneNotifyData.DeviceDeleteInfo();
            deviceDeleteInfo.setMac(macAddress);
            phoneNotifyData.setDeviceDelete(deviceDeleteInfo);
            LogUtils.i("GMA", "BluetoothDeviceService->deleteDevice, notify device delete bleKey data");
            //发送APP解绑的命令
            GMAMessageData request = new GMAMessageData(GMAMessageData.GMAPDURequestType.NOTIFY,
                    GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE, (byte) 0x19,
                    PhoneNotifyData.toCBorData(phoneNotifyData));
            GMAServiceImpl.getInstance().sendCommand(request, new ResponseDataCallback() {
                @Override
                public void onDeviceResponse(GMAMessageData.GMACommandDataType gmaCommandDataType, byte[] bytes) throws IPCException {
                    LogUtils.d("GMA", "BluetoothDeviceService.forceDeviceOffLine, uuid=" + deviceId);
                    if (TextUtils.isEmpty(deviceId)) {
                        return;
                    }
                    EventBus.f().p("EVENT_BUS_TAG_UNBIND_UUID", deviceId);
                    clearUUID(deviceId);
                    removeBluetoothBond(macAddress);
                    isDeviceReset = false;
                }

                @Override
                public void onFailure(int errorCode, String msg) throws IPCException {

                    LogUtils.d("GMA", "BluetoothDeviceService.forceDeviceOffLine, uuid=" + deviceId);
                    if (TextUtils.isEmpty(deviceId)) {
                        return;
                    }
                    EventBus.f().p("EVENT_BUS_TAG_UNBIND_UUID", deviceId);
                    clearUUID(deviceId);
                    removeBluetoothBond(macAddress);
                    isDeviceReset = false;
                }
            });
            // The SPP switch is cleared at once, not in the callbacks, so no RFCOMM connect starts
            // while the unbind is in flight.
            sppSwitch = false;
        }
    }

    /**
     * 监听网络改变的广播接收者
     */
    private void initNetworkChangedReceiver() {
        // Acts only when checkNetworkStatusChanged reports a change and a device is current:
        // coming online reconnects the channel and tells the glasses the network is up; going
        // offline tells them it is down.
        mNetworkChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.d("GMA", "networkChange receive action: " + action);
                boolean networkChanged = checkNetworkStatusChanged();
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    if (NetworkUtils.isConnected(context) && networkChanged) {
                        if (gmaBluetoothDevice != null) {
                            processNetworkState(BluetoothDeviceService.this);
                            reconnectGmaChannel();
                            gmaBluetoothDevice.notifyNetworkToConnected(new IActionListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean object) {
                                    LogUtils.d("GMA", "notify device to connected success");
                                }

                                @Override
                                public void onFailure(int errorCode, String desc) {
                                    LogUtils.d("GMA","notify device to connect onFailure: errorCode = "
                                            +errorCode + ", errorMsg = " + desc);
                                }
                            });
                        }
                    } else if (gmaBluetoothDevice != null && networkChanged) {
                        gmaBluetoothDevice.notifyNetworkToDisconnect(new IActionListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean object) {
                                LogUtils.d("GMA", "notify device to disconnect success");
                            }

                            @Override
                            public void onFailure(int errorCode, String desc) {
                                LogUtils.e("GMA", "notify device to disconnect onFailure: errorCode = " + errorCode + ", errorMsg: " + desc);
                            }
                        });
                        processNetworkState(BluetoothDeviceService.this);
                    }
                }
            }
        };
        // Seeded before registering, so the first broadcast counts as a change only if the state
        // differs from this moment.
        lastNetworkAvailable = NetworkUtils.isConnected(this);
        IntentFilter networkFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(networkFilter, "android.net.conn.CONNECTIVITY_CHANGE");
        getApplicationContext().registerReceiver(mNetworkChangedReceiver, networkFilter);
    }

    /**
     * Handles adapter on and off, A2DP changes and ACL events, all ignored unless an account is
     * logged in. It also subscribes to deviceReset events and adds the home status listener.
     */
    private void initBluetoothReceiver() {
        LogUtils.d("GMA", "initBluetoothReceiver");
        mBluetoothReceiver = new BroadcastReceiver() {
            @SuppressLint("MissingPermission")
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    boolean isLogin = OService.getService(AccountService.class).isLogin();
                    LogUtils.d("GMA", "onReceive action: " + intent.getAction() + ", isLogin:" + isLogin);
                    if (!isLogin) {
                        LogUtils.d("GMA", "it's not login return ");
                        return;
                    }
                }catch (Exception e){
                    LogUtils.d("GMA", "initBluetoothReceiver AccountService isLogin error:" + e.getMessage());
                    return;
                }
                final String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    processStateOffReceive(intent);
                } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    // A missing state extra defaults to -1, which the branch below treats the same
                    // as disconnected.
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if(device == null){
                        return;
                    }
                    final Set<String> selfMacList = mGmaCombinedModeManager != null ? mGmaCombinedModeManager.getSelfBindMacs() : null;
                    if(state == BluetoothA2dp.STATE_CONNECTED){
                        LogUtils.d("GMA", "A2DP is connected ,check is my device");
                        // A2DP state is tracked per self-bound MAC in mDeviceA2dapConnectStateMap;
                        // other devices are ignored.
                        if (selfMacList != null && !selfMacList.isEmpty() && selfMacList.contains(device.getAddress())) {
                            //如果是自己的耳机
                            mDeviceA2dapConnectStateMap.put(device.getAddress(), true);
                            // With one bound device, A2DP connecting runs the A2DP_CONNECTED
                            // handling. With several, a current device that is CONNECTED and whose
                            // own A2DP is unknown or false is switched for the newly connected
                            // one. Example: A current with A2DP false, B connects, so B is
                            // connected.
                            if (selfMacList.size() == 1) {
                                //如果是自己唯一绑定的设备
                                onChannelStateChanged(LayerState.A2DP_CONNECTED, device);
                            } else {
                                //如果存在多个绑定设备
                                if (gmaBluetoothDevice != null) {
                                    //如果当前存在连接设备，且不是此耳机，强制切换
                                    if (!gmaBluetoothDevice.getAddress().equals(device.getAddress())) {
                                        if (gmaBluetoothDevice.getConnectionState() == LayerState.CONNECTED &&
                                                (!mDeviceA2dapConnectStateMap.containsKey(gmaBluetoothDevice.getAddress()) ||
                                                (mDeviceA2dapConnectStateMap.containsKey(gmaBluetoothDevice.getAddress()) && Boolean.FALSE.equals(mDeviceA2dapConnectStateMap.get(gmaBluetoothDevice.getAddress()))))) {
                                            if (mNotReconnectMacList.contains(device.getAddress())) {
                                                mNotReconnectMacList.remove(device.getAddress());
                                            }
                                            connectGMADevice("A2DP_SWITCH_DEVICE", device.getAddress());
                                        }
                                    }
                                } else {
                                    //没有连接的就正常处理
                                    onChannelStateChanged(LayerState.A2DP_CONNECTED, device);
                                }
                            }
                        }
                    }else if(state == BluetoothA2dp.STATE_DISCONNECTED || state == -1) {
                        LogUtils.d("GMA", "A2DP is disconnected ,check is my device");
                        // With several bound devices, when the current, CONNECTED device loses
                        // A2DP, the first other device in map order with A2DP true is connected
                        // after being removed from the no-reconnect list.
                        if (selfMacList != null && !selfMacList.isEmpty() && selfMacList.contains(device.getAddress())) {
                            //如果是自己的耳机
                            mDeviceA2dapConnectStateMap.put(device.getAddress(), false);
                            if (selfMacList.size() > 1) {
                                //如果存在多个绑定设备
                                if (gmaBluetoothDevice != null) {
                                    //如果当前存在连接设备
                                    if (gmaBluetoothDevice.getAddress().equals(device.getAddress())) {
                                        //此耳机正在连接是我的耳机, 需要搜索其他设备连接
                                        if (gmaBluetoothDevice.getConnectionState() == LayerState.CONNECTED) {
                                            Set<String> keys = mDeviceA2dapConnectStateMap.keySet();
                                            Iterator<String> iterator = keys.iterator();
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                if(device.getAddress().equals(key)){
                                                    //跳过当前要断开的设备
                                                    continue;
                                                }
                                                if(mDeviceA2dapConnectStateMap.get(key) == true){
                                                    if (mNotReconnectMacList.contains(key)) {
                                                        mNotReconnectMacList.remove(key);
                                                    }
                                                    connectGMADevice("A2DP_SWITCH_DEVICE", key);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    LogUtils.d("GMA", "ACL is connected ,check is my device");
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    LogUtils.d("GMA", "ACL is disconnected ,check is my device");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(intentFilter, BluetoothAdapter.ACTION_STATE_CHANGED);
        PrivacyAdditionalProxy.addAction(intentFilter, BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        PrivacyAdditionalProxy.addAction(intentFilter, BluetoothDevice.ACTION_ACL_CONNECTED);
        PrivacyAdditionalProxy.addAction(intentFilter, BluetoothDevice.ACTION_ACL_DISCONNECTED);
        getApplicationContext().registerReceiver(mBluetoothReceiver, intentFilter);

        // A deviceReset event (subscribed with a random id) deletes the current device locally
        // with isDeviceReset set, resets the scan ignore record and clears the SPP switch; the
        // event data is only logged.
        ProtocolManager.getProtocolProxy(EventCenterProtocol.class).subscribe("deviceReset", java.util.UUID.randomUUID().toString(), new EventCenterProtocol.EventListener() {
            @Override
            public void onEvent(String publishId, String data) {
                LogUtils.d("GMA", "ProtocolManager event:" + publishId + ", data:" + data);
                LogUtils.d("GMA", "device address:" + mCurConnectedMac + ", UUID:" + UUID);
                LogUtils.d("GMA", "ProtocolManager address:" + mGmaCombinedModeManager.getMacByDevId(data));

                if(mCurConnectedMac != null && !TextUtils.isEmpty(mCurConnectedMac)){
                    isDeviceReset = true;
                    GMAServiceImpl.getInstance().deleteDeviceLocal(mCurConnectedMac, null, UUID,true);
                }

                if (mCurConnectedMac != null && !TextUtils.isEmpty(mCurConnectedMac)) {
                    ScanDeviceHelper.getInstance(WowApp.getApplication()).resetScanAndIgnoreRecord(mCurConnectedMac);
                }
                sppSwitch = false;
            }

        });

        // Added here, so the home listener is registered only when the Bluetooth receiver is first
        // created.
        OService.getService(HomeStatusService.class).addHomeStatusListener(homeStatusListener);
    }

    /**
     * 蓝牙开关状态变化处理
     */
    private void processStateOffReceive(@NonNull Intent intent) {
        // Missing extra defaults to 0, which matches neither STATE_OFF nor STATE_ON, so such a
        // broadcast does nothing.
        int bluetoothMode = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
        // Adapter off: AR1 becomes disconnect, a toast shows when a device was attached,
        // UNBIND_UUID is posted, the device goes offline and a DISCONNECTED notice goes out for a
        // self device.
        if (BluetoothAdapter.STATE_OFF == bluetoothMode) {
            LogUtils.d("GMA", "BluetoothAdapter.STATE_OFF");
            GMAServiceImpl.getInstance().setAr1State("disconnect");
            if (!StringUtils.isEmpty(UUID)) {
                LogUtils.d("GMA", "bluetooth disconnected2");
                ToastUtils.show(getString(R.string.gma_bluetooth_disconnected));
            }
            EventBus.f().p("EVENT_BUS_TAG_UNBIND_UUID", UUID);
            deviceOffLine(true);
            LogUtils.d("GMA", "processStateOffReceive DISCONNECTED");
            String currentOperateDevice = gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac;
            if(GMADeviceDataManager.getInstance(WowApp.getApplication()).isSelfDevice(currentOperateDevice)){
                NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(), mDeviceNameLocal, UUID, currentOperateDevice, ConnectState.DISCONNECTED, getPackageName(), false, false, null, "");
            }
        } else if (BluetoothAdapter.STATE_ON == bluetoothMode) {
            // Adapter on with bound devices: a helper scan in the foreground, otherwise the BLE
            // wakeup scan; any Throwable is printed.
            LogUtils.d("GMA", "BluetoothAdapter.STATE_ON, check a2dp connect");
            try {
                if (mGmaCombinedModeManager != null && !mGmaCombinedModeManager.getSelfBindMacs().isEmpty()) {
                    if (isForeground) {
                        ScanDeviceHelper.getInstance(WowApp.getApplication()).startScan("BluetoothDeviceService->processStateOffReceive", false, null);
                    } else {
                        GmaBleWakeupDeviceManager.getInstance().startWakeupScan(WowApp.getApplication());
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 断开GMA通道
     */
    private void deviceOffLine(boolean isActiveDisconnect) {
        GmaUtils.saveString(getApplicationContext(), "gma_device_pid", "");

        PID = "";
        LogUtils.d("GMA", "deviceOffLine：" + UUID + ", disconnect: " + isActiveDisconnect);
        if (!TextUtils.isEmpty(UUID)) {
            final String detachId = UUID;
            BackgroundThreadPool.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    final AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                    if (aiLabsCore != null) {
                        aiLabsCore.detachDevice(detachId, null);
                    }
                }
            }, 0, TimeUnit.MILLISECONDS);
            EventBus.f().p("EVENT_BUS_TAG_DEVICE_OFFLINE", UUID);
            UUID = "";
        }


        LogUtils.d("GMA", "deviceOffLine：" + UUID + ", agmcStopAll gmaBluetoothDevice==null:" + (gmaBluetoothDevice == null));
        if (gmaBluetoothDevice == null || !isActiveDisconnect) {
            resetGmaBluetoothDevice();
            return;
        }

        disconnectDevice();
    }

    /**
     * 重置连接信息
     */
    private void resetGmaBluetoothDevice() {
        LogUtils.d("GMA", "resetGmaBluetoothDevice");
        GMAServiceImpl.getInstance().setGmaBluetoothDevice(null);
    }

    /**
     * Success and failure are handled the same way. The device is recycled and the field nulled
     * inside the SDK callback, and then the service-wide reference is cleared. If the field holds
     * another device by then, only the disconnected device is recycled.
     */
    private void disconnectDevice() {
        LogUtils.d("GMA", "active request disconnect");
        if (gmaBluetoothDevice != null) {
            // The device being dropped is captured so the callback can tell whether the field was
            // replaced while the disconnect ran.
            final GmaBluetoothDevice disconnectingDevice = gmaBluetoothDevice;
            gmaBluetoothDevice.disconnect(new IActionListener<BluetoothDevice>() {
                @Override
                public void onSuccess(BluetoothDevice object) {
                    LogUtils.d("GMA", "gma disconnect success");
                    if (gmaBluetoothDevice != null && gmaBluetoothDevice != disconnectingDevice) {
                        disconnectingDevice.recycle();
                        return;
                    }
                    if (gmaBluetoothDevice != null) {
                        gmaBluetoothDevice.recycle();
                        gmaBluetoothDevice = null;
                    } else {
                        resetGmaBluetoothDevice();
                        return;
                    }
                    resetGmaBluetoothDevice();
                }

                @Override
                public void onFailure(int errorCode, String desc) {
                    LogUtils.e("GMA", "gma disconnect failed：errorCode " + errorCode + ", errorMsg " + desc);
                    if (gmaBluetoothDevice != null && gmaBluetoothDevice != disconnectingDevice) {
                        disconnectingDevice.recycle();
                        return;
                    }
                    if (gmaBluetoothDevice != null) {
                        gmaBluetoothDevice.recycle();
                        gmaBluetoothDevice = null;
                    } else {
                        resetGmaBluetoothDevice();
                        return;
                    }
                    resetGmaBluetoothDevice();
                }
            });
        } else {
            resetGmaBluetoothDevice();
        }
    }

    @SuppressLint("MissingPermission")
    private StatusModel.BluetoothStatusData getCurrentBonedBluetoothDeviceInfo(String macAddress) {
        StatusModel.BluetoothStatusData data = new StatusModel.BluetoothStatusData();
        if (!TextUtils.isEmpty(macAddress)) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                String address = device.getAddress();
                if (TextUtils.equals(macAddress, address)) {
                    data.macAddress = device.getAddress().replace(":", "").toLowerCase();
                    data.name = device.getName();
                    data.pairName = device.getName();
                    data.status = 1;
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Foreground with no active link schedules a helper scan 2 s later, which still requires
     * isForeground then; background stops any running helper scan and clears the flag.
     */
    private WowApp.ForeBackgroundListener foreBackgroundListener = new WowApp.ForeBackgroundListener() {
        @Override
        public void onForeground() {
            LogUtils.d("GMA", "app go onForeground");
            if (isUnAvaiable()) {
                if (mHandler == null){
                    mHandler = new Handler(Looper.getMainLooper());
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isForeground) {
                            ScanDeviceHelper.getInstance(WowApp.getApplication()).startScan("BluetoothDeviceService->onForeground", false, null);
                        }
                    }
                }, 2000);
            }
            isForeground = true;
       }

        @Override
        public void onBackground() {
            LogUtils.d("GMA", "app go onBackground");

            if (ScanDeviceHelper.getInstance(WowApp.getApplication()).isScanning()) {
                ScanDeviceHelper.getInstance(WowApp.getApplication()).stopScan();
            }
            isForeground = false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Entries are held for 300000 ms, five minutes, the window quoted in
        // onGmaBluetoothDeviceFound's log.
        mNotReconnectMacList = new AutoRemoveList<>(300000L);
        LogUtils.d("GMA", "BluetoothDeviceService onCreate");

        TraceLog.getInstance().sendInitTrace(String.valueOf(android.os.Process.myPid()));

        //主动唤醒
        initBleWakeUp();

        if (mBluetoothReceiver == null) {
            initBluetoothReceiver();
            EventBus.f().u(this);
        }

        if (mNetworkChangedReceiver == null) {
            initNetworkChangedReceiver();
        }
        GmaBluetoothManager.getInstance().stopProxyScan();
        GmaBluetoothManager.getInstance().initAuthManager();

        getBluetoothA2DPProfile();
        GMADeviceDataManager manager = GMADeviceDataManager.getInstance(this);
        mGmaCombinedModeManager = manager;

        //启动的时候，重新从云端拿到所有的设备列表数据
        LogUtils.d("GMA", "BluetoothDeviceService onCreate, get all device");
        loadPairDeviceFromCloud();
        // IPC method 1001 answers isSelfDevice for the mac in the request, false for a missing
        // request or MAC; 1002 answers isUnAvaiable.
        IpcServer.getInstance(getApplicationContext()).registerServer(1001, new IpcServer.Server() {
            @Override
            public Bundle method(Bundle request) {
                Bundle bundle = new Bundle();
                if (null != request) {
                    String macAddress = request.getString("mac");
                    if (!TextUtils.isEmpty(macAddress)) {
                        bundle.putBoolean("isSelfDevice", isSelfDevice(macAddress));
                    } else {
                        bundle.putBoolean("isSelfDevice", false);
                    }
                } else {
                    bundle.putBoolean("isSelfDevice", false);
                }
                return bundle;
            }
        });
        IpcServer.getInstance(getApplicationContext()).registerServer(1002, new IpcServer.Server() {
            @Override
            public Bundle method(Bundle request) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUnAvaiable", isUnAvaiable());
                return bundle;
            }
        });

        // IPC method 1003 stores the async callback and checks permissions unless a dialog is
        // already up; in that case the stored callback is answered by whichever check grants next.
        IpcServer.getInstance(getApplicationContext()).registerAsyncServer(1003, new IpcServer.AsyncServer() {
            @Override
            public void method(Bundle request, IpcServer.AsyncServerCallback asyncMethodCallback) {
                LogUtils.d("GMA", "1003 check permission");
                mPermissionCallback = asyncMethodCallback;
                mPermissionCheckCode = PERMISSION_CHECK_OTHER;
                if (!JurisdictionUtil.getInstance().isDialogShowing()) {
                    checkJurisdictions(WowApp.getCurrentActivity(), true, false, null, "", permissionCallBack);
                }
            }
        });

        if (null != foreBackgroundListener) {
            WowApp.addForeBackgroundListener(foreBackgroundListener);
        }

        if (null != accountReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            PrivacyAdditionalProxy.addAction(intentFilter, "account_state_login_success");
            PrivacyAdditionalProxy.addAction(intentFilter, "account_state_login_out");
            registerReceiver(accountReceiver, intentFilter);
        }
    }

    /**
     * Pending IPC permission callback, answered with isOk true by permissionCallBack.
     */
    private IpcServer.AsyncServerCallback mPermissionCallback;
    /**
     * Starts at 0, which matches neither check code, so a grant before any request does nothing.
     */
    private int mPermissionCheckCode = 0;

    /**
     * Only when a device has auto wakeup does it start the foreground service with an empty type,
     * then 2 s later, if keep-alive is enabled, set up and start the BLE wakeup scan.
     */
    private void initBleWakeUp() {
        //判断我的设备列表是否存在自动重连设备
        if (!GmaBleWakeupDeviceManager.hasAutoWakeupDevice(getApplicationContext())) {
            return;
        }
        startWakeEngine("");
        BackgroundThreadPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                Boolean isKeepAliveEnabled = OService.getService(KeepAliveService.class).isKeepAliveEnabled();
                LogUtils.d("GMA.GmaBleWakeupDeviceManager", "launchInBackground=" + isKeepAliveEnabled);
                boolean isBleWakeupEnabled = isKeepAliveEnabled;
                if (isBleWakeupEnabled) {
                    GmaBleWakeupDeviceManager.getInstance().init(getApplicationContext());
                    GmaBleWakeupDeviceManager.getInstance().startWakeupScan(getApplicationContext());
                }
            }
        }, 2, TimeUnit.SECONDS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Stops scanning, takes the device offline, unregisters the Bluetooth receiver and EventBus,
     * closes the A2DP proxy, clears the no-reconnect list and removes the fore/background, account
     * and home listeners.
     */
    @Override
    public void onDestroy() {
        LogUtils.d("GMA", "onDestroy");
        ScanDeviceHelper.getInstance(WowApp.getApplication()).stopScan();
        deviceOffLine(true);

        if (mBluetoothReceiver != null) {
            getApplicationContext().unregisterReceiver(mBluetoothReceiver);
            EventBus.f().z(this);
            mBluetoothReceiver = null;
        }

        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if(defaultAdapter != null && null != mA2DPProfile) {
            defaultAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2DPProfile);
            mA2DPProfile = null;
        }

        if (mNotReconnectMacList != null) {
            mNotReconnectMacList.clear();
        }

        if (null != foreBackgroundListener) {
            WowApp.removeForeBackgroundListener(foreBackgroundListener);
        }

        if (null != accountReceiver) {
            unregisterReceiver(accountReceiver);
        }
        OService.getService(HomeStatusService.class).removeHomeStatusListener(homeStatusListener);
        super.onDestroy();
    }

    /**
     * Starts true, so startScan without an activity scans before any permission check has run.
     */
    private boolean allPermissionGranted = true;

    /**
     * True when GMA_L2CAP_V2 is 1; otherwise true unless a current device is CONNECTED or
     * CONNECTING. Example: a current device in DISCONNECTED gives true, so scans and reconnects
     * may proceed.
     */
    public boolean isUnAvaiable(){
        boolean result = true;
        if(!bluetoothUseL2capV2()){
            LayerState layerState = LayerState.NONE;
            if (gmaBluetoothDevice != null) {
                layerState = gmaBluetoothDevice.getConnectionState();
                LogUtils.d("GMA", "isUnAvaiable state:" + layerState);
            }
            result = !(gmaBluetoothDevice != null &&
                  (layerState == LayerState.CONNECTED || layerState == LayerState.CONNECTING));
        }
        return result;
    }

    /**
     * Per-MAC A2DP connected flags kept by the Bluetooth receiver; entries are only ever true or
     * false.
     */
    private ConcurrentMap<String, Boolean> mDeviceA2dapConnectStateMap = new ConcurrentHashMap<>();

    /**
     * Starts BluetoothForegroundService with the wakeup type as the gma_wake_up_way extra; a
     * Throwable from startForegroundService, such as a refusal to start from the background, is
     * only logged.
     */
    private void startWakeEngine(String wakeupType) {
            LogUtils.e("GMA", "try to startForegroundService wakeupType:"+wakeupType);
            Intent intent = new Intent(this, BluetoothForegroundService.class);
            intent.putExtra("gma_wake_up_way", wakeupType);
            try{
                startForegroundService(intent);
            }catch(Throwable t){
                LogUtils.e("GMA",t.toString());
            }
    }

    @Override
    public void onExtendData(final byte[] extendData) {
        return;
    }

    /**
     * Only SWITCH_DEVICE is handled. A cached device is connected directly; otherwise the current
     * device is blocked from reconnecting, dropped, and a helper scan starts so the target can be
     * found.
     */
    public void swtichConnectDevice(final String eventType, final String macAddress) {
        if (eventType.equals("SWITCH_DEVICE")) {
            LogUtils.d("GMA", "step3: connectGMADeviceDriectly, scanDevice mac=" + macAddress + " event= " + eventType);
            if (TextUtils.isEmpty(macAddress)) {
                return;
            }
            GmaBluetoothDevice gmaBluetoothDevice = GmaBluetoothManager.getCachedDevice(macAddress);
            if (null != gmaBluetoothDevice) {
                connectGMADevice(eventType, gmaBluetoothDevice);
            } else {
                if (null != this.gmaBluetoothDevice) {
                    mNotReconnectMacList.add(this.gmaBluetoothDevice.getAddress());
                    deviceOffLine(true);
                }
                ScanDeviceHelper.getInstance(WowApp.getApplication()).startScan("BluetoothDeviceService->connectGMADeviceDirectly", false, null);
                LogUtils.e("GMA", "step3: connectGMADeviceDirectly, tempGmaBluetoothDevice is null");
            }
        }
    }

    @Override
    public boolean needToActivate() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, tags = {"EVENT_BUS_TAG_CONNECT_BLE_DIRECT"})
    public void connectBLEDirectly(MessageEvent<String> event) {
        if (event ==null){
            LogUtils.d("GMA", "step3: connectBLEDirectly event is null return");
            return;
        }
        LogUtils.d("GMA", "step3: connectBLEDirectly address:" + (String) event.a());
        if (gmaBluetoothDevice != null) {
            LogUtils.d("GMA", "step3: connectBLEDirectly gmaBluetoothDevice address:" + gmaBluetoothDevice.getAddress());
        }
        if (isUnAvaiable()) {
            connectBLE();
        }
    }

    /**
     * L2CAP V2 mode when the GMA_L2CAP_V2 preference is 1; in that mode isUnAvaiable is always
     * true and found current devices are not ignored.
     */
    private boolean bluetoothUseL2capV2() {
        return SharedPreferencesUtils.getInt("GMA_L2CAP_V2", 0) == 1;
    }

    /**
     * Retry count for connectRfcomm; reset on success and on each fresh attempt from
     * tryConnectRfcomm.
     */
    private int mCurrentReconnectRfcommTimes = 0;   // 当前重连Rfcomm 次数

    @Override
    public void onGetDeviceFeatureInfo(GlassStateInfo glassStateInfo) {
        if (glassStateInfo == null) {
            return;
        }
        LogUtils.d("GMA", "onGetDeviceFeatureInfo sppChannelMap"+glassStateInfo.getSppChanBitMap());
        if (gmaBluetoothDevice != null) {
            gmaBluetoothDevice.setGlassStateInfo(glassStateInfo);
            sppChanBitMap=glassStateInfo.getSppChanBitMap();
            GlassStateSppChannelMap.getInstance().setSppChannelMap(glassStateInfo);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryConnectRfcomm();
                }
            }, 100);
        }
    }

    /**
     * Reads the remote secondary_channel_spp_switch setting, default false; parseBoolean accepts
     * only true in any case, so "TRUE" turns it on and "1" does not. With the switch on and a
     * positive bitmap, the counter resets and RFCOMM connects with reason attach.
     */
    private void tryConnectRfcomm() {
        LogUtils.i("GMA", "SPP: step6: tryConnectRfcomm");
        String secondaryChannelSppSwitch = OrangeCenter.Standard.getConfigWithDefault("gma_config", "secondary_channel_spp_switch", "false");
        LogUtils.d("GMA", "SPP: secondaryChannelSppSwitch = " + secondaryChannelSppSwitch);
        TraceLog.getInstance().sendSecondaryChannelInitTrace(
                gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                "rfcomm",
                gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                "secondary_channel_spp_switch",
                secondaryChannelSppSwitch
        );

        //获取设备配置
        try{
            sppSwitch = Boolean.parseBoolean(secondaryChannelSppSwitch);
            if(sppSwitch){
                sppChanBitMap = gmaBluetoothDevice.getGlassStateInfo().getSppChanBitMap();
                LogUtils.d("GMA", "SPP: sppChanBitMap = " + sppChanBitMap);
                TraceLog.getInstance().sendSecondaryChannelInitTrace(
                        gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                        "rfcomm",
                        gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                        "sppChanBitMap",
                        Long.toString(sppChanBitMap)
                );
                if(sppChanBitMap > 0){
                    LogUtils.d("GMA", "SPP: connect spp");
                    mCurrentReconnectRfcommTimes = 0;
                    connectRfcomm("attach");
                }
            }
        }catch (Exception e){

            LogUtils.d("GMA", "SPP: connect spp error"+e.getMessage());
            TraceLog.getInstance().sendSecondaryChannelInitTrace(
                    gmaBluetoothDevice != null ? gmaBluetoothDevice.getTraceId() : "",
                    "rfcomm",
                    gmaBluetoothDevice != null ? gmaBluetoothDevice.getAddress() : mCurConnectedMac,
                    "exception",
                    e.getMessage()
            );
        }

    }

    /**
     * Basic link state written by onChannelStateChanged and read by the RFCOMM gates; volatile
     * because connect callbacks may read it off the main thread.
     */
    volatile LayerState basicChannelState = LayerState.DISCONNECTED;

}
