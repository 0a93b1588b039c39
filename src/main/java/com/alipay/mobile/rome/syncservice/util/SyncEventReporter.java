/*
 * Writes a sync event as one info line under the SyncEvent tag.
 */
package com.alipay.mobile.rome.syncservice.util;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

/** Reports sync events (to the log). */
public class SyncEventReporter {
    /**
     * Only a null extra is dropped; a null bizType or msgId prints as biz=null or msg=null.
     */
    public static void report(String event, String time, String bizType, String msgId, String extra) {
        LogUtils.i("SyncEvent", event + " at " + time + " biz=" + bizType + " msg=" + msgId
                + (extra == null ? "" : " " + extra));
    }
}
