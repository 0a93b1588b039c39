/*
 * Connects callers to a native cloud-control engine through CloudCtrlJni, behind a feature switch
 * and a four-state init state machine. Init starts either eagerly from triggerCloudCtrlInit or
 * lazily from getCloudCtrlResult through ensureCloudCtrlInit. Both paths run doCloudCtrlInit,
 * which initializes Bifrost, pushes switch config with updateCloudCtrlConfig, and then passes
 * device and app details to CloudCtrlJni.init. Queries reach native code only in INIT_SUC; in any
 * other state an empty CloudCtrlResult is returned. A native init that returns false ends in
 * INIT_FAIL and is not retried, while exceptions reset the state to NOT_INIT so a later call can
 * try again.
 */
package com.alipay.mobile.common.unifynetcontrol.biz.cloudcontroladapter.api;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.common.amnet.api.BifrostInitManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.appinfo.AppInfoUtil;
import com.alipay.mobile.common.netsdkextdependapi.deviceinfo.DeviceInfoUtil;
import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.unifynetcontrol.UnifyNetCtrlConfigureItem;
import com.alipay.mobile.common.unifynetcontrol.UnifyNetCtrlStrategy;
import com.alipay.mobile.common.unifynetcontrol.api.UnifyNetControlService;
import com.alipay.mobile.common.unifynetcontrol.biz.cloudcontrol.dataitem.CloudCtrlCondition;
import com.alipay.mobile.common.unifynetcontrol.biz.cloudcontrol.dataitem.CloudCtrlResult;
import com.alipay.mobile.common.unifynetcontrol.biz.cloudcontroladapter.jni.CloudCtrlJni;
import com.alipay.mobile.common.unifynetcontrol.util.UnifynetCtrlUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Process-wide singleton holding the cloud-control init state.
 */
