/*
 * Polls the player service for audio spectrum features on its own HandlerThread and hands them to
 * weakly held VisualizerStrategy listeners. register adds a listener, calls onStart, starts the
 * thread if it is not running and sets the poll period from the listener's getCapacity; unregister
 * removes it and stops the thread once the list is empty. Each MSG_PEAK reads and dispatches one
 * feature, then schedules the next peak and up to two MSG_SETTLE ticks 33 ms apart that call
 * onRelease. The listener list is guarded by listenerLock, and updateAnalyzerState turns the
 * service-side analyzer on or off in the background to match whether any listeners exist.
 */
package com.tencent.qqmusic.openapisdk.soundfix;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.core.player.visualizer.AudioFeature;
import com.tencent.qqmusic.openapisdk.core.player.visualizer.AudioFeatureKt;
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy;
import com.tencent.qqmusic.qplayer.baselib.util.AppScope;
import com.tencent.qqmusic.supersound.SSAudioFeature;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioFeatureManager {

    private static final String TAG = "AudioFeatureManager";
    private static final int MSG_PEAK = 1;
    private static final int MSG_SETTLE = 2;

    public static final int PEAK_INTERVAL_MS = 10 * 1000;

    public static final int MAX_LISTENERS = 10;

    public static final int TARGET_FPS = 30;

    private static AudioFeatureManager instance;

    /**
     * Creates the shared instance on first call; synchronized so two threads calling at once
     * cannot each create one.
     */
    @NonNull
    public static synchronized AudioFeatureManager getInstance() {
        if (instance == null) {
            instance = new AudioFeatureManager();
        }
        return instance;
    }

    AudioFeatureManager() {
    }

    /**
     * 在后台线程启动音频特性分析执行。
     */
    private void startAnalyzing() {
        // Zero makes the next peakAudioFeature see more than 10 s elapsed, so the first read after
        // a start is always logged.
        mLastUpdateFeatureTime = 0;
        // Thread and handler are created together and reused until stopThread clears both.
        if (handlerThread == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new InnerHandler(handlerThread.getLooper());
        }
        // Dropping a pending peak before posting a new one keeps a single polling chain; delay 0
        // runs the first read as soon as the looper is free.
        handler.removeMessages(MSG_PEAK);
        handler.sendEmptyMessageDelayed(MSG_PEAK, 0);
    }

    /**
     * Both fields are set together in startAnalyzing and cleared together in stopThread, so this
     * is false only after a stop or before the first start.
     */
    private boolean isRunning() {
        return handlerThread != null && handler != null;
    }

    /**
     * settleCount counts settle ticks since the last peak; peakDelayMs is the gap between peaks,
     * 100 ms until register replaces it; mLastUpdateFeatureTime throttles logging to one burst per
     * 10 s.
     */
    private int settleCount = 0;
    private int frameCount = 0;
    private int peakDelayMs = 100;
    private long mLastUpdateFeatureTime;

    private final Object listenerLock = new Object();
    private AtomicBoolean registered = new AtomicBoolean(false);
    private List<WeakReference<VisualizerStrategy>> listeners = new ArrayList<>(0);

    private class InnerHandler extends Handler {

        InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages already due when stopThread runs can still be delivered, because quitSafely
            // lets them finish; this drops them once the fields are cleared.
            if (!isRunning()) {
                return;
            }
            switch (msg.what) {
                case MSG_PEAK:
                    // 读取一次特征后，再安排两次间隔 33ms 的 tick
                    removeMessages(MSG_SETTLE);
                    // Clearing both queues first leaves exactly one pending peak and one pending
                    // settle after this case, even if startAnalyzing posted an extra peak.
                    removeMessages(MSG_PEAK);

                    peakAudioFeature();

                    // Resetting the counter restarts the tick sequence. With peakDelayMs 100,
                    // ticks fire at 33 and 66 ms and the next peak at 100 ms; with a delay under
                    // 66 ms the next peak removes the pending settle, so fewer ticks run.
                    settleCount = 0;
                    sendEmptyMessageDelayed(MSG_PEAK, peakDelayMs);
                    sendEmptyMessageDelayed(MSG_SETTLE, 33);
                    break;
                case MSG_SETTLE:
                    removeMessages(MSG_SETTLE);
                    settleCount++;
                    // The second tick does not reschedule, so at most two ticks follow each peak.
                    if (settleCount == 1) {
                        dispatchTick();
                        sendEmptyMessageDelayed(MSG_SETTLE, 33);
                    } else if (settleCount == 2) {
                        dispatchTick();
                    }
                    break;
            }
        }
    }

    /**
     * 线性插值：cur = ((amount - 1.0f) * (origin - target)) + origin.
     *
     * @param origin 起始值。
     * @param target 目标值。
     * @param amount 插值系数。
     */
    public static float interpolate(float origin, float target, float amount) {
        // Equals target + amount * (origin - target): amount 0 gives target and 1 gives origin.
        // Example: origin 10, target 20, amount 0.25 gives (-0.75 * -10) + 10 = 17.5.
        return ((amount - 1.0f) * (origin - target)) + origin;
    }

    /**
     * Clamps the input to [min, max] and maps it relative to that range.
     *
     * @param input 需要归一化的输入值.
     * @param max   输入值可能达到的最大值.
     * @param min   输入值可能达到的最小值.
     */
    public static float normalizeLevel(float input, int max, int min) {
        // After clamping, the return value equals (input - min) / (max - min), so results lie in
        // [0, 1]. Example: input 50, max 100, min 0 gives (50 - 100) / 100 + 1 = 0.5; input 150 is
        // clamped to 100 and gives 1.
        if (input <= min) {
            input = min;
        } else {
            if (input > max) {
                input = max;
            }
        }

        return (input - max) / (max - min) + 1.0f;
    }

    /**
     * Replaces both spectrum arrays with zero-filled arrays of the same lengths, so sizes stay the
     * same and every value becomes 0.
     */
    public static void clearSpectrum(AudioFeature soundSpectrum) {
        int leftSpectrumValueArrayLength;
        int rightSpectrumValueArrayLength;
        leftSpectrumValueArrayLength = soundSpectrum.getLeftSpectrumValues().length;
        rightSpectrumValueArrayLength = soundSpectrum.getRightSpectrumValue().length;

        soundSpectrum.setLeftSpectrumValues(new float[leftSpectrumValueArrayLength]);
        soundSpectrum.setRightSpectrumValue(new float[rightSpectrumValueArrayLength]);
    }

    /**
     * quitSafely lets messages already due finish; nulling the fields makes isRunning false so
     * InnerHandler ignores them, and a later register builds a fresh thread.
     */
    private void stopThread() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
            handler = null;
            mLastUpdateFeatureTime = 0;
        }
    }

    private HandlerThread handlerThread;
    private InnerHandler handler;

    /**
     * 从播放服务读取当前音频特征，并分发给所有注册的监听器。
     */
    private void peakAudioFeature() {
        Bundle audioFxBundle = null;
        SSAudioFeature mAudioFeature = null;
        final IQQPlayerServiceNew serviceNew = QQMusicServiceHelper.sService;
        boolean isLogEnable = false;
        // At a 100 ms peak period, roughly one call in a hundred enables the extra logging below.
        if (System.currentTimeMillis() - mLastUpdateFeatureTime > 10 * 1000) {
            mLastUpdateFeatureTime = System.currentTimeMillis();
            isLogEnable = true;
        }

        try {
            if (serviceNew != null) {
                // The same module key is read here with argument 1, while updateAnalyzerState
                // reads and writes the enable state with argument 0.
                audioFxBundle = serviceNew.getAudioFxConfiguration("sfx.module.supersound.AudioFeatureAnalyze", 1);
            } else {
                MLog.info(TAG, "[peakAudioFeature] serviceNew is null");
            }
        } catch (Throwable e) {
            if (isLogEnable) {
                MLog.error(TAG, "[peakAudioFeature] exception=" + e.getMessage());
            }
            MLog.errorThrowable(TAG, "peakAudioFeature: exception!!!", e);
        }

        if (audioFxBundle != null) {
            mAudioFeature = (SSAudioFeature) audioFxBundle.getSerializable("KEY_AUDIO_FEATURE");
            if (isLogEnable) {
                MLog.info(TAG, "[peakAudioFeature]  mAudioFeatureListeners size=" + listeners.size() + ", audioFeature=" + mAudioFeature);
            }
        }
        // dispatchFeature runs on every peak even when the feature is null, so cleared listener
        // references are still pruned when no data arrives.
        AudioFeature audioFeature = toAudioFeature(mAudioFeature);
        dispatchFeature(audioFeature);
    }

    private AudioFeature toAudioFeature(SSAudioFeature feature) {
        if (feature == null) {
            return null;
        }
        int spectrumFreqsArrayLength;
        spectrumFreqsArrayLength = feature.spectrumFreqs.length;
        int leftSpectrumValuesArrayLength = feature.leftSpectrumValues.length;
        int rightSpectrumValueArrayLength = feature.rightSpectrumValue.length;
        float[] spectrumFreqsArray = new float[spectrumFreqsArrayLength];
        float[] leftSpectrumValues = new float[leftSpectrumValuesArrayLength];
        float[] rightSpectrumValues = new float[rightSpectrumValueArrayLength];


        // The arrays are copied into new ones so the AudioFeature does not share storage with the
        // service object; scalar fields are passed as they are.
        System.arraycopy(feature.spectrumFreqs, 0, spectrumFreqsArray, 0, spectrumFreqsArrayLength);
        System.arraycopy(
                feature.leftSpectrumValues, 0, leftSpectrumValues, 0, leftSpectrumValuesArrayLength);
        System.arraycopy(
                feature.rightSpectrumValue, 0, rightSpectrumValues, 0, rightSpectrumValueArrayLength);

        return new AudioFeature(
                feature.time,
                feature.sampleRate,
                feature.spectrumBands,
                spectrumFreqsArray,
                leftSpectrumValues,
                rightSpectrumValues,
                feature.leftLoundess,
                feature.rightLoudness);
    }

    private void dispatchFeature(AudioFeature feature) {
        synchronized (listenerLock) {

            boolean checked = false;
            for (Iterator<WeakReference<VisualizerStrategy>> iterator = listeners.iterator();
                 iterator.hasNext(); ) {
                VisualizerStrategy listener = iterator.next().get();
                if (listener != null) {
                    // A reference registered twice appears twice in the list, so that listener
                    // receives each feature twice.
                    listener.onAudioFeature(AudioFeatureKt.convert(feature));
                } else {
                    iterator.remove();
                    checked = true;
                }
            }
            // The analyzer state is re-synced only when something was pruned, which avoids a
            // service call on every frame.
            if (checked) {
                if (listeners.isEmpty()) {
                    stopThread();
                }
                updateAnalyzerState();
            }
        }
    }

    /**
     * 通知所有监听器一次 tick，同时清理已被回收的监听器；
     * 监听器全部失效时停止线程，并更新分析器状态。
     */
    private void dispatchTick() {
        synchronized (listenerLock) {

            boolean checked = false;
            for (Iterator<WeakReference<VisualizerStrategy>> iterator = listeners.iterator();
                 iterator.hasNext(); ) {
                VisualizerStrategy listener = iterator.next().get();
                if (listener != null) {
                    // Ticks carry no data; with two ticks per peak, each live listener gets
                    // onRelease up to twice between feature reads.
                    listener.onRelease();
                } else {
                    iterator.remove();
                    checked = true;
                }
            }
            if (checked) {
                if (listeners.isEmpty()) {
                    stopThread();
                }
                updateAnalyzerState();
            }
        }
    }

    /**
     * 在后台根据是否有监听器，同步音频特征分析器的开关状态。
     */
    private void updateAnalyzerState() {
        // Service calls run off the caller's thread; the listener check happens inside the task
        // under the lock, so it reflects the list when the task runs, not when it was scheduled.
        AppScope.doOnBackground(new Runnable() {
            @Override
            public void run() {
                IQQPlayerServiceNew serviceNew = QQMusicServiceHelper.sService;
                Bundle audioFxBundle;
                if (serviceNew == null) {
                    MLog.warn(TAG, "[updateAudioFeatureAnalyzerState] serviceNew is null");
                    return;
                }
                try {
                    audioFxBundle =
                            serviceNew.getAudioFxConfiguration(
                                    "sfx.module.supersound.AudioFeatureAnalyze", 0);
                    // A missing key reads as false, which is treated as analyzer off.
                    boolean enable = audioFxBundle.getBoolean("KEY_ENABLE_STATE", false);
                    boolean hasListeners;
                    synchronized (listenerLock) {
                        if (!listeners.isEmpty()) {
                            hasListeners = true;
                        } else {
                            hasListeners = false;
                        }
                    }
                    if (!(enable && hasListeners)) {
                        MLog.info(TAG, "isAudioFeatureAnalyzerEnabled " + enable + " hasListeners " + hasListeners);
                    }

                    // A write happens only when the state disagrees: on with no listeners disables
                    // it, off with listeners enables it, otherwise nothing is saved.
                    if (!hasListeners && enable) {
                        Bundle disableAudioFx = new Bundle();
                        disableAudioFx.putBoolean("KEY_ENABLE_STATE", false);
                        serviceNew.saveAudioFxConfiguration("sfx.module.supersound.AudioFeatureAnalyze", 0, disableAudioFx);
                    } else if (hasListeners && !enable) {
                        Bundle enableAudioFx = new Bundle();
                        enableAudioFx.putBoolean("KEY_ENABLE_STATE", true);
                        serviceNew.saveAudioFxConfiguration("sfx.module.supersound.AudioFeatureAnalyze", 0, enableAudioFx);
                    }
                } catch (Throwable cause) {
                    MLog.errorThrowable(TAG, "updateAudioFeatureAnalyzerState: exception!!!", cause);
                }
            }
        });
    }

    /**
     * 注册音频可视化器，必要时启动分析线程。
     */
    public void register(WeakReference<VisualizerStrategy> listener) {
        MLog.info(TAG, "Register");

        synchronized (listenerLock) {
            listeners.add(listener);

            updateAnalyzerState();
            // The reference must still hold its listener, since onStart and getCapacity are called
            // on the result directly.
            VisualizerStrategy c = listener.get();
            c.onStart();
            if (!isRunning()) {
                startAnalyzing();
            }
            registered.set(true);

            // The most recently registered listener's capacity sets the peak period for all
            // listeners; it takes effect when the next MSG_PEAK reschedules.
            peakDelayMs = c.getCapacity();
        }
    }

    /**
     * 将VisualizerStrategy对象从分析器的列表中移除，并更新状态
     */
    public void unregister(@NonNull VisualizerStrategy listener) {
        MLog.info(TAG, "UnRegister");
        synchronized (listenerLock) {
            // With an empty list this returns before touching the thread, the analyzer state or
            // the registered flag.
            if (listeners.isEmpty()) {
                return;
            }
            VisualizerStrategy r;
            for (Iterator<WeakReference<VisualizerStrategy>> iterator = listeners.iterator();
                 iterator.hasNext(); ) {
                r = iterator.next().get();
                // Matching is by identity and stops at the first match, so a listener registered
                // twice needs two unregister calls; cleared references are skipped here and left
                // for dispatch to prune.
                if (listener == r) {
                    r.onStop();
                    iterator.remove();
                    break;
                }
            }

            updateAnalyzerState();
            // The registered flag is cleared only here; pruning in dispatch can stop the thread
            // without resetting it.
            if (listeners.isEmpty()) {
                stopThread();
                registered.set(false);
            }
        }
    }

    public boolean isRegistered() {
        return registered.get();
    }
}
