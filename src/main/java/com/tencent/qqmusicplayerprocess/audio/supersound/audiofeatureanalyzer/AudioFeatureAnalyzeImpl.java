/*
 * Feeds decoded PCM from the player into a native SuperSound audio feature analyzer and answers
 * spectrum and loudness queries at the current play time. doOnPlayerReady records the stream
 * format and creates the native instance if analysis is enabled. Both doOnPcm overloads copy input
 * to output unchanged and push samples to it, seeks are forwarded to it, and stopping or disabling
 * destroys it. Every native call runs under one lock, and a handle of 0 means no instance, which
 * makes pushes, queries and seeks do nothing.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.audiofeatureanalyzer;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.supersound.SSAudioFeature;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.lang.reflect.Method;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class AudioFeatureAnalyzeImpl extends AudioListenerBase {

    private static final String TAG = "AudioFeatureAnalyzeImpl";

    private final Object lock = new Object();

    /**
     * Volatile so isEnabled, which reads it without the lock, sees the latest handle.
     */
    private volatile long analyzerHandle = 0;
    
    /**
     * Cached after the first lookup that succeeds; while it is 0 the lookup is tried again on each
     * query.
     */
    private int outputLatency = 0;

    /**
     * Set in doOnPlayerReady and used to divide the byte count in the byte-buffer doOnPcm; at 0
     * that division throws and the catch turns it into a failure pair.
     */
    private int bitDepth;

    /**
     * Kept so setAnalyzerEnabled can create an instance later, after the player is ready.
     */
    private AudioInformation audioInfo;

    private boolean enabled;


    AudioFeatureAnalyzeImpl(boolean enable) {
        this.enabled = enable;
    }

    // Returns 0 on success, -1 on failure and 1000 for an invalid sample rate or channel count.
    private long initInstance(int sampleRate, int channel, long currentPosition) {
        if (sampleRate <= 0 || channel <= 0) {
            return 1000L;
        }

        long res;
        try {
            synchronized (lock) {
                // A second call keeps the existing handle and returns success, so enabling right
                // after doOnPlayerReady creates no second instance.
                if (analyzerHandle != 0) {
                    SDKLog.warn(TAG, "[initInstance] instance has been initiated before!");
                    return 0;
                }
                long instance = SuperSoundJni.audio_feature_analyzer_create_inst(sampleRate, channel);
                if (instance == 0) {
                    analyzerHandle = 0;
                    SDKLog.error(TAG, "initInstance() AudioFeatureAnalyzer实例初始化失败！ mAudioFeatureAnalyzer:" + instance);
                    return -1;
                }
                // The new instance is moved to the current play position before its handle is
                // published; this seek's return value is not checked.
                SuperSoundJni.audio_feature_analyzer_seek(instance, currentPosition);

                analyzerHandle = instance;
                res = 0;
            }
        } catch (Throwable e) {
            SDKLog.error(TAG, e);
            res = -1;
        }
        return res;
    }

    private void releaseAudioFeatureAnalyzer() {
        try {
            synchronized (lock) {
                if (analyzerHandle == 0) {
                    return;
                }
                SuperSoundJni.audio_feature_analyzer_destroy_inst(analyzerHandle);
                // Clearing the handle under the lock makes later pushes, queries and seeks return
                // early instead of using a destroyed instance.
                analyzerHandle = 0;
            }
        } catch (Throwable e) {
            SDKLog.error(TAG, "[onPlayerStopped] failed!", e);
        }
    }

    public static String getAudioEffectKey() {
        return AudioFeatureAnalyzeImpl.class.getSimpleName();
    }

    public void setAnalyzerEnabled(boolean enable) {
        if (this.enabled == enable) {
            return;
        }

        // No position is passed in here, so the playlist manager's loaded position is used.
        if (enable) {
            if (audioInfo != null) {
                initInstance((int) audioInfo.getSampleRate(), audioInfo.getChannels(), PlayListManager.getInstance(UtilContext.getContext()).getLoadedPosition());
            } else {
                SDKLog.error(TAG, "setEnable mAudioInfo is null!!!");
            }
        } else {
            releaseAudioFeatureAnalyzer();
        }

        // The flag is stored whatever initInstance returned, so isEnabled, which checks the
        // handle, is what shows whether analysis is running.
        this.enabled = enable;

    }

    @Nullable
    public SSAudioFeature getAudioFeature() {
        SSAudioFeature feature = null;
        synchronized (lock) {
            if (analyzerHandle != 0) {
                try {
                    if (outputLatency == 0) {
                        // getOutputLatency is not public API, so it is looked up by reflection
                        AudioManager audioManager = (AudioManager) UtilContext.getContext().getSystemService(Context.AUDIO_SERVICE);
                        Method method = audioManager.getClass().getMethod("getOutputLatency", int.class);
                        outputLatency = (Integer) method.invoke(audioManager, AudioManager.STREAM_MUSIC);
                    }
                } catch (Throwable e) {
                    SDKLog.error(TAG, "getAudioFeature failed e = " + e);
                }

                // Query time is the play position minus output latency minus 500. With 60000 and
                // 100 latency that is 60000 - 100 - 500 = 59400.
                feature = SuperSoundJni.audio_feature_analyzer_get_feature(analyzerHandle, PlayListManager.getInstance(UtilContext.getContext()).getLoadedPosition() - outputLatency - 500L, SSAudioFeature.TYPE_SPECTRUM | SSAudioFeature.TYPE_LOUDNESS);
            }
        }
        return feature;
    }

    @Override
    @NotNull
    public Pair<Boolean, String> doOnPcm(@NotNull BufferInfo pcm, @NonNull BufferInfo res, long presentationTimeNs) {
        // The output is copied first, so playback audio passes through unchanged even when a push
        // fails or no analyzer exists.
        pcm.copyTo(res);
        try {
            byte[] input = pcm.byteBuffer;
            if (input == null) {
                return new Pair(false, "inputPCM is null");
            }

            int dataCount = pcm.bufferSize;
            if (dataCount <= 0) {
                return new Pair(false, "dataCount is invalid");
            }

            // Turns the byte count into the count passed to the native push: 4096 bytes with a
            // bitDepth of 2 gives 2048.
            dataCount /= bitDepth;

            int result;
            synchronized (lock) {
                if (analyzerHandle == 0) {
                    return new Pair(false, "mAudioFeatureAnalyzer == 0");
                }

                result = SuperSoundJni.audio_feature_analyzer_push(analyzerHandle, input, dataCount);
            }
            // A nonzero native result is logged and reported, but the audio already copied to res
            // is still used.
            if (result != 0) {
                MLog.error(TAG, "process() audio_feature_analyzer_push error. result:" + result);
                return new Pair(false, "audio_feature_analyzer_push error. result:" + result);
            }
        } catch (Throwable e) {
            MLog.errorException(TAG, e);
            return new Pair(false, "throw throwable message = " + e.getMessage());
        }

        return new Pair(true, "success");
    }

    @NotNull
    @Override
    public Pair<Boolean, String> doOnPcm(@NonNull FloatBufferInfo pcm, @NotNull FloatBufferInfo res, long presentationTimeNs) {
        pcm.copyTo(res);
        try {
            float[] input = pcm.floatBuffer;
            if (input == null) {
                return new Pair(false, "inputPCM is null");
            }

            // The float buffer's size is passed as is, with no bitDepth division.
            int dataCount = pcm.bufferSize;
            if (dataCount <= 0) {
                return new Pair(false, "dataCount is invalid");
            }

            int result;
            synchronized (lock) {
                if (analyzerHandle == 0) {
                    return new Pair(false, "mAudioFeatureAnalyzer == 0");
                }

                result = SuperSoundJni.audio_feature_analyzer_pushf(analyzerHandle, input, dataCount);
            }
            if (result != 0) {
                MLog.error(TAG, "process() audio_feature_analyzer_pushf error. result:" + result);
                return new Pair(false, "audio_feature_analyzer_pushf error. result:" + result);
            }
        } catch (Throwable e) {
            MLog.errorException(TAG, e);
            return new Pair(false, "throw throwable message = " + e.getMessage());
        }

        return new Pair(true, "success");
    }

    @Override
    public long getActualTime(long time) {
        // Adds no delay, since this listener never changes the audio.
        return time;
    }

    @Override
    public String getKey() {
        return getAudioEffectKey();
    }

    @NonNull
    @Override
    public Pair<Long, String> doOnPlayerReady(@NonNull AudioInformation info, long position) {
        audioInfo = info;
        bitDepth = info.getBitDepth();
        // When disabled, only the format is stored; the instance can be created later through
        // setAnalyzerEnabled.
        if (enabled) {
            String msg = "success";
            long result = initInstance((int) info.getSampleRate(), info.getChannels(), position);
            if (result != 0) {
                msg = "[init] failed: " + result;
                MLog.info(TAG, msg);
            }

            return new Pair<>(result, msg);
        }
        return new Pair<>(0L, "success");
    }

    @Override
    public void doOnPlayerStopped() {
        SDKLog.info(TAG, "[onPlayerStopped] enter");
        releaseAudioFeatureAnalyzer();
        SDKLog.info(TAG, "[onPlayerStopped] exit");
    }

    @Override
    public boolean isEnabled() {
        // Reports whether a native instance exists, not the stored flag.
        return analyzerHandle != 0;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void onPlayerSeekComplete(long position) {
        SDKLog.info(TAG, "onPlayerSeekComplete time = " + position);
        synchronized (lock) {
            if (analyzerHandle != 0) {
                // Keeps the analyzer's timeline in step with the player after a seek; a nonzero
                // code is only logged.
                int errCode = SuperSoundJni.audio_feature_analyzer_seek(analyzerHandle, position);
                if (errCode != 0) {
                    SDKLog.error(TAG, "onPlayerSeekComplete failed!!! errCode = " + errCode);
                }
            }
        }
    }
}
