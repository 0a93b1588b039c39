/*
 * Keeps one process-wide instance that passes raw wake-up PCM through AgseEncoder and then
 * AudioEncoder, marks the result as arouse and hands it to the SDK's audio data sender.
 * processArouseAudio initializes on first use, then queues the pipeline on a background thread
 * through ThreadUtils, so callers never wait for encoding. With DEBUG_SAVE_AUDIO on, the raw, AGSE
 * and final bytes are each written by separate background tasks to an "arouse_audio" folder in the
 * external cache. The encoders and the application context are shared state created by init and
 * cleared by release.
 */
package com.alipay.glass.audio;

import android.content.Context;

import com.alipay.agse.AgseParams;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.glass.log.Log;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 唤醒音频处理器
 *
 * 提供独立的音频处理能力，包括：
 * - init(Context): 初始化音频编码器
 * - processArouseAudio(): 处理唤醒音频数据
 * - release(): 释放资源
 *
 */
public class ArouseAudioProcessor {
    private static final String TAG = "ArouseAudioProcessor";
    private static final boolean DEBUG_SAVE_AUDIO = true;
    /**
     * Checked before each save. If more than ten files exist, the ones with the earliest names are
     * deleted down to ten, so a folder can hold eleven right after a write.
     */
    private static final int MAX_AUDIO_FILES = 10;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ArouseAudioProcessor sInstance;

    private Context mContext;
    private AgseEncoder mAgseEncoder;
    private AudioEncoder mAudioEncoder;

    private volatile boolean mInitialized = false;

    /**
     * Appended to file names so that several saves within the same second get distinct names. It
     * only grows while the process lives.
     */
    private int mAudioFileIndex = 0;

    private ArouseAudioProcessor() {}

