/*
 * Buffers encoded frames in two bounded queues, video up to 90 and audio up to 120, between the
 * producer calling offerFrame and a sender polling them. When a queue is full at enqueue time, it
 * is rebuilt keeping only its newest part, with video cut at an I-frame boundary. The dropped
 * count is then added to a counter and reported to the listener. Each queue has its own lock,
 * taken around the check, trim and offer and around polls, so audio and video never wait on each
 * other.
 */
package evnotec.network;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * ✅ 发送队列管理器 (Send Queue Manager)
 * 
 * 核心职责:
 * 1. 管理视频和音频独立队列
 * 2. 队列满时丢弃最旧帧 (视频按GOP边界清理)
 * 3. 通知丢帧回调
 */
public class SendQueueManager {
    private static final String TAG = "Publisher_SendQueue";
    
    // ✅ 队列容量: 视频90帧, 音频120帧
    private static final int VIDEO_QUEUE_CAPACITY = 90;
    private static final int AUDIO_QUEUE_CAPACITY = 120;
    
    // ========== 队列容器 ==========
    private final LinkedBlockingQueue<Frame> videoQueue;
    private final LinkedBlockingQueue<Frame> audioQueue;
    
    // ========== 同步锁 ==========
    private final Object videoLock = new Object();
    private final Object audioLock = new Object();
    
    // ========== 统计字段 ==========
    private final AtomicLong videoDroppedCount = new AtomicLong(0);
    private final AtomicLong audioDroppedCount = new AtomicLong(0);
    
    // ========== 监听器 ==========
    private OnFrameDroppedListener frameDropListener;
    
    /**
     * 帧数据结构
     */
    public static class Frame {
        /**
         * The array is stored by reference, not copied, so the caller must not reuse it before the
         * frame is polled.
         */
        public byte[] data;
        public int offset;
        public int length;
        public int flags;              // 帧标志位 (bit0 = 关键帧)
        /**
         * Chooses the queue in offerFrame, true for video and false for audio; the I-frame bit
         * lives in flags.
         */
        public boolean keyFrame;       // true 表示视频帧（进入视频队列），false 表示音频帧
        
        /**
         * ✅ 判断是否为视频I帧（关键帧）
         */
        public boolean isIFrame() {
            return (flags & 1) != 0;    // flags包含关键帧标志
        }
        
        Frame(byte[] data, int offset, int length, int flags, boolean keyFrame) {
            this.data = data;
            this.offset = offset;
            this.length = length;
            this.flags = flags;
            this.keyFrame = keyFrame;
        }
    }
    
    /**
     * 帧丢弃通知接口
     */
    public interface OnFrameDroppedListener {
        /**
         * 通知丢帧信息
         * @param dropVideo 丢弃的视频帧数
         * @param dropAudio 丢弃的音频帧数
         */
        void onFramesDropped(int dropVideo, int dropAudio);
    }
    
    /**
     * ✅ 构造函数 - 初始化双独立队列
     */
    public SendQueueManager() {
        this.videoQueue = new LinkedBlockingQueue<>(VIDEO_QUEUE_CAPACITY);
        this.audioQueue = new LinkedBlockingQueue<>(AUDIO_QUEUE_CAPACITY);
    }
    
    /**
     * ✅ 丢弃音频队列的旧帧
     * 只保留最新的80帧，丢弃更早的帧
     */
    private void trimAudioQueue() {
        Frame[] frames = audioQueue.toArray(new Frame[0]);
        // The queue is emptied and refilled while audioLock is held, so pollAudio and pollFrame
        // never see it half rebuilt.
        audioQueue.clear();
        
        // 只保留最新的80帧
        int dropCount = 0;
        int keepCount = 0;
        // 120 × 0.67 = 80.4, cast to 80: a full queue of 120 keeps indexes 40 to 119 and drops the
        // 40 oldest.
        int startIdx = Math.max(0, frames.length - (int)(AUDIO_QUEUE_CAPACITY * 0.67));
        
        for (int i = 0; i < frames.length; i++) {
            Frame frame = frames[i];
            if (frame != null) {
                if (i >= startIdx) {
                    audioQueue.offer(frame);
                    keepCount++;
                } else {
                    dropCount++;
                }
            }
        }
        
        if (dropCount > 0) {
            audioDroppedCount.addAndGet(dropCount);
            LogUtils.i(TAG, String.format(
                "[AUDIO] Dropped %d old frames, kept %d frames (max keep: %d, total dropped: %d)",
                dropCount, keepCount, (int)(AUDIO_QUEUE_CAPACITY * 0.67), audioDroppedCount.get()
            ));
            // Runs with audioLock still held, so the listener executes on the enqueuing thread
            // inside the lock.
            notifyFramesDropped(0, dropCount);
        }
    }
    
