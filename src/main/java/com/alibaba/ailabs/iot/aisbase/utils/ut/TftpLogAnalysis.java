/*
 * Times TFTP file transfers per channel byte and reports each result once through TraceLog.
 * startUpload or startDownload stamps the current time into both cost fields. markTransferEnd
 * turns the transfer field into elapsed time, and recordSuccess turns the full field into elapsed
 * time and works out a speed. recordFailure and recordSuccess send the trace and remove the
 * record. The other record methods add details to a channel that is already open and do nothing
 * otherwise. All methods share one lock, so each change to a record is a single step.
 */
package com.alibaba.ailabs.iot.aisbase.utils.ut;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TftpLogAnalysis {
    /**
     * One record per channel; starting again on a channel that still has a record reuses it, so
     * lost blocks and trace id from before stay until it is removed.
     */
    public final ConcurrentMap<Byte, TftpLogBean> beans = new ConcurrentHashMap<>();
    public final Object lock = new Object();

    public static class InstanceHolder {
        public static final TftpLogAnalysis INSTANCE = new TftpLogAnalysis();

        public static TftpLogAnalysis getInstance() {
            return INSTANCE;
        }
    }

    public static TftpLogAnalysis getInstance() {
        return InstanceHolder.getInstance();
    }

    public void startUpload(byte channelId, long fileSize) {
        synchronized (lock) {
            TftpLogBean tftpLogBean = beans.computeIfAbsent(channelId, key -> new TftpLogBean());
            tftpLogBean.setChannelId(channelId);
            // 2 marks an upload and 1 a download; recordSuccess handles the value 1 differently.
            tftpLogBean.setDataFlow(2);
            tftpLogBean.setFileSize(fileSize);
            // Both cost fields hold a start timestamp for now and become durations later in the
            // call sequence.
            tftpLogBean.setTransferCostTime(System.currentTimeMillis());
            tftpLogBean.setFullCostTime(System.currentTimeMillis());
        }
    }

    public void startDownload(byte channelId) {
        synchronized (lock) {
            TftpLogBean tftpLogBean = beans.computeIfAbsent(channelId, key -> new TftpLogBean());
            tftpLogBean.setChannelId(channelId);
            tftpLogBean.setDataFlow(1);
            tftpLogBean.setTransferCostTime(System.currentTimeMillis());
            tftpLogBean.setFullCostTime(System.currentTimeMillis());
        }
    }

    public void recordFailure(byte channelId, int code, String msg) {
        synchronized (lock) {
            TftpLogBean tftpLogBean = beans.get(channelId);
            if (tftpLogBean != null) {
                tftpLogBean.setResult("failed");
                tftpLogBean.setCode(code);
                tftpLogBean.setMessage(msg);
                // A failure zeroes both times, so failed transfers report no timing.
                tftpLogBean.setTransferCostTime(0);
                tftpLogBean.setFullCostTime(0);
                TraceLog.getInstance().sendTftpTransferTrace(tftpLogBean);
                beans.remove(channelId);
            }
        }
    }

    public void recordSuccess(byte channelId) {
        synchronized (lock) {
            TftpLogBean tftpLogBean = beans.get(channelId);
            if (tftpLogBean != null) {
                tftpLogBean.setResult("success");
                tftpLogBean.setCode(0);
                tftpLogBean.setMessage(null);
                // A download reports no separate transfer time, so its speed is not computed and
                // stays 0.
                if (tftpLogBean.getDataFlow() == 1) {
                    tftpLogBean.setTransferCostTime(0);
                }
                // Turns the start stamp into a duration, e.g. a start of 10000 ms and a current
                // time of 12500 ms give 2500.
                tftpLogBean.setFullCostTime(System.currentTimeMillis() - tftpLogBean.getFullCostTime());
                // Speed in KB/s; a zero transfer time would make BigDecimal reject the infinite value
                if (tftpLogBean.getTransferCostTime() > 0) {
                    // Bytes to KB over milliseconds to seconds, rounded half up to 4 places, e.g.
                    // 204800 bytes in 2000 ms is 200 KB over 2 s, which gives 100.0 KB/s; uploads
                    // need markTransferEnd before this so the field holds a duration.
                    tftpLogBean.setSpeed(BigDecimal.valueOf(tftpLogBean.getFileSize() / 1024D / (tftpLogBean.getTransferCostTime() / 1000D)).setScale(4, RoundingMode.HALF_UP).doubleValue());
                }
                TraceLog.getInstance().sendTftpTransferTrace(tftpLogBean);
                beans.remove(channelId);
            }
        }
    }

    /**
     * Call once per transfer, between the start call and recordSuccess: it replaces the stored
     * start stamp with the elapsed time.
     */
    public void markTransferEnd(byte channelId) {
        synchronized (lock) {
            TftpLogBean tftpLogBean = beans.get(channelId);
            if (tftpLogBean != null) {
                tftpLogBean.setTransferCostTime(System.currentTimeMillis() - tftpLogBean.getTransferCostTime());
            }
        }
    }

    public void recordLostBlocks(byte channelId, List<Integer> lostBlocks) {
        synchronized (lock) {
            TftpLogBean tftpLogBean = beans.get(channelId);
            if (tftpLogBean != null) {
                tftpLogBean.setLostBlock(lostBlocks);
            }
        }
    }

    public void recordTraceId(byte channelId, String traceId) {
        synchronized (lock) {
            TftpLogBean tftpLogBean = beans.get(channelId);
            if (tftpLogBean != null) {
                tftpLogBean.setTraceId(traceId);
            }
        }
    }

    /**
     * Lets the size be set after the start, which matters for downloads because startDownload
     * takes no size.
     */
    public void recordFileSize(byte channelId, long fileSize) {
        synchronized (lock) {
            TftpLogBean tftpLogBean = beans.get(channelId);
            if (tftpLogBean != null) {
                tftpLogBean.setFileSize(fileSize);
            }
        }
    }
}
