/*
 * Keeps an in-memory copy of one connected device's status and settings values and its device
 * info, and tells listeners when they change. Status and settings values arrive two ways: commands
 * pushed in namespace 8, caught by commandDataReceiverListener, and replies to the pull requests
 * sent by syncAllData. Both paths feed updateDeviceSettings, which writes mAllStatus and calls the
 * per-key listeners in mAllCallback. Device info comes from maps passed to updateDeviceInfo, with
 * the GMA cache as a fallback, and product config is fetched over the network and applied on the
 * main handler. init must run before any sync, because retries are scheduled on mHandler, which
 * only init creates.
 */
package com.alibaba.wow.agentRuntime.status;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.IResponseCallback;
import com.alibaba.wow.agentRuntime.mtop.RuntimeRequestApi;
import com.alibaba.wow.agentRuntime.utils.GatewayLogUtils;
import com.alibaba.wow.agentRuntime.utils.RuntimeUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMADeviceInfo;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.network.Network;
import com.alibaba.wow.network.mtop.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("NewApi")
public class StatusManager {

    private static final String TAG = "AgentRunTime_StatusManager";
    /**
     * Status and settings values share this one map, keyed by identifier. Entries stay until
     * syncAllData or resetData clears the map.
     */
    ConcurrentHashMap<String, BaseStatusItem> mAllStatus = new ConcurrentHashMap<>();
    /**
     * The per-key lists are plain ArrayLists, so updateDeviceSettings loops over a copy and a
     * listener can remove itself during its callback.
     */
    ConcurrentHashMap<String, ArrayList<IStatusChange>> mAllCallback = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list lets notifyDeviceChange loop over the listeners while others register
     * or unregister.
     */
    final CopyOnWriteArrayList<IDeviceChange> mDeviceListeners = new CopyOnWriteArrayList<>();
    /**
     * Null until init; the sync callbacks use it to schedule or cancel retries.
     */
    private Handler mHandler;

    private static final int MSG_RETRY_SYNC_SETTINGS = 1001;
    private static final int MSG_RETRY_SYNC_STATUS = 1002;
    /**
     * onFail schedules a retry only while the counter is below 10. Failures at counts 0 through 9
     * each schedule one retry 500 ms later, and the failure at count 10 stops, so there are 11
     * attempts at most. A success or resetData sets the counter back to 0.
     */
    private static final int RETRY_SYNC_COUNT = 10;//失败重试一轮10次

    private DeviceInfo mDevice = new DeviceInfo();

    private int settingsRetryConut = 0;
    private int statusRetryCount = 0;

    private int mOTAStatus = OTA_STATUS_TYPE.IDLE.ordinal();//默认初始的OTA升级状态为idle
    private boolean isConnect = false;

    /**
     * Reads "mac" and "uuid" with String casts, so a non-String value there throws
     * ClassCastException.
     */
    private boolean isValidDevice(Map map) {
        if (map == null) {
            return false;
        }
        String mac = (String) map.get("mac");
        String uuid = (String) map.get("uuid");
        return isValidDevice(mac, uuid);
    }

    /**
     * A device is valid when at least one id is present; mac "" with uuid "x" passes, but both
     * empty or null fails.
     */
    private boolean isValidDevice(String mac, String uuid) {
        if (TextUtils.isEmpty(mac) && TextUtils.isEmpty(uuid)) {
            return false;
        }
        return true;
    }

    public enum OTA_STATUS_TYPE {
        IDLE,
        OTA_DOWNING,
        OTA_INSTALLING,
        OTA_REBOOT,
        OTA_INSTALLED
    }

    /**
     * Only namespace value 8 is handled. Command 0x08 is treated as a status push and 0x03 as a
     * settings push; any other command id is ignored. The trace log is sent after the cache is
     * updated.
     */
    GMACommandDataReceiverListener commandDataReceiverListener = commandData -> {

        LogUtils.d(TAG, "commandDataReceiverListener = " + commandData.toString());
        if (commandData.nameSpace.value() == 8) {

            switch (commandData.commandId) {
                case 0x08:
                    updateDeviceSettings(commandData.commandData, false);
                    GatewayLogUtils.sendTraceLog("AllStatusChange", new String(commandData.commandData));
                    break;
                case 0x03:
                    updateDeviceSettings(commandData.commandData, true);
                    GatewayLogUtils.sendTraceLog("AllSettingsChange", new String(commandData.commandData));
                    break;
            }
        }
    };