    /**
     * ✅ 丢弃视频队列的旧帧
     * 从I帧边界开始保留，避免破坏GOP
     */
    private void trimVideoQueue() {
        // 将队列转换为数组以便操作
        Frame[] frames = videoQueue.toArray(new Frame[0]);
        videoQueue.clear();
        
        int maxGOPSize = 60;  // 最多保留的帧数
        
        // 记录所有I帧的位置
        ArrayList<Integer> iFrameIndexes = new ArrayList<>();
        for (int i = 0; i < frames.length; i++) {
            Frame frame = frames[i];
            if (frame != null && frame.isIFrame()) {
                iFrameIndexes.add(i);
            }
        }
        
        int startIdx;
        
        if (iFrameIndexes.isEmpty()) {
            // 没有I帧，保留最后60帧
            startIdx = Math.max(0, frames.length - maxGOPSize);
            // Without any I-frame the cut is by count alone, so the kept run can start on a
            // P-frame.
            LogUtils.w(TAG, "[VIDEO] No I-frame found in queue, keeping last " + maxGOPSize + " frames");
        } else {
            // 从最后一个I帧开始保留
            startIdx = iFrameIndexes.get(iFrameIndexes.size() - 1);
            int gopSize = frames.length - startIdx;
            
            // A last GOP over 60 frames is kept whole; if a single I-frame at index 0 heads all
            // 90, nothing is dropped, the queue stays full and the offer in enqueueVideo returns
            // false.
            if (gopSize <= maxGOPSize) {
                // 向前回溯，从保留帧数不超过60的最早I帧开始保留
                for (int i = iFrameIndexes.size() - 2; i >= 0; i--) {
                    int index = iFrameIndexes.get(i);
                    if (frames.length - index > maxGOPSize) {
                        break;
                    }
                    startIdx = index;
                }
            } else {
                // GOP太大，仍保留整个GOP (丢弃I帧会导致花屏)
                LogUtils.w(TAG, String.format(
                    "[VIDEO] Last GOP is large (%d frames), keeping entire GOP to avoid artifacts",
                    gopSize
                ));
            }
        }
        
        // 重新加入保留的帧
        int dropCount = 0;
        int keepCount = 0;
        for (int i = 0; i < frames.length; i++) {
            Frame frame = frames[i];
            if (frame != null) {
                if (i >= startIdx) {
                    videoQueue.offer(frame);
                    keepCount++;
                } else {
                    dropCount++;
                }
            }
        }
        
        if (dropCount > 0) {
            videoDroppedCount.addAndGet(dropCount);
            LogUtils.i(TAG, String.format(
                "[VIDEO] Dropped %d old frames (GOP cleanup), kept %d frames (max keep: %d, total dropped: %d)",
                dropCount, keepCount, maxGOPSize, videoDroppedCount.get()
            ));
            // Called with videoLock held, like the audio case.
            notifyFramesDropped(dropCount, 0);
        }
    }

    private boolean enqueueAudio(Frame frame) {
        synchronized (audioLock) {
            // 队列满时的处理
            if (audioQueue.size() >= AUDIO_QUEUE_CAPACITY) {
                LogUtils.w(TAG, "[AUDIO] Queue full, dropping oldest frames");
                // 丢弃最旧的音频帧，而不是全清
                trimAudioQueue();
            }
            
            // For audio the trim always leaves 80 frames, so this offer finds room; offer never
            // blocks.
            boolean success = audioQueue.offer(frame);
            if (!success) {
                LogUtils.w(TAG, "[AUDIO] Failed to enqueue frame");
            }
            return success;
        }
    }
    
    /**
     * ✅ 加入视频队列
     * @param frame 视频帧数据
     * @return 是否成功加入
     */
    private boolean enqueueVideo(Frame frame) {
        synchronized (videoLock) {
            // 队列满时的处理
            if (videoQueue.size() >= VIDEO_QUEUE_CAPACITY) {
                LogUtils.w(TAG, "[VIDEO] Queue full, dropping old P-frames");
                // 按I帧边界丢弃旧帧
                trimVideoQueue();
            }
            
            boolean success = videoQueue.offer(frame);
            if (!success) {
                LogUtils.w(TAG, "[VIDEO] Failed to enqueue frame");
            }
            return success;
        }
    }
    
    /**
     * ✅ 获取音频队列大小
     * @return 当前音频队列待发送帧数
     */
    public int getAudioQueueSize() {
        return audioQueue.size();
    }
    
