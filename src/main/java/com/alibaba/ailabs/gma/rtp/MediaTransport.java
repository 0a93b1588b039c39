/*
 * Base for a transport bound to one PDU channel. The constructor registers a listener with the
 * GMAServiceImpl instance. PDUs for this channel are queued on a single-thread executor, which
 * hands each one to the subclass's onPayload in arrival order. A watchdog on the main looper,
 * armed by scheduleTimeout, compares lastSeq with currentSeq every timeoutMs and calls onTimeout
 * once maxMissCount ticks pass without change. close reverses this setup.
 */
package com.alibaba.ailabs.gma.rtp;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAPDURawDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.GmaRTCConfiguration;
import com.alibaba.wow.commonservice.gma.GmaRTPCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class MediaTransport implements ITransport {
    protected static final String TAG = "GMA." + MediaTransport.class.getSimpleName() + " LiveTalk ";
    protected final GMARawData.GMAPDUChannelId channelId;
    protected final GmaRTPCallback callback;
    protected final ExecutorService executor;
    protected final Object lock = new Object();

    protected final GMAPDURawDataReceiverListener pduListener;
    protected final Handler handler;
    protected final int timeoutMs = 5000; // 5s
    protected final int maxMissCount = 4;
    /**
     * Decremented once per tick with no change in currentSeq and restored when it changes. After 4
     * such ticks in a row, at 5000 ms each, onTimeout runs.
     */
    protected volatile int missCount = 4;
    /**
     * Both sequence fields start at -1, so the first tick counts as a miss unless currentSeq has
     * moved.
     */
    protected volatile int lastSeq = -1;
    protected volatile int currentSeq = -1;
    protected volatile int staleCount = 0;

    protected RRPacket rrPacket = new RRPacket(0x12345678L, 0);

    protected final Runnable timeoutRunnable;
    protected GmaRTCConfiguration configuration;

    protected volatile int idleCount;

    MediaTransport(GMARawData.GMAPDUChannelId channelId, GmaRTPCallback callback) {
        this.channelId = channelId;
        this.callback = callback;
        this.executor = Executors.newSingleThreadExecutor();

        // Kept in a field so close can remove the same listener object; a second this::onPduData
        // would be a different instance.
        this.pduListener = this::onPduData;
        GMAServiceImpl.getInstance().addGMAPDURawDataReceiverObserver(channelId, pduListener);

        handler = new Handler(Looper.getMainLooper());
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "timeoutRunnable");
                // 序号未变化时递减剩余次数，耗尽则超时
                if (lastSeq == currentSeq) {
                    // Ticks go on until the count runs out; the last one reports the timeout.
                    missCount--;
                    if (missCount <= 0) {
                        // No tick is posted after this and missCount is not restored. A later
                        // scheduleTimeout without progress therefore reaches onTimeout again on
                        // its first tick.
                        onTimeout();
                    } else {
                        scheduleTimeout();
                    }
                } else {
                    // Progress was seen: remember the new value and restore the full count of
                    // misses.
                    lastSeq = currentSeq;
                    missCount = maxMissCount;
                    scheduleTimeout();
                }
            }
        };
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "reportRunnable");
            }
        };
    }

    protected Runnable reportRunnable;

    private void onPduData(byte channelIdByte, byte extraBits, byte[] pduBytes) {
        GMARawData.GMAPDUChannelId receivedChannelId = GMARawData.GMAPDUChannelId.from(channelIdByte);
        // PDUs for other channels and null or empty ones are dropped; extraBits is ignored.
        if (channelId == receivedChannelId && pduBytes != null && pduBytes.length != 0) {
            enqueuePayload(pduBytes);
        }
    }

    protected Runnable getReportRunnable() {
        return reportRunnable;
    }

    private void processPayload(byte[] buffer) {
        onPayload(buffer);
    }

    protected void onEvent(String eventType, String eventData) {
        LogUtils.i(TAG, "onEvent eventType:" + eventType + ", eventData:" + eventData);
    }

    protected void onEventWithData(String eventType, String eventData, byte[] pduRawData) {
        LogUtils.i(TAG, "onEvent eventType:" + eventType + ", eventData:" + eventData + ", pduRawData:" + pduRawData);
    }

    protected void enqueuePayload(byte[] buffer) {
        // The single worker keeps payloads in arrival order. Once close has shut it down, execute
        // throws RejectedExecutionException.
        executor.execute(() -> processPayload(buffer));
    }

    @Override
    public synchronized void close() {
        // Unregistering first stops new PDUs from being queued. shutdown still lets queued
        // payloads run, and then the pending watchdog tick is removed.
        GMAServiceImpl.getInstance().removeGMAPDURawDataReceiverObserver(channelId, pduListener);
        executor.shutdown();
        cancelTimeout();
    }

    protected abstract void onTimeout();

    protected abstract void onPayload(byte[] payload);

    protected void sendPduData(GMARawData.GMAPDUChannelId channelId, byte[] data) {
        GMARawData rawData = new GMARawData(channelId, data);
        GMAServiceImpl.getInstance().sendPDURawData(rawData, null);
    }

    /**
     * RTCPeerConnection treats a return of 0 as success.
     */
    protected abstract int configure(GmaRTCConfiguration config);

    public void setReportIntervalMs(int ms) {
        this.reportIntervalMs = ms;
    }

    protected void scheduleTimeout() {
        // Removing first keeps at most one tick pending.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMs);
    }

    protected void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    protected volatile int reportIntervalMs = 50;
}
