/*
 * Forwards log calls at five levels to TLog under one fixed tag, with the module name as the
 * second argument. A single enabled switch, on by default, gates every level, and enableLog sets
 * it.
 */
package com.alibaba.wow.oneservice.impl.log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.oneservice.protocol.log.WowLogServiceProtocol;
import com.taobao.tao.log.TLog;

@Route(path = "/service/log")
public class WowLogServiceImpl implements WowLogServiceProtocol {


    private static final String TAG = "WowLogService";

    /**
     * volatile, so a value set by enableLog on one thread is seen by logging calls on other
     * threads without locking.
     */
    private volatile boolean enabled = true;

    @Override
    public void logError(String moduleName, String msg) {
        if (enabled) {
            TLog.loge(TAG, moduleName, msg);
        }
    }


    @Override
    public void logDebug(String moduleName, String msg) {
        if (enabled) {
            TLog.logd(TAG, moduleName, msg);
        }
    }

    @Override
    public void logWarn(String moduleName, String msg) {
        if (enabled) {
            TLog.logw(TAG, moduleName, msg);
        }
    }

    @Override
    public void logInfo(String moduleName, String msg) {
        if (enabled) {
            TLog.logi(TAG, moduleName, msg);
        }
    }

    @Override
    public void enableLog(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void logVerbose(String moduleName, String msg) {
        if (enabled) {
            TLog.logv(TAG, moduleName, msg);
        }
    }
}