    /**
     * ✅ 清空音视频队列 (不重置丢帧计数)
     * 
     * 线程安全性:
     * - 使用视频和音频锁分别保护各自队列
     */
    public void clearQueues() {
        // Cleared frames are not added to the drop counters, and the listener is not called.
        int videoCleared = 0;
        synchronized (videoLock) {
            videoCleared = videoQueue.size();
            videoQueue.clear();
        }
        
        int audioCleared = 0;
        synchronized (audioLock) {
            audioCleared = audioQueue.size();
            audioQueue.clear();
        }
        
        if (videoCleared > 0 || audioCleared > 0) {
            LogUtils.d(TAG, String.format(
                "Cleared %d video frames and %d audio frames",
                videoCleared, audioCleared
            ));
        }
    }
    
    /**
     * ✅ 获取下一帧待发送数据
     * 
     * 发送策略：
     * - 优先发送音频帧
     * - 其次发送视频帧
     * 
     * @return 下一帧，无可用帧时返回 null
     */
    public Frame pollFrame() {
        // ✅ 优先级0: 音频帧
        synchronized (audioLock) {
            // Audio goes first: video is polled only when the audio queue is empty at that moment,
            // and the two locks are taken one after the other, never together, so a steady audio
            // stream delays video.
            Frame frame = audioQueue.poll();
            if (frame != null) {
                return frame;
            }
        }
        
        // ✅ 优先级1: 视频帧
        synchronized (videoLock) {
            Frame frame = videoQueue.poll();
            if (frame != null) {
                return frame;
            }
        }
        
        return null;
    }
    
    /**
     * ✅ 获取音频帧
     * 
     * @return 音频帧，无可用帧时返回 null
     */
    public Frame pollAudio() {
        synchronized (audioLock) {
            return audioQueue.poll();
        }
    }
    
    /**
     * ✅ 获取视频帧
     * 
     * @return 视频帧，无可用帧时返回 null
     */
    public Frame pollVideo() {
        synchronized (videoLock) {
            return videoQueue.poll();
        }
    }

    public boolean offerFrame(byte[] data, int offset, int length, int flags, boolean isKeyFrame) {
        // 将原始数据封装成Frame对象，true 进入视频队列，false 进入音频队列
        Frame frame = new Frame(data, offset, length, flags, isKeyFrame);
        // Routing uses only isKeyFrame; flags are stored for isIFrame, which only trimVideoQueue
        // consults.
        if (isKeyFrame) {
            return enqueueVideo(frame);
        } else {
            return enqueueAudio(frame);
        }
    }
    
    /**
     * ✅ 获取视频丢帧总数
     */
    public long getVideoDroppedCount() { return videoDroppedCount.get(); }
    
    /**
     * ✅ 获取音频丢帧总数
     */
    public long getAudioDroppedCount() { return audioDroppedCount.get(); }

    /**
     * ✅ 获取总丢帧数
     */
    public long getTotalDroppedCount() {
        // Two separate reads, so a trim running between them can be counted in one term but not
        // the other.
        return videoDroppedCount.get() + audioDroppedCount.get();
    }

    /**
     * ✅ 检查音频队列是否为空
     * @return true如果音频队列空
     */
    public boolean isAudioEmpty() {
        return audioQueue.isEmpty();
    }
    
    /**
     * ✅ 检查队列是否为空
     */
    public boolean isEmpty() {
        // Reads both queues without the locks; the answer can be out of date by the time the
        // caller acts on it.
        return videoQueue.isEmpty() && audioQueue.isEmpty();
    }
    
    /**
     * ✅ 检查视频队列是否为空
     */
    public boolean isVideoEmpty() {
        return videoQueue.isEmpty();
    }
    
    /**
     * ✅ 清空队列并重置丢帧统计
     */
    public void clearAndResetStats() {
        clearQueues();
        resetDropCounters();
    }

    /**
     * ✅ 重置丢帧计数器
     * 
     * 与clearQueues不同:
     * - clearQueues: 清除数据,保留计数
     * - resetDropCounters: 保留数据,清零计数
     */
    public void resetDropCounters() {
        videoDroppedCount.set(0);
        audioDroppedCount.set(0);
    }

    /**
     * ✅ 设置帧丢弃通知监听器
     * 
     * @param listener 帧丢弃监听器
     */
    public void setFrameDropListener(OnFrameDroppedListener listener) {
        this.frameDropListener = listener;
    }
    
    /**
     * ✅ 通知监听器丢帧事件
     */
    private void notifyFramesDropped(int videoCount, int audioCount) {
        if (frameDropListener != null) {
            frameDropListener.onFramesDropped(videoCount, audioCount);
        }
    }
    
    /**
     * ✅ 获取队列总大小 (视频+音频)
     * @return 当前待发送的帧总数
     */
    public int getTotalSize() {
        return videoQueue.size() + audioQueue.size();
    }
    
    /**
     * ✅ 获取视频队列大小
     */
    public int getVideoQueueSize() {
        return videoQueue.size();
    }
}
