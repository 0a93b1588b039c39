/*
 * Pushes encoded audio and video frames to an RTMP server through an RTMPMuxer, with one
 * background HandlerThread doing every native open, write, reconnect and close. The public write
 * methods only place frames in a SendQueueManager and post MSG_PROCESS_QUEUE. The worker then
 * drains that queue in batches and times each send for an optional NetworkQualityMonitor. A lost
 * connection, a write that throws, or a negative result seen while a monitor is set starts a
 * reconnect cycle. That cycle reopens with the saved url, timeout and buffer size after growing
 * delays, and on success clears the queue and drops video until a key frame arrives. Listener
 * callbacks are posted to the main looper, and rtmpLock together with the rtmpClosed flag guards
 * the native muxer.
 */
package evnotec.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.alibaba.wow.baseutil.utils.LogUtils;

import net.butterflytv.rtmp_client.RTMPMuxer;

import evnotec.network.NetworkQualityMonitor;
import evnotec.network.SendQueueManager;

/**
 * Producers may call the public write methods from any thread, but nothing touches the network
 * until the worker runs, so returning from a write only means the frame was queued or dropped.
 */
public class Muxer {
    private static final String TAG = "Publisher_Muxer";

    /**
     * Message codes for workerHandler, handled by the callback built in the constructor; because a
     * HandlerThread runs one message at a time, an open, a reconnect attempt, a close and a queue
     * pass never overlap on the worker.
     */
    private static final int MSG_OPEN = 0;
    private static final int MSG_CLOSE = 1;
    private static final int MSG_WRITE_VIDEO = 2;
    private static final int MSG_WRITE_AUDIO = 3;
    private static final int MSG_RECONNECT = 4;         // 重连消息
    private static final int MSG_PROCESS_QUEUE = 5;     // 处理队列

    // 最大重连次数
    private static final int MAX_RECONNECT_ATTEMPTS = 3;
    // 重连延迟（毫秒）
    private static final long[] RECONNECT_DELAYS_MS = {1000, 3000, 5000};

    /**
     * 发送队列管理器 - 使用双队列隔离视频和音频
     */
    private final SendQueueManager sendQueue = new SendQueueManager();

    /**
     * Every open, close or write on rtmpMuxer holds rtmpLock; isConnected() reads it without the
     * lock.
     */
    private final RTMPMuxer rtmpMuxer = new RTMPMuxer();

    /**
     * Listener calls reach the app only through mainHandler posts; several paths skip posting
     * entirely when no listener is set at the time of the event.
     */
    private PublisherListener listener;
    private final Handler workerHandler;
    /**
     * Bound to the main looper, so every PublisherListener callback issued by this class runs on
     * the main thread rather than the worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 网络质量监控器引用
    private NetworkQualityMonitor networkMonitor;

    /**
     * Saved by open() and read again by MSG_RECONNECT, which reopens with these values rather than
     * message arguments; startReconnect refuses to run while url is null or empty.
     */
    private String url;
    private int connectTimeout;
    private int bufferSize;

    // 连接状态标记
    private boolean disconnectNotified = false;
    /**
     * Checked before reconnecting, before draining and in every disconnect notification; the
     * MSG_OPEN success callback sets it back to false, so a Muxer can be opened again after a
     * close.
     */
    private volatile boolean closed = false;
    // 重连状态标记
    private volatile boolean reconnecting = false;
    /**
     * Attempts made in the current reconnect cycle: it indexes RECONNECT_DELAYS_MS and ends the
     * cycle once it reaches MAX_RECONNECT_ATTEMPTS; it is written from both the worker and
     * main-thread runnables.
     */
    private int reconnectAttempts = 0;
    // 同步锁，保护RTMPMuxer的线程安全
    private final Object rtmpLock = new Object();
    // 标记RTMP是否已关闭
    private volatile boolean rtmpClosed = true;
    // 等待关键帧标志：重连后等待关键帧再开始写入
    private volatile boolean waitingForKeyFrame = false;
    // 重连后优先处理视频标志
    private volatile boolean prioritizeVideoAfterReconnect = false;

