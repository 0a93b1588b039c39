/*
 * Tracks audio playback by reading the SDK's play state every 100 ms on a single polling thread,
 * and turns state changes into start, complete and error notifications for the registered
 * callbacks. startPolling seeds the state as playing, runs the first read and fires the start
 * callbacks. pollOnce then schedules itself again until the state drops to 0, 600 reads pass, or a
 * read throws. The isPolling flag is shared with stopPolling and release, and a queued poll sees
 * it cleared and ends the chain. Callbacks run on a separate single thread, so they fire in the
 * order they were triggered.
 */
package com.pelrilia.glasses.smart.scene.lightsocial.tools;

import com.pelrilia.glasses.callback.AGSSDKCallback;
import com.pelrilia.glasses.framework.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TTS状态轮询管理器。
 *
 * <p>通过轮询 SDK 的音频播放状态，触发 TTS 开始、完成和错误回调。</p>
 */
public class TTSStatePollingManager {

    private static final String TAG = "TTSStatePollingManager";

    /**
     * 轮询间隔：100ms
     */
    private static final int POLLING_INTERVAL_MS = 100;

    /**
     * 最大轮询次数（避免无限轮询）：600次（60秒）
     */
    private static final int MAX_POLLING_COUNT = 600;

    private final AGSSDKCallback sdkCallback;
    /**
     * Copy-on-write storage means each callback loop walks a snapshot, so callbacks may add or
     * remove listeners while being notified.
     */
    private final CopyOnWriteArrayList<AudioPlayManager.AudioCallback> ttsCallbacks = new CopyOnWriteArrayList<>();
    private final AtomicBoolean isPolling = new AtomicBoolean(false);
    private final AtomicInteger pollingCount = new AtomicInteger(0);
    /**
     * Single-threaded, so at most one pollOnce runs at a time and the reads stay in order.
     */
    private final ExecutorService pollingExecutor;
    private final ExecutorService callbackExecutor; // 用于异步触发回调

    // 记录上次的TTS状态，用于检测状态变化
    private int lastState = 0; // 0=STOPPED, 1=PLAYING

