/*
 * Forwards trace events to AiLabsCore on a background thread and writes native log lines to TLog
 * at a level picked from the native level code.
 */
package com.alibaba.gma.wifilibrary.logManager;

import androidx.annotation.Keep;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.taobao.tao.log.TLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Keep
public class Logs {

    private static final String MODULE = "GenieTransfer";

    /**
     * One worker thread runs the uploads in submission order, so callers never block on sendTrace.
     */
    private static final ExecutorService backgroundExecutorService = Executors.newSingleThreadExecutor();

    public static void logSLS(String moduleName, String eventId, final String dataMap) {
        backgroundExecutorService.execute(new Runnable() {
            @Override
			public void run() {
				// The caller's module goes in as the first argument, while the third argument is
				// always the WOW app module constant.
				AiLabsCore.getInstance().sendTrace(moduleName, eventId, Constants.WOW_APP_MODULE, dataMap, null);
            }
        });
    }

    public static void webfsLogFromNative(final int level, String tag, String libPath,
                                          String message) {
        // native level codes: 4 error, 5 warn, 8 debug, anything else info
        switch (level) {
            case 4:
                // Every branch prefixes the message with the bracketed library path, so libPath
                // "libx.so" and message "ok" become "[libx.so] ok".
                TLog.loge(MODULE, tag, "[" + libPath + "] " + message);
                break;
            case 5:
                TLog.logw(MODULE, tag, "[" + libPath + "] " + message);

                break;
            case 8:
                TLog.logd(MODULE, tag, "[" + libPath + "] " + message);
                break;
            default:
                TLog.logi(MODULE, tag, "[" + libPath + "] " + message);
                break;
        }
    }
}
