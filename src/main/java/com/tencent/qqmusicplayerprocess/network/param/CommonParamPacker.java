/*
 * Keeps one process-wide map of common request parameters and merges it with per-request business
 * parameters. The first call to mergeParams runs buildParams, which fills the cold parameters once
 * and registers network and ROM callbacks that later rewrite nettype and rom. Later calls only
 * poll the Cyclone readiness flags and finish its session. Every read and write of the map made
 * here goes through a read-write lock, and getParams returns a copy with Cyclone's own common
 * parameters laid over it. Empty values are never stored, because putParamIfNotEmpty removes the
 * key instead.
 */
package com.tencent.qqmusicplayerprocess.network.param;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.tencent.qqmusic.module.common.deviceinfo.RomInfoManager;
import com.tencent.qqmusic.module.common.network.NetworkChangeFullInterface;
import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.transcode.Base64;
import com.tencent.qqmusic.module.common.xml.XmlUtil;
import com.tencent.qqmusicplayerprocess.network.util.DeviceInfoHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.protocol.DetectV4UserIp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

public class CommonParamPacker implements CommonParams {

    private static class SingletonHolder {
        /**
         * The JVM creates the instance when this holder class is first initialized, which happens
         * on the first getInstance call.
         */
        public static final CommonParamPacker INSTANCE = new CommonParamPacker();
    }

    /**
     * Get CommonParamPacker singleton.
     *
     * @return the CommonParamPacker singleton
     */
    @NonNull
    public static CommonParamPacker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final String TAG = "CommonParamPacker";
    /**
     * A LinkedHashMap keeps insertion order, and that order carries into the copies made by
     * getParams and so into the element order of the built XML. Putting a key again keeps its
     * first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * This flag is cleared before the cold setup starts, so later buildParams calls skip that
     * setup.
     */
    public volatile boolean needColdParams = true;
    /**
     * Each of these flags stays true until its poll returns true, and after that the poll is no
     * longer made.
     */
    public volatile boolean checkCycloneReady = true;
    public volatile boolean checkCycloneSynced = true;

    private CommonParamPacker() {
    }

    private static String toStringOrNull(final long value) {
        // Zero means no value. For example, 0 gives null, which putParamIfNotEmpty treats as empty
        // so it removes the key, while 42 gives "42".
        return value == 0L ? null : String.valueOf(value);
    }

    @NonNull
    private Map<String, String> buildParams() {
        if (needColdParams) {
            needColdParams = false;
            putColdParams();
            // Hot Params 由 NetworkStatusManager 同步
            registerNetworkListener();
            putWidParam();
            putRomParams();
        }
        if (checkCycloneReady) {
            // The readiness result is used only to stop further checks once Cyclone reports ready.
            checkCycloneReady = !isCycloneReady();
        }
        if (checkCycloneSynced) {
            checkCycloneSynced = !isCycloneSynced();
        }
        // This runs on every build, not only the first.
        finishCycloneSession();
        // getParams returns a fresh copy, so mergeParams can edit it without changing the shared
        // map.
        return getParams();
    }

    @SneakyThrows
    private void putColdParams() {
        CycloneLog.log.info(TAG, "[putColdParams]");
        final DeviceInfoHelper deviceInfoHelper = DeviceInfoHelper.INSTANCE;
        final String deviceId = deviceInfoHelper.getUuid();
        /*---------------- Non-update part -----------------*/
        putParamIfNotEmpty(openUdidKey, deviceId);
        // The same UUID fills both OpenUDID and udid.
        putParamIfNotEmpty(udidKey, deviceId);
        // ct & cv & v
        putIntParam(ctKey, Cyclone.environment.ct);
        putIntParam(cvKey, Cyclone.environment.appVersion);
        putIntParam(vKey, Cyclone.environment.appVersion);
        // chid
        putParamIfNotEmpty(chidKey, Cyclone.environment.channelId);
        // os_ver
        putParamIfNotEmpty(osVerKey, Build.VERSION.getRELEASE());
        // aid
        putParamIfNotEmpty(aidKey, deviceInfoHelper.getAndroidId());
        // mcc & mnc
        putParamIfNotEmpty(mccKey, deviceInfoHelper.getMobileCountryCode());
        putParamIfNotEmpty(mncKey, deviceInfoHelper.getMobileNetworkCode());
        // did
        putParamIfNotEmpty(didKey, Base64.encode(deviceInfoHelper.getImei()));
        // phoneType
        putParamIfNotEmpty(phoneTypeKey, XmlUtil.escapeXml(deviceInfoHelper.getModel()));
        // Cyclone is signalled only after all cold values are in the map.
        Cyclone.controller.paramsController.onColdParamsReady();
    }

    private void finishCycloneSession() {
        Cyclone.controller.paramsController.finishSession();
    }

