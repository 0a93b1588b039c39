/*
 * Sits between the transport and the decoder as a TransportListener. Audio and video frames go to
 * the MediaDecoder unless paused. Connection events update the stored SDP and status and are
 * relayed to an OnConnectionListener, while bitrate feedback and full-intra requests are relayed
 * to an OnLinkStatusListener. Along the way it records the pts of the first audio and first video
 * frame since the last connect or disconnect to compute their difference. It also logs video
 * frame-rate and arrival-interval statistics every five seconds. A missing listener or decoder
 * drops the event, usually with a log line.
 */
package com.alibaba.genie.viewcast;

import com.alibaba.genie.viewcast.transport.TransportListener;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class LinkManager implements TransportListener {

    private static String TAG = "PublisherLinkManager";
    /**
     * Values held in mTransportStatus: it starts at TransportInit, becomes TransportConnected on
     * each connect event and TransportDisConnected on each disconnect, and nothing in this class
     * sets it back to TransportInit.
     */
    public static int TransportInit = 0;
    public static int TransportConnected = 1;
    public static int TransportDisConnected = 2;
    private MediaDecoder mMediaDecoder;
    private volatile OnConnectionListener mConnectionListener;
    private volatile OnLinkStatusListener mLinkStatusListener;
    /**
     * Checked on each frame; while true, both audio and video are dropped rather than buffered,
     * but video statistics still count them.
     */
    private volatile boolean isPaused = false; // 暂停标志
    private String mSdpInfo;
    private int mTransportStatus = TransportInit;

    // 统计：每 5 秒输出一次帧率日志
    private static final long STATS_INTERVAL_MS = 5000;
    /**
     * Window counters for the five-second video log; videoFrameCount alone is cumulative and is
     * never reset.
     */
    private long videoFrameCount = 0;
    private long lastVideoFrameTime = 0;
    private long lastVideoStatsTime = 0;
    private long videoStatsIntervalFrameCount = 0;
    /**
     * Starts at Long.MAX_VALUE so the first interval always becomes the minimum; the log prints 0
     * if no interval was recorded in the window.
     */
    private long minVideoFrameInterval = Long.MAX_VALUE;
    private long maxVideoFrameInterval = 0;
    private long totalVideoFrameInterval = 0;
    private long videoFrameIntervalCount = 0;

    // 用于记录 音视频帧到达时间，用以计算差值
    private volatile long firstAudioFrameTime = -1;

    /**
     * -1 marks "not yet seen"; set from the first frame's pts and put back to -1 by
     * resetFirstFrameTime.
     */
    private volatile long firstVideoFrameTime = -1;
    /**
     * Last result of getFirstFrameTimeDiff. It holds Long.MIN_VALUE after only one stream has
     * delivered its first frame, and the real difference once the other one does.
     */
    private volatile long diff = 0;

    /**
     * Without a decoder every audio and video frame is dropped.
     */
    public LinkManager(){

    }

    public LinkManager(MediaDecoder mediaDecoder){
        mMediaDecoder = mediaDecoder;
        // With a hashCode of 12345 the tag becomes "Publisher_LinkManager_hash = 12345".
        TAG = String.format("%s_LinkManager_hash = %d", "Publisher",this.hashCode());
    }

    /**
     * Returns video minus audio first-frame pts only when both are set, so video 1040 and audio
     * 1000 give 40. If either is still -1 it returns Long.MIN_VALUE, which callers must read as
     * "unknown" rather than as a difference.
     */
    public synchronized long getFirstFrameTimeDiff() {
        if (firstVideoFrameTime >= 0 && firstAudioFrameTime >= 0) {
            long diff = firstVideoFrameTime - firstAudioFrameTime;
            LogUtils.i(TAG, "[FIRST_FRAME] Time diff: " + diff + "ms " + "(positive=video first, negative=audio first)");
            return diff;
        } else {
            LogUtils.w(TAG, "[FIRST_FRAME] Cannot calculate diff, video=" + firstVideoFrameTime + ", audio=" + firstAudioFrameTime);
            return Long.MIN_VALUE;
        }
    }

    public String getSdpInfo() {
        return mSdpInfo;
    }

    public int getTransportStatus() {
        return mTransportStatus;
    }

    @Override
    public void onAudioFrame(byte[] data, long pts) {
        // Audio counts as the first frame only when pts is positive, so an audio frame with pts 0
        // is forwarded but never recorded.
        if(firstAudioFrameTime < 0 && pts > 0) {
            firstAudioFrameTime = pts;
            LogUtils.i(TAG, "[FIRST_FRAME] First audio frame arrived at: " + firstAudioFrameTime);
            diff = getFirstFrameTimeDiff();
        }
        if(!isPaused && mMediaDecoder != null)
            mMediaDecoder.onAudioFrame(data, pts, pts);
    }

    @Override
    public void onConnectEvent(String sdpInfo) {
        LogUtils.i(TAG, "onConnectEvent sdpInfo: " + sdpInfo);
        mSdpInfo = sdpInfo;
        mTransportStatus = TransportConnected;
        // The first-frame times are cleared before the listener runs, so frames after the connect
        // callback start a fresh measurement.
        resetFirstFrameTime();
        if (mConnectionListener != null)
            mConnectionListener.onConnected(sdpInfo);
    }

    @Override
    public void onDisConnectEvent(int reason, String description) {
        LogUtils.i(TAG, "onDisConnectEvent reason: " + reason + " description: " + description);
        mTransportStatus = TransportDisConnected;
        if (mConnectionListener != null)
            mConnectionListener.onDisconnected(reason, description);
        // Here the listener is notified before the reset, the reverse of onConnectEvent.
        resetFirstFrameTime();
    }

    @Override
    public void onFeedbackCC(int targetBitrate) {
        LogUtils.d("onFeedbackCC, bitrate: " + targetBitrate);
        // Without an OnLinkStatusListener the feedback is logged as an error and discarded; it is
        // not kept for a listener set later, and the same holds for full-intra requests.
        if (mLinkStatusListener != null) {
            mLinkStatusListener.onFeedbackCC(targetBitrate);
        } else {
            LogUtils.e("onFeedbackCC: listener is null!");
        }
    }

    @Override
    public void onFullIntraRequest(int streamID, int seqNumber, long pts) {
        LogUtils.d("onFirRequest, status: " + streamID + ", reason: " + seqNumber + ", pts: " + pts + ", listener: " + mLinkStatusListener);
        if (mLinkStatusListener != null) {
            mLinkStatusListener.onFullIntraRequest(streamID, seqNumber, pts);
        } else {
            LogUtils.e("onFirRequest: listener is null!");
        }
    }

    @Override
    public void onVideoFrame(String tag, byte[] data, boolean isKeyFrame, long pts) {

        // Unlike audio, any pts here, including 0, is recorded as the first video time.
        if(firstVideoFrameTime < 0) {
            firstVideoFrameTime = pts;
            LogUtils.i(TAG, "[FIRST_FRAME] First video frame arrived at: " + firstVideoFrameTime);
            diff = getFirstFrameTimeDiff();
        }

        // 统计帧率和帧间隔
        long currentTime = System.currentTimeMillis();
        // Statistics use wall-clock arrival time, not pts, and are updated before the pause check,
        // so paused frames still count.
        videoFrameCount++;
        videoStatsIntervalFrameCount++;

        // 计算帧间隔
        if (lastVideoFrameTime > 0) {
            // Skipped for the very first frame, when lastVideoFrameTime is still 0.
            long interval = currentTime - lastVideoFrameTime;
            videoFrameIntervalCount++;
            totalVideoFrameInterval += interval;

            if (interval < minVideoFrameInterval) {
                minVideoFrameInterval = interval;
            }
            if (interval > maxVideoFrameInterval) {
                maxVideoFrameInterval = interval;
            }

            // Gaps longer than 200 ms are logged one by one and also feed the min, max and
            // average.
            if (interval > 200) {
                LogUtils.w(TAG, "[LINK_FPS] Abnormal frame interval: " + interval + "ms, isKeyFrame=" + isKeyFrame);
            }
        }
        lastVideoFrameTime = currentTime;

        // The first frame opens the first statistics window.
        if (lastVideoStatsTime == 0) {
            lastVideoStatsTime = currentTime;
        }

        // 每 5 秒输出一次统计日志
        long elapsed = currentTime - lastVideoStatsTime;
        if (elapsed >= STATS_INTERVAL_MS) {
            // elapsed is at least 5000 here, so there is no division by zero. For example, 150
            // frames over 5000 ms give 150*1000/5000 = 30.0 fps, and 149 intervals totalling 4950
            // ms average 33.2 ms.
            float averageFrameRate = videoStatsIntervalFrameCount * 1000.0f / elapsed; // fps
            float averageInterval = videoFrameIntervalCount > 0 ? (float) totalVideoFrameInterval / videoFrameIntervalCount : 0;

            LogUtils.i(TAG, String.format("[LINK_FPS] Stats: %.1f fps (frames: %d in %dms) | " +
                            "Interval: avg=%.1fms, min=%dms, max=%dms | " +
                            "Total: %d | isPaused=%b",
                    averageFrameRate, videoStatsIntervalFrameCount, elapsed,
                    averageInterval,
                    minVideoFrameInterval == Long.MAX_VALUE ? 0 : minVideoFrameInterval,
                    maxVideoFrameInterval,
                    videoFrameCount,
                    isPaused));

            // 重置统计
            lastVideoStatsTime = currentTime;
            videoStatsIntervalFrameCount = 0;
            minVideoFrameInterval = Long.MAX_VALUE;
            maxVideoFrameInterval = 0;
            totalVideoFrameInterval = 0;
            videoFrameIntervalCount = 0;
        }

        if (isPaused) {
            LogUtils.d(TAG, "onVideoFrame: isPaused, frame dropped");
            return;
        }

        // Both timestamp arguments receive the same pts.
        if(mMediaDecoder != null)
            mMediaDecoder.onVideoFrame(tag, data, pts, pts);
        else {
            LogUtils.w(TAG, "onVideoFrame: mMediaDecoder is null, frame dropped!");
        }
    }

    /**
     * Also called on every connect and disconnect; it leaves diff unchanged.
     */
    public void resetFirstFrameTime() {
        firstVideoFrameTime = -1;
        firstAudioFrameTime = -1;
        LogUtils.i(TAG, "[FIRST_FRAME] First frame time reset");
    }

    public void setOnConnectionListener(OnConnectionListener listener) {
        LogUtils.d(TAG, "setOnConnectionListener: " + listener);
        this.mConnectionListener = listener;
    }

    public void setOnLinkStatusListener(OnLinkStatusListener listener) {
        LogUtils.d("setOnLinkStatusListener: " + listener);
        this.mLinkStatusListener = listener;
    }

    /**
     * Takes effect on the next frame; nothing is replayed when pausing ends.
     */
    public void setPaused(boolean paused) {
        LogUtils.d(TAG, "setPaused: " + paused + ", mMediaDecoder=" + (mMediaDecoder != null ? "not null" : "null"));
        this.isPaused = paused;
    }

    public interface OnConnectionListener {
        void onConnected(String sdpInfo);
        void onDisconnected(int code, String reason);
    }

    public interface OnLinkStatusListener {
        void onFeedbackCC(int targetBitrate);
        void onLinkStatus(int reason);
        void onFullIntraRequest(int streamID, int seqNumber, long timeMs);
    }
}
