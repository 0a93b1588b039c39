/*
 * Wraps one native SuperSound processing instance as a player audio listener. doOnPlayerReady
 * records the stream's sample rate, channels and bit depth, then creates the native instance and
 * an SSContext over it. Between that and doOnPlayerStopped, which frees the instance, the two
 * doOnPcm variants pass each byte or float block through the native processor. Effect changes are
 * handed to the SSContext for a unit number: EQ on unit 4, DFX on unit 5, plus modulator, close
 * and remove. flushParams asks the SSContext to apply them. Every SuperSoundJni call and most
 * SSContext use run under one lock, so a stop cannot free the instance while a block is being
 * processed.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioDataFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.supersound.SSContext;
import com.tencent.qqmusic.supersound.SSEffect;
import com.tencent.qqmusic.supersound.SSLog;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import com.tencent.qqmusic.supersound.effects.EffectComposites;
import com.tencent.qqmusic.supersound.effects.EffectUnits;
import com.tencent.qqmusic.supersound.effects.SSModulatorSetting;
import com.tencent.qqmusicplayerprocess.audio.audiofx.StringUtils;
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting;

import java.util.Collections;

import kotlin.Pair;

@SuppressWarnings("unused")
public class SuperSoundEffect extends AudioListenerBase {
    private final static String TAG = SSLog.tag("SuperSoundEffect");

    /**
     * Native handle, where 0 means no instance. It is volatile so getSSInstance can read it
     * without the lock. Writes happen under the lock.
     */
    private volatile long ssInstance = 0;
    /**
     * Set when a native process call returns non-zero. From then on doOnPcm and flush skip this
     * instance, until createSSInstance makes a new one and clears the flag.
     */
    private volatile boolean processFailed = false;
    /**
     * One-element out parameter that the native process calls fill with the output sample count.
     * Both doOnPcm variants share it.
     */
    @NonNull
    private final int[] outLength = new int[1];
    private int sampleRate;
    private int channels;
    private int bitDepth; // 位深

    private SSContext ssContext;
    private SuperSoundManager manager = SuperSoundManager.getInstance();
    /**
     * Guards ssInstance, the native calls and most SSContext access. synchronized is reentrant, so
     * destroySSInstance can call closeEffect while holding it.
     */
    private final Object lock = new Object();

    /**
     * 当参数切换时，需要先关闭之前的配置效果。
     * 目前只考虑预设音效的配置，其他配置不会被关闭。
     *
     * 与 {@link SuperSoundEffect#setParam(SSEffect, int)} 配合使用。
     */
    @Nullable
    private Integer lastPresetEffect;

    /**
     * Cached DFX parameter object. toDfxParam overwrites its values on every call instead of
     * allocating a new one.
     */
    @Nullable
    private EffectComposites.DFX_Param dfxParam;


    /**
     * Receives the sample rate and channel count in doOnPlayerReady.
     */
    protected AudioDataFormat dataFormat = new AudioDataFormat();

    /**
     * Processes one integer-PCM block. It returns FALSE with a reason when the library isn't
     * ready, the buffer is null or empty, no instance exists, or an earlier call failed. On
     * success outputInfo gets the processed array and its size in bytes.
     */
    @NonNull
    @Override
    public Pair<Boolean, String> doOnPcm(@NonNull BufferInfo inputInfo, @NonNull BufferInfo outputInfo, long playRatioInMs) {
        if (!manager.isSuperSoundReady()) {
            return new Pair<>(Boolean.FALSE, "!manager.hasInitSuccess()");
        }

        try {
            byte[] inputPCM = inputInfo.byteBuffer;
            if (inputPCM == null) {
                return new Pair<>(Boolean.FALSE, "inputPCM is null");
            }
            int dataCount = inputInfo.bufferSize;
            if (dataCount <= 0) {
                return new Pair<>(Boolean.FALSE, "dataCount is invalid");
            }
            // Treats bitDepth as bytes per sample to get a sample count: 4096 bytes at bitDepth 2
            // gives 2048. If bitDepth is still 0 because doOnPlayerReady hasn't run, the division
            // throws and the catch returns FALSE.
            int realBufLen = dataCount / bitDepth;

            int result;
            synchronized (lock) {
                // Checked under the lock, so destroySSInstance can't free the handle between this
                // test and the native call.
                if (ssInstance == 0 || processFailed) {
                    return new Pair<>(Boolean.FALSE, "mSuperSoundInstance = " + ssInstance + ", processFailed = " + processFailed + " is invalid");
                }

                result = SuperSoundJni.supersound_process_all(ssInstance, inputPCM, realBufLen, outLength);
                // One failure latches processFailed and disables every later block for this
                // instance.
                processFailed = result != 0;
            }
            if (result != 0) {
                return new Pair<>(Boolean.FALSE, "supersound_process_all error. result:" + result);
            }

            /* OUTPUT RESULTS */
            // the actual size of the output buffer
            final int npcmOut = outLength[0];
            // When the native side reports no more samples than it was given, the output points at
            // the same array that was handed to the native call. Only the size changes: 2048
            // samples at bitDepth 2 gives a bufferSize of 4096.
            byte[] pcmData = inputPCM;
            if (npcmOut != realBufLen && npcmOut > realBufLen) {
                pcmData = new byte[npcmOut * bitDepth];
                System.arraycopy(inputPCM, 0, pcmData, 0, npcmOut * bitDepth);
            }

            outputInfo.byteBuffer = pcmData;
            outputInfo.bufferSize = npcmOut * bitDepth;
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MLog.errorThrowable(TAG, "", e);
            return new Pair<>(Boolean.FALSE, "throw exception message = " + e.getMessage());
        }
        return new Pair<>(Boolean.TRUE, "success");
    }

    /**
     * Float counterpart of the byte variant. bufferSize is already a sample count, so there is no
     * bitDepth conversion and outputPCM.bufferSize is npcmOut directly.
     */
    @NonNull
    @Override
    public Pair<Boolean, String> doOnPcm(@NonNull FloatBufferInfo inputPCM, @NonNull FloatBufferInfo outputPCM, long playRatioInMs) {
        if (!manager.isSuperSoundReady()) {
            return new Pair<>(Boolean.FALSE, "!manager.hasInitSuccess()");
        }

        try {
            float[] input = inputPCM.floatBuffer;
            if (input == null) {
                return new Pair<>(Boolean.FALSE, "inputPCM is null");
            }
            int dataCount = inputPCM.bufferSize;
            if (dataCount <= 0) {
                return new Pair<>(Boolean.FALSE, "dataCount is invalid");
            }

            int result;
            synchronized (lock) {
                if (ssInstance == 0 || processFailed) {
                    return new Pair<>(Boolean.FALSE, "mSuperSoundInstance = " + ssInstance + ", processFailed = " + processFailed + " is invalid");
                }

                result = SuperSoundJni.supersound_processf_all(ssInstance, input, dataCount, outLength);
                processFailed = result != 0;
            }
            if (result != 0) {
                return new Pair<>(Boolean.FALSE, "supersound_processf_all error. result:" + result);
            }

            final int npcmOut = outLength[0];
            float[] output = input;
            if (npcmOut != dataCount && npcmOut > dataCount) {
                output = new float[npcmOut];
                System.arraycopy(input, 0, output, 0, npcmOut);
            }
            outputPCM.floatBuffer = output;
            outputPCM.bufferSize = npcmOut;
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MLog.errorThrowable(TAG, "", e);
            return new Pair<>(Boolean.FALSE, "throw exception message = " + e.getMessage());
        }
        return new Pair<>(Boolean.TRUE, "success");
    }


    /**
     * Asks the native instance to flush its output. This is skipped when no instance exists or
     * after a processing failure. onPlayerSeekComplete calls it.
     */
    public void flush() {
        synchronized (lock) {
            if (ssInstance != 0 && !processFailed) {
                SuperSoundJni.supersound_flush_out(ssInstance);
            }
        }
    }

    /**
     * Asks the SSContext to apply the parameters handed to it, passing async straight through. It
     * returns false when there is no instance or the flush throws; otherwise it returns what
     * SSContext.flush reports.
     */
    boolean flushParams(boolean async) {
        try {
            synchronized (lock) {
                if (0 == ssInstance) {
                    return false;
                }
                return ssContext.flush(async);
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "flushParams");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "flushParams");
            MLog.errorThrowable(TAG, "[flushParams] failed!", e);
        }
        return false;
    }

    /**
     * Converts the EQ gains with toEqParam and submits them to unit 4 through setParam. It returns
     * false only when setParam fails: no instance, a clone error, or an accept error.
     */
    boolean setEq(@NonNull final EqSetting eqSetting) {
        MLog.info(TAG, "" + StringUtils.joinFloats("", eqSetting.eq) + "].");

        if (setParam(toEqParam(eqSetting), 4)) {
            MLog.info(TAG, "[setEq] done.");
        } else {
            MLog.error(TAG, "[setEq] failed!");
            return false;
        }
        MLog.info(TAG, "[setEq] exit");

        return true;
    }

    // 关闭上次记录的预设音效
    boolean closeLastPresetEffect() {
        // Returns true when nothing is recorded. If closing fails, the record is kept, so a later
        // call can try again.
        if (lastPresetEffect != null) {
            if (!closeEffect(lastPresetEffect)) {
                return false;
            }
            lastPresetEffect = null;
        }
        return true;
    }

    /**
     * Removes the unit from the SSContext without taking the lock. It does nothing before
     * initSSInstance creates an SSContext or after destroySSInstance clears it.
     */
    void removeEffect(final int unit) {
        if (null != ssContext) {
            ssContext.remove(unit);
        }
    }

    /**
     * Turns a unit off by giving the SSContext an empty parameter list for it. It returns false
     * when no instance exists or accept throws.
     */
    boolean closeEffect(final int unit) {
        MLog.info(TAG, "[closeEffect] enter. type: " + unit);
        synchronized (lock) {
            try {
                if (0 == ssInstance) {
                    MLog.error(TAG, "[closeEffect] inst is zero!");
                    return false;
                }

                ssContext.accept(Collections.emptyList(), unit);
            } catch (Throwable tr) {
                MethodCallLogger.logException(tr, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "closeEffect");
                MethodCallLogger.logException(tr, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "closeEffect");
                MLog.errorThrowable(TAG, "[closeEffect] failed!", tr);
                return false;
            }
        }
        return true;
    }

    /**
     * Applies a modulator setting through SSContext.accept under the lock. It returns false when
     * there is no instance or accept throws.
     */
    boolean setModulator(@NonNull final SSModulatorSetting modulator) {
        MLog.info(TAG, "[SSModulatorSetting] enter");
        synchronized (lock) {
            if (0 == ssInstance) {
                return false;
            }

            try {
                ssContext.accept(modulator);
            } catch (Throwable tr) {
                MethodCallLogger.logException(tr, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "setModulator");
                MLog.errorThrowable(TAG, "[SSModulatorSetting] failed!", tr);
                return false;
            }
        }
        MLog.info(TAG, "[SSModulatorSetting] param is set: " + modulator);
        return true;
    }

    /**
     * Clones the effect, disassembles the clone into parameters for the given unit, and applies
     * them under the lock. For DFX the caller's object is the cached dfxParam that toDfxParam
     * rewrites on every call. Only unit 1 is recorded in lastPresetEffect, which
     * closeLastPresetEffect and destroySSInstance later close.
     */
    boolean setParam(@NonNull final SSEffect param, int unit) {
        MLog.info(TAG, "[setParam] enter");
        SSEffect cloned;
        try {
            cloned = (SSEffect) param.clone();
        } catch (CloneNotSupportedException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "setParam");
            MLog.errorThrowable(TAG, "[setParam] failed to clone param!", e);
            return false;
        }

        synchronized (lock) {
            if (0 == ssInstance) {
                return false;
            }

            try {
                ssContext.accept(cloned.dissemble(), unit);
            } catch (Throwable tr) {
                MethodCallLogger.logException(tr, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "setParam");
                MLog.errorThrowable(TAG, "[setParam] failed!", tr);
                return false;
            }
        }
        MLog.info(TAG, "[setParam] param is set: " + cloned);

        if (unit == 1) {
            lastPresetEffect = unit;
            MLog.info(TAG, "[setParam] store lastPresetEffect: " + lastPresetEffect);
        }

        MLog.info(TAG, "[setParam] exit");
        return true;
    }

    /**
     * Returns -1 when the library isn't ready, the native create returns 0, or anything throws. It
     * returns NOT_CONFIGURED_CODE (1000) while sampleRate or channels are not yet positive. It
     * returns 0 both when a new instance is created and when one already exists. A new instance
     * starts with processFailed cleared.
     */
    private long createSSInstance() {
        long ret = -1;
        try {
            if (!manager.isSuperSoundReady()) {
                MLog.warn(TAG, "[init] supersound lib not initiated!");
                return -1;
            }

            // 等首个 onPlayReady 到来后，以外部数据填充采样率、声道数之后才能继续
            if (sampleRate <= 0 || channels <= 0) {
                return NOT_CONFIGURED_CODE;
            }

            synchronized (lock) {
                if (ssInstance != 0) {
                    MLog.warn(TAG, "[initInstance] instance has been initiated before!");
                    return 0;
                }

                long inst = SuperSoundJni.supersound_create_inst(sampleRate, channels);
                if (inst == 0) {
                    ssInstance = 0;
                    MLog.error(TAG, inst + "");
                    return -1;
                }

                ssInstance = inst;
                processFailed = false;
            }
            ret = 0;
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "createSSInstance");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "createSSInstance");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "createSSInstance");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "createSSInstance");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "createSSInstance");
            MLog.errorException(TAG, e);
            ret = -1;
        }
        return ret;
    }

    /**
     * Closes the recorded preset effect before freeing the native handle, because closeEffect
     * needs a live instance and SSContext. ssContext is set to null even if freeing throws.
     */
    private void destroySSInstance() {
        try {
            synchronized (lock) {
                if (ssInstance != 0) {
                    closeLastPresetEffect();

                    MLog.error(TAG, "[destroySSInstance] success");
                    SuperSoundJni.supersound_destory_inst(ssInstance);
                    ssInstance = 0;
                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "destroySSInstance");
            MLog.errorThrowable(TAG, "[destroySSInstance] failed!", e);
        }

        ssContext = null;
    }

    /**
     * 配置用户的环绕、高亮、动态、低音、密度效果。
     */
    private EffectComposites.DFX_Param toDfxParam(SuperSoundDfxSetting setting) {
        // Reuses one DFX object across calls and overwrites its ambience, dynamic boost, fidelity,
        // bass, surround and headphone values from the setting.
        EffectComposites.DFX_Param paramSetting = dfxParam;
        if (null == paramSetting) {
            paramSetting = new EffectComposites.DFX_Param();
            dfxParam = paramSetting;
        }

        paramSetting.ambience.setValue(setting.getAmbience());
        paramSetting.dynamicboost.setValue(setting.getDynamicBoost());
        paramSetting.fidelity.setValue(setting.getFidelity());
        paramSetting.hyperbass.setValue(setting.getHyperBase());
        paramSetting.surround.setValue(setting.getSurround());
        paramSetting.b_headphone.setValue(setting.getHeadphoneType());

        return paramSetting;
    }

    /**
     * An ssId of 10000 selects the custom-EQ parameter type; saveDfxSetting in the builder uses
     * that id. Any other id gets the regular type. The gains are copied into a new array of the
     * same length, so 10 gains give gain_len 10.
     */
    private EffectUnits.SuperEq_Param toEqParam(EqSetting eqSetting) {
        EffectUnits.SuperEq_Param paramSetting;
        if (eqSetting.ssId == 10000) {
            paramSetting = new EffectUnits.CustomEq_Param(eqSetting.ssId);
        } else {
            paramSetting = new EffectUnits.SuperEq_Param(eqSetting.ssId);
        }

        paramSetting.gain_len = eqSetting.eq.length;
        paramSetting.gain_buf = new float[paramSetting.gain_len];
        System.arraycopy(eqSetting.eq, 0, paramSetting.gain_buf, 0, eqSetting.eq.length);
        return paramSetting;
    }

    /**
     * Static form of getKey, so the key is available without an instance.
     */
    public static String getAudioEffectKey() {
        return TAG;
    }

    /**
     * Creates the native instance and, when the result is 0, wraps it in a new SSContext. Because
     * 0 is also returned when an instance already existed, that case also gets a fresh SSContext
     * over the existing handle.
     */
    private long initSSInstance() {
        long ret = createSSInstance();
        if (ret == 0) {
            synchronized (lock) {
                ssContext = new SSContext(ssInstance);
            }
        } else {
            MLog.info(TAG, "[initSSInstance] failed: " + ret);
        }
        return ret;
    }

    /**
     * Reads the volatile handle without the lock; 0 means no instance.
     */
    long getSSInstance() {
        return ssInstance;
    }

    // ----------------------------------------------------------------
    // OVERRIDES: IAudioListener

    /**
     * @return 返回一个 key，表示这个算法的“身份”。
     */
    @NonNull
    @Override
    public String getKey() {
        return getAudioEffectKey();
    }
    /**
     * True only while a native instance exists: after a successful doOnPlayerReady and before
     * doOnPlayerStopped.
     */
    @Override
    public boolean isEnabled() {
        synchronized (lock) {
            return ssInstance != 0;
        }
    }
    @Override
    public boolean isTerminal() {
        return false;
    }

    /**
     * Must run before doOnPcm, because it supplies the sampleRate, channels and bitDepth that
     * createSSInstance and the byte variant depend on. It returns the init code (0, 1000 or -1)
     * with a message. The manager's onChildUnitInit is called whatever the result.
     */
    @NonNull
    @Override
    public Pair<Long, String> doOnPlayerReady(final AudioInformation audioInformation, long playRatioInMs) {
        dataFormat.sampleRate = (int) audioInformation.getSampleRate();
        dataFormat.channels = audioInformation.getChannels();

        sampleRate = (int) audioInformation.getSampleRate();
        bitDepth = audioInformation.getBitDepth();
        channels = audioInformation.getChannels();
        long ret = initSSInstance();

        String msg = "success";
        if (ret != 0)  {
            MLog.error(TAG, "[onPlayerReady] init ss instance failed: " + ret);
            msg = "init ss instance failed:" + ret;
        }

        manager.onChildUnitInit(this);
        return new Pair<>(ret, msg);
    }

    /**
     * Flushes after a seek; the position argument is not used.
     */
    @Override
    public void onPlayerSeekComplete(long playRatioInMs) {
        flush();
    }

    /**
     * Order: unregister from the manager, free the native instance, then drop the manager
     * reference. After this, manager is null for this object.
     */
    @Override
    public void doOnPlayerStopped() {
        MLog.info(TAG, "[onPlayerStopped] enter");
        if (null != manager) {
            manager.onChildUnitDestroyed(this);
        }
        destroySSInstance();
        MLog.info(TAG, "[onPlayerStopped] exit");
        manager = null;
    }

    /**
     * No latency adjustment is made: the reported time equals the input time.
     */
    @Override
    public long getActualTime(long playRatioInMs) {
        return playRatioInMs;
    }

    /**
     * Maps the setting onto the cached DFX object and submits it to unit 5 via setParam. It
     * returns false when setParam reports failure.
     */
    boolean setDfx(@NonNull SuperSoundDfxSetting setting) {
        MLog.info(TAG, "[setDfx] enter.");
        MLog.info(TAG, "[setDfx] setting: " + setting.serialize());

        try {
            if (setParam(toDfxParam(setting), 5)) {
                MLog.info(TAG, "[setDfx] done.");
            } else {
                MLog.error(TAG, "[setDfx] failed!");
                return false;
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/SuperSoundEffect", "");
            MLog.errorThrowable(TAG, "[setDfx] failed!", e);
        }

        return true;
    }

    /**
     * Returned by createSSInstance, and so by doOnPlayerReady, while the sample rate or channel
     * count is not yet positive.
     */
    static final int NOT_CONFIGURED_CODE = 1000;
    static final int CONFIG_ERROR_CODE = 1001;
}