@MpaasClassInfo(BundleName = "android-phone-mobilesdk-unifynetcontrol", ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilesdk-unifynetcontrol")
public class CloudCtrlAdapter {

    /**
     * cloud ctrl init status
     */
    @MpaasClassInfo(BundleName = "android-phone-mobilesdk-unifynetcontrol", ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilesdk-unifynetcontrol")
    public enum CloudCtrlInitState {
        /** 未触发初始化 */
        NOT_INIT,

        /** 初始化成功 */
        INIT_SUC,

        /** 初始化失败 */
        INIT_FAIL,

        /** 正在初始化 */
        INITING;
    }

    private static CloudCtrlAdapter instance = null;
    /**
     * Volatile because getState and the fast path in triggerCloudCtrlInit read it without the
     * lock. Transitions are NOT_INIT to INITING to INIT_SUC or INIT_FAIL, or back to NOT_INIT on
     * exceptions.
     */
    private volatile CloudCtrlInitState initState = CloudCtrlInitState.NOT_INIT;

    private CloudCtrlAdapter() {
    }

    /**
     * The whole check-and-init runs under the instance lock, so concurrent lazy callers wait on
     * one attempt. It returns true only for INIT_SUC or a successful init. INITING returns false
     * rather than waiting, because triggerCloudCtrlInit releases the lock before its own
     * doCloudCtrlInit runs.
     */
    private boolean ensureCloudCtrlInit() {
        synchronized (this) {
            // switch off
            if (!UnifyNetCtrlStrategy.enableUpMultiCloudCtrl()) {
                return false;
            }
            if (initState == CloudCtrlInitState.INIT_SUC) {
                return true;
            } else if (initState == CloudCtrlInitState.INIT_FAIL) {
                return false;
            } else if (initState == CloudCtrlInitState.INITING) {
                return false;
            }
            try {
                return doCloudCtrlInit();
            } catch (Throwable e) {
                LogCatUtil.error("CloudCtrlAdapter",
                        "cloudCtrlInit failed, ex: ", e);
                return false;
            }
        }
    }

    /**
     * A Bifrost init failure returns false and resets initState to NOT_INIT.
     */
    private boolean doCloudCtrlInit() {
        // Runs under the lock when called from ensureCloudCtrlInit, but without it when called
        // from triggerCloudCtrlInit. The outcome is recorded only in initState.
        LogCatUtil.info("CloudCtrlAdapter",
                "CloudCtrlInit begin init");
        // bifrost init
        try {
            // Bifrost must be up before cloud control is set up; on failure the state goes back to
            // NOT_INIT so a later call can retry.
            BifrostInitManager.getInstance().init();
        } catch (Throwable e) {
            LogCatUtil.error("CloudCtrlAdapter", "BifrostInitManager ex", e);
            initState = CloudCtrlInitState.NOT_INIT;
            return false;
        }

        try {
            initState = CloudCtrlInitState.INITING;
            // Config is pushed before native init so the switches are in place when the engine
            // starts.
            updateCloudCtrlConfig();
            // 28 slots hold exactly the 14 key/value pairs below. Adding a pair without enlarging
            // the array throws ArrayIndexOutOfBoundsException, which the catch below turns into
            // NOT_INIT.
            String[] params = new String[28];
            int index = 0;
            params[index++] = "utdid";
            params[index++] = DeviceInfoUtil.getDeviceId();
            params[index++] = "userId";
            params[index++] = LoggerFactory.getLogContext().getUserId();
            params[index++] = "clientVersion";
            params[index++] = AppInfoUtil.getProductVersion();
            params[index++] = "releaseVersion";
            params[index++] = LoggerFactory.getLogContext().getReleaseCode();
            params[index++] = "channelId";
            params[index++] = AppInfoUtil.getChannelId();
            params[index++] = "systemType";
            params[index++] = "Android";
            params[index++] = "productId";
            params[index++] = AppInfoUtil.getProductId();
            params[index++] = "mobileBrand";
            params[index++] = DeviceInfoUtil.getMobileBrand();
            params[index++] = "mobileModel";
            params[index++] = DeviceInfoUtil.getMobileModel();
            params[index++] = "osVersion";
            params[index++] = DeviceInfoUtil.getOsVersion();
            params[index++] = "imei";
            params[index++] = DeviceInfoUtil.getImei();
            params[index++] = "runtimeAbi";
            params[index++] = DeviceInfoUtil.getRomVersion();
            params[index++] = "deviceLevel";
            params[index++] = UnifynetCtrlUtils.getDeviceLevel();
            params[index++] = "manufacturer";
            params[index++] = Build.getMANUFACTURER();
            LogCatUtil.info("CloudCtrlAdapter",
                    "[preCheck] initParams, begin init, user id:"
                            + LoggerFactory.getLogContext().getUserId());
            boolean initSuc = CloudCtrlJni.init(params);
            // INIT_FAIL is final for the process: ensureCloudCtrlInit returns false for it, and
            // triggerCloudCtrlInit proceeds only from NOT_INIT.
            if (!initSuc) {
                initState = CloudCtrlInitState.INIT_FAIL;
                LogCatUtil.warn("CloudCtrlAdapter",
                        "[preCheck] not init, begin init");
                return false;
            } else {
                initState = CloudCtrlInitState.INIT_SUC;
                LogCatUtil.info("CloudCtrlAdapter",
                        "cloudctrl client init success");
                return true;
            }
        } catch (Throwable e) {
            // An exception while collecting parameters or inside the native call resets the state
            // to NOT_INIT, leaving init open to a retry.
            initState = CloudCtrlInitState.NOT_INIT;
        }
        return false;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static CloudCtrlAdapter getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (CloudCtrlAdapter.class) {
            if (instance == null) {
                instance = new CloudCtrlAdapter();
            }
        }
        return instance;
    }

    /**
     * Always returns a result object, never null. When cloud control is unusable or an exception
     * occurs, that is a freshly constructed default CloudCtrlResult. A null cond is reached only
     * after a successful init, and then ends in the catch with the default result.
     */
    public CloudCtrlResult getCloudCtrlResult(CloudCtrlCondition cond) {
        CloudCtrlResult res = new CloudCtrlResult();
        try {
            boolean needInit = ensureCloudCtrlInit();
            if (!needInit || getState() != CloudCtrlInitState.INIT_SUC) {
                LogCatUtil.info("CloudCtrlAdapter",
                        "getCloudCtrlResult can't use cloud ctrl");
                return res;
            }
            LogCatUtil.info("CloudCtrlAdapter",
                    "getCloudCtrlResult bizType:" + cond.bizType + " subType:" + cond.subType + " key:" + cond.key);
            // If the native call throws, res keeps the default object created above.
            res = CloudCtrlJni.getCloudCtrlRes(cond);
            LogCatUtil.info("CloudCtrlAdapter",
                    "getCloudCtrlResult res result:" + res.result);
        } catch (Exception e) {
            LogCatUtil.warn("CloudCtrlAdapter", "getCloudCtrlResult ex", e);
        }
        return res;
    }

    public CloudCtrlInitState getState() {
        return initState;
    }

    /**
    * 触发云控初始化
    */
    public void triggerCloudCtrlInit() {
        // The switch is checked before the state, so with the switch off nothing changes and the
        // state stays NOT_INIT.
        if (!UnifyNetCtrlStrategy.enableUpMultiCloudCtrl()) {
            LogCatUtil.info("CloudCtrlAdapter",
                    "UpMultiCloudCtrl not enable.");
            return;
        }
        LogCatUtil.info("CloudCtrlAdapter",
                "[triggerUnifyNetCtrlInit] start");
        // The unlocked check is a fast exit. The re-check under the lock lets only one thread
        // claim INITING, so exactly one thread runs doCloudCtrlInit from here.
        if (initState != CloudCtrlInitState.NOT_INIT) {
            return;
        }
        synchronized (this) {
            if (initState != CloudCtrlInitState.NOT_INIT) {
                return;
            }
            initState = CloudCtrlInitState.INITING;
        }
        try {
            // Runs on the calling thread outside the lock and ignores the returned boolean. Lazy
            // callers see INITING meanwhile and get false.
            doCloudCtrlInit();
        } catch (Throwable e) {
            LogCatUtil.error("CloudCtrlAdapter",
                    "[triggerUnifyNetCtrlInit] ex:", e);
        }
    }

    /**
     * Also called from doCloudCtrlInit. It sends 13 config-name/value pairs, with values turned
     * into strings through String.valueOf, so booleans arrive as "true" or "false".
     */
    public void updateCloudCtrlConfig() {
        if (!UnifyNetCtrlStrategy.enableUpMultiCloudCtrl()) {
            return;
        }
        LogCatUtil.info("CloudCtrlAdapter",
                "Start cloudctrl switch in updateCloudCtrlConfig");
        try {
            String[] cloudCtrlParams = {
                    UnifyNetCtrlConfigureItem.CLOUD_CTRL_INIT_CACHE_EXPIRED_SEND_RPC.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.enableInitCacheExpiredSendRpc()),
                    UnifyNetCtrlConfigureItem.IS_MUlTI_CLOUD_CTRL_SWITCH.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.enableMultiCloudCtrl()),
                    UnifyNetCtrlConfigureItem.CLOUD_CTRL_BIZ_SWITCH.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.getMultiCloudCtrlBiz()),
                    UnifyNetCtrlConfigureItem.IS_CLOUD_CTRL_SWITCH_FUSE.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.getCloudCtrlRpcFuseTime()),
                    UnifyNetCtrlConfigureItem.CLOUD_CTRL_BIG_BIZ_SWITCH.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.getMultiCloudCtrlBigBiz()),
                    UnifyNetCtrlConfigureItem.CLOUD_CTRL_SAVE_CACHE.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.enableCloudCtrlSaveCache()),
                    UnifyNetCtrlConfigureItem.CLOUD_CTRL_CDN_DOMAIN.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.getCdnDomains()),
                    UnifyNetCtrlConfigureItem.CLOUD_CTRL_RPC_TIMEOUT.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.getCloudCtrlRpcTimeout()),
                    UnifyNetCtrlConfigureItem.CLOUD_CTRL_ASYNC_RPC_TIMEOUT.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.getCloudCtrlAsyncRpcTimeout()),
                    UnifyNetCtrlConfigureItem.IS_CLOUD_CTRL_NEW_MATCH.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.enableCloudCtrlNewMatch()),
                    UnifyNetCtrlConfigureItem.IS_CLOUD_CTRL_BR_RPC.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.enableCloudCtrlBrRpc()),
                    UnifyNetCtrlConfigureItem.ENABLE_REPLACE_URL.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.enableReplaceUrlManager()),
                    UnifyNetCtrlConfigureItem.ENABLE_CHECK_CACHE.getConfigName(),
                    String.valueOf(UnifyNetCtrlStrategy.enableCheckCache())
            };
            // A failure here is logged and swallowed, so init goes on to CloudCtrlJni.init even if
            // the config push fails.
            CloudCtrlJni.updateConfig(cloudCtrlParams);
        } catch (Throwable e) {
            LogCatUtil.error("CloudCtrlAdapter", "set cloudctrl switch error", e);
        }
    }
}
