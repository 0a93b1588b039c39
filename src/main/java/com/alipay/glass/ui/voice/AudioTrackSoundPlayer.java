/*
 * Plays short sounds from raw resources: it reads a resource's bytes, walks the WAV chunks to find
 * the format and the PCM range, and caches the PCM bytes and the format per resource ID in two
 * SparseArrays. loadWavData fills both caches, and createAudioTrack reads the format cache, so PCM
 * must be loaded before a track is built; playSound does this in that order. Each play builds a
 * new static-mode AudioTrack. The player keeps one looping track in loopingAudioTrack with its ID
 * in currentLoopingResId, while one-shot tracks go to a background task that polls them and then
 * releases them. Most public methods are synchronized on the player, but loadSound and
 * getSoundDuration are not.
 */
package com.alipay.glass.ui.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.SparseArray;

import com.alipay.glass.log.Log;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 基于 AudioTrack 的音效播放器
 *
 * 工作原理：
 * 1. 从 res/raw 读取 WAV 文件
 * 2. 解析 WAV 格式获取采样率/声道/位宽
 * 3. 创建 AudioTrack 并播放（可循环）
 */
public class AudioTrackSoundPlayer {

    private static final String TAG = "AudioTrackSoundPlayer";

    private Context context;
    /**
     * Keyed by resource ID. An entry here comes with an entry in audioFormatCache, because
     * loadWavData stores the format before it returns the PCM bytes, and release clears both
     * caches together.
     */
    private SparseArray<byte[]> audioDataCache;   // 缓存 PCM 数据
    private SparseArray<AudioFormatInfo> audioFormatCache;  // 缓存音频格式信息

    // 专门用于循环播放的 AudioTrack（只能有一个在播放）
    private AudioTrack loopingAudioTrack;
    /**
     * -1 means no looping sound. stopLooping resets it, but releaseLoopingAudioTrack alone does
     * not.
     */
    private int currentLoopingResId = -1;

    /**
     * 音频格式信息
     */
    private static class AudioFormatInfo {
        int sampleRate;      // 采样率
        int channels;        // 声道数
        int bitsPerSample;   // 位宽
        int dataOffset;      // PCM 数据在 WAV 文件中的偏移
        int dataSize;        // PCM 数据大小
        int frameCount;      // 帧数量（用于 setLoopPoints）