    /**
     * Every listener gets the same object; callers in this class pass mDevice.copy() so listeners
     * can't change the live device.
     */
    private void notifyDeviceChange(DeviceInfo device) {
        for (IDeviceChange listener : mDeviceListeners) {
            listener.onDeviceChange(device);
        }
    }

    /**
     * 同步 device setting
     */
    private void syncDeviceSettings() {
        LogUtils.d(TAG, "syncDeviceSettings");
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.namespace = (byte) 8;
        commandInfo.command = (byte) 4;
        JSONObject settings = new JSONObject();
        settings.put("device", new JSONArray());
        commandInfo.data = settings.toJSONString();
        RuntimeContext.getInstance().getCommandManager().
                sendCommandToDevice(commandInfo, new IResponseCallback<Byte>() {
                    @Override
                    public void onSuccess(CommandInfo<Byte> data) {
                        LogUtils.d(TAG, "syncDeviceSettings onSuccess = " + data.toString());
                        updateDeviceSettings(data.data.getBytes(), true);
                        settingsRetryConut = 0;
                        mHandler.removeMessages(MSG_RETRY_SYNC_SETTINGS);
                    }

                    @Override
                    public void onFail() {
                        LogUtils.e(TAG, "syncDeviceSettings onFail settingsRetryConut = " + settingsRetryConut);
                        if (settingsRetryConut < RETRY_SYNC_COUNT) {
                            // mHandler handles MSG_RETRY_SYNC_SETTINGS by calling
                            // syncDeviceSettings again, which makes the retry loop.
                            mHandler.sendEmptyMessageDelayed(MSG_RETRY_SYNC_SETTINGS, 500);
                        }
                        settingsRetryConut++;
                    }
                });
    }

    /**
     * 同步 device status
     */
    private void syncDeviceStatus() {
        LogUtils.d(TAG, "syncDeviceStatus");
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.namespace = (byte) 8;
        commandInfo.command = (byte) 9;
        JSONObject settings = new JSONObject();
        settings.put("device", new JSONArray());
        commandInfo.data = settings.toJSONString();
        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(commandInfo, new IResponseCallback<Byte>() {
            @Override
            public void onSuccess(CommandInfo<Byte> data) {
                LogUtils.d(TAG, "syncDeviceStatus onSuccess = " + data.toString());
                updateDeviceSettings(data.data.getBytes(), false);
                mHandler.removeMessages(MSG_RETRY_SYNC_STATUS);
                statusRetryCount = 0;
            }

            @Override
            public void onFail() {
                LogUtils.e(TAG, "syncDeviceStatus onFail statusRetryCount = " + statusRetryCount);
                if (statusRetryCount < RETRY_SYNC_COUNT) {
                    mHandler.sendEmptyMessageDelayed(MSG_RETRY_SYNC_STATUS, 500);
                }
                statusRetryCount++;
            }
        });
    }

