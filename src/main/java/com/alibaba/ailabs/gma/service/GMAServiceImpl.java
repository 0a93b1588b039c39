/*
 * Process-wide singleton implementing GMAService around one current GmaBluetoothDevice, which
 * outside code sets through setGmaBluetoothDevice. Commands and replies are queued to that device
 * through a WeightedPriorityScheduler, while raw PDU data is handed to it directly once it has
 * authenticated. Listener registries for command namespaces, raw-data channels and connection
 * state are kept here and exposed through public fields and getters, and notifyStateChanged fans
 * state changes out to the state listeners. Connecting, scanning and unbinding work by starting
 * BluetoothDeviceService with a wake-up reason extra and by reading and clearing keys kept in
 * SharedPreferences and MMKV: the last bound mac and pid, the per-mac name and uuid, and the
 * per-device BLE key. The rest derives Wi-Fi PSK values from the stored BLE key, runs a
 * forced-update check (device version, then server, then a once-a-day dialog), and forwards
 * file-transfer and live-talk calls to their own services.
 */
package com.alibaba.ailabs.gma.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.ailabs.gma.dialog.ForceUpdateDialog;
import com.alibaba.ailabs.gma.file.TrivialFileService;
import com.alibaba.ailabs.gma.file.WebfsFileService;
import com.alibaba.ailabs.gma.handler.NoLeakHandler;
import com.alibaba.ailabs.gma.handler.NoLeakHandlerInterface;
import com.alibaba.ailabs.gma.manager.GMADeviceDataManager;
import com.alibaba.ailabs.gma.manager.GmaWifiManager;
import com.alibaba.ailabs.gma.model.Ar1State;
import com.alibaba.ailabs.gma.mtop.DeviceRequestApi;
import com.alibaba.ailabs.gma.mtop.model.GmaOtaInfo;
import com.alibaba.ailabs.gma.rtp.GmaRTPService;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.aisbase.utils.GmaConvertUtils;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothDevice;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothManager;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;
import com.alibaba.wow.commonservice.gma.ConnectState;
import com.alibaba.wow.commonservice.gma.DeleteDeviceCallback;
import com.alibaba.wow.commonservice.gma.ForceUpdateCallback;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMADeviceInfo;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMAMessageData.GMACommandDataType;
import com.alibaba.wow.commonservice.gma.GMAMessageData.GMAPDUNameSpace;
import com.alibaba.wow.commonservice.gma.GMAMessageData.GMAPDURequestType;
import com.alibaba.wow.commonservice.gma.GMAPDURawDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.GMARawData.GMAPDUChannelId;
import com.alibaba.wow.commonservice.gma.GMAService;
import com.alibaba.wow.commonservice.gma.GMAStateListener;
import com.alibaba.wow.commonservice.gma.GmaRTCConfiguration;
import com.alibaba.wow.commonservice.gma.GmaRTPCallback;
import com.alibaba.wow.commonservice.gma.ResponseDataCallback;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.WebfsConnectCallback;
import com.alibaba.wow.commonservice.gma.WebfsDisconnectCallback;
import com.alibaba.wow.commonservice.gma.WebfsTransferAttributesCallback;
import com.alibaba.wow.commonservice.gma.WebfsTransferDownloadCallback;
import com.alibaba.wow.commonservice.gma.WifiCallback;
import com.alibaba.wow.network.Network;
import com.alibaba.wow.network.mtop.Callback;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.taobao.aranger.exception.IPCException;
import com.tencent.mmkv.MMKV;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Needs API level 24 or higher. It implements NoLeakHandlerInterface so that the handler built in
 * the constructor has a handleMessage target to dispatch to, and that method ignores every
 * message.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class GMAServiceImpl implements GMAService, NoLeakHandlerInterface {
    /**
     * The device all traffic goes to. It stays null until setGmaBluetoothDevice is called, and
     * most methods either check it for null or test it through isUnAvaiable or isGMAConnect.
     */
    private GmaBluetoothDevice gmaBluetoothDevice;
    public static final String TAG = "GMA";

    /**
     * Built with 4 as its constructor argument. Every submission in this class (sendCommand and
     * the three reply methods) passes 0 as the second argument of submitTask.
     */
    private WeightedPriorityScheduler scheduler = new WeightedPriorityScheduler(4);


    /**
     * Keyed by the int value of the namespace, with one de-duplicated list per key. The field is
     * public and the getter returns this same SparseArray, so outside code works on these exact
     * lists and not on copies.
     */
    public SparseArray<List<GMACommandDataReceiverListener>> mCommandReceiverListeners = new SparseArray<>();
    /**
     * Same layout as the command registry, but keyed by the int value of the PDU channel id.
     */
    public SparseArray<List<GMAPDURawDataReceiverListener>> mPDURawDataReceiverListeners = new SparseArray<>();
    /**
     * A copy-on-write set rejects duplicate entries. Its iterators work on a snapshot, so a
     * listener may add or remove listeners while notifyStateChanged is looping without causing a
     * ConcurrentModificationException.
     */
    private final Set<GMAStateListener> mGMAStateListenerSet = new CopyOnWriteArraySet<>();
    /**
     * Set to true by deleteDeviceLocal and written by setManualDisconnect. Within this class it is
     * only read for the log line in setGmaBluetoothDevice.
     */
    private boolean isManualDisconnect = false; // 主动断开连接标志

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way to reach this object.
     */
    private static final GMAServiceImpl sInstance = new GMAServiceImpl();

    /**
     * Command id sent in the OTA namespace by checkForceUpdate to ask the device for its current
     * version.
     */
    private static final byte OTA_VERSION_COMMAND_ID = (byte) 0xD0;

    /**
     * 3天时间
     */
    private static final long THREE_DAY_TIME = 3L * 24 * 60 * 60 * 1000; // 3 * 24 * 60 * 60 * 1000ms

    /**
     * Set from outside through setUUID and reset to "" when the disconnect inside deleteDevice
     * succeeds. It is used in server calls, in the OTA timestamp key and in status reports.
     */
    private String mUUID;

    /**
     * Runs on the main looper. In this class it is only used to post the delayed direct-connect
     * runnable in startScan.
     */
    private Handler myHandler;

    /**
     * A Jackson ObjectMapper backed by a CBORFactory, so readValue parses CBOR bytes instead of
     * JSON text.
     */
    private final ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());
    /**
     * Last known AR1 state. It is written either by decoding device data in handAr1State or
     * directly by setAr1State.
     */
    private String mAr1State = "";

    /**
     * Result of the most recent OTA evaluation. handleGmaOtaInfo clears and refills it, and
     * checkForceUpdate passes this same object to callers, so a map a caller received earlier
     * changes when the next evaluation runs.
     */
    private HashMap<String, Boolean> updateResultMap = new HashMap<>();

    /**
     * Builds the handler on the main looper, so any runnable posted through myHandler runs on the
     * UI thread.
     */
    private GMAServiceImpl() {
        if (myHandler == null) {
            myHandler = new NoLeakHandler(Looper.getMainLooper(), this).getHandler();
        }
    }

    public static GMAServiceImpl getInstance() {
        return sInstance;
    }

    /**
     * Always reports true; this implementation has no invalid state.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addGMACommandDataReceiverObserver(GMAPDUNameSpace nameSpace, GMACommandDataReceiverListener listener) {
        LogUtils.i(TAG, "addGMACommandDataReceiverObserver, nameSpace=" + nameSpace + ", listener=" + (listener != null ? listener.toString() : "null"));
        if (nameSpace == null || listener == null) {
            return;
        }
        List<GMACommandDataReceiverListener> listenerList = mCommandReceiverListeners.get(nameSpace.value());
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
        mCommandReceiverListeners.put(nameSpace.value(), listenerList);
    }

    @Override
    public void addGMAPDURawDataReceiverObserver(GMAPDUChannelId channelId, GMAPDURawDataReceiverListener listener) {
        LogUtils.i(TAG, "addGMAPDURawDataReceiverObserver, channelId=" + channelId + ", listener=" + (listener != null ? listener.toString() : "null"));
        if (channelId == null || listener == null) {
            return;
        }
        List<GMAPDURawDataReceiverListener> listenerList = mPDURawDataReceiverListeners.get(channelId.value());
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
        mPDURawDataReceiverListeners.put(channelId.value(), listenerList);
    }

    @Override
    public void addGMAStateListener(GMAStateListener listener) {
        LogUtils.i(TAG, "addGMAStateListener, listener=" + (listener != null ? listener.toString() : "null"));
        if (listener != null) {
            mGMAStateListenerSet.add(listener);
        }
    }

    @Override
    public void removeGMACommandDataReceiverObserver(GMAPDUNameSpace nameSpace, GMACommandDataReceiverListener listener) {
        LogUtils.i(TAG, "removeGMACommandDataReceiverObserver, nameSpace=" + nameSpace + ", listener=" + (listener != null ? listener.toString() : "null"));
        if (listener == null) {
            return;
        }
        List<GMACommandDataReceiverListener> listenerList = mCommandReceiverListeners.get(nameSpace.value());
        if (listenerList != null && listenerList.contains(listener)) {
            listenerList.remove(listener);
            mCommandReceiverListeners.put(nameSpace.value(), listenerList);
        }
    }

    @Override
    public void removeGMAPDURawDataReceiverObserver(GMAPDUChannelId channelId, GMAPDURawDataReceiverListener listener) {
        LogUtils.i(TAG, "removeGMAPDURawDataReceiverObserver, channelId=" + channelId + ", listener=" + (listener != null ? listener.toString() : "null"));
        if (listener == null) {
            return;
        }
        List<GMAPDURawDataReceiverListener> listenerList = mPDURawDataReceiverListeners.get(channelId.value());
        if (listenerList != null && listenerList.contains(listener)) {
            listenerList.remove(listener);
            mPDURawDataReceiverListeners.put(channelId.value(), listenerList);
        }
    }

    @Override
    public void removeGMAStateListener(GMAStateListener listener) {
        LogUtils.i(TAG, "removeGMAStateListener, listener=" + (listener != null ? listener.toString() : "null"));
        if (listener != null) {
            mGMAStateListenerSet.remove(listener);
        }
    }

    /**
     * The device counts as unavailable when there is none or when it has not finished
     * authentication. sendPDURawData checks this; the scheduler-based send paths do not.
     */
    public boolean isUnAvaiable() {
        boolean disable = (gmaBluetoothDevice == null || !gmaBluetoothDevice.isAuthSuccess());
        LogUtils.i(TAG, "isUnAvaiable=" + disable);
        return disable;
    }

    @Override
    public boolean sendCommand(GMAMessageData data, ResponseDataCallback callback) {
        if (data == null) {
            LogUtils.d(TAG, "GMASeriveImpl sendCommand data is null");
            return false;
        }
        return scheduler.submitTask(new WeightedPriorityScheduler.GMATask(gmaBluetoothDevice, data, callback), 0);
    }

    @Override
    public void startScan() {
        try {
            if (hasRequiredPermission(WowApp.getApplication())) {
                // Key holding the last successfully bound mac. startScan and getCurrentDeviceInfo
                // read it, and deleteDeviceLocal removes it.
                String currentMac = MMKV.defaultMMKV().getString("gma_last_success_bind_device", "");
                byte[] currentPid = MMKV.defaultMMKV().c0("gma_last_success_bind_device_pid", new byte[0]);
                boolean ret = BluetoothAdapter.checkBluetoothAddress(currentMac);
                Set<String> macList = GMADeviceDataManager.getInstance(WowApp.getApplication()).getSelfBindMacs();
                // All four checks must pass: a non-empty stored mac, a non-empty pid, a mac valid
                // for checkBluetoothAddress, and exactly one self-bound mac. For example, with two
                // self-bound macs the direct path is skipped and only the scan runs.
                if (!TextUtils.isEmpty(currentMac) &&
                        (currentPid != null && currentPid.length > 0) &&
                        ret && (macList != null && macList.size() == 1)) {
                    LogUtils.d(TAG, "connect directly, checkBluetoothAddress:" + ret + ", pid" + GmaConvertUtils.bytesToHexString(currentPid));
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // The bonded-device lookup runs only when an adapter exists and is enabled.
                    // Its only job is to put a prepared device object into the GmaBluetoothManager
                    // cache.
                    if (adapter != null && adapter.isEnabled()) {
                        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                        if (bondedDevices != null && !bondedDevices.isEmpty()) {
                            for (BluetoothDevice itemDevice : bondedDevices) {
                                LogUtils.d(TAG, "bond deviceName:" + itemDevice.getName() + ", Address:" + itemDevice.getAddress());
                                // The stored mac is compared case-insensitively against the
                                // system's bonded addresses.
                                if (currentMac.equalsIgnoreCase(itemDevice.getAddress())) {
                                    GmaBluetoothDevice bondedGmaDevice = new GmaBluetoothDevice(itemDevice);
                                    // A fixed advertisement template is parsed here. Its mac, pid
                                    // and pairing flag are then overwritten with the stored
                                    // values, so the cached device carries the identity of the
                                    // last bound device.
                                    AISManufacturerADData dataADV = AISManufacturerADData.parseFromBytes(new byte[]{(byte) 0xA8, 0x01, 0x57, 0x6F, 0x57, 0x04, 0x46, 0x21, (byte) 0x00, (byte) 0x00, (byte) 0x87, 0x58, (byte) 0xA9, (byte) 0xAD, (byte) 0xF0, 0x64, 0x0A, 0x03});
                                    LogUtils.d(TAG, "manufacturerDataADV: " + (dataADV == null ? "null" : dataADV.toString()));
                                    if (dataADV != null) {
                                        dataADV.setMacAddress(Utils.parseMacAddress(currentMac));
                                        dataADV.setPId(currentPid);
                                        dataADV.setIsPairing(false);
                                        bondedGmaDevice.setAisManufactureDataADV(dataADV);
                                    }

                                    // Only the first bonded device whose address matches is
                                    // cached; the loop then stops.
                                    GmaBluetoothManager.cacheDevice(bondedGmaDevice);
                                    break;
                                }
                            }
                        } else {
                            LogUtils.d(TAG, "No bonded devices found.");
                        }
                    }

                    // This is posted even when no bonded device matched or the adapter was off. It
                    // runs 10 ms later on the main looper, after the caching above has finished,
                    // and connectGMADeviceDirectly applies its own foreground check.
                    myHandler.postDelayed(() -> {
                        LogUtils.d(TAG, "GMAServiceImpl connectGMADeviceDirectly");
                        connectGMADeviceDirectly(currentMac);
                    }, 10);
                }
            }
        } catch (Exception e) {
            // Any exception on the direct-connect path ends up here, so a failure there never
            // blocks the scan below.
            LogUtils.e(TAG, "GMA init connect device directly error:" + e.getMessage());
        }
        LogUtils.i(TAG, "GMA ble startScan 1");
        // The app context is set on the scan helper before each beginScan call, here and in both
        // delete paths.
        ScanDeviceHelper.getInstance(WowApp.getApplication()).setAppContext(WowApp.getApplication());
        ScanDeviceHelper.getInstance(WowApp.getApplication()).beginScan(WowApp.getApplication(), false, null, false, "GMAServiceImpl->startScan");
    }

    @Override
    public boolean replyCommandByRawData(GMAMessageData data, byte[] rawData, ResponseDataCallback callback) throws IPCException {
        if (data == null || rawData == null) {
            LogUtils.d(TAG, "GMASeriveImpl replyCommandByRawData rawData is null");
            return false;
        }
        GMAMessageData replyData = new GMAMessageData(GMAPDURequestType.RESPONSE, data.nameSpace, data.commandId, rawData);
        replyData.msgId = data.msgId;
        replyData.channelId = data.channelId;
        return scheduler.submitTask(new WeightedPriorityScheduler.GMATask(gmaBluetoothDevice, replyData, callback), 0);
    }

    @Override
    public boolean replyCommandByJson(GMAMessageData data, String replyJsonString, ResponseDataCallback callback) {
        if (data == null || TextUtils.isEmpty(replyJsonString)) {
            LogUtils.d(TAG, "GMASeriveImpl replyCommandByRawData replyJsonString is null");
            return false;
        }
        GMAMessageData replyData = new GMAMessageData(GMAPDURequestType.RESPONSE, data.nameSpace, data.commandId, replyJsonString);
        replyData.msgId = data.msgId;
        replyData.channelId = data.channelId;
        return scheduler.submitTask(new WeightedPriorityScheduler.GMATask(gmaBluetoothDevice, replyData, callback), 0);
    }

    @Override
    public <T extends Serializable> boolean replyCommandByCbor(GMAMessageData data, T replyCborJavaBeanData, ResponseDataCallback callback) throws IPCException {
        if (data == null || replyCborJavaBeanData == null) {
            LogUtils.d(TAG, "GMASeriveImpl replyCommandByRawData replyCborJavaBeanData is null");
            return false;
        }
        GMAMessageData replyData = new GMAMessageData(GMAPDURequestType.RESPONSE, data.nameSpace, data.commandId, replyCborJavaBeanData);
        replyData.msgId = data.msgId;
        replyData.channelId = data.channelId;
        return scheduler.submitTask(new WeightedPriorityScheduler.GMATask(gmaBluetoothDevice, replyData, callback), 0);
    }

    @Override
    public boolean sendPDURawData(GMARawData rawData, final ResponseDataCallback callback) {
        LogUtils.i(TAG, "sendPDURawData, rawData=" + (rawData != null ? rawData.toString() : "null") + ", callback=" + (callback != null ? callback.toString() : "null"));
        if (rawData == null) {
            return false;
        }
        try {
            if (!isUnAvaiable()) {
                if (callback == null) {
                    // With no callback, no listener is passed, so the device's answer is not
                    // reported back to anyone.
                    gmaBluetoothDevice.sendPDURawData(rawData.channelId.value(), rawData.isEncrypted, rawData.pduRawData, null);
                } else {
                    // IActionListener methods cannot throw the checked IPCException, so a failure
                    // while forwarding to the callback is rethrown wrapped in a RuntimeException.
                    gmaBluetoothDevice.sendPDURawData(rawData.channelId.value(), rawData.isEncrypted, rawData.pduRawData, new IActionListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            if (callback != null) {
                                try {
                                    callback.onDeviceResponse(GMACommandDataType.RAW_DATA, bytes);
                                } catch (IPCException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            if (callback != null) {
                                try {
                                    callback.onFailure(errorCode, errorMsg);
                                } catch (IPCException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    });
                }
                // True only means the data was handed to the device, not that the device confirmed
                // it.
                return true;
            }
            LogUtils.i(TAG, "sendPDURawData failure, isUnAvaiable");
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void connectGMADevice(String address) {
        LogUtils.d(TAG, "connectGMADevice mac:" + address);
        Intent intent = new Intent();
        intent.setClass(WowApp.getApplication(), BluetoothDeviceService.class);
        intent.putExtra("gma_wake_up_way", "wake_up_by_change_device");
        intent.putExtra("key_device_address", address);
        WowApp.getApplication().startService(intent);
    }

    public void connectGMADeviceAfterScan(String address) {
        // Same service request as connectGMADevice, but tagged as a connect that follows a scan.
        Intent intent = new Intent();
        intent.setClass(WowApp.getApplication(), BluetoothDeviceService.class);
        intent.putExtra("gma_wake_up_way", "wake_up_by_connect_device");
        intent.putExtra("key_device_address", address);
        WowApp.getApplication().startService(intent);
    }

    public void connectGMADeviceDirectly(String address) {
        // Only starts the service while the app process is in the foreground; otherwise nothing
        // happens and nothing is retried.
        boolean inForeground = isAppInForeground(WowApp.getApplication());
        LogUtils.d(TAG, "connectGMADeviceDirectly appInForeground:" + inForeground);
        if (inForeground) {
            LogUtils.d(TAG, "connectGMADeviceDirectly mac:" + address);
            Intent intent = new Intent();
            intent.setClass(WowApp.getApplication(), BluetoothDeviceService.class);
            intent.putExtra("gma_wake_up_way", "wake_up_by_connect_device_directly");
            intent.putExtra("key_device_address", address);
            WowApp.getApplication().startService(intent);
        }
    }


    public void setGmaBluetoothDevice(GmaBluetoothDevice gmaBluetoothDevice) {
        // Replaces the current device. Commands already queued keep the device reference they were
        // submitted with.
        LogUtils.d(TAG, "setGmaBluetoothDevice isManualDisconnect:" + isManualDisconnect);
        this.gmaBluetoothDevice = gmaBluetoothDevice;
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    public String getUUID() {
        return mUUID;
    }

    @Override
    public void wifiConnect(int type, int channelId, String password, WifiCallback wifiCallback) {
        GmaWifiManager.getInstance().startConnection(WowApp.getApplication(), type, channelId, password, wifiCallback);
    }

    @Override
    public void wifiDisconnect(int type, String password) {
        GmaWifiManager.getInstance().stopConnection(type, password);
    }

    @Override
    public Map<String, String> genWifiPSK(String noncePhoneHexStr, String nonceGlassHexStr) {
        LogUtils.d(TAG, "genWifiPSK, noncePhoneHexStr=" + noncePhoneHexStr + ", nonceGlassHexStr=" + nonceGlassHexStr);
        Map<String, String> pskMap = new HashMap<>(2);
        if (!TextUtils.isEmpty(noncePhoneHexStr) &&
                !TextUtils.isEmpty(nonceGlassHexStr) &&
                gmaBluetoothDevice != null &&
                !TextUtils.isEmpty(gmaBluetoothDevice.getAddress()) &&
                gmaBluetoothDevice.getAisManufactureDataADV() != null && !TextUtils.isEmpty(gmaBluetoothDevice.getAisManufactureDataADV().getPidStr())) {
            // The BLE key is stored as hex under "GMA_BLE_KEY_<pid>_<address>". deleteDevice and
            // deleteDeviceLocal blank this same key when they run.
            String bleKeyHex = SharedPreferencesUtils.getString("GMA_BLE_KEY_" + gmaBluetoothDevice.getAisManufactureDataADV().getPidStr() + "_" + gmaBluetoothDevice.getAddress(), "");
            if (TextUtils.isEmpty(bleKeyHex)) {
                return pskMap;
            }

            // The hex text is upper-cased before conversion, so lower-case input gives the same
            // bytes.
            byte[] bleKeyBytes = ConvertUtils.hexStringToBytes(bleKeyHex.toUpperCase());

            // ikey取 前128bit
            if (bleKeyBytes == null || bleKeyBytes.length < 16) {
                return pskMap;
            }

            // Only the first 16 bytes of the key are used. For example, a 32-byte stored key
            // contributes bytes 0 to 15 as the input key, and the rest is ignored.
            byte[] ikey128Bit = Arrays.copyOfRange(bleKeyBytes, 0, 16);
            LogUtils.d(TAG, "genWifiPSK, ble key 16bit length=" + ikey128Bit.length);

            // salt = noncePhone + nonceGlass
            byte[] noncePhoneBytes = ConvertUtils.hexStringToBytes(noncePhoneHexStr.toUpperCase());
            // Both nonces arrive as hex strings. They are converted to bytes separately and then
            // joined into the salt below.
            byte[] nonceGlassBytes = ConvertUtils.hexStringToBytes(nonceGlassHexStr.toUpperCase());

            // The phone nonce comes first. For example, an 8-byte phone nonce and an 8-byte glass
            // nonce give a 16-byte salt, with phone bytes at 0–7 and glass bytes at 8–15. Swapping
            // the order would give a different key.
            byte[] saltBytes = new byte[noncePhoneBytes.length + nonceGlassBytes.length];
            System.arraycopy(noncePhoneBytes, 0, saltBytes, 0, noncePhoneBytes.length);
            System.arraycopy(nonceGlassBytes, 0, saltBytes, noncePhoneBytes.length, nonceGlassBytes.length);
            // Derives 32 bytes through Utils.hkdf from the 16-byte key and the salt, with the
            // bytes of "file_sync" as info. The hex form of the result becomes psk_key.
            byte[] psk = Utils.hkdf(ikey128Bit, saltBytes, "file_sync".getBytes(), 32);
            String pskHexStr = ConvertUtils.bytesToHexString(psk);
            pskMap.put("psk_key", pskHexStr);
            LogUtils.d(TAG, "genWifiPSK, psk_key generated");

            // The identity input has the form "<pid>.<address in lower case>.<phone nonce hex as
            // given>". The phone nonce keeps the caller's letter case, so the same nonce written
            // in different cases gives different identities.
            String combineStr = new StringBuffer()
                    .append(gmaBluetoothDevice.getAisManufactureDataADV().getPidStr())
                    .append(".")
                    .append(gmaBluetoothDevice.getAddress().toLowerCase())
                    .append(".")
                    .append(noncePhoneHexStr)
                    .toString();
            LogUtils.d(TAG, "combineStr:" + combineStr);
            // psk_identity is the hex of Utils.digestWithKey over that string, keyed with the same
            // 16-byte key used for the PSK.
            String pskIdentityStr = ConvertUtils.bytesToHexString(Utils.digestWithKey(combineStr, ikey128Bit));
            pskMap.put("psk_identity", pskIdentityStr);
            LogUtils.d(TAG, "psk_identity_hex:" + pskIdentityStr);
        }
        return pskMap;
    }

    public boolean hasRequiredPermission(Context context) {
        // From Android 12 (API 31) on, BLUETOOTH_CONNECT is required; on older versions the legacy
        // BLUETOOTH permission is checked instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean deleteDevice() throws IPCException {
        if (gmaBluetoothDevice != null) {
            String address = gmaBluetoothDevice.getAddress();
            String productKey = gmaBluetoothDevice.getAisManufactureDataADV().getPidStr();
            LogUtils.d(TAG, "address:" + address + ", productKey:" + productKey);
            if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(productKey)) {
                // Writing "" replaces the stored BLE key, so genWifiPSK returns an empty map for
                // this device afterwards.
                SharedPreferencesUtils.putString("GMA_BLE_KEY_" + productKey + "_" + address, "");
            }

            if (!TextUtils.isEmpty(address)) {
                // The device name is stored under the bare address as key, which is what
                // deleteDeviceLocal and getCurrentDeviceInfo read.
                SharedPreferencesUtils.putString(address, "");
            }

            boolean notUseCdm = SharedPreferencesUtils.getInt("GMA_NOT_USE_CDM", 0) == 1;
            // Companion-device presence observation is stopped only on Android 12 or newer, and
            // only when GMA_NOT_USE_CDM is not 1. For example, with the flag set to 1 on Android
            // 13 this step is skipped.
            boolean needCDM = !notUseCdm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
            if (needCDM) {
                // The system service is taken from the current activity, so this step needs an
                // activity to be present.
                CompanionDeviceManager deviceManager = (CompanionDeviceManager) WowApp.getCurrentActivity()
                        .getSystemService(Context.COMPANION_DEVICE_SERVICE);
                deviceManager.stopObservingDevicePresence(address);
                LogUtils.d(TAG, "GMA CDM stopObservingDevicePresence, mac=" + address);
            }

            // The device-side delete is issued first, then the disconnect. mUUID is cleared only
            // if the disconnect reports success; on failure it keeps its value.
            gmaBluetoothDevice.deleteDevice(address, mUUID);
            gmaBluetoothDevice.disconnect(new IActionListener<BluetoothDevice>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice) {
                    LogUtils.d(TAG, "clearUUID disconnect");
                    mUUID = "";
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.d(TAG, "clearUUID disconnect:" + msg);
                }
            });

            try {

                // The bond is removed through the removeBond method found by reflection, and only
                // when the device is currently bonded. Anything thrown there is printed and
                // ignored, so the delete still completes.
                if (gmaBluetoothDevice != null && gmaBluetoothDevice.getBluetoothDevice() != null &&
                        gmaBluetoothDevice.getBluetoothDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                    Method m = gmaBluetoothDevice.getBluetoothDevice().getClass().getMethod("removeBond");// 与设备解除配对
                    m.invoke(gmaBluetoothDevice.getBluetoothDevice());
                    LogUtils.d(TAG, "GMA remove bond, mac=" + gmaBluetoothDevice.getAddress());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Scanning restarts after the delete so that other devices can be found.
            ScanDeviceHelper.getInstance(WowApp.getApplication()).setAppContext(WowApp.getApplication());
            ScanDeviceHelper.getInstance(WowApp.getApplication()).beginScan(WowApp.getApplication(), false, null, false, "GMAServiceImpl->deleteDevice0");
        }
        return true;
    }

    @Override
    public void deleteDeviceWithMac(String mac, DeleteDeviceCallback deleteDeviceCallback) throws IPCException {
        LogUtils.d(TAG, "deleteDeviceWithMac 3 macAddress:" + mac);
        if (mac == null || TextUtils.isEmpty(mac)) {
            LogUtils.d(TAG, "deleteDeviceWithMac macAddress is null");
            if (deleteDeviceCallback != null) {
                deleteDeviceCallback.onDeleteResult(false);
            }
            return;
        }
        // The uuid bound to a mac is stored under "GMA_<mac>"; getCurrentDeviceInfo reads the same
        // key.
        String uuid = SharedPreferencesUtils.getString("GMA_" + mac, "");
        LogUtils.d(TAG, "deleteDeviceWithMac uuid:" + uuid);
        if (TextUtils.isEmpty(uuid)) {
            if (deleteDeviceCallback != null) {
                deleteDeviceCallback.onDeleteResult(false);
            }
            return;
        }
        // This call returns before the result is known; the callback fires later from the network
        // callback.
        Network.getService(DeviceRequestApi.class).unbindDeviceByUUIID(uuid).enqueue(new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG, "unbindDeviceByUUIID onSuccess:" + response);
                deleteDeviceLocal(mac, deleteDeviceCallback, uuid, false);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LogUtils.d(TAG, "unbindDeviceByUUIID fail errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                if (deleteDeviceCallback != null) {
                    deleteDeviceCallback.onDeleteResult(false);
                }
            }
        });
    }

    @Override
    public boolean deleteDeviceWithMac(String mac) throws IPCException {
        LogUtils.d(TAG, "deleteDeviceWithMac 2 macAddress:" + mac);

        String uuid = SharedPreferencesUtils.getString("GMA_" + mac, "");
        LogUtils.d(TAG, "deleteDeviceWithMac uuid:" + uuid);
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        deleteDeviceLocal(mac, null, uuid, false);
        LogUtils.d(TAG, "deleteDeviceLocal finish");
        return true;
    }

    /**
     * Clears every local trace of a mac: self-bound list, BLE key, name, study background,
     * last-bind entries, cached device and scan record. It also broadcasts DISCONNECTED and tells
     * BluetoothDeviceService about the unbind. With isResetDevice true, the device-side delete
     * call is left out.
     */
    void deleteDeviceLocal(String mac, DeleteDeviceCallback deleteDeviceCallback, String uuid, boolean isResetDevice) {
        // isResetDevice 为 true 时不再调用 gmaBluetoothDevice.deleteDevice
        LogUtils.d(TAG, "macAddress:" + mac + ", isResetDevice:" + isResetDevice);
        // Marks the disconnect that follows as user-initiated.
        isManualDisconnect = true;

        boolean notUseCdm = SharedPreferencesUtils.getInt("GMA_NOT_USE_CDM", 0) == 1;
        // Same companion-device rule as in deleteDevice: applied only on Android 12 or newer, and
        // only when GMA_NOT_USE_CDM is not 1.
        boolean needCDM = !notUseCdm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        if (needCDM) {
            CompanionDeviceManager deviceManager = (CompanionDeviceManager) WowApp.getCurrentActivity()
                    .getSystemService(Context.COMPANION_DEVICE_SERVICE);
            deviceManager.stopObservingDevicePresence(mac);
            LogUtils.d(TAG, "GMA CDM stopObservingDevicePresence, mac=" + mac);
        }

        // 同步删除GMADeviceDataManager.getInstance(WowApp.getApplication()) mac缓存
        Set<String> macSet = GMADeviceDataManager.getInstance(WowApp.getApplication()).getSelfBindMacs();
        LogUtils.d(TAG, "contains macAddress:" + mac + "= " + macSet.contains(mac));
        // The self-bound set is rewritten to "mac_list" with commit, a synchronous write, so the
        // change is on disk before the scan below starts.
        macSet.remove(mac);
        WowApp.getApplication().getSharedPreferences("gma_self_device_list", Context.MODE_PRIVATE).edit()
                .putStringSet("mac_list", macSet).commit();
        // Device-specific cleanup runs only when the current device's address equals this mac,
        // ignoring case. Deleting some other stored mac leaves the connected device alone.
        if (gmaBluetoothDevice != null && gmaBluetoothDevice.getAddress().equalsIgnoreCase(mac)) {
            // Flags the current device as being deleted before its key is cleared and the delete
            // command is sent.
            gmaBluetoothDevice.setWillDeleteDevice(true);
            String address = gmaBluetoothDevice.getAddress();
            String productKey = gmaBluetoothDevice.getAisManufactureDataADV().getPidStr();
            LogUtils.d(TAG, "address:" + address + ", productKey:" + productKey);
            if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(productKey)) {
                SharedPreferencesUtils.putString("GMA_BLE_KEY_" + productKey + "_" + address, "");
            }

            // A reset device skips this call, so no delete command goes to it.
            if (gmaBluetoothDevice != null && !isResetDevice) {
                gmaBluetoothDevice.deleteDevice(mac, uuid);
            }
        }

        // The name is read before it is blanked a few lines below, so the broadcast below still
        // carries the device name.
        String deviceName = SharedPreferencesUtils.getString(mac, "");
        LogUtils.d(TAG, "clearUUID disconnect uuid:" + uuid + ", mac:" + mac + ", name:" + deviceName);
        // Broadcasts DISCONNECTED for this mac and uuid through NotificationCenter, whatever the
        // real link state is.
        NotificationCenter.getInstance().sendWowDeviceStateChange(WowApp.getApplication(), deviceName,
                uuid, mac, ConnectState.DISCONNECTED
                , WowApp.getApplication().getPackageName(), false, true, null, "");

        if (!TextUtils.isEmpty(mac)) {
            SharedPreferencesUtils.putString(mac, "");
            // 清除该mac的学习背景信息
            SharedPreferencesUtils.putString("GMA_STUDY_BG_" + mac, "");
        }

        // Dropping the last-bind mac and pid turns off the direct-reconnect path in startScan for
        // this device.
        String lastMac = MMKV.defaultMMKV().getString("gma_last_success_bind_device", "");
        if (mac.equalsIgnoreCase(lastMac)) {
            MMKV.defaultMMKV().remove("gma_last_success_bind_device");
            MMKV.defaultMMKV().remove("gma_last_success_bind_device_pid");
        }

        // The service is started with only the unbind reason; no address extra is attached.
        Intent intent = new Intent();
        intent.setClass(WowApp.getApplication(), BluetoothDeviceService.class);
        intent.putExtra("gma_wake_up_way", "wake_up_by_unbind_device");
        WowApp.getApplication().startService(intent);

        // Success is reported before the cached device is recycled and the scan restarts.
        if (deleteDeviceCallback != null) {
            deleteDeviceCallback.onDeleteResult(true);
        }

        // The cached device object for this mac is dropped and its scan record is reset before a
        // fresh scan starts.
        GmaBluetoothManager.recycleDeviceByAddress(mac);
        ScanDeviceHelper.getInstance(WowApp.getApplication()).resetScanAndIgnoreRecord(mac);
        ScanDeviceHelper.getInstance(WowApp.getApplication()).setAppContext(WowApp.getApplication());
        ScanDeviceHelper.getInstance(WowApp.getApplication()).beginScan(WowApp.getApplication(), false, null, false, "GMAServiceImpl->deleteDevice1");
    }

    @Override
    public void webfsTransferConnect(String ip, int port, String username, String password, String savePath, WebfsConnectCallback callback) {
        WebfsFileService.getInstance().start(ip, port, username, password, savePath, callback);
    }

    @Override
    public void webfsTransferDisconnect(String ip, WebfsDisconnectCallback callback) {
        WebfsFileService.getInstance().stop(ip, callback);
    }

    @Override
    public void webfsTransferDownloadFile(String filePath, String headerValue, ArrayList<String> savedFileList, WebfsTransferDownloadCallback callback) {
        WebfsFileService.getInstance().downloadFile(filePath, headerValue, savedFileList, callback);
    }

    @Override
    public void webfsTransferReadFileAttributes(String filePath, WebfsTransferAttributesCallback callback) {
        WebfsFileService.getInstance().readFileAttributes(filePath, callback);
    }

    @Override
    public void openBluetoothSetting() throws IPCException {
        LogUtils.i(TAG, "openBluetoothSetting");
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        WowApp.getCurrentActivity().startActivity(intent);
    }

    @Override
    public int sendTrivialData(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull byte[] data, @Nullable String filePath) {
        return TrivialFileService.getInstance().sendData(channelId, data, filePath);
    }

    @Override
    public int sendTrivialFile(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String inputFileName, @Nullable String outputFileName) {
        return TrivialFileService.getInstance().sendFile(channelId, inputFileName, outputFileName);
    }

    @Override
    public int readTrivialFile(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String filePath, @NonNull String savePath, @Nullable String extraInfo) {
        return TrivialFileService.getInstance().receiveFile(channelId, filePath, savePath, extraInfo);
    }

    @Override
    public void addTrivialObserver(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String outputPath, @NonNull TrivialCallback callback) {
        TrivialFileService.getInstance().start(channelId, outputPath, callback);
    }

    @Override
    public void removeTrivialObserver(@NonNull GMARawData.GMAPDUChannelId channelId) {
        TrivialFileService.getInstance().stop(channelId);
    }

    /**
     * A null state is logged and dropped. A listener that throws is logged, and the remaining
     * listeners are still notified.
     */
    void notifyStateChanged(ConnectState state) {
        if (state == null) {
            LogUtils.w(TAG, "notifyStateChanged: state is null, skip notification");
            return;
        }
        LogUtils.i(TAG, "publishGMAState, state=" + state.toString());
        for (GMAStateListener listener : mGMAStateListenerSet) {
            try {
                listener.onStateChanged(state);
            } catch (Throwable t) {
                LogUtils.e(TAG, "notifyStateChanged: failed to notify listener " + listener);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
    }

    /**
     * True only when some running process has foreground importance and a process name equal to
     * the package name. A null context or a null process list gives false.
     */
    public boolean isAppInForeground(Context context) {
        if (context == null) {
            LogUtils.d(TAG, "isAppInForeground context is null");
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            LogUtils.d(TAG, "isAppInForeground appProcess is null");
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        LogUtils.d(TAG, "isAppInForeground not run in foreground");
        return false;
    }

    /**
     * Looks only at the link-layer state. An authenticated device is not required, so this can be
     * true before isUnAvaiable turns false.
     */
    public boolean isGMAConnect() {
        BluetoothDeviceWrapper bluetoothDeviceWrapper = gmaBluetoothDevice;
        if (bluetoothDeviceWrapper == null) {
            return false;
        }
        return bluetoothDeviceWrapper.getConnectionState() == LayerState.CONNECTED;
    }

    @Override
    public GMADeviceInfo getCurrentDeviceInfo() {
        GMADeviceInfo info = new GMADeviceInfo();
        String lastMac = MMKV.defaultMMKV().getString("gma_last_success_bind_device", "");
        boolean isGMAConnect = isGMAConnect();
        info.setName(isGMAConnect ? gmaBluetoothDevice.getName() : SharedPreferencesUtils.getString(lastMac, ""));
        info.setMacAddress(isGMAConnect ? gmaBluetoothDevice.getAddress() : lastMac);
        info.setUUID(isGMAConnect ? getUUID() : SharedPreferencesUtils.getString("GMA_" + lastMac, ""));
        return info;
    }

    /**
     * Lets other code mark whether the next disconnect was user-initiated.
     */
    public void setManualDisconnect(boolean manualDisconnect) {
        isManualDisconnect = manualDisconnect;
    }

    public GmaBluetoothDevice getGmaBluetoothDevice() {
        return gmaBluetoothDevice;
    }

    /**
     * Returns the device's link-layer MTU, or 0 when there is no device.
     */
    public int getMtu() {
        if (gmaBluetoothDevice != null) {
            return gmaBluetoothDevice.getLayerMtuSize();
        }
        return 0;
    }

    /**
     * Both getters hand out the live SparseArrays, not copies.
     */
    public SparseArray<List<GMACommandDataReceiverListener>> getCommandReceiverListeners() {
        return mCommandReceiverListeners;
    }

    public SparseArray<List<GMAPDURawDataReceiverListener>> getPDURawDataReceiverListeners() {
        return mPDURawDataReceiverListeners;
    }

    /**
     * Decodes a CBOR Ar1State from the raw bytes and keeps only its state string. On any decoding
     * error the previous value is kept.
     */
    public void handAr1State(byte[] data) {
        try {
            Ar1State ar1State = cborMapper.readValue(data, Ar1State.class);
            LogUtils.d(TAG, "handAr1State ar1State:" + ar1State.toString());
            mAr1State = ar1State.getAr1State();
        } catch (Exception exception) {
            LogUtils.d(TAG, "handAr1State error:" + exception.getMessage());
        }
    }

    @Override
    public String getAr1State() {
        LogUtils.d(TAG, "getAr1State mAr1State:" + mAr1State);
        return mAr1State;
    }

    public void setAr1State(String ar1State) {
        LogUtils.d(TAG, "setAr1State state:" + ar1State);
        mAr1State = ar1State;
    }

    @Override
    public Map getCurConnectedDeviceInfoStatus() throws IPCException {
        Map map = new HashMap();
        ConnectState connectstatus = ConnectState.DISCONNECTED;
        String macAddress = "";
        if (gmaBluetoothDevice != null) {
            LayerState state = gmaBluetoothDevice.getConnectionState();
            // Layer states other than CONNECTING and CONNECTED leave the default DISCONNECTED in
            // place.
            switch (state) {

                case CONNECTING:
                    connectstatus = ConnectState.CONNECTING;
                    break;
                case CONNECTED:
                    connectstatus = ConnectState.CONNECTED;
                    break;
            }
            if (connectstatus == ConnectState.CONNECTED && !gmaBluetoothDevice.isAguiBindSuccess()) {
                connectstatus = ConnectState.DISCONNECTED;
            }
            macAddress = gmaBluetoothDevice.getAddress();
        }


        map.put("uuid", mUUID);
        map.put("mac", macAddress);
        map.put("state", connectstatus.toString());

        return map;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isAILive = false;

    public boolean isAILive() {
        return isAILive;
    }

    public void setAILive(boolean AILive) {
        isAILive = AILive;
    }

    @Override
    public int startLiveTalk(String appId, String nonce, GmaRTCConfiguration conf, GmaRTPCallback callback) {
        return GmaRTPService.getInstance().startLiveTalk(appId, nonce, conf, callback);
    }

    @Override
    public int stopLiveTalk(String appId, String nonce) {
        return GmaRTPService.getInstance().stopLiveTalk(appId, nonce);
    }

    @Override
    public void checkForceUpdate(ForceUpdateCallback forceUpdateCallback, boolean isShowStartupUpdateDialog) throws IPCException {
        // With no UUID, the callback first receives an empty map. Execution then continues into
        // the branch below.
        if (TextUtils.isEmpty(mUUID) && forceUpdateCallback != null) {
            forceUpdateCallback.onForceUpdate(new HashMap<>());
        }
        if (!isShowStartupUpdateDialog) {
            if (forceUpdateCallback != null) {
                // The cached map is created if it is missing, so callers always receive a non-null
                // map.
                if (updateResultMap == null) {
                    updateResultMap = new HashMap<>();
                }
                forceUpdateCallback.onForceUpdate(updateResultMap);
            }
        } else {
            // Asks for the device version in the OTA namespace with an empty payload, sent on the
            // MESSAGE channel.
            GMAMessageData data = new GMAMessageData(GMAPDURequestType.REQUEST, GMAPDUNameSpace.OTA_NAMESPACE,
                    OTA_VERSION_COMMAND_ID, "");
            data.setChannelId(GMARawData.GMAPDUChannelId.MESSAGE);
            GMAServiceImpl.getInstance().sendCommand(data, new ResponseDataCallback() {
                @Override
                public void onDeviceResponse(GMACommandDataType type, byte[] rawData) throws IPCException {
                    String versionJson;
                    try {
                        // The reply is read as UTF-8 JSON; an empty or missing reply yields an
                        // empty map.
                        if (rawData != null && rawData.length > 0) {
                            String currentAppVersion = WowApp.getVersionName();
                            versionJson = new String(rawData, StandardCharsets.UTF_8);
                            LogUtils.d(TAG, "glasses versionJson:" + versionJson + ", AppVersionName:" + currentAppVersion);
                            JSONObject json = new JSONObject(versionJson);
                            // getString throws when "currentVersion" is missing. The catch below
                            // turns that into an empty map.
                            String currentVersion = json.getString("currentVersion");
                            // The server receives the uuid, the app's version name and the
                            // device's current version, and its answer is passed on to
                            // handleGmaOtaInfo.
                            Network.getService(DeviceRequestApi.class).queryGMAOTAInfo(mUUID, currentAppVersion, currentVersion).enqueue(new Callback<GmaOtaInfo>() {
                                @Override
                                public void onSuccess(GmaOtaInfo gmaOtaInfo) {
                                    LogUtils.d(TAG, "checkForceUpdate success:" + gmaOtaInfo.toString());
                                    handleGmaOtaInfo(gmaOtaInfo, forceUpdateCallback);
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    LogUtils.d(TAG, "checkForceUpdate fail errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                                    GmaOtaInfo gmaOtaInfo = new GmaOtaInfo();
                                    gmaOtaInfo.setCanOta(false);
                                    if (forceUpdateCallback != null) {
                                        forceUpdateCallback.onForceUpdate(new HashMap<>());
                                    }
                                }
                            });
                        } else {
                            LogUtils.d(TAG, "onDeviceResponse response is null");
                            if (forceUpdateCallback != null) {
                                forceUpdateCallback.onForceUpdate(new HashMap<>());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or sending the query ends with an empty map
                        // for the caller.
                        LogUtils.d(TAG, "onDeviceResponse error");
                        e.printStackTrace();
                        if (forceUpdateCallback != null) {
                            forceUpdateCallback.onForceUpdate(new HashMap<>());
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String desc) throws IPCException {
                    LogUtils.e(TAG, "errorCode:" + errorCode + ", desc:" + desc);
                    if (forceUpdateCallback != null) {
                        forceUpdateCallback.onForceUpdate(new HashMap<>());
                    }
                }
            });
        }
    }

    /**
     * Refills updateResultMap from the server's client options and then reports it. The map may
     * end up empty, may hold allowForceUpgrade only, or may also hold firstNetworkConfig or
     * usingDevice.
     */
    private void handleGmaOtaInfo(GmaOtaInfo gmaOtaInfo, ForceUpdateCallback forceUpdateCallback) {
        if (updateResultMap == null) {
            updateResultMap = new HashMap();
        }
        // Each evaluation starts from an empty map, so keys from an earlier result never carry
        // over.
        updateResultMap.clear();
        try {
            // Nothing is added unless OTA is allowed and the client options are non-empty;
            // otherwise the caller gets the empty map.
            if (gmaOtaInfo != null && gmaOtaInfo.isCanOta() && gmaOtaInfo.getClientOptions() != null && !gmaOtaInfo.getClientOptions().isEmpty()) {
                // 客户端检测的规则
                Map<String, Object> clientOptions = gmaOtaInfo.getClientOptions();
                if (clientOptions.containsKey("allowForceUpgrade")) {
                    boolean allowForceUpgrade = false;
                    Object allowForceUpgradeObj = clientOptions.get("allowForceUpgrade");
                    // The flag may come as a String or a Boolean. For example, "true" gives true,
                    // "yes" gives false, and a value of any other type gives false.
                    if (allowForceUpgradeObj instanceof String) {
                        String allowForceUpgradeStr = (String) allowForceUpgradeObj;
                        LogUtils.d(TAG, "allowForceUpgrade:" + allowForceUpgradeStr);
                        allowForceUpgrade = Boolean.parseBoolean(allowForceUpgradeStr);
                    } else if (allowForceUpgradeObj instanceof Boolean) {
                        allowForceUpgrade = (boolean) allowForceUpgradeObj;
                    }
                    updateResultMap.put("allowForceUpgrade", allowForceUpgrade);

                    if (allowForceUpgrade) {
                        if (clientOptions.containsKey("forceUpgradeScenario")) {
                            // A non-String value here throws ClassCastException. The outer catch
                            // then reports the map holding only allowForceUpgrade.
                            String forceUpgradeScenario = (String) clientOptions.get("forceUpgradeScenario");;
                            // 首次遇到该版本时记录强制升级的时间戳
                            if (forceUpgradeScenario != null && forceUpgradeScenario.contains("usingDevice")) {
                                // The first time a usingDevice scenario is seen, the time is
                                // stored under "<uuid>_<version>". Each new version therefore
                                // starts its own three-day window.
                                String firstTimeKey = mUUID + "_" + gmaOtaInfo.getVersion();
                                LogUtils.d(TAG, "timeStamp key:" + firstTimeKey);
                                String savedTime = SharedPreferencesUtils.getString(firstTimeKey, "0");
                                LogUtils.d(TAG, "query time before write:" + savedTime);
                                // The stored value "0" means no time has been recorded yet, so
                                // only the first sighting writes one.
                                if (savedTime.equals("0")) {
                                    SharedPreferencesUtils.putString(firstTimeKey, String.valueOf(System.currentTimeMillis()));
                                }
                            }

                            // Only one scenario applies, and firstNetworkConfig wins. For example,
                            // a value containing both words yields firstNetworkConfig alone.
                            if (forceUpgradeScenario != null && !TextUtils.isEmpty(forceUpgradeScenario)) {
                                if (forceUpgradeScenario.contains("firstNetworkConfig")) {
                                    LogUtils.d(TAG, "handleGmaOtaInfo firstNetworkConfig");
                                    updateResultMap.put("firstNetworkConfig", true);
                                } else if (forceUpgradeScenario.contains("usingDevice")) {
                                    LogUtils.d(TAG, "handleGmaOtaInfo usingDevice");
                                    updateResultMap.put("usingDevice", true);
                                    // 判断时间，如果大于3天，返回
                                    String timeStamp = mUUID + "_" + gmaOtaInfo.getVersion();
                                    LogUtils.d(TAG, "timeStamp key:" + timeStamp);
                                    String updateTime = SharedPreferencesUtils.getString(timeStamp, "0");
                                    // Worked numbers: with a stored time of 1,000,000 and a
                                    // current time of 260,200,001, the elapsed time is 259,200,001
                                    // ms, which is above the limit, so firstNetworkConfig is
                                    // added. On the very first sighting the time was just written,
                                    // so the elapsed time is near zero and the dialog path is
                                    // taken.
                                    long updateTimeLong = Long.parseLong(updateTime);
                                    if (updateTimeLong > 0 && (System.currentTimeMillis() - updateTimeLong) > THREE_DAY_TIME) {
                                        updateResultMap.put("firstNetworkConfig", true);
                                        if (forceUpdateCallback != null) {
                                            forceUpdateCallback.onForceUpdate(updateResultMap);
                                        }
                                        // Returns right after reporting, so the callback at the
                                        // end of the method is not called a second time.
                                        return;
                                    }
                                    // Within the three days, the dialog may be shown and the map
                                    // is then reported with usingDevice set.
                                    showUpdateDialog(gmaOtaInfo);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any exception, the map is reported with whatever keys were already added.
            LogUtils.e(TAG, "handleGmaOtaInfo error:" + e.getMessage());
        }
        if (forceUpdateCallback != null) {
            forceUpdateCallback.onForceUpdate(updateResultMap);
        }
    }

    /**
     * Shows the force-update dialog at most once per calendar day, and only while the current
     * activity is resumed.
     */
    private void showUpdateDialog(GmaOtaInfo gmaOtaInfo) {
        if (gmaOtaInfo == null) {
            return;
        }
        try {
            FragmentActivity activity = (FragmentActivity) WowApp.getCurrentActivity();
            // The current activity must be alive, not finishing and RESUMED. Otherwise the method
            // does nothing, and the daily check below is not used up.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                // IsRun records today's date when it returns true, so later calls on the same day
                // skip the dialog even if the dialog was never shown.
                if (getInstance().IsRun(WowApp.getApplication())) {
                    activity.runOnUiThread(() -> {
                        // The dialog is taller (296 instead of 240) when the OTA info has a
                        // non-empty description.
                        int dialogHeight = 240;
                        if (gmaOtaInfo.getDescription() != null && !TextUtils.isEmpty(gmaOtaInfo.getDescription())) {
                            dialogHeight = 296;
                        }
                        ForceUpdateDialog dialog = new ForceUpdateDialog(dialogHeight, false,
                                false, false, gmaOtaInfo);
                        // The fragment tag keeps a second dialog from being added while one is
                        // already attached.
                        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("force_update_dialog");
                        if (fragment != null && fragment.isAdded()) {
                            LogUtils.d(TAG, "has add ForceUpdateDialog");
                        } else {
                            LogUtils.d(TAG, "showOTADialog");
                            // The dialog instance is kept across configuration changes.
                            dialog.setRetainInstance(true);
                            dialog.show(activity.getSupportFragmentManager(), "force_update_dialog");
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "showUpdateDialog error:" + e.getMessage());
        }

    }

    /**
     * Returns true on the first call of each local calendar day and stores that day under
     * "check_date". Any later call on the same day returns false.
     */
    private boolean IsRun(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        SharedPreferences pref = context.getSharedPreferences("gma_ota_info", Context.MODE_PRIVATE);
        if (pref != null) {
            String defaultdate = "0000-00-00";
            String ldate = pref.getString("check_date", defaultdate);
            LogUtils.d(TAG, "news date:" + date + ", old:" + ldate);
            // Only a date different from the stored one counts as a new day. The write uses
            // commit, so a second call right after this one sees the new date.
            if (!date.equals(ldate)) {
                pref.edit().putString("check_date", date).commit();
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the device's glass feature string as hexadecimal and checks its lowest bit. For
     * example, "1F" is 31 and gives true, while "10" is 16 and gives false. Text that is not valid
     * hex, or a value above 7FFFFFFFFFFFFFFF, throws NumberFormatException and gives false.
     */
    @SuppressLint("MissingPermission")
    public boolean isNewLiveGuide() {
        String glassFeature = "";
        if (gmaBluetoothDevice != null) {
            glassFeature = gmaBluetoothDevice.getGlassFeature();
        }
        LogUtils.d(TAG, "isNewLiveGuide glassFeature:" + glassFeature);
        boolean newLiveGuide = false;
        if (!TextUtils.isEmpty(glassFeature)) {
            try {
                long glassFeatureBuffer = Long.parseLong(glassFeature, 16);
                int lastBit = (int) (glassFeatureBuffer & 1);
                LogUtils.d(TAG, "isNewLiveGuide glassFeature:" + glassFeature + ", lastBit:" + lastBit);
                if (lastBit == 1) {
                    newLiveGuide = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return newLiveGuide;
    }

}