        /**
         * frameCount is computed left to right as dataSize / ((channels * bitsPerSample) / 8). For
         * example, 88200 bytes of 16-bit stereo gives 88200 / 4 = 22050 frames. If the frame size
         * works out to 0, the division throws ArithmeticException, which parseWavStructure catches
         * and turns into null.
         */
        AudioFormatInfo(int sampleRate, int channels, int bitsPerSample, int dataOffset, int dataSize) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.bitsPerSample = bitsPerSample;
            this.dataOffset = dataOffset;
            this.dataSize = dataSize;
            // 帧数量 = 数据大小 / (声道数 * 位宽/8)
            this.frameCount = dataSize / (channels * bitsPerSample / 8);
        }
    }

    public AudioTrackSoundPlayer(Context context) {
        // Only the application context is kept, so the player holds no reference to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.audioDataCache = new SparseArray<>();
        this.audioFormatCache = new SparseArray<>();
    }

    /**
     * 播放音效
     *
     * @param soundResId 音效资源 ID（R.raw.xxx）
     * @param loop       是否循环播放
     */
    public synchronized void playSound(int soundResId, boolean loop) {
        // 如果是循环播放且当前循环的就是这个音效，跳过
        if (currentLoopingResId == soundResId && loop) {
            // 检查实际播放状态
            if (loopingAudioTrack != null
                    && loopingAudioTrack.getState() == AudioTrack.STATE_INITIALIZED
                    && loopingAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                Log.d(TAG, "playSound skipped: same looping sound already playing, resId=" + soundResId);
                return;
            } else {
                // 播放已停止但 currentLoopingResId 没重置，清理并重新创建
                Log.w(TAG, "Looping AudioTrack invalid, recreating...");
                // currentLoopingResId keeps its value here. Because the next check then sees the
                // same ID, stopLooping is skipped and a fresh track is built below and stored
                // again.
                releaseLoopingAudioTrack();
            }
        }

        // 停止之前在播放的循环音效
        if (currentLoopingResId != -1 && currentLoopingResId != soundResId) {
            // Any request for a different ID, looping or not, ends the current loop. A one-shot
            // request for the ID that is already looping leaves the loop running and plays a
            // second copy over it.
            stopLooping();
        }

        // 获取或加载 PCM 数据
        byte[] audioData = audioDataCache.get(soundResId);
        if (audioData == null) {
            // Loading on first use also stores the format in audioFormatCache, which
            // createAudioTrack reads next.
            audioData = loadWavData(soundResId);
            if (audioData == null) {
                Log.e(TAG, "playSound failed: cannot load PCM data for resId=" + soundResId);
                return;
            }
            audioDataCache.put(soundResId, audioData);
        }

        // 创建 AudioTrack
        AudioTrack audioTrack = createAudioTrack(soundResId, audioData);
        // Null comes back when no cached format exists or the track did not reach
        // STATE_INITIALIZED after the PCM write.
        if (audioTrack == null) {
            Log.e(TAG, "playSound failed: cannot create AudioTrack for resId=" + soundResId);
            return;
        }

        try {
            if (loop) {
                // 循环播放：使用 setLoopPoints 实现循环
                AudioFormatInfo formatInfo = audioFormatCache.get(soundResId);
                // Loop points are in frames and cover the whole clip, so 22050 frames loops from 0
                // to 22050 with no end. The track becomes the tracked looping track only inside
                // this branch.
                if (formatInfo != null && formatInfo.frameCount > 0) {
                    // loopCount = -1 表示无限循环
                    audioTrack.setLoopPoints(0, formatInfo.frameCount, -1);
                    currentLoopingResId = soundResId;
                    loopingAudioTrack = audioTrack;
                    Log.d(TAG, "setLoopPoints: 0 to " + formatInfo.frameCount + ", infinite loop");
                }
                audioTrack.play();
                Log.d(TAG, "playSound started (looping), resId=" + soundResId);
            } else {
                // 单次播放：播放完成后自动释放
                audioTrack.play();
                // The player keeps no reference to a one-shot track, so only the background task
                // can release it.
                Log.d(TAG, "playSound started (non-looping), resId=" + soundResId);
                // 在后台线程等待播放完成并释放
                scheduleReleaseAfterPlayback(audioTrack, soundResId);
            }
        } catch (Exception e) {
            Log.e(TAG, "playSound error: " + e.getMessage());
            // A looping track is released through the loopingAudioTrack field it was stored in.
            // currentLoopingResId is not reset here.
            if (loop) {
                releaseLoopingAudioTrack();
            } else {
                audioTrack.release();
            }
        }
    }

    /**
     * 加载音效到内存
     */
    public void loadSound(int soundResId) {
        // Preloading fills both caches, so a later playSound skips reading the resource. Calls are
        // not synchronized with playSound.
        if (audioDataCache.get(soundResId) != null) {
            return; // 已经加载
        }
        byte[] audioData = loadWavData(soundResId);
        if (audioData != null) {
            audioDataCache.put(soundResId, audioData);
            Log.d(TAG, "loadSound success, resId=" + soundResId + ", size=" + audioData.length);
        }
    }

    /**
     * 停止所有音效
     */
    public synchronized void stopAllSounds() {
        stopLooping();
        Log.d(TAG, "stopAllSounds");
    }

    /**
     * 停止循环音效
     */
    public synchronized void stopLooping() {
        if (currentLoopingResId != -1) {
            releaseLoopingAudioTrack();
            // The log runs before the reset so that it still names the sound that was stopped.
            Log.d(TAG, "stopLooping: resId=" + currentLoopingResId);
            currentLoopingResId = -1;
        }
    }

    /**
     * 检查指定音效是否正在循环播放
     */
    public synchronized boolean isPlaying(int soundResId) {
        // Only the tracked looping sound can be reported as playing. One-shot tracks are not
        // tracked, so they always give false.
        if (currentLoopingResId == soundResId && loopingAudioTrack != null) {
            try {
                return loopingAudioTrack.getState() == AudioTrack.STATE_INITIALIZED
                        && loopingAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
            } catch (Exception e) {
                Log.e(TAG, "isPlaying error: " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        // After the caches are cleared, the next playSound reads and parses the resource again.
        // One-shot tracks still waiting in background tasks are left alone.
        stopAllSounds();
        audioDataCache.clear();
        audioFormatCache.clear();
        Log.d(TAG, "release");
    }

    /**
     * 释放循环 AudioTrack
     */
    private void releaseLoopingAudioTrack() {
        // stop() is called only while the track is playing. The field is nulled even when stop or
        // release throws, so the track is never used again.
        if (loopingAudioTrack != null) {
            try {
                if (loopingAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    loopingAudioTrack.stop();
                }
                loopingAudioTrack.release();
                Log.d(TAG, "Looping AudioTrack released, resId=" + currentLoopingResId);
            } catch (Exception e) {
                Log.e(TAG, "Error releasing looping AudioTrack: " + e.getMessage());
            }
            loopingAudioTrack = null;
        }
    }

    /**
     * 调度单次播放完成后释放 AudioTrack
     */
    private void scheduleReleaseAfterPlayback(final AudioTrack audioTrack, final int soundResId) {
        // The task polls every 50 ms for up to 5000 ms, which is at most 100 checks. It ends early
        // when the track leaves STATE_INITIALIZED or reports PLAYSTATE_STOPPED.
        ThreadUtils.execute(() -> {
            try {
                // 等待播放完成（最多等待5秒）
                int maxWaitMs = 5000;
                int waitedMs = 0;
                int checkIntervalMs = 50;

                while (waitedMs < maxWaitMs) {
                    if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                        Log.w(TAG, "AudioTrack state invalid during playback, state=" + audioTrack.getState());
                        break;
                    }
                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                        Log.d(TAG, "AudioTrack playback stopped naturally, resId=" + soundResId);
                        break;
                    }
                    Thread.sleep(checkIntervalMs);
                    waitedMs += checkIntervalMs;
                }

                // The track is released below in every case, so a sound still playing after 5000
                // ms is cut off at that point.
                if (waitedMs >= maxWaitMs) {
                    Log.w(TAG, "AudioTrack playback timeout, forcing stop, resId=" + soundResId);
                }

                audioTrack.release();
                Log.d(TAG, "AudioTrack released after playback, resId=" + soundResId);
            } catch (Exception e) {
                Log.e(TAG, "Error releasing AudioTrack: " + e.getMessage());
                // This path also covers an InterruptedException from the sleep, so the track is
                // still released.
                audioTrack.release();
            }
        });
    }

    /**
     * 设置音效音量（仅对循环音效有效）
     *
     * @param soundResId 音效资源ID
     * @param volume     音量值 (0.0 ~ 1.0)
     */
    public synchronized void setVolume(int soundResId, float volume) {
        // Only the current looping track is affected. One-shot tracks cannot be reached once they
        // start, so for them the call does nothing.
        if (currentLoopingResId == soundResId && loopingAudioTrack != null) {
            try {
                loopingAudioTrack.setVolume(volume);
                Log.d(TAG, "setVolume: resId=" + soundResId + ", volume=" + volume);
            } catch (Exception e) {
                Log.e(TAG, "setVolume error: " + e.getMessage());
            }
        }
    }

    /**
     * 获取音效时长（毫秒）
     *
     * @param soundResId 音效资源 ID
     * @return 音效时长（毫秒），0 表示无法获取
     */
    public int getSoundDuration(int soundResId) {
        // Nothing is loaded here. An ID that was never loaded, or was cleared by release, gives 0.
        byte[] audioData = audioDataCache.get(soundResId);
        if (audioData == null) {
            return 0;
        }

        AudioFormatInfo formatInfo = audioFormatCache.get(soundResId);
        if (formatInfo == null) {
            return 0;
        }

        // 计算时长：数据大小 / (采样率 * 声道数 * 位宽/8) * 1000
        int bytesPerFrame = formatInfo.channels * (formatInfo.bitsPerSample / 8);
        // For 88200 bytes of 16-bit stereo at 44100 Hz, bytesPerFrame is 2 * (16 / 8) = 4. That
        // gives 22050 frames and 22050 * 1000 / 44100 = 500 ms. The long cast keeps totalFrames *
        // 1000 from overflowing int, and bitsPerSample below 8 makes bytesPerFrame 0, which
        // returns 0.
        if (bytesPerFrame > 0 && formatInfo.sampleRate > 0) {
            int totalFrames = audioData.length / bytesPerFrame;
            return (int) ((long) totalFrames * 1000 / formatInfo.sampleRate);
        }

        return 0;
    }

    // ========== 私有方法 ==========

    /**
     * 创建 AudioTrack 并写入数据
     *
     * @param soundResId 音效资源 ID（用于获取格式信息）
     * @param audioData  PCM 数据
     * @return AudioTrack 实例，失败返回 null
     */
    private AudioTrack createAudioTrack(int soundResId, byte[] audioData) {
        // 获取音频格式信息
        AudioFormatInfo formatInfo = audioFormatCache.get(soundResId);
        // The format must already be cached, which happens as a side effect of loadWavData.
        if (formatInfo == null) {
            Log.e(TAG, "AudioFormatInfo not found for resId=" + soundResId);
            return null;
        }

        // 声道配置
        int channelConfig = (formatInfo.channels == 1)
                ? AudioFormat.CHANNEL_OUT_MONO
                : AudioFormat.CHANNEL_OUT_STEREO;

        // 计算最小 buffer 大小
        int minBufferSize = AudioTrack.getMinBufferSize(
                formatInfo.sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);

        // buffer 大小 = 最小 buffer 或 PCM 数据大小（取较大值）
        int bufferSize = Math.max(minBufferSize, audioData.length);

        // One channel maps to mono and any other count maps to stereo. The encoding is always
        // 16-bit PCM, whatever bitsPerSample the file declares.
        Log.i(TAG, "AudioTrack create params: " +
                "usage=USAGE_NOTIFICATION, " +
                "contentType=CONTENT_TYPE_SONIFICATION, " +
                "sampleRate=" + formatInfo.sampleRate + ", " +
                "channelMask=" + (formatInfo.channels == 1 ? "CHANNEL_OUT_MONO" : "CHANNEL_OUT_STEREO") + ", " +
                "encoding=ENCODING_PCM_16BIT, " +
                "mode=MODE_STATIC, " +
                "bufferSize=" + bufferSize + ", " +
                "minBufferSize=" + minBufferSize + ", " +
                "pcmDataSize=" + audioData.length);

        // 创建 AudioTrack
        AudioTrack audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(formatInfo.sampleRate)
                        .setChannelMask(channelConfig)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setTransferMode(AudioTrack.MODE_STATIC)
                .setBufferSizeInBytes(bufferSize)
                .build();

        // In static mode the whole clip must fit in the buffer, so the PCM length usually wins
        // over the minimum buffer size. If getMinBufferSize returns a negative error code,
        // Math.max still picks the PCM length.
        Log.d(TAG, "AudioTrack created: state=" + audioTrack.getState() +
                ", sessionId=" + audioTrack.getAudioSessionId());

        // MODE_STATIC 在 play() 之前必须 write() 数据
        int written = audioTrack.write(audioData, 0, audioData.length);
        // A short write is only logged, and the track is still used with the data that was
        // accepted.
        if (written < audioData.length) {
            Log.w(TAG, "AudioTrack write incomplete: " + written + "/" + audioData.length);
        }

        // A static-mode track reports STATE_INITIALIZED only once data has been written, so this
        // check must come after write. On failure the track is released here, so callers never
        // receive it.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG, "AudioTrack not initialized after write, state=" + audioTrack.getState());
            audioTrack.release();
            return null;
        }

        Log.d(TAG, "AudioTrack initialized successfully");
        return audioTrack;
    }

    /**
     * 从 WAV 文件加载 PCM 数据，并解析音频格式
     * WAV 文件格式：RIFF header + chunks + PCM data
     *
     * @param soundResId 音效资源 ID
     * @return PCM 数据（不含 WAV header），失败返回 null
     */
    private byte[] loadWavData(int soundResId) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundResId);
            if (afd == null) {
                Log.e(TAG, "openRawResourceFd failed for resId=" + soundResId);
                return null;
            }

            // A raw resource descriptor can point inside a larger file, so the stream is moved to
            // the start offset and exactly the resource's length is read.
            FileInputStream fis = new FileInputStream(afd.getFileDescriptor());
            fis.skip(afd.getStartOffset());

            int fileLength = (int) afd.getLength();
            byte[] fileData = new byte[fileLength];
            int bytesRead = fis.read(fileData);

            fis.close();
            afd.close();

            // A single read may return fewer bytes than asked for. Parsing goes on anyway, and the
            // unread tail of fileData stays zero.
            if (bytesRead < fileLength) {
                Log.w(TAG, "File read incomplete: " + bytesRead + "/" + fileLength);
            }

            // 解析 WAV 格式
            AudioFormatInfo formatInfo = parseWavStructure(fileData);
            if (formatInfo == null) {
                Log.e(TAG, "parseWavStructure failed");
                return null;
            }

            // 缓存格式信息
            audioFormatCache.put(soundResId, formatInfo);

            // The format is cached before the PCM copy. If the copy below throws, the format entry
            // stays cached without any PCM.
            Log.d(TAG, "WAV format: sampleRate=" + formatInfo.sampleRate +
                    ", channels=" + formatInfo.channels +
                    ", bitsPerSample=" + formatInfo.bitsPerSample +
                    ", dataOffset=" + formatInfo.dataOffset +
                    ", dataSize=" + formatInfo.dataSize +
                    ", frameCount=" + formatInfo.frameCount);

            // 提取 PCM 数据（跳过 WAV header）
            byte[] pcmData = new byte[formatInfo.dataSize];
            // If the data chunk declares more bytes than the file holds, arraycopy throws an
            // IndexOutOfBoundsException. Only IOException is caught in this method, so that
            // exception reaches the caller.
            System.arraycopy(fileData, formatInfo.dataOffset, pcmData, 0, formatInfo.dataSize);

            return pcmData;

        } catch (IOException e) {
            Log.e(TAG, "loadWavData error: " + e.getMessage());
        }

        return null;
    }

    /**
     * 解析 WAV 文件结构（按 chunk 遍历，可跳过 fmt 与 data 之外的 chunk）
     * WAV 文件结构：
     * - RIFF header (12 bytes): "RIFF" + 文件大小(4) + "WAVE"
     * - fmt chunk (可变): "fmt " + chunk大小(4) + 格式数据
     * - 其他 chunk (可选，如 LIST): chunk ID + chunk大小(4) + 数据
     * - data chunk: "data" + 数据大小(4) + PCM 数据
     *
     * 标准 WAV 格式头结构：
     * - 0-3:   "RIFF"
     * - 4-7:   文件大小 - 8
     * - 8-11:  "WAVE"
     * - 12-15: "fmt " 或其他 chunk ID
     * - 16-19: fmt chunk 大小
     * - 20-35: fmt 数据 (audioFormat, channels, sampleRate, byteRate, blockAlign, bitsPerSample)
     * - 36-43: data chunk 头 ("data" + 数据大小)
     * - 44+:   PCM 数据
     *
     * @param wavData WAV 文件完整数据
     * @return AudioFormatInfo 解析成功返回对象，失败返回 null
     */
    private AudioFormatInfo parseWavStructure(byte[] wavData) {
        // Every exception is caught, so a truncated array, such as one shorter than 12 bytes,
        // gives null instead of throwing.
        try {
            // 小端字节序读取器
            ByteBuffer buffer = ByteBuffer.wrap(wavData).order(ByteOrder.LITTLE_ENDIAN);

            // 验证 RIFF header
            String riff = new String(wavData, 0, 4);
            if (!"RIFF".equals(riff)) {
                Log.e(TAG, "Invalid WAV: not RIFF format");
                return null;
            }

            // 验证 WAVE 格式
            String wave = new String(wavData, 8, 4);
            if (!"WAVE".equals(wave)) {
                Log.e(TAG, "Invalid WAV: not WAVE format");
                return null;
            }

            // Chunks start right after the 12-byte header of "RIFF", the size and "WAVE".
            int pos = 12;  // 跳过 RIFF header
            int sampleRate = 0;
            short channels = 0;
            short bitsPerSample = 0;
            int dataOffset = 0;
            int dataSize = 0;

            // 遍历 chunks 查找 fmt 和 data
            while (pos < wavData.length - 8) {
                // The loop condition leaves room to read the 8-byte chunk header, an ID plus a
                // little-endian size.
                String chunkId = new String(wavData, pos, 4);
                int chunkSize = buffer.getInt(pos + 4);

                if ("fmt ".equals(chunkId)) {
                    // 解析 fmt chunk
                    channels = buffer.getShort(pos + 10);
                    // The fmt body starts at pos + 8. audioFormat is at +8, channels at +10,
                    // sampleRate at +12, byteRate at +16, blockAlign at +20 and bitsPerSample at
                    // +22. audioFormat is never checked.
                    sampleRate = buffer.getInt(pos + 12);
                    bitsPerSample = buffer.getShort(pos + 22);

                    Log.d(TAG, "Found fmt chunk: channels=" + channels +
                            ", sampleRate=" + sampleRate +
                            ", bitsPerSample=" + bitsPerSample);

                } else if ("data".equals(chunkId)) {
                    // 找到 data chunk
                    dataOffset = pos + 8;
                    // Parsing stops at the first data chunk, so any chunks after it are ignored.
                    // If data comes before fmt, the format fields are still 0 and the check below
                    // returns null.
                    dataSize = chunkSize;
                    Log.d(TAG, "Found data chunk: offset=" + dataOffset + ", size=" + dataSize);
                    break;
                }

                // 移动到下一个 chunk（chunk 头 8 字节 + 数据大小）
                pos += 8 + chunkSize;

                // 奇数大小的 chunk 后有一个填充字节
                if (chunkSize % 2 != 0) {
                    // A RIFF chunk of odd size is followed by one padding byte. For example, a
                    // 25-byte chunk at pos 36 moves pos to 36 + 8 + 25 = 69, and the padding byte
                    // makes it 70.
                    pos++;
                }
            }

            // 验证必要信息
            if (sampleRate == 0 || channels == 0 || bitsPerSample == 0 || dataSize == 0) {
                // dataOffset is not checked separately, because a nonzero dataSize can only come
                // from a data chunk that was found.
                Log.e(TAG, "WAV parsing incomplete: sampleRate=" + sampleRate +
                        ", channels=" + channels + ", bitsPerSample=" + bitsPerSample + ", dataSize=" + dataSize);
                return null;
            }

            // Any ArithmeticException from the frame count in the constructor is caught below, so
            // the method returns null.
            return new AudioFormatInfo(sampleRate, channels, bitsPerSample, dataOffset, dataSize);

        } catch (Exception e) {
            Log.e(TAG, "parseWavStructure error: " + e.getMessage());
            return null;
        }
    }
}