    /**
     * Only records parameters and queues MSG_OPEN; the connect itself runs on the worker, and its
     * outcome arrives later on the main thread as onStarted, onError, or another attempt when a
     * reconnect cycle is running.
     */
    public void open(String url, int connectTimeout, int bufferSize) {
        // 保存连接参数用于重连
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.bufferSize = bufferSize;
        // Clearing both flags lets every video frame through and restores normal drain order for a
        // fresh session, even if an earlier reconnect left them set.
        waitingForKeyFrame = false;
        prioritizeVideoAfterReconnect = false;
        
        // The url travels in obj and the timeout and buffer size in arg1 and arg2, which is
        // exactly what the MSG_OPEN case reads back.
        Message message = workerHandler.obtainMessage(MSG_OPEN, url);
        message.arg1 = connectTimeout;
        message.arg2 = bufferSize;
        workerHandler.sendMessage(message);
    }
    
    /**
     * 手动触发重连
     */
    public void reconnect() {
        // Once closed, a manual reconnect is refused; if a cycle is already running,
        // startReconnect ignores the call.
        if (closed) {
            LogUtils.w(TAG, "Cannot reconnect: Muxer is closed");
            return;
        }
        startReconnect();
    }

    /**
     * Resets only the drop counters; frames already queued stay in place and are still drained.
     */
    public void clearQueue() {
        // 重置丢帧计数器
        sendQueue.resetDropCounters();
    }

    public void writeAudio(byte[] bytes, int offset, int length) {
        // 放入队列，由工作线程发送
        if (!sendQueue.offerFrame(bytes, offset, length, 0, false)) {
            LogUtils.w(TAG, "Failed to enqueue audio frame, queue might be full");
        } else {
            scheduleQueueProcessing();
        }
    }

    /**
     * Frames written without flags count as neither config nor key frames, so every one of them is
     * dropped while waitingForKeyFrame is set.
     */
    public void writeVideo(byte[] bytes, int offset, int length) {
        writeVideoWithFlags(bytes, offset, length, 0);
    }