    public static ArouseAudioProcessor getInstance() {
        if (sInstance == null) {
            synchronized (ArouseAudioProcessor.class) {
                if (sInstance == null) {
                    sInstance = new ArouseAudioProcessor();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化音频编码器
     *
     * @param context Context
     * @return true 初始化成功
     */
    public synchronized boolean init(Context context) {
        if (mInitialized) {
            return true;
        }
        Log.i(TAG, "init ArouseAudioProcessor");

        // The application context is stored because this static singleton outlives callers.
        // Background tasks later use it for the cache directory and the SDK lookup.
        mContext = context.getApplicationContext();

        mAgseEncoder = new AgseEncoder();
        if (!mAgseEncoder.init(context, AgseParams.v4_mic_config_wakeup, 5)) {
            Log.e(TAG, "Failed to init AGSE encoder");
            // Nothing else has been created yet and mInitialized stays false, so the next
            // processArouseAudio call retries init from the start.
            mAgseEncoder = null;
            return false;
        }

        mAudioEncoder = new AudioEncoder();
        if (!mAudioEncoder.init()) {
            Log.e(TAG, "Failed to init AudioEncoder");
            // Releases the AGSE encoder already built, so a retry does not keep a half-initialized
            // pair.
            releaseEncoders();
            return false;
        }

        // Set only after both encoders succeed, so the flag means both are usable.
        mInitialized = true;
        Log.i(TAG, "ArouseAudioProcessor initialized successfully");
        return true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * 处理唤醒音频数据
     *
     * @param context Context
     * @param audioData 原始 PCM 音频数据
     * @param codeName 码名
     * @param sampleFormat 音频格式
     * @param sampleRate 采样率
     * @param channelCount 声道数
     */
    public void processArouseAudio(Context context, final byte[] audioData, String codeName, int sampleFormat, int sampleRate, int channelCount, Map<String, String> audioExt) {
        if (audioData == null || audioData.length == 0) {
            Log.w(TAG, "audioData is empty");
            return;
        }

        // init is synchronized and re-checks the flag, so concurrent first calls build the
        // encoders once. The context must be non-null here because init calls
        // getApplicationContext on it.
        if (!mInitialized) {
            if (!init(context)) {
                Log.e(TAG, "ArouseAudioProcessor not initialized, skip audio processing");
                return;
            }
        }

        // The lambda captures the caller's array by reference, so the task sees any later writes
        // the caller makes to it.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                processAudioInternal(audioData, audioExt);
            }
        }, "processArouseAudio");
    }

    /**
     * 释放所有编码器资源
     */
    public synchronized void release() {
        Log.i(TAG, "release ArouseAudioProcessor");
        releaseEncoders();
        // After release, the next processArouseAudio call initializes again.
        mInitialized = false;
        mContext = null;
    }

    private void processAudioInternal(byte[] audioData, Map<String, String> audioExt) {
        Log.d(TAG, "processAudioInternal: dataSize=" + audioData.length);

        if (DEBUG_SAVE_AUDIO) {
            saveAudioToFile(audioData, "raw");
        }

        // A null or empty AGSE result stops the pipeline, and nothing is sent.
        byte[] denoisedData = encodeWithAgse(audioData);
        if (denoisedData == null || denoisedData.length == 0) {
            Log.w(TAG, "AGSE encoding failed or returned empty data");
            return;
        }
        Log.d(TAG, "AGSE output: size=" + denoisedData.length);

        if (DEBUG_SAVE_AUDIO) {
            saveAudioToFile(denoisedData, "denoise");
        }

        AudioEncodeEntity opusEntity = encodeWithOpus(denoisedData);
        if (opusEntity == null || opusEntity.encodeData == null) {
            Log.w(TAG, "Opus encoding failed");
            return;
        }

        if (DEBUG_SAVE_AUDIO) {
            saveAudioToFile(opusEntity.encodeData, "opus");
        }
        opusEntity.arouse = true;

        Log.i(TAG, "Audio encoded: codec=" + opusEntity.codec +
                ", sampleRate=" + opusEntity.sampleRate +
                ", channel=" + opusEntity.channel +
                ", dataSize=" + opusEntity.encodeData.length +
                ", slice=" + (opusEntity.slice != null && opusEntity.slice.length > 0 ? opusEntity.slice[0] : "null"));

        sendEncodedAudio(opusEntity);
    }

    private byte[] encodeWithAgse(byte[] pcmData) {
        // DEBUG: 打印原始输入参数
        Log.i(TAG, "encodeWithAgse: dataSize=" + pcmData.length);

        // Covers release having run between queueing and execution of the task.
        if (mAgseEncoder == null || !mAgseEncoder.isInitialized()) {
            Log.e(TAG, "AGSE encoder not initialized");
            return null;
        }

        byte[] result_bytes = mAgseEncoder.encode(pcmData);

        return result_bytes;
    }

    private AudioEncodeEntity encodeWithOpus(byte[] pcmData) {
        if (mAudioEncoder == null) {
            Log.e(TAG, "AudioEncoder not initialized");
            return null;
        }
        return mAudioEncoder.encode(pcmData, true);
    }

    private void saveAudioToFile(byte[] data, String type) {
        if (!DEBUG_SAVE_AUDIO || data == null || data.length == 0) {
            return;
        }

        // Each save is its own background task, so file I/O does not delay encoding. mContext is
        // read when the task runs, so a release before then skips the save.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    Context context = mContext;
                    if (context == null) {
                        Log.w(TAG, "mContext is null, skip saving audio");
                        return;
                    }
                    File audioDir = new File(context.getExternalCacheDir(), "arouse_audio");
                    if (!audioDir.exists()) {
                        audioDir.mkdirs();
                    }

                    cleanupOldAudioFiles(audioDir);

                    String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    // Only the "opus" type gets that extension, and "raw" and "denoise" are saved
                    // as .pcm. A name looks like <timestamp>_3_denoise.pcm.
                    String extension = "opus".equals(type) ? "opus" : "pcm";
                    String filename = timestamp + "_" + mAudioFileIndex + "_" + type + "." + extension;
                    File audioFile = new File(audioDir, filename);

                    fos = new FileOutputStream(audioFile);
                    fos.write(data);
                    fos.flush();
                    Log.d(TAG, "Saved audio file: " + audioFile.getAbsolutePath() + ", size=" + data.length);

                    // Incremented only after a successful write, so a failed write leaves the
                    // index for the next file.
                    mAudioFileIndex++;
                } catch (IOException e) {
                    Log.e(TAG, "Failed to save audio file: " + e.getMessage());
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e(TAG, "Failed to close file: " + e.getMessage());
                        }
                    }
                }
            }
        }, "saveAudioFile");
    }

    private void cleanupOldAudioFiles(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length <= MAX_AUDIO_FILES) {
            return;
        }

        // The timestamp prefix makes earlier seconds sort first. Within the same second, the index
        // is compared as text, so "10" sorts before "9".
        Arrays.sort(files, Comparator.comparing(File::getName));

        // For example, 13 files give 3 deletions: the first three names in sorted order.
        int filesToDelete = files.length - MAX_AUDIO_FILES;
        for (int i = 0; i < filesToDelete; i++) {
            if (files[i].delete()) {
                Log.i(TAG, "Deleted old audio file: " + files[i].getName());
            } else {
                Log.w(TAG, "Failed to delete old audio file: " + files[i].getName());
            }
        }
    }

    private void sendEncodedAudio(AudioEncodeEntity entity) {
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            return;
        }

        // The sender is looked up from the SDK singleton on every send rather than cached.
        AudioDataSender dataSender = AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().getAudioDataSender();
        if (dataSender != null) {
            dataSender.sendDenoiseAudio(entity, true);
            Log.d(TAG, "Sent via shared DataSender: " + dataSender.getType());
        } else {
            Log.e(TAG, "DataSender is null, cannot send audio");
        }
    }

    private void releaseEncoders() {
        if (mAgseEncoder != null) {
            mAgseEncoder.release();
            mAgseEncoder = null;
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.release();
            mAudioEncoder = null;
        }
    }
}