    /**
     * Copies the mac, UUID and name from GMA's cached device, but only when that cache has a mac
     * or a UUID. Other fields of mDevice are left as they are.
     */
    private void updateDeviceInfoWithGMACache() {
        GMADeviceInfo deviceInfo = GMAClient.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) {
            LogUtils.w(TAG, "cannot get cached device info from gma");
            return;
        }
        if (!isValidDevice(deviceInfo.getMacAddress(), deviceInfo.getUUID())) {
            return;
        }
        mDevice.btMac =deviceInfo.getMacAddress();
        mDevice.UUID = deviceInfo.getUUID();
        mDevice.deviceName = deviceInfo.getName();
        LogUtils.d(TAG, "update device info with gma cache: " + mDevice);
    }

    /**
     * Expects JSON such as {"device":[{"identifier":"k","value":"v"}]}. Each entry updates one
     * cache item, and isFromSetting only decides which subclass a new key gets.
     */
    private void updateDeviceSettings(byte[] data, boolean isFromSetting) {
        String value = new String(data);
        JSONObject jsonObject = JSONObject.parseObject(value);

        JSONArray arrays = jsonObject.getJSONArray("device");
        for (Object item : arrays) {
            JSONObject settings = (JSONObject) item;
            String key = settings.getString("identifier");
            String str = settings.getString("value");
            LogUtils.d(TAG, "key = " + key + " value = " + str + " isSettings = " + isFromSetting);
            BaseStatusItem statusInfo = mAllStatus.get(key);
            // The item type is fixed when a key first appears; if the same key later comes from
            // the other source, the existing item is kept.
            if (statusInfo == null) {
                if (isFromSetting) {
                    statusInfo = new DeviceSettingsItem();
                } else {
                    statusInfo = new DeviceStatusItem();
                }
                mAllStatus.put(key, statusInfo);
            }

            // Listeners fire only when the value changes: receiving "1" twice notifies once. Each
            // listener gets both onStatusChange and onStatusInfoChange.
            if (!TextUtils.equals(statusInfo.getStatusContent(), str)) {
                statusInfo.setStatusKey(key);
                statusInfo.setStatusContent(str);
                ArrayList<IStatusChange> listeners = mAllCallback.get(key);
                if (listeners != null) {
                    for (IStatusChange listener : new ArrayList<>(listeners)) {
                        listener.onStatusChange(key);
                        listener.onStatusInfoChange(key, str);
                    }//现在两种不一样的回调都通知到
                }
            }
            // Marked as synced even when the value is unchanged, so a reply that repeats a value
            // still counts as a sync.
            statusInfo.setHasSync(true);
        }
    }

    /**
     * 获取产品配置
     *
     * @param uuid {@link DeviceInfo#UUID}
     */
    private void updateProductConfig(final String uuid) {
        Network.getService(RuntimeRequestApi.class).getDeviceStatus(uuid, "product")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onSuccess(final String productConfig) {
                        LogUtils.d(TAG, "getDeviceStatus onSuccess productConfig:" + productConfig);
                        RuntimeContext.getInstance().getMainHandler().post(() -> {
                            // The reply is dropped and traced as an error if mDevice's UUID has
                            // changed since the request, so an old reply can't overwrite a newer
                            // device's config.
                            if (TextUtils.equals(mDevice.UUID, uuid)) {
                                // Replaces the whole config map and stores each value as a string.
                                // Listeners are notified only when the body parses as a JSON
                                // object.
                                mDevice.appConfig = new HashMap<>();
                                JSONObject jsonObject = JSON.parseObject(productConfig);
                                if (jsonObject != null) {
                                    Set<String> keys = jsonObject.keySet();
                                    for (String key : keys) {
                                        mDevice.appConfig.put(key, jsonObject.getString(key));
                                    }
                                    GatewayLogUtils.sendTraceLog("productConfigChange", productConfig);
                                    notifyDeviceChange(mDevice.copy());
                                }
                            } else {
                                LogUtils.d(TAG, "updateProductConfig uuid not equal");
                                JSONObject config = new JSONObject();
                                config.put("errorCode", "uuid not equal");
                                config.put("current-uuid", mDevice.UUID);
                                config.put("mtop-uuid", uuid);
                                GatewayLogUtils.sendTraceLog("productConfigChangeError", config.toJSONString());
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        LogUtils.d(TAG, "getDeviceStatus onFailure errorCode:" + errorCode + ", errorMsg:" + errorMessage);
                        JSONObject config = new JSONObject();
                        config.put("errorCode", errorCode);
                        config.put("errorMessage", errorMessage);
                        GatewayLogUtils.sendTraceLog("productConfigChangeFailure", config.toString());
                    }
                });
    }

    public StatusManager() {

    }

    // ==================== public callback methods =====================
    public void addChangeListener(String key, IStatusChange listener) {
        if (mAllCallback.get(key) == null) {
            mAllCallback.put(key, new ArrayList<>());
        }

        Objects.requireNonNull(mAllCallback.get(key)).add(listener);
    }

    // ==================== public getter methods =====================
    public DeviceInfo getDeviceInfo() {
        if(!isValidDevice(mDevice.btMac, mDevice.UUID)){
            updateDeviceInfoWithGMACache();
        }
        return mDevice;
    }

    public String getStatus(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Returns "" for an empty key, an unknown key or an item whose content is null, so callers
        // never get null.
        return mAllStatus.get(key) != null ? (mAllStatus.get(key).getStatusContent() == null ? "" : mAllStatus.get(key).getStatusContent()) : "";
    }

    /**
     * A null or empty keyList means every cached key. Keys whose content is empty are left out of
     * the result; getStatus returns "" for them instead.
     */
    public HashMap<String, String> getStatusByList(ArrayList<String> keyList) {
        HashMap<String, String> resultMap = new HashMap<>();
        if (keyList == null || keyList.isEmpty()) {
            keyList = new ArrayList<>(mAllStatus.keySet());
        }
        for (String key : keyList) {
            BaseStatusItem statusInfo = mAllStatus.get(key);
            if (statusInfo != null) {
                if (!TextUtils.isEmpty(statusInfo.getStatusContent())) {
                    resultMap.put(key, statusInfo.getStatusContent());
                }
            }
        }
        return resultMap;
    }

    /**
     * The same listener is registered for namespace index 8 and for GMA_NAMESPACE. If registration
     * throws, the error is printed and init goes on, so the handler is still created.
     */
    public void init(Looper looper) {
        try {
            RuntimeContext.getInstance().getCommandManager().getGMAService().addGMACommandDataReceiverObserver(
                    GMAMessageData.GMAPDUNameSpace.values()[8],
                    commandDataReceiverListener);
            RuntimeContext.getInstance().getCommandManager().getGMAService().addGMACommandDataReceiverObserver(
                    GMAMessageData.GMAPDUNameSpace.GMA_NAMESPACE,
                    commandDataReceiverListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler = new Handler(looper) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                // Retry messages are handled here, before super.dispatchMessage passes the message
                // on as usual.
                switch (msg.what) {
                    case MSG_RETRY_SYNC_SETTINGS:
                        syncDeviceSettings();
                        break;
                    case MSG_RETRY_SYNC_STATUS:
                        syncDeviceStatus();
                        break;
                }
                super.dispatchMessage(msg);
            }
        };
    }

    public void registerDeviceObserve(IDeviceChange listener) {
        mDeviceListeners.add(listener);
    }

    /**
     * When a key's last listener is removed, the key is dropped, so addChangeListener makes a new
     * list for it next time.
     */
    public void removeChangeListener(String key, IStatusChange listener) {
        ArrayList<IStatusChange> callbacks = mAllCallback.get(key);
        if (callbacks != null) {
            callbacks.remove(listener);
            if (callbacks.isEmpty()) {
                mAllCallback.remove(key);
            }
        }
    }

    /**
     * Clears the cached values, the retry counters and the device. Registered listeners and any
     * retry messages already queued on mHandler stay.
     */
    public void resetData() {
        LogUtils.e(TAG, "reset all status data");
        mAllStatus.clear();
        settingsRetryConut = 0;
        statusRetryCount = 0;
        mDevice = new DeviceInfo();
    }

    /**
     * Builds a temporary item and sends it with syncStatus; mAllStatus is not touched, so the
     * cache only changes when the device reports the value back. The callback gets code 0 with the
     * reply data, or code 1 with a failure message.
     */
    public void setStatus(final String key, String value, final IStatusDataCallback callback, boolean isSettings) {

        BaseStatusItem statusItem;
        if (isSettings) {
            statusItem = new DeviceSettingsItem();
        } else {
            statusItem = new DeviceStatusItem();
        }
        statusItem.setStatusContent(value);
        statusItem.setStatusKey(key);

        statusItem.syncStatus(new IResponseCallback<Byte>() {
            @Override
            public void onSuccess(CommandInfo<Byte> responseStruct) {
                LogUtils.d(TAG, "onSuccess = " + responseStruct.toString() + " sync key = " + key);
                if (callback != null) {
                    callback.onResponse(0, responseStruct.data);
                }
            }

            @Override
            public void onFail() {
                LogUtils.d(TAG, "onFail key = " + key);
                if (callback != null) {
                    callback.onResponse(1, "send command failure");
                }
            }
        });
    }

    /**
     * The cache is cleared first, so the replies rebuild every item. Any key whose reply carries a
     * non-null value notifies its listeners again, because the new item starts with null content.
     */
    public void syncAllData() {
        mAllStatus.clear();
        syncDeviceStatus();
        syncDeviceSettings();
    }

    public void unRegisterDeviceObserve(IDeviceChange listener) {
        mDeviceListeners.remove(listener);
    }

    /**
     * Used only when the map has a mac or a uuid. It builds a new DeviceInfo from the map, fills
     * its gaps from the current device, replaces mDevice and notifies only if the result differs.
     */
    public void updateDeviceInfo(final Map source) {
        LogUtils.d(TAG, "source device = " + source);
        if (isValidDevice(source)) {
            DeviceInfo current = new DeviceInfo();
            current.UUID = (String) source.get("uuid");
            current.btMac = (String) source.get("mac");
            current.state = current.getStateByName((String) source.get("state"));
            // Missing fields fall back: ar1State to 0 and isDelete to false, while isNew keeps the
            // current device's value.
            current.ar1State = source.get("ar1State") != null ? (Integer) source.get("ar1State") : 0;
            current.deviceName = (String) source.get("name");
            current.isDelete = source.get("isDelete") != null ? (boolean) source.get("isDelete") : false;
            current.isNew = source.get("isNew") != null ? (boolean) source.get("isNew") : mDevice.isNew;
            LogUtils.d(TAG, "before updateDeviceInfo = " + current);

            // A different mac resets the runtime. The first update after start, for example mac
            // "A" against a null btMac, also counts as a change.
            if (!TextUtils.equals(current.btMac, mDevice.btMac)) {
                RuntimeContext.getInstance().resetRuntime();
                LogUtils.e(TAG, "!!!!the mac has change new mac = " + current.btMac + " old mac = " + mDevice.btMac + "!!!!");
            }

            // Changes are found by comparing toString output, so if nothing changed, the merge,
            // config fetch and notification are all skipped.
            if(!TextUtils.equals(mDevice.toString(), current.toString())){
                if(TextUtils.equals(current.btMac, mDevice.btMac)){ //mac 未变时，空字段沿用当前设备的值
                    current.deviceName = RuntimeUtils.returnNotEmptyStr(current.deviceName, mDevice.deviceName);
                    current.UUID = RuntimeUtils.returnNotEmptyStr(current.UUID, mDevice.UUID);
                }
                // If the UUID is still empty after the merge, the runtime's current UUID is used;
                // an empty mac falls back to the previous mac.
                current.UUID = RuntimeUtils.returnNotEmptyStr(current.UUID, RuntimeContext.getInstance().getCurrentUUID());
                current.btMac = RuntimeUtils.returnNotEmptyStr(current.btMac, mDevice.btMac);

                //沿用已获取的产品配置
                current.appConfig = mDevice.appConfig;
                // Compared after merging, so a source that only differs by empty fields ends up
                // equal to the current device and notifies no one.
                boolean isDeviceChange = !TextUtils.equals(mDevice.toString(), current.toString());
                mDevice = current;
                // Fetches product config when the device is connected or there is no config yet.
                if (current.state == DeviceInfo.CONNECT_STATE.CONNECTED.value || current.appConfig.isEmpty()) {
                    updateProductConfig(mDevice.UUID);//已连接或尚无产品配置时拉取
                }

                // The online flag is read from AiLabsCore only when the device is connected;
                // otherwise the value from the source map's merge stays.
                if(mDevice.state == DeviceInfo.CONNECT_STATE.CONNECTED.value && AiLabsCore.getInstance() != null){
                    mDevice.isOnLine = AiLabsCore.getInstance().isOnLine();
                }

                if (isDeviceChange) {
                    notifyDeviceChange(mDevice.copy());
                    LogUtils.d(TAG, " notifyDeviceChange " + mDevice);
                }
            }
            LogUtils.d(TAG, " after updateDeviceInfo = " + current);

            JSONObject content = new JSONObject();
            content.put("source", source.toString());
            content.put("current", mDevice.toString());
            GatewayLogUtils.sendTraceLog("deviceStatusChange", content.toString());
            // A deleted device is logged and its listeners notified first, then replaced by a
            // blank DeviceInfo, so the next update is treated as a new device.
            if (mDevice.isDelete) {
                mDevice = new DeviceInfo();
            }
        }
    }

    /**
     * Notifies listeners every time, even when the online flag is the same as before.
     */
    public void updateDeviceOnLine(boolean isOnLine) {
        mDevice.isOnLine = isOnLine;
        notifyDeviceChange(mDevice.copy());

    }

}