    /**
     * 带标志的视频写入方法
     * @param bytes NALU数据
     * @param offset 偏移
     * @param length 长度
     * @param flags MediaCodec缓冲区标志
     */
    public void writeVideoWithFlags(byte[] bytes, int offset, int length, int flags) {
        // Example: flags holding only BUFFER_FLAG_KEY_FRAME give isCodecConfig false and
        // isKeyFrame true; a buffer carrying both bits takes the config branch below and does not
        // end the wait.
        boolean isCodecConfig = (flags & android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
        boolean isKeyFrame = (flags & android.media.MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        
        // 如果正在等待关键帧
        if (waitingForKeyFrame) {
            // SPS/PPS (CODEC_CONFIG) 帧：始终入队
            if (isCodecConfig) {
                LogUtils.i(TAG, "[RECONNECT] Received CODEC_CONFIG while waiting for I-frame, enqueueing");
                // 不阻塞，让它入队进行传输
            }
            // 普通帧：只有关键帧才放行
            else if (isKeyFrame) {
                // Only a real key frame ends the wait, so the first picture the server gets after
                // a reconnect decodes on its own; this frame is then queued like any other.
                waitingForKeyFrame = false;
                LogUtils.i(TAG, "[RECONNECT] Received I-frame, waitingForKeyFrame=false, resuming normal operation");
            } else {
                LogUtils.d(TAG, "[RECONNECT] Dropping P/B frame while waiting for I-frame");
                // Returning before offerFrame means dropped P/B frames are never handed to
                // sendQueue at all.
                return; // 等待关键帧期间丢弃非关键帧
            }
        }
        
        // 直接放入队列
        if (!sendQueue.offerFrame(bytes, offset, length, flags, true)) {
            LogUtils.w(TAG, "Failed to enqueue video frame, queue might be full");
        } else {
            scheduleQueueProcessing();
        }
    }

    private static final long UNSET_TIME_MS = 0;

    /**
     * 处理队列 - 使用双队列优先级调度
     */
    private void drainQueue() {
        // Runs only on the worker through MSG_PROCESS_QUEUE; once closed, whatever is left in the
        // queue is discarded instead of sent.
        if (closed) {
            sendQueue.clearQueues();
            return;
        }
        // During a reconnect cycle the queue is emptied on every pass, so frames produced during
        // the outage are never sent late.
        if (reconnecting) {
            int size = sendQueue.getTotalSize();
            if (size > 0) {
                sendQueue.clearQueues();
                LogUtils.i(TAG, "[QUEUE] Cleared " + size + " frames during reconnection to prevent accumulation");
            }
            return;
        }

        // 如果重连后需要优先处理视频
        boolean prioritizeVideo = prioritizeVideoAfterReconnect;
        // The flag is copied into a local, so even after it is cleared below, the rest of this
        // pass still polls video first and falls back to audio.
        if (prioritizeVideo) {
            LogUtils.i(TAG, "[RECONNECT] Processing video frames first after reconnect");
        }

        int processed = 0;
        // At most 30 frames are written per message, and the re-post at the end lets MSG_CLOSE,
        // MSG_RECONNECT and other messages run between batches. Example: with 45 frames queued,
        // this pass writes 30 and the next MSG_PROCESS_QUEUE writes 15.
        while (processed < 30) {  // 限制单次处理数量，避免阻塞
            // 根据优先级选择从哪个队列取帧
            SendQueueManager.Frame frame;
            if (prioritizeVideo) {
                // 重连后优先处理视频
                frame = sendQueue.pollVideo();
                // With video exhausted audio is taken next; when both are empty frame stays null
                // and the loop ends.
                if (frame == null) {
                    // 视频队列空了，重置优先级标志
                    if (prioritizeVideoAfterReconnect) {
                        prioritizeVideoAfterReconnect = false;
                        LogUtils.i(TAG, "[RECONNECT] Video queue empty, prioritizeVideoAfterReconnect=false, resuming normal mode");
                    }
                    frame = sendQueue.pollAudio();
                }
            } else {
                // 正常优先级
                frame = sendQueue.pollFrame();
            }
            
            if (frame == null) {
                break;
            }
            // Frames with no data or a non-positive offset are skipped without counting toward the
            // 30-frame limit; offset is the third muxer argument below and is what the slow-send
            // log prints as size.
            if (frame.data == null || frame.offset <= 0) {
                LogUtils.w(TAG, "[QUEUE] Invalid frame data, skipping");
                continue;
            }

            synchronized (rtmpLock) {
                // rtmpClosed is true until the first MSG_OPEN runs and again after MSG_CLOSE;
                // hitting it ends the pass, and the frame just polled is not written.
                if (rtmpClosed) {
                    LogUtils.w(TAG, "[QUEUE] RTMP already closed, stop processing queue");
                    break;
                }

                // A lost connection ends the pass and starts a reconnect; the posted runnable
                // reports onDisconnected at most once per loss, since disconnectNotified is
                // cleared only by a successful open or reconnect.
                if (!isConnected()) {
                    startReconnect();
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!closed && !disconnectNotified && listener != null) {
                                    listener.onDisconnected();
                                    disconnectNotified = true;
                                }
                            }
                        });
                    }
                    break;
                }

