/*
 * Tracks text-to-speech playback by repeatedly asking the SDK callback for the audio play state
 * and forwarding transitions to registered audio listeners. startPolling schedules pollOnce on a
 * single polling thread, and each poll schedules the next one after a fixed sleep for as long as
 * the polling flag stays set. A change to state 1 fires onStart and a change to state 0 ends
 * polling and fires onComplete. Listener calls run on a separate single callback thread, which
 * re-reads the state first. Reaching the poll limit or hitting an exception ends polling with
 * onError.
 */
package com.pelrilia.glasses.smart.scene.redpacket;

import com.pelrilia.glasses.callback.AGSSDKCallback;
import com.pelrilia.glasses.framework.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TTS播放状态轮询管理类
 * 负责定期检查TTS播放状态，并触发相应的回调
 */
public class TTSStatePollingManager {
    private static final String TAG = "TTSStatePollingManager";

    // 轮询间隔（毫秒）
    private static final int POLLING_INTERVAL_MS = 200;
    /**
     * At 200 ms per poll, 300 polls give about 60 seconds of waiting before the timeout error
     * fires.
     */
    private static final int MAX_POLLING_COUNT = 300;
    private final AGSSDKCallback sdkCallback;

    // 回调列表
    private final CopyOnWriteArrayList<RedPacketAudioPlayManager.AudioCallback> ttsCallbacks = new CopyOnWriteArrayList<>();

    // 线程池
    private final ExecutorService pollingExecutor;
    /**
     * Listener code runs on its own thread, so a slow listener does not delay polling, and
     * callbacks run in the order they were queued.
     */
    private final ExecutorService callbackExecutor;

    // 轮询标志
    private final AtomicBoolean isPolling = new AtomicBoolean(false);
    private final AtomicInteger pollingCount = new AtomicInteger(0);

    // 上次状态
    private int lastState = 0;

