/*
 * Writes a sync database failure as one error line under the SyncError tag.
 */
package com.alipay.mobile.rome.syncservice.util;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

/** Reports sync database failures (to the log). */
public class SyncErrorReporter {
    /**
     * Null parts are left out: report("insert", "full", null, "m1", null) logs "insert: full
     * msg=m1".
     */
    public static void report(String where, String error, String bizType, String msgId, String extra) {
        LogUtils.e("SyncError", where + ": " + error + (bizType == null ? "" : " biz=" + bizType)
                + (msgId == null ? "" : " msg=" + msgId) + (extra == null ? "" : " " + extra));
    }
}
