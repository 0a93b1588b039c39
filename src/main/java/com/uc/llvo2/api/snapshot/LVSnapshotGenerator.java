/*
 * Builds snapshot bitmaps of a composition at fixed time intervals on a background thread and
 * caches them. requestSnapshot rounds a timestamp down to its interval, then either serves a
 * cached bitmap at once or records the callback and queues the time. start queues every interval
 * from 0 to the total duration. One self-reposting worker runnable takes the earliest queued time,
 * reads that frame through LVSnapshotReader, caches it and posts waiting callbacks to the main
 * thread. The generator's own monitor guards the queues, the callback map and isProcessing.
 */
package com.uc.llvo2.api.snapshot;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.LruCache;
import android.util.Pair;

import com.uc.llvo2.utils.LVTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class LVSnapshotGenerator {
    private final LVSnapshotReader reader;
    private final long totalDurationUs;
    private final HandlerThread workerThread;
    private final Handler workerHandler;
    private final Handler mainHandler;
    private volatile Bitmap frontBitmap;
    private volatile HardwareBuffer frontHardwareBuffer;
    private final LruCache<Long, Bitmap> dataCache;
    private volatile boolean isRelease;
    /**
     * Interval in microseconds between snapshot timestamps; the default 1,000,000 gives one per
     * second.
     */
    private long snapshotDurationUs = 1000000;
    /**
     * Min-heap, so the earliest pending time is generated first; queuedTasks mirrors it for fast
     * duplicate checks.
     */
    private final PriorityQueue<Long> tasksQueue = new PriorityQueue<>();
    private final Set<Long> queuedTasks = new HashSet<>();
    private final Set<Long> processingTasks = new HashSet<>();
    private final Map<Long, List<Callback>> pendingCallbacks = new HashMap<>();
    /**
     * True while a processTaskRunnable chain is posted or running, so scheduleNext never starts a
     * second chain. It is cleared only when the runnable finds the queue empty.
     */
    private boolean isProcessing = false;
    private long totalFrames = 0;

    public LVSnapshotGenerator(LVSnapshotReader reader, long totalDurationUs) {
        this.reader = reader;
        this.totalDurationUs = totalDurationUs;
        workerThread = new HandlerThread("LVSnapshotGenerator");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // The budget is one eighth of the heap limit in KiB, the same unit sizeOf uses. For
        // example, a 256 MiB heap gives 32768 KiB, room for about four 1920x1080 ARGB_8888 bitmaps
        // of 8100 KiB each.
        int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        dataCache = new LruCache<Long, Bitmap>(maxCacheSize) {
            @Override
            protected int sizeOf(Long key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public interface Callback {
        void onBitmapLoaded(long timestampUs, Bitmap bitmap);
    }

    private final Runnable processTaskRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRelease) {
                return;
            }
            Long timestampUs;
            synchronized (LVSnapshotGenerator.this) {
                // poll returns the smallest timestamp. Moving it from queuedTasks to
                // processingTasks keeps requestSnapshot from queuing it again while it is
                // generated.
                timestampUs = tasksQueue.poll();
                if (timestampUs == null) {
                    isProcessing = false;
                    return;
                }
                queuedTasks.remove(timestampUs);
                processingTasks.add(timestampUs);
            }
            // Runs outside the lock, so requests aren't blocked during the native frame read.
            generateSnapshot(timestampUs);
            synchronized (LVSnapshotGenerator.this) {
                processingTasks.remove(timestampUs);
            }
            workerHandler.post(this);
        }
    };

    private void generateSnapshot(long timestampUs) {
        try {
            if (isRelease) {
                return;
            }
            if (reader == null) {
                return;
            }
            int width = reader.width();
            int height = reader.height();
            if (width <= 0 || height <= 0) {
                return;
            }
            // With useHardwareBuffer false no buffer comes back, so the copyFrame branch below
            // fills this fresh software bitmap.
            Pair<Bitmap, Object> pair = LVBitmapHelper.CreateBitmap(width, height, false);
            Bitmap bitmap = pair.first;
            if (bitmap == null) {
                return;
            }
            frontBitmap = (Bitmap) pair.first;
            frontHardwareBuffer = (HardwareBuffer) pair.second;
            Bitmap finalBitmap = frontBitmap;
            if (finalBitmap == null) {
                return;
            }
            HardwareBuffer hardwareBuffer = frontHardwareBuffer;
            // The timestamp becomes a fraction of the total duration mapped onto the reader's
            // frame count; for example 2,000,000 of 10,000,000 us gives progress 0.2.
            int frameIndex = LVTimeUtils.ProgressToFrame(((double) (timestampUs) / (double)(totalDurationUs)), reader.numFrames());
            if (isRelease) {
                return;
            }
            long framStartTime = System.currentTimeMillis();
            boolean isSuccess = hardwareBuffer != null
                    ? reader.readFrame(hardwareBuffer, frameIndex)
                    : reader.copyFrame(finalBitmap, frameIndex);
            if (isSuccess) {
                // Caching before the callback list is removed means a request arriving after the
                // removal finds no pending entry and then hits the cache instead of queuing again.
                dataCache.put(timestampUs, finalBitmap);
                List<Callback> list;
                synchronized (LVSnapshotGenerator.this) {
                    list = pendingCallbacks.remove(timestampUs);
                }
                if (list != null) {
                    mainHandler.post(() -> {
                        if (isRelease) {
                            return;
                        }
                        for (Callback finalCallback : list) {
                            if (finalCallback != null) {
                                finalCallback.onBitmapLoaded(timestampUs, finalBitmap);
                            }
                        }
                    });
                }
            } else {
                // On failure or exception, waiting callbacks are dropped unnotified and nothing is
                // cached, so a later request queues the time again.
                synchronized (LVSnapshotGenerator.this) {
                    pendingCallbacks.remove(timestampUs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (LVSnapshotGenerator.this) {
                pendingCallbacks.remove(timestampUs);
            }
        }
    }

    private void scheduleNext() {
        if (isRelease) {
            return;
        }
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        workerHandler.post(processTaskRunnable);
    }

    public void release() {
        synchronized (LVSnapshotGenerator.this) {
            isRelease = true;
            frontBitmap = null;
            // Removing messages drops queued main-thread deliveries and the worker's next task. A
            // snapshot already running checks isRelease before its frame read, and its posted
            // lambda checks it again before delivering.
            mainHandler.removeCallbacksAndMessages(null);
            workerHandler.removeCallbacksAndMessages(null);
            workerThread.quitSafely();
            dataCache.evictAll();
            synchronized (LVSnapshotGenerator.this) {
                tasksQueue.clear();
                queuedTasks.clear();
                processingTasks.clear();
                pendingCallbacks.clear();
            }
        }
    }

    public void removeCallback(Callback callback) {
        if (callback == null) {
            return;
        }
        synchronized (LVSnapshotGenerator.this) {
            List<Callback> list;
            for (List<Callback> values : pendingCallbacks.values()) {
                list = values;
                if (list == null) {
                    continue;
                }
                Iterator<Callback> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Callback existing = iterator.next();
                    // Matches by identity and removes every occurrence under every timestamp.
                    // Emptied lists stay in the map, so the snapshot is still generated and
                    // cached.
                    if (existing == callback) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    // 请求生成指定时间戳的快照
    // 并在完成后通过监听通知（Callback是监听）
    public void requestSnapshot(long timestampUs, Callback callback) {
        if (isRelease) {
            return;
        }
        // 向下对齐到所在区间的起点
        long alignedTime = (timestampUs / snapshotDurationUs) * snapshotDurationUs;
        Bitmap bitmap = dataCache.get(alignedTime);
        if (bitmap != null) {
            // A cache hit calls back synchronously on the caller's thread with the aligned time,
            // whereas generated snapshots arrive on the main thread.
            if (callback != null) {
                callback.onBitmapLoaded(alignedTime, bitmap);
            }
            return;
        }
        synchronized (LVSnapshotGenerator.this) {
            List<Callback> list = pendingCallbacks.get(alignedTime);
            // A pending list means a request is already outstanding, so the callback just joins it
            // and nothing is queued.
            if (list != null) {
                if (callback != null) {
                    list.add(callback);
                }
            } else if ((bitmap = dataCache.get(alignedTime)) != null) {
                // The worker finished this timestamp after the first cache check; deliver below.
            } else {
                list = new ArrayList<>();
                if (callback != null) {
                    list.add(callback);
                }
                pendingCallbacks.put(alignedTime, list);
                // Times already queued by start or being generated get a callback list but are not
                // offered again.
                if (!queuedTasks.contains(alignedTime) && !processingTasks.contains(alignedTime)) {
                    tasksQueue.offer(alignedTime);
                    queuedTasks.add(alignedTime);
                    scheduleNext();
                }
            }
        }
        if (bitmap != null && callback != null) {
            callback.onBitmapLoaded(alignedTime, bitmap);
        }
    }

    // 设置截帧时间间隔（微秒）
    public void setSnapshotDurationUs(long snapshotDurationUs) {
        this.snapshotDurationUs = snapshotDurationUs;
    }

    // 开始进行批量异步模式的截取
    // 建议放在合适的时机调用
    public void start() {
        synchronized (LVSnapshotGenerator.this) {
            isRelease = false;
            // If a chain is already running, isProcessing stays true, so scheduleNext posts
            // nothing and the running runnable continues with the refilled queue.
            tasksQueue.clear();
            queuedTasks.clear();
            processingTasks.clear();
            reader.setSnapshotInfo(snapshotDurationUs);
            // The end is inclusive: a 3,500,000 us total at a 1,000,000 us interval queues 0,
            // 1,000,000, 2,000,000 and 3,000,000, skipping any already cached.
            for (long t = 0; t <= totalDurationUs; t += snapshotDurationUs) {
                if (dataCache.get(t) == null) {
                    tasksQueue.offer(t);
                    queuedTasks.add(t);
                }
            }
            totalFrames = queuedTasks.size();
            scheduleNext();
        }
    }
}