    /**
     * 构造函数
     *
     * @param sdkCallback SDK回调
     */
    public TTSStatePollingManager(AGSSDKCallback sdkCallback) {
        this.sdkCallback = sdkCallback;
        // 创建轮询线程池和回调线程池
        this.pollingExecutor = Executors.newSingleThreadExecutor();
        this.callbackExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 处理状态变化
     *
     * @param state 新状态
     */
    private void handleStateChange(int state) {
        // State 1 means playing and 0 means finished or stopped; any other value is only logged
        // and polling continues.
        if (1 == state) { // 正在播放
            Logger.debug(TAG, "TTS正在播放");
            triggerStartCallbacks();
        } else if (state == 0) { // 播放完成或停止
            Logger.debug(TAG, "TTS播放完成或停止: " + !ttsCallbacks.isEmpty());
            // 停止轮询
            isPolling.set(false);
            // The flag is cleared before the listener check, so reaching state 0 ends polling even
            // when no listener is registered.
            if (!ttsCallbacks.isEmpty()) {
                // 触发完成回调
                Logger.debug(TAG, "TTS播放完成, 触发回调: " + !ttsCallbacks.isEmpty());
                triggerCompleteCallbacks();
            }
        } else {
            Logger.warn(TAG, "未知的TTS状态: " + state);
        }
    }

    /**
     * 触发完成回调
     */
    private void triggerCompleteCallbacks() {
        if (ttsCallbacks.isEmpty()) {
            return;
        }

        // The state is read again because it may change while the task waits in the queue; if
        // playback has restarted, onComplete is skipped.
        callbackExecutor.execute(() -> {
            // 再次检查状态，确认是否真的播放完成
            try {
                int currentState = sdkCallback.getAudioPlayState();
                if (0 != currentState) {
                    Logger.debug(TAG, "状态已变化，不再触发onComplete回调: " + currentState);
                    return;
                }
            } catch (Exception e) {
                Logger.error(TAG, "获取当前状态失败", e);
                return;
            }

            // Iteration works on a snapshot of the copy-on-write list, so adding or removing
            // listeners during dispatch does not affect this pass. Each listener's exception is
            // caught so the rest still run.
            for (RedPacketAudioPlayManager.AudioCallback callback : ttsCallbacks) {
                try {
                    callback.onComplete();
                } catch (Exception e) {
                    Logger.error(TAG, "回调onComplete时发生异常", e);
                }
            }
        });
    }


    /**
     * 触发错误回调
     */
    private void triggerErrorCallbacks(Throwable error) {
        if (ttsCallbacks.isEmpty()) {
            return;
        }

        // Unlike start and complete, errors are delivered without re-reading the state.
        callbackExecutor.execute(() -> {
            for (RedPacketAudioPlayManager.AudioCallback callback : ttsCallbacks) {
                try {
                    callback.onError(error);
                } catch (Exception e) {
                    Logger.error(TAG, "回调onError时发生异常", e);
                }
            }
        });
    }

    /**
     * 触发开始回调
     */
    private void triggerStartCallbacks() {
        if (ttsCallbacks.isEmpty()) {
            return;
        }

        callbackExecutor.execute(() -> {
            // 再次检查状态，确认是否真的正在播放
            try {
                int currentState = sdkCallback.getAudioPlayState();
                if (1 != currentState) {
                    Logger.debug(TAG, "状态已变化，不再触发onStart回调: " + currentState);
                    return;
                }
            } catch (Exception e) {
                Logger.error(TAG, "获取当前状态失败", e);
                return;
            }

            for (RedPacketAudioPlayManager.AudioCallback callback : ttsCallbacks) {
                try {
                    callback.onStart();
                } catch (Exception e) {
                    Logger.error(TAG, "回调onStart时发生异常", e);
                }
            }
        });
    }

    /**
     * 执行一次轮询
     */
    private void pollOnce() {
        // A task queued before stopPolling or release sees the cleared flag here and exits without
        // querying the SDK.
        if (!isPolling.get()) {
            return;
        }

        // 检查最大轮询次数
        if (pollingCount.incrementAndGet() > MAX_POLLING_COUNT) {
            // The counter is incremented before the comparison, so calls 1 through 300 query the
            // state and call 301 stops.
            Logger.warn(TAG, "轮询次数超过限制，停止轮询");
            isPolling.set(false);
            triggerErrorCallbacks(new Throwable("轮询超时"));
            return;
        }


        try {
            // 获取当前状态
            int currentState = sdkCallback.getAudioPlayState();

            // 检查状态是否变化
            if (currentState != lastState) {
                // Only transitions reach handleStateChange. For readings 0, 1, 1, 0, onStart fires
                // on the second poll and onComplete on the fourth. An initial 0 is not a change
                // because lastState starts at 0.
                Logger.debug(TAG, "TTS状态发生变化: " + lastState + " -> " + currentState);
                lastState = currentState;

                // 处理状态变化
                handleStateChange(currentState);
            }

            // 如果还在轮询中，继续下一次轮询
            if (isPolling.get()) {
                // Each poll queues a fresh task that sleeps and then polls, so the stack does not
                // grow and only one chain runs on the single thread.
                pollingExecutor.execute(() -> {
                    try {
                        Thread.sleep(POLLING_INTERVAL_MS);
                        pollOnce();
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag keeps the interruption visible; the chain
                        // ends because no further task is queued.
                        Thread.currentThread().interrupt();
                        Logger.debug(TAG, "轮询线程被中断");
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, "轮询TTS状态时发生异常", e);
            isPolling.set(false);
            triggerErrorCallbacks(new Throwable("轮询异常"));
        }
    }

    /**
     * 设置TTS回调
     *
     * @param callback 回调对象
     */
    public void addTTSCallback(RedPacketAudioPlayManager.AudioCallback callback) {
        Logger.debug(TAG, "设置TTS回调：" + (callback != null));
        if (callback != null) {
            // The same listener can be added twice and is then called twice per event.
            ttsCallbacks.add(callback);
        }
    }

    /**
     * 清除所有TTS回调
     */
    public void clearTTSCallbacks() {
        Logger.debug(TAG, "清除所有TTS回调");
        ttsCallbacks.clear();
    }

    /**
     * 获取轮询状态
     *
     * @return 是否正在轮询
     */
    public boolean isPolling() {
        return isPolling.get();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clearing the flag first makes any queued poll exit before shutdown lets it drain.
        stopPolling();

        if (pollingExecutor != null && !pollingExecutor.isShutdown()) {
            // After shutdown the executor rejects new tasks, so startPolling after release throws
            // RejectedExecutionException.
            pollingExecutor.shutdown();
            Logger.debug(TAG, "轮询线程池已关闭");
        }

        if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
            callbackExecutor.shutdown();
            Logger.debug(TAG, "回调线程池已关闭");
        }
    }

    /**
     * 移除TTS回调
     *
     * @param callback 回调对象
     */
    public void removeTTSCallback(RedPacketAudioPlayManager.AudioCallback callback) {
        Logger.debug(TAG, "移除TTS回调：" + (callback != null));
        if (callback != null) {
            // Only one occurrence is removed if the listener was added more than once.
            ttsCallbacks.remove(callback);
        }
    }

    /**
     * 开始轮询
     */
    public void startPolling() {
        // A second start while a chain is running is ignored rather than starting a parallel
        // chain.
        if (isPolling.get()) {
            Logger.debug(TAG, "轮询已经在进行中，忽略此次调用");
            return;
        }

        Logger.debug(TAG, "开始轮询TTS播放状态");
        isPolling.set(true);
        pollingCount.set(0);
        // The counter and state are reset so each session gets the full poll budget, and its first
        // reading of 1 counts as a change.
        lastState = 0; // 重置上次状态

        // 开始第一次轮询
        pollingExecutor.execute(this::pollOnce);
    }

    /**
     * 停止轮询
     */
    public void stopPolling() {
        if (!isPolling.get()) {
            return;
        }

        Logger.debug(TAG, "停止轮询TTS播放状态");
        // Callbacks already queued on the callback thread still run.
        isPolling.set(false);
        pollingCount.set(0);
        lastState = 0; // 重置上次状态
    }
}