                long sendStartTime = SystemClock.elapsedRealtime();
                int ret;
                try {
                    // frame.keyFrame picks the muxer call: true goes to writeVideo, false to
                    // writeAudio, with offset and length passed as the third and fourth arguments.
                    if (frame.keyFrame) {
                        ret = rtmpMuxer.writeVideo(frame.data, 0, frame.offset, frame.length);
                    } else {
                        ret = rtmpMuxer.writeAudio(frame.data, 0, frame.offset, frame.length);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[QUEUE] Exception during write: " + e.getMessage());
                    startReconnect();
                    break;
                }
                // elapsedRealtime is monotonic, so the measured send time does not jump when the
                // wall clock changes.
                long sendTime = SystemClock.elapsedRealtime() - sendStartTime;
                // The result is inspected only when a monitor is set; in that case a negative
                // result is reported as a failure and starts a reconnect.
                if (networkMonitor != null) {
                    if (ret >= 0) {
                        networkMonitor.onSendSuccess(sendTime);
                        // Video warns above 100 ms, audio above 50 ms. Example: a video frame
                        // taking 60 ms fails the first test and, being video, also the second, so
                        // nothing is logged.
                        if (sendTime > 100 && frame.keyFrame) {
                            LogUtils.w(TAG, String.format("[QUEUE] Video send slow: %dms (size=%d)", sendTime, frame.offset));
                        } else if (sendTime > 50 && !frame.keyFrame) {
                            LogUtils.w(TAG, String.format("[QUEUE] Audio send slow: %dms", sendTime));
                        }
                        // Reports the combined video and audio backlog after each successful send.
                        networkMonitor.setQueueSize(sendQueue.getTotalSize());
                    } else {
                        networkMonitor.onSendFailed();
                        LogUtils.e(TAG, String.format("[QUEUE] %s send failed: result=%d", frame.keyFrame ? "Video" : "Audio", ret));
                        startReconnect();
                        break;
                    }
                }
            }
            processed++;
        }

        // 如果队列还有数据，继续处理
        if (!sendQueue.isEmpty() && !closed && !reconnecting && isConnected()) {
            workerHandler.sendEmptyMessage(MSG_PROCESS_QUEUE);
        }
    }
    
    /**
     * Called from the worker and from main-thread runnables; it leaves any pending MSG_RECONNECT
     * in place, which cancelReconnect removes separately.
     */
    private void resetReconnectState() {
        reconnecting = false;
        reconnectAttempts = 0;
    }
    
    /**
     * The hasMessages check stops producers from stacking one pass per frame; a burst of writes
     * shares one pending MSG_PROCESS_QUEUE.
     */
    private void scheduleQueueProcessing() {
        if (!workerHandler.hasMessages(MSG_PROCESS_QUEUE)) {
            workerHandler.sendEmptyMessage(MSG_PROCESS_QUEUE);
        }
    }
    
    /**
     * 安排重连任务（按重连次数递增延迟）
     */
    private void scheduleReconnect() {
        // Runs on the worker and also from the MSG_OPEN callback on the main thread; a closed
        // Muxer ends the cycle without scheduling anything.
        if (closed) {
            resetReconnectState();
            return;
        }
        // Example: attempts 0, 1 and 2 wait 1000, 3000 and 5000 ms; the next call sees 3 and gives
        // up, and because the reset runs in the posted runnable, reconnecting stays true until
        // onError is delivered.
        if (reconnectAttempts >= MAX_RECONNECT_ATTEMPTS) {
            LogUtils.e(TAG, "Max reconnect attempts reached (" + MAX_RECONNECT_ATTEMPTS + "), giving up");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resetReconnectState();
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
            return;
        }
        
        // 递增延迟
        long delay = RECONNECT_DELAYS_MS[Math.min(reconnectAttempts, RECONNECT_DELAYS_MS.length - 1)];
        reconnectAttempts++;
        
        LogUtils.i(TAG, "Scheduling reconnect attempt " + reconnectAttempts + " in " + delay + "ms");
        // The delayed MSG_RECONNECT performs the attempt; cancelReconnect removes it if a close is
        // handled first.
        workerHandler.sendEmptyMessageDelayed(MSG_RECONNECT, delay);
    }
    
    /**
     * 触发重连
     */
    private void startReconnect() {
        // The reconnecting check folds repeated triggers from several failing frames into one
        // cycle, and the counter starts again from zero for each new cycle.
        if (closed || reconnecting) {
            return;
        }
        // Without a saved url there is nothing to reopen, so no cycle starts and reconnecting
        // stays false.
        if (url == null || url.isEmpty()) {
            LogUtils.e(TAG, "Cannot reconnect: no previous connection URL");
            return;
        }
        
        LogUtils.i(TAG, "Triggering reconnect...");
        reconnecting = true;
        reconnectAttempts = 0;
        scheduleReconnect();
    }
    
    /**
     * 取消重连任务
     */
    private void cancelReconnect() {
        // Pending attempts are removed before the state reset, so a delayed MSG_RECONNECT cannot
        // reopen the session after the close that follows.
        workerHandler.removeMessages(MSG_RECONNECT);
        resetReconnectState();
    }

    /**
     * Both of these getters return drop counts from SendQueueManager, not byte or duration
     * figures.
     */
    public long getQueueBytes() {
        // 返回音频丢帧计数供监控使用
        return sendQueue.getAudioDroppedCount();
    }

    public long getQueueDurationMs() {
        // 返回视频丢帧计数供监控使用
        return sendQueue.getVideoDroppedCount();
    }

    /**
     * 设置丢帧监听器
     */
    public void setDroppedFrameListener(SendQueueManager.OnFrameDroppedListener listener) {
        sendQueue.setFrameDropListener(listener);
    }

    /**
     * 设置网络质量监控器
     */
    public void setNetworkMonitor(NetworkQualityMonitor monitor) {
        this.networkMonitor = monitor;
    }

    /**
     * Called from the worker and from main-thread runnables such as the MSG_OPEN callback.
     */
    public boolean isConnected() {
        return rtmpMuxer.isConnected();
    }
    
    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setListener(PublisherListener listener) {
        this.listener = listener;
    }

    /**
     * Closing is asynchronous: queue passes already ahead of MSG_CLOSE still run, and onStopped
     * follows on the main thread.
     */
    public void close() {
        workerHandler.sendEmptyMessage(MSG_CLOSE);
    }

    public Muxer() {
        // One HandlerThread per Muxer; its looper serializes every message handled below.
        HandlerThread worker = new HandlerThread("Muxer");
        worker.start();
        workerHandler = new Handler(worker.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_OPEN:
                        int result;
                        synchronized (rtmpLock) {
                            result = rtmpMuxer.open((String) msg.obj, msg.arg1, msg.arg2);
                            // rtmpClosed becomes false even when open fails, so later queue passes
                            // reach the isConnected check and start a reconnect instead of
                            // stopping as closed.
                            rtmpClosed = false;
                        }
                        // The result is only logged; success is judged by isConnected() in the
                        // callback below.
                        LogUtils.d(TAG, "handleMessage: result = " + result);

                        // All outcome handling sits inside this runnable, so with no listener
                        // registered an open produces neither a callback nor a retry.
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success clears the disconnect latch and any reconnect cycle;
                                    // a failure during a cycle schedules the next attempt, while a
                                    // failure outside one reports onError.
                                    if (isConnected()) {
                                        listener.onStarted();
                                        disconnectNotified = false;
                                        closed = false;
                                        resetReconnectState();
                                    } else if (reconnecting) {
                                        // 连接失败，继续重连
                                        scheduleReconnect();
                                    } else if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            });
                        }
                        break;
                        
                    // One attempt of the cycle: any open native session is closed first, then
                    // reopened with the parameters saved by open().
                    case MSG_RECONNECT:
                        LogUtils.d(TAG, "handleMessage: MSG_RECONNECT, attempt " + reconnectAttempts);
                        if (closed) {
                            LogUtils.w(TAG, "MSG_RECONNECT: Muxer already closed, skip reconnect");
                            resetReconnectState();
                            break;
                        }
                        
                        int reconnectResult;
                        synchronized (rtmpLock) {
                            // 先关闭现有连接
                            if (!rtmpClosed) {
                                // The finally block marks the session closed even when close
                                // throws, so the reopen below starts from a closed state.
                                try {
                                    rtmpMuxer.close();
                                } catch (Exception e) {
                                    LogUtils.e(TAG, "Exception during rtmpMuxer.close() in reconnect: " + e.getMessage());
                                } finally {
                                    rtmpClosed = true;
                                }
                            }
                            // 重新打开连接
                            reconnectResult = rtmpMuxer.open(url, connectTimeout, bufferSize);
                            rtmpClosed = false;
                        }
                        
                        LogUtils.d(TAG, "handleMessage: reconnect result = " + reconnectResult);
                        // Unlike MSG_OPEN, the outcome is judged here on the worker at once, so a
                        // failed attempt schedules the next one without a main-thread hop.
                        boolean isConnected = isConnected();
                        
                        LogUtils.i(TAG, "[RECONNECT] isConnected() = " + isConnected + ", listener = " + (listener != null));
                        
                        if (isConnected) {
                            LogUtils.i(TAG, "Reconnect successful after " + reconnectAttempts + " attempts");
                            
                            // 清空旧队列中的所有帧（视频和音频）
                            int oldQueueSize = sendQueue.getTotalSize();
                            // Everything queued before the reconnect is discarded; together with
                            // waitingForKeyFrame below, the stream resumes at a new key frame
                            // rather than mid-GOP.
                            sendQueue.clearQueues();
                            LogUtils.i(TAG, "[RECONNECT] Cleared " + oldQueueSize + " queued frames, waiting for new I-frame");
                            
                            // 设置等待关键帧标志：跳过所有P/B帧，直到收到下一个I帧
                            waitingForKeyFrame = true;
                            // Makes drainQueue empty the video queue before audio until video runs
                            // dry.
                            prioritizeVideoAfterReconnect = true;
                            LogUtils.i(TAG, "[RECONNECT] Set waitingForKeyFrame=true, prioritizeVideoAfterReconnect=true");
                            
                            // 同步重置重连状态
                            resetReconnectState();
                            // Resetting on the worker means drainQueue sees reconnecting false
                            // before the main-thread callbacks run; clearing disconnectNotified
                            // lets a later loss notify again.
                            disconnectNotified = false;
                            
                            LogUtils.i(TAG, "[RECONNECT] Reset reconnect state synchronously, isReconnecting=" + reconnecting);

                            // 在UI线程回调
                            final PublisherListener callback = listener;
                            LogUtils.i(TAG, "[RECONNECT] Posting callback to UI thread, listener = " + (callback != null));
                            // The listener was captured beforehand, so the runnable calls the one
                            // registered at success time; onRequestKeyFrame gives the producer a
                            // chance to emit the I-frame writeVideoWithFlags is waiting for.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.i(TAG, "[RECONNECT] UI thread callback executing, listener = " + (callback != null));
                                    if (callback != null) {
                                        LogUtils.i(TAG, "[RECONNECT] Calling listener.onReconnected()");
                                        callback.onReconnected();
                                        LogUtils.i(TAG, "[RECONNECT] Calling listener.onRequestKeyFrame()");
                                        callback.onRequestKeyFrame();
                                        LogUtils.i(TAG, "[RECONNECT] Callbacks completed");
                                    } else {
                                        LogUtils.e(TAG, "[RECONNECT] ERROR: listener is null, cannot trigger callbacks!");
                                    }
                                }
                            });
                        } else {
                            LogUtils.w(TAG, "[RECONNECT] Connection failed, scheduling retry");
                            scheduleReconnect();
                        }
                        break;

                    // Writes the single buffer in obj directly, passing arg1 and arg2 as the third
                    // and fourth muxer arguments, with the same closed, connection and timing
                    // checks as drainQueue.
                    case MSG_WRITE_VIDEO:
                        byte videoBuff[] = (byte[]) msg.obj;
                        int videoOffset = msg.arg1;
                        int videoLength = msg.arg2;

                        if (videoBuff == null || videoOffset <= 0) {
                            LogUtils.w(TAG, "[SEND] Invalid video data, skipping");
                            break;
                        }
                        
                        // 使用同步块保护RTMPMuxer访问
                        synchronized (rtmpLock) {
                            // 检查是否已关闭
                            if (rtmpClosed) {
                                LogUtils.w(TAG, "[SEND] RTMP already closed, skip video write");
                                // This break leaves the switch from inside the synchronized block,
                                // which releases rtmpLock.
                                break;
                            }
                            
                            // 检查连接状态
                            if (!isConnected()) {
                                startReconnect();
                                if (listener != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!closed && !disconnectNotified && listener != null) {
                                                listener.onDisconnected();
                                                disconnectNotified = true;
                                            }
                                        }
                                    });
                                }
                                break;
                            }

                            // 记录发送开始时间
                            long videoSendStartTime = SystemClock.elapsedRealtime();

                            int res;
                            try {
                                res = rtmpMuxer.writeVideo(videoBuff, 0, videoOffset, videoLength);
                            } catch (Exception e) {
                                LogUtils.e(TAG, "[SEND] Exception during writeVideo: " + e.getMessage());
                                startReconnect();
                                // Returning false leaves the handler at once, releasing the lock
                                // and skipping timing and monitoring for this buffer.
                                return false;
                            }
                            // 记录发送耗时和结果
                            long videoSendTime = SystemClock.elapsedRealtime() - videoSendStartTime;
                            if (networkMonitor != null) {
                                if (res >= 0) {
                                    networkMonitor.onSendSuccess(videoSendTime);
                                    // 监控视频帧发送性能
                                    if (videoSendTime > 100) {
                                        LogUtils.w(TAG, String.format("[SEND] Video send slow: %dms (size=%d)", videoSendTime, videoOffset));
                                    } else if (videoSendTime > 50) {
                                        LogUtils.d(TAG, String.format("[SEND] Video: %dms", videoSendTime));
                                    }
                                } else {
                                    networkMonitor.onSendFailed();
                                    LogUtils.e(TAG, String.format("[SEND] Video send failed: result=%d", res));
                                    // 发送失败，触发重连
                                    startReconnect();
                                }
                                // Here only the video queue size is reported, and it is reported
                                // after failures as well.
                                networkMonitor.setQueueSize(sendQueue.getVideoQueueSize()); // 报告当前视频队列大小
                            }
                        }
                        break;
                    case MSG_WRITE_AUDIO:
                        byte audioBuff[] = (byte[]) msg.obj;
                        int audioOffset = msg.arg1;
                        int audioLength = msg.arg2;

                        if (audioBuff == null || audioOffset <= 0) {
                            LogUtils.w(TAG, "[SEND] Invalid audio data, skipping");
                            break;
                        }
                        
                        // 使用同步块保护RTMPMuxer访问
                        synchronized (rtmpLock) {
                            // 检查是否已关闭
                            if (rtmpClosed) {
                                LogUtils.w(TAG, "[SEND] RTMP already closed, skip audio write");
                                break;
                            }
                            
                            // 检查连接状态
                            if (!isConnected()) {
                                startReconnect();
                                if (listener != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!closed && !disconnectNotified && listener != null) {
                                                listener.onDisconnected();
                                                disconnectNotified = true;
                                            }
                                        }
                                    });
                                }
                                break;
                            }

                            // 记录发送开始时间
                            long audioSendStartTime = SystemClock.elapsedRealtime();

                            int audioResult;
                            try {
                                audioResult = rtmpMuxer.writeAudio(audioBuff, 0, audioOffset, audioLength);
                            } catch (Exception e) {
                                LogUtils.e(TAG, "[SEND] Exception during writeAudio: " + e.getMessage());
                                startReconnect();
                                return false;
                            }
                            // 记录发送耗时和结果
                            long audioSendTime = SystemClock.elapsedRealtime() - audioSendStartTime;
                            if (networkMonitor != null) {
                                if (audioResult >= 0) {
                                    networkMonitor.onSendSuccess(audioSendTime);
                                    if (audioSendTime > 50) {
                                        LogUtils.w(TAG, String.format("[SEND] Audio send slow: %dms", audioSendTime));
                                    }
                                } else {
                                    networkMonitor.onSendFailed();
                                    LogUtils.e(TAG, String.format(" [SEND] Audio send failed: result=%d", audioResult));
                                    // 发送失败，触发重连
                                    startReconnect();
                                }
                            }
                        }
                        break;

                    // Runs after any messages already queued; if rtmpClosed is already set, a
                    // repeated close only logs and skips the native call.
                    case MSG_CLOSE:
                        // 取消可能存在的重连任务
                        cancelReconnect();
                        // 使用同步块关闭，确保线程安全
                        synchronized (rtmpLock) {
                            if (!rtmpClosed) {
                                try {
                                    rtmpMuxer.close();
                                } catch (Exception e) {
                                    LogUtils.e(TAG, "Exception during rtmpMuxer.close(): " + e.getMessage());
                                } finally {
                                    rtmpClosed = true;
                                }
                            } else {
                                LogUtils.w(TAG, "MSG_CLOSE: rtmpMuxer already closed, skip");
                            }
                        }
                        // 通知listener推流已停止
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onStopped();
                                    }
                                    // closed is set on the main thread after onStopped, so until
                                    // this runnable runs, drainQueue and the reconnect checks
                                    // still treat the Muxer as open.
                                    closed = true;
                                }
                            });
                        }
                        break;
                    case MSG_PROCESS_QUEUE:
                        drainQueue();
                        break;
                    default:
                        break;
                }
                // Returning false also lets the Handler's own handleMessage run, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }
}
