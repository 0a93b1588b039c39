/*
 * Exposes network-quality, QoS and traffic readings from a native library through
 * NetControlInterface, as one lazily created singleton. Most native reads are made only when the
 * Bifrost library reports it has loaded; without it they fall back to a fixed answer. Profile
 * reads are throttled to one per 3 seconds, and traffic reads are cached for 1 second. The shared
 * static netProfile is filled in place by the native call and then read by calcDownloadTime and
 * getRxBandwidth. Native setup runs at most once, through triggerUnifyNetCtrlInit, and later
 * configuration changes are pushed with updateUnifyNetConfig.
 */
package com.alipay.mobile.common.unifynetcontrol.api;

import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.common.transport.strategy.BifrostLibraryStrategy;
import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.transport.utils.NetworkAsyncTaskExecutor;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.common.unifynetcontrol.UnifyNetCtrlConfigureItem;
import com.alipay.mobile.common.unifynetcontrol.UnifyNetCtrlStrategy;
import com.alipay.mobile.common.unifynetcontrol.biz.traffic.APTrafficMonitor;
import com.alipay.mobile.common.unifynetcontrol.biz.traffic.system.SystemTrafficManager;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;

@MpaasClassInfo(BundleName = "android-phone-mobilesdk-unifynetcontrol", ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilesdk-unifynetcontrol")
public class UnifyNetControlService implements NetControlInterface {

    /**
     * Created under the class lock in getInstance; the constructor is private, so getInstance is
     * the only way to obtain the service.
     */
    private static UnifyNetControlService instance = null;
    /**
     * Created together with instance, so any instance method can rely on it being non-null. The
     * native call writes its fields, and they keep their last values between queries.
     */
    private static UncNetProfile netProfile;
    /**
     * Start of the 3000 ms window in queryNetProfile; it advances only when the native profile is
     * actually read.
     */
    private long lastNetProfileQueryTime = 0;
    /**
     * The Rx and Tx directions each keep their own timestamp and cached value for the 1000 ms
     * traffic cache.
     */
    private long lastRxTrafficTime = 0;
    private long lastTxTrafficTime = 0;
    private long cachedRxTraffic = 0;
    private long cachedTxTraffic = 0;

    /**
     * Volatile so the unlocked fast-path check in triggerUnifyNetCtrlInit sees a value set by
     * another thread.
     */
    private volatile boolean initTriggered = false;

    private UnifyNetControlService() {}

    public static UnifyNetControlService getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UnifyNetControlService.class) {
            if (instance != null) {
                return instance;
            }
            instance = new UnifyNetControlService();
            // Built only inside the locked branch, so the profile is allocated exactly once,
            // alongside the instance.
            netProfile = new UncNetProfile();
            return instance;
        }
    }

    /**
     * Receives the alternating key/value array built by buildConfigParams.
     */
    private static native void initUnifyNetControl(String[] params);

    private static native void updateUnifyNetControlConfig(String[] params);

    /**
     * Fills the passed object in place; callers treat 0 as success and any other value as failure.
     */
    private static native int getUncNetProfile(UncNetProfile netProfile);

    /**
     * Expects a flat array of uid, preset QoS pairs.
     */
    private static native int getUncMediaSelect(int[] uidPresetQosList);

    private static native int getUncMediaQosLevel();

    private static native int getUncStdQosLevel();

    private static native long getUncNsRxTraffic(int uid);

    private static native long getUncNsTxTraffic(int uid);

    private static native boolean isUncPortalWifi();

    private static native boolean isUncStnBindCellular();

    private static native boolean isUncUDPAvailable();

    /**
     * Returns three key/value pairs in six slots: NQE config, DTM config, and the report flag as
     * "1" or "0". Both native init and native update receive this same array.
     */
    private static String[] buildConfigParams() {
        String[] params = new String[6];
        String nqeConfig = TransportConfigureManager.getInstance().getStringValue(
                UnifyNetCtrlConfigureItem.NQE_CONFIG);
        params[0] = "nqe";
        params[1] = nqeConfig;
        String dtmConfig = TransportConfigureManager.getInstance().getStringValue(
                UnifyNetCtrlConfigureItem.DTM_CONFIG);
        params[2] = "dtm";
        params[3] = dtmConfig;
        params[4] = "traffic_m_d";
        params[5] = UnifyNetCtrlStrategy.enableReportDtn() ? "1" : "0";
        return params;
    }

    public void tryNetworkDiagnose() {
        // NO-OP
    }

    /**
     * Estimate in ms = rtt + bytes*8*1000/rxBandwidth. For example, 125000 bytes at bandwidth
     * 1000000 gives 1000000000/1000000 = 1000, and with rtt 50 the result is 1050. It returns -1
     * when the profile query fails, bandwidth is not positive, or rtt is negative.
     */
    @Override
    public long calcDownloadTime(long bytes) {
        // 计算总耗时

        // 获取当前网络质量

        int r = queryNetProfile(netProfile);
        // A throttled query returns 0, so the fields below may come from a profile read up to 3 s
        // earlier.
        if (r != 0) {
            return -1;
        }
        int bandwidth = netProfile.rxBandwidth;
        int rtt = netProfile.rxRtt;
        // The bandwidth > 0 check also keeps the division below from dividing by zero.
        if (bandwidth <= 0 || rtt < 0) {
            return -1;
        }

        long totalbits = bytes * 1000 * 8;

        long millis = totalbits / bandwidth;

        // 预算rtt
        return rtt + millis;
    }

    @Override
    public int getMediaQoS() {
        return getUncMediaQosLevel();
    }

    @Override
    public int getNetQoS() {
        return 0;
    }

    @Override
    public int getRxBandwidth() {
        // Returns -1 both when the query fails and when the profile holds no positive bandwidth.
        int r = queryNetProfile(netProfile);
        if (r != 0) {
            return -1;
        }
        if (netProfile.rxBandwidth <= 0) {
            return -1;
        } else {
            return netProfile.rxBandwidth;
        }
    }

    @Override
    public int getStdQoS() {

        // While the switch is off or the library is not loaded, the answer is fixed at 1, which
        // the logs call level A. The native level is used only when both checks pass.
        if (!UnifyNetCtrlStrategy.enableOpenGetNqeQosLevel()) {
            LogCatUtil.warn("UnifyNetControl", "c qosSwitch is off,always return A level");
            return 1;
        }

        if (!BifrostLibraryStrategy.getInstance().isBifrostLoadSuccess()) {
            LogCatUtil.warn("UnifyNetControl", "bifrost not load, always return A level");
            return 1;
        }

        return getUncStdQosLevel();
    }

    @Override
    public boolean isAuthWifi() {
        return isUncPortalWifi();
    }

    @Override
    public boolean isIPv6Available() {
        return false;
    }

    @Override
    public boolean isStnBindCellular() {
        return isUncStnBindCellular();
    }

    /**
     * Flattens the map into [key, value, key, value, ...] in the map's iteration order. For
     * example, {1001=2} becomes [1001, 2]. A null map returns -1 without calling native code.
     */
    @Override
    public int getMediaSelect(HashMap<Integer, Integer> uidPresetQosList) {
        if (uidPresetQosList == null) {
            return -1;
        }
        int[] uidPresetQosArray = new int[2 * uidPresetQosList.size()];
        int i = 0;
        for (Integer key : uidPresetQosList.keySet()) {
            Integer value = uidPresetQosList.get(key);
            uidPresetQosArray[i++] = key;
            uidPresetQosArray[i++] = value;
        }
        return getUncMediaSelect(uidPresetQosArray);
    }

    @Override
    public boolean isUDPAvailable() {
        return isUncUDPAvailable();
    }

    public void reportSystemTraffic() {
        if (!UnifyNetCtrlStrategy.enableOpenNetworkCardTraffic()) {
            LogCatUtil.info("UnifyNetControl", "[reportSystemTraffic] switch off");
            return;
        }
        LogCatUtil.info("UnifyNetControl", "[reportSystemTraffic] try to report system traffic");
        SystemTrafficManager.getInstance().report();

    }

    /**
     * With the switch off, the answer defaults to true (sensitive) rather than asking the traffic
     * manager.
     */
    public boolean isTrafficSensitive() {
        if (!UnifyNetCtrlStrategy.enableOpenTrafficSensitive()) {
            LogCatUtil.warn("UnifyNetControl", "[isTrafficSensitive] switch off");
            return true;
        }
        SystemTrafficManager manager = SystemTrafficManager.getInstance();
        return manager.isTrafficSensitive();
    }

    /**
     * Serves the cached value for 1000 ms after the last native read. The cache is not keyed by
     * uid, so a different uid inside that window gets the earlier uid's value. When the library is
     * not loaded it returns 0 and leaves the cache untouched, so the next call tries again.
     */
    public long getNsRxTraffic(int uid) {
        long currentSystemMillis = System.currentTimeMillis();
        if ((currentSystemMillis - lastRxTrafficTime < 1000)) {
            return cachedRxTraffic;
        }
        if (!BifrostLibraryStrategy.getInstance().isBifrostLoadSuccess()) {
            LogCatUtil.warn("UnifyNetControl", "[getNsRxTraffic] bifrost not load");
            return 0;
        }
        lastRxTrafficTime = currentSystemMillis;
        cachedRxTraffic = getUncNsRxTraffic(uid);
        return cachedRxTraffic;
    }

    /**
     * Same 1000 ms caching and load check as getNsRxTraffic, for transmitted bytes.
     */
    public long getNsTxTraffic(int uid) {
        long currentSystemMillis = System.currentTimeMillis();
        if ((currentSystemMillis - lastTxTrafficTime < 1000)) {
            return cachedTxTraffic;
        }
        if (!BifrostLibraryStrategy.getInstance().isBifrostLoadSuccess()) {
            LogCatUtil.warn("UnifyNetControl", "[getNsTxTraffic] bifrost not load");
            return 0;
        }
        lastTxTrafficTime = currentSystemMillis;
        cachedTxTraffic = getUncNsTxTraffic(uid);
        return cachedTxTraffic;
    }

    /**
     * 设置内核配置下
     */
    public void updateUnifyNetConfig() {
        // Throwable is caught so that an error from the native call is logged instead of reaching
        // the caller.
        try {
            updateUnifyNetControlConfig(buildConfigParams());
        } catch (Throwable e) {
            LogCatUtil.error("UnifyNetControl", "[updateUnifyNetConfig] error, ex:" + e);
        }
    }

    /**
     * Returns 0 without touching the profile both inside the 3000 ms window and when the library
     * is not loaded, so callers then read the existing fields. Calls at t=0 and t=2500 share one
     * native read; a call at t=3000 reads again.
     */
    private int queryNetProfile(UncNetProfile netProfile) {
        long currentSystemMillis = System.currentTimeMillis();
        if (currentSystemMillis - lastNetProfileQueryTime < 3000) {
            return 0;
        }
        if (!BifrostLibraryStrategy.getInstance().isBifrostLoadSuccess()) {
            LogCatUtil.warn("UnifyNetControl", "[getNetProfile] bifrost not load");
            return 0;
        }
        lastNetProfileQueryTime = currentSystemMillis;
        return getUncNetProfile(netProfile);
    }

    /**
     * The flag is set under the class lock before any work starts and is never cleared. A second
     * call, or a call after a failure, therefore does nothing.
     */
    public void triggerUnifyNetCtrlInit() {
        if (initTriggered) {
            return;
        }
        synchronized (UnifyNetControlService.class) {
            if (initTriggered) {
                return;
            }
            initTriggered = true;
        }
        try {
            startUnifyNetCtrlInit();
            // Runs even when startUnifyNetCtrlInit returns early in a non-main process, but is
            // skipped if that call throws.
            APTrafficMonitor.getInstance().start();
        } catch (Throwable e) {
            LogCatUtil.error("UnifyNetControl",
                    "[triggerUnifyNetCtrlInit] ex:" + e);
        }
    }

    /**
     * 初始化unifynetcontrol
     */
    private void startUnifyNetCtrlInit() {
        // Only the main process initializes the native side.
        if (!MiscUtils.isMainProcess(TransportEnvUtil.getContext())) {
            LogCatUtil.warn("UnifyNetControl", "only main proc init nqe");
            return;
        }
        // Runs on the executor so the retry sleeps do not block the caller.
        NetworkAsyncTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogCatUtil.info("UnifyNetControl", "[triggerUnifyNetCtrlInit] unify network control init start");
                int i = 0;
                // Checks the library up to three times, one second apart. If it never loads,
                // native init is not called at all.
                while (i < 3) {
                    if (BifrostLibraryStrategy.getInstance().isBifrostLoadSuccess()) {
                        initUnifyNetControl(buildConfigParams());
                        break;
                    }
                    LogCatUtil.warn("UnifyNetControl", "[triggerUnifyNetCtrlInit] bifrost not load, will sleep 1s");
                    i++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