    public TTSStatePollingManager(AGSSDKCallback sdkCallback) {
        this.sdkCallback = sdkCallback;
        this.pollingExecutor = Executors.newSingleThreadExecutor();
        this.callbackExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 处理状态变化。
     *
     * @param newState 新状态
     */
    private void handleStateChange(int newState) {
        // Reached only when the state read differs from lastState. Since startPolling seeds
        // lastState with 1, an initial read of 1 fires nothing more.
        if (1 == newState) {
            Logger.debug(TAG, "TTS正在播放");
            triggerStartCallbacks();
        } else if (0 == newState) {
            Logger.debug(TAG, "TTS播放完成或停止: " + !ttsCallbacks.isEmpty());

            // 停止轮询
            isPolling.set(false);
            // isPolling is cleared before completion is triggered, so pollOnce will not schedule
            // another read after this point.
            if (!ttsCallbacks.isEmpty()) {
                Logger.debug(TAG, "TTS播放完成, 触发回调: " + !ttsCallbacks.isEmpty());
                triggerCompleteCallbacks();
            }

        } else {
            Logger.warn(TAG, "未知的TTS状态: " + newState);
        }
    }

    /**
     * 执行一次轮询检查。
     */
    private void pollOnce() {
        if (!isPolling.get()) {
            return;
        }

        // The count is reset by startPolling, so the 60-second limit applies to each run
        // separately.
        int count = pollingCount.incrementAndGet();
        // The 601st call stops the run after 600 reads, which takes at least 60 seconds at the 100
        // ms interval.
        if (count > MAX_POLLING_COUNT) {
            Logger.warn(TAG, "轮询次数超过限制，停止轮询");
            isPolling.set(false);
            triggerErrorCallbacks(new Throwable("轮询超时"));
            return;
        }

        try {
            int currentState = sdkCallback.getAudioPlayState();
            // Only transitions are acted on, so repeated reads of the same state produce no
            // callbacks.
            if (currentState != lastState) {
                Logger.debug(TAG, "TTS状态发生变化: " + lastState + " -> " + currentState);
                lastState = currentState;
                handleStateChange(currentState);
            }
            // This is checked again after handleStateChange, which may have stopped polling. Each
            // read queues exactly one follow-up, so the loop is a chain rather than a fixed-rate
            // timer.
            if (isPolling.get()) {
                pollingExecutor.execute(() -> {
                    try {
                        // The sleep runs on the polling thread itself, so the interval is counted
                        // from the end of the previous read.
                        Thread.sleep(POLLING_INTERVAL_MS);
                        pollOnce();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        Logger.debug(TAG, "轮询线程被中断");
                    }
                });
            }
        } catch (Exception e) {
            // Any failure from the SDK read stops polling and reports a generic error, not the
            // original exception.
            Logger.error(TAG, "轮询TTS状态时发生异常", e);
            isPolling.set(false);
            triggerErrorCallbacks(new Throwable("轮询异常"));
        }


    }

    /**
     * 触发TTS完成回调。
     */
    private void triggerCompleteCallbacks() {
        if (ttsCallbacks.isEmpty()) {
            return;
        }

        callbackExecutor.execute(() -> {
            // An exception from one callback is logged and does not stop the rest from being
            // notified.
            for (AudioPlayManager.AudioCallback callback : ttsCallbacks) {
                try {
                    callback.onComplete();
                } catch (Exception e) {
                    Logger.error(TAG, "回调onComplete时发生异常", e);
                }
            }
        });
    }

    /**
     * 触发TTS错误回调。
     *
     * @param throwable 错误信息
     */
    private void triggerErrorCallbacks(Throwable throwable) {
        if (ttsCallbacks.isEmpty()) {
            return;
        }

        callbackExecutor.execute(() -> {
            for (AudioPlayManager.AudioCallback callback : ttsCallbacks) {
                try {
                    callback.onError(throwable);
                } catch (Exception e) {
                    Logger.error(TAG, "回调onError时发生异常", e);
                }
            }
        });
    }

    /**
     * 触发TTS开始回调。
     */
    private void triggerStartCallbacks() {
        if (ttsCallbacks.isEmpty()) {
            return;
        }

        callbackExecutor.execute(() -> {
            for (AudioPlayManager.AudioCallback callback : ttsCallbacks) {
                try {
                    callback.onStart();
                } catch (Exception e) {
                    Logger.error(TAG, "回调onStart时发生异常", e);
                }
            }
        });
    }

    /**
     * 添加TTS回调。
     *
     * @param callback TTS回调
     */
    public void addTTSCallback(AudioPlayManager.AudioCallback callback) {
        Logger.debug(TAG, "设置TTS回调：" + (null != callback));
        if (null != callback) {
            // Duplicates are not filtered, so a callback added twice is notified twice.
            ttsCallbacks.add(callback);
        }
    }

    public void clearTTSCallbacks() {
        Logger.debug(TAG, "清除所有TTS回调");
        ttsCallbacks.clear();
    }

    /**
     * 检查是否正在轮询。
     *
     * @return 是否正在轮询
     */
    public boolean isPolling() {
        return isPolling.get();
    }

    /**
     * 释放资源。
     */
    public void release() {
        stopPolling();

        // shutdown still lets queued tasks run. A pending poll finds isPolling already false and
        // returns, and pending callback tasks still fire.
        if (null != pollingExecutor && !pollingExecutor.isShutdown()) {
            pollingExecutor.shutdown();
            Logger.debug(TAG, "轮询线程池已关闭");
        }

        if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
            callbackExecutor.shutdown();
            Logger.debug(TAG, "回调线程池已关闭");
        }
    }

    public void removeTTSCallback(AudioPlayManager.AudioCallback callback) {
        Logger.debug(TAG, "移除TTS回调：" + (null != callback));
        if (null != callback) {
            // Only the first matching entry is removed.
            ttsCallbacks.remove(callback);
        }
    }

    /**
     * 开始轮询TTS播放状态
     */
    public void startPolling() {
        // A call made while polling is running is ignored and does not restart the count or fire
        // start callbacks again.
        if (isPolling.get()) {
            Logger.debug(TAG, "轮询已经在进行中，忽略此次调用");
            return;
        }
        Logger.debug(TAG, "开始轮询TTS播放状态 " + POLLING_INTERVAL_MS + " " + MAX_POLLING_COUNT);
        isPolling.set(true);
        pollingCount.set(0);
        lastState = 1;
        // 立即执行一次轮询
        pollingExecutor.execute(this::pollOnce);
        // Start callbacks fire right away, without waiting for the SDK to confirm playback.
        triggerStartCallbacks();
    }

    public void stopPolling() {
        if (!isPolling.get()) {
            return;
        }

        Logger.debug(TAG, "停止轮询TTS播放状态");
        // No complete or error callbacks fire here. The queued poll simply sees the flag cleared
        // and exits.
        isPolling.set(false);
        pollingCount.set(0);
        lastState = 0;
    }
}