    private void registerNetworkListener() {
        // Init
        refreshNetworkParams();

        NetworkStatusManager.getObserver().addNetChangeCallback(new NetworkChangeFullInterface() {
            @Override
            public void onNetworkConnected() {
                refreshNetworkParams();
            }

            @Override
            public void onNetworkDisconnected() {
                refreshNetworkParams();
            }

            @Override
            public void refreshNetwork() {
                refreshNetworkParams();
            }

            @Override
            public void onNetworkChanged() {
                refreshNetworkParams();
            }

            @Override
            public void luminance() {
            }
        });
    }

    private boolean putIntParam(@NonNull String key, int value) {
        return putParamIfNotEmpty(key, String.valueOf(value));
    }

    private boolean putParamIfNotEmpty(@NonNull String key, @Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            // An empty or null value deletes any earlier value for the key, so an old entry does
            // not stay in the map.
            removeParam(key);
            return false;
        }

        putNonNullParam(key, value);
        return true;
    }

    private void putNonNullParam(@NonNull String key, @NotNull String value) {
        lock.writeLock().lock();
        // Only the map write holds the lock, and logging happens after it is released. A null old
        // value means the key is new, and an equal old value logs nothing.
        final String oldValue = params.put(key, value);
        lock.writeLock().unlock();

        if (oldValue == null) {
            CycloneLog.log.info(TAG, "[putNonNull] put " + key + " " + value);
        } else if (!oldValue.equals(value)) {
            CycloneLog.log.info(TAG, "[putNonNull] update " + key + " " + value);
        }
    }

    private void putRomParams() {
        // rom is set now and again on every ROM info update, and updateParam also forwards it to
        // Cyclone.
        updateParam(romKey, RomInfoManager.fetchRomInfo());
        RomInfoManager.romInfoCallbacks.addCallback(new RomInfoManager.RomInfoCallback() {
            @Override
            public void onUpdate() {
                updateParam(romKey, RomInfoManager.fetchRomInfo());
            }
        });
    }

    private boolean isCycloneReady() {
        return Cyclone.config.getReady();
    }

    private boolean isCycloneSynced() {
        return Cyclone.controller.paramsController.isSynced();
    }

    private void putWidParam() {
        // A wid of 0 becomes null, so the wid key is removed.
        putParamIfNotEmpty(widKey, toStringOrNull(Cyclone.adapter.wns.getWid()));
    }


    // Network
    private void refreshNetworkParams() {
        CycloneLog.log.debug(TAG, "[refreshNetworkParams]");
        // Network type.
        putIntParam(nettypeKey, NetworkStatusManager.getObserver().getNetState());
        // V4Ip.
        (new DetectV4UserIp()).run();
    }

    @NonNull
    public Map<String, String> getParams() {
        lock.readLock().lock();
        // The map is copied under the read lock. Cyclone's parameters are then added outside the
        // lock and override any local key with the same name.
        final Map<String, String> results = new LinkedHashMap<>(params);
        lock.readLock().unlock();
        Map<String, String> cycloneParams = Cyclone.controller.paramsController.getCommonParams();
        if (cycloneParams != null && cycloneParams.size() > 0) {
            results.putAll(cycloneParams);
        }
        return results;
    }

    @Nullable
    public String getParam(@NonNull String key) {
        try {
            lock.readLock().lock();
            return params.get(key);
        } catch (Throwable e) {
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    public Map<String, String> getRawParams() {
        // This hands out the shared map itself, not a copy, and does not take the lock.
        return params;
    }

    @NonNull
    public Map<String, String> mergeParams(@Nullable Map<String, String> bussinessParams) {
        final Map<String, String> finalParam = buildParams();
        if (bussinessParams != null && !bussinessParams.isEmpty()) {
            for (Map.Entry<String, String> entry : bussinessParams.entrySet()) {
                // An empty business value removes that key from the result, so {"uid": ""} drops
                // any common uid. Non-empty values replace common ones.
                if (TextUtils.isEmpty(entry.getValue())) {
                    finalParam.remove(entry.getKey());
                } else {
                    finalParam.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return finalParam;
    }

    public String removeParam(String key) {
        lock.writeLock().lock();
        String value = null;
        // A removal is logged only when the key exists, and the method returns the removed value
        // or null.
        if (params.containsKey(key)) {
            CycloneLog.log.info(TAG, "[removeParam] remove " + key);
            value = params.remove(key);
        }
        lock.writeLock().unlock();
        return value;
    }

    public void updateParam(String key, String value) {
        updateParamAndSync(key, value, true);
    }

    public void updateParamAndSync(String key, String value, boolean toCyclone) {
        putParamIfNotEmpty(key, value);
        if (toCyclone) {
            // Cyclone receives the value as given, even when it is empty or null and the local map
            // dropped it.
            Cyclone.controller.paramsController.putParam(key, value);
        }
    }
}
