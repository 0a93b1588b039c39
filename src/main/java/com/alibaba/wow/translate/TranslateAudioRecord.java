/*
 * Records 16 kHz mono 16-bit microphone audio into a file under the app files directory's
 * translate_record folder through a process-wide singleton. startRecording runs under the shared
 * lock: it checks permission, takes audio focus, then queues a RecordingInitializerTask on a
 * single background thread. That task builds the AudioRecord and output file, registers the
 * caller's callback under the file path, and stays in recordLoop writing raw PCM until recording
 * or expectRecording is cleared. stopRecording and cancelRecording run on the caller's thread
 * under the same lock, release the recorder and stream, then either prepend a WAV header or delete
 * the file, and fire the matching callback. Permanent focus loss routes through stopRecording, and
 * destroy tears everything down without callbacks.
 */
package com.alibaba.wow.translate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.permission.Permission;
import com.alibaba.wow.permission.api.PermissionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Android 音频录制工具类 可采集麦克风音频 支持开始录制、停止录制、取消录制操作 支持录制生命周期回调
 */
public class TranslateAudioRecord {

    private static final String TAG = "TranslateAudioRecord";

    // 录制目录名
    private static final String RECORD_DIR = "/translate_record";

    // 录制使用的音源，麦克风默认配置
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    // 采样率
    private static final int SAMPLE_RATE = 16000;
    // 单声道
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    // 输出格式
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile TranslateAudioRecord instance;
    /**
     * Static single-thread executor that runs one RecordingInitializerTask at a time. The
     * constructor creates it, destroy shuts it down and clears it, and the next getInstance call
     * recreates it.
     */
    private static ExecutorService executor;

    /**
     * Assigned in the constructor together with the executor; hasRecordPermission treats null as
     * granted.
     */
    private Context context;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Guards singleton and executor creation, destroy, and the start, stop and cancel bodies.
     */
    private static final Object lock = new Object();

    // 期望录制，由开始/停止/取消设置，录制线程据此判断是否继续录制
    private volatile boolean expectRecording = false;

    /**
     * Set true by the worker only after AudioRecord.startRecording, and cleared by stop, cancel,
     * stopInternal and releaseResources. While initialization is still pending it stays false, so
     * stop and cancel only clear expectRecording.
     */
    private boolean recording = false;
    private AudioRecord audioRecord;
    private byte[] audioBuffer;
    private String outputFilePath;
    private FileOutputStream outputStream;
    /**
     * Maps an output path to its callback. The worker adds an entry only after the path is
     * assigned, and complete or cancel removes it; errors raised before that point never create an
     * entry.
     */
    private Map<String, AudioRecordCallback> callbacks = new ConcurrentHashMap<>();

    // 音频焦点管理
    private boolean hasAudioFocus = false;

    // 音频焦点变化监听器
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        // Only the four cases below are handled; any other focus code is logged and ignored.
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "Audio focus changed: " + focusChange);

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // 获得音频焦点
                    hasAudioFocus = true;
                    break;
                // For a live recording the interrupt callback fires first, then stopRecording
                // delivers onRecordComplete and drops the entry, giving onRecordStart,
                // onRecordInterrupt, onRecordComplete.
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 永久失去音频焦点，停止录制
                    Log.w(TAG, "Audio focus lost permanently, stopping recording");
                    if (isRecording()) {
                        if (outputFilePath != null) {
                            AudioRecordCallback callback = callbacks.get(outputFilePath);
                            if (callback != null) {
                                callback.onRecordInterrupt(outputFilePath);
                            }
                        }
                        stopRecording();
                    }
                    hasAudioFocus = false;
                    break;
                // Transient losses, with or without ducking, only clear the flag; capture and file
                // writing go on.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 短暂失去音频焦点，继续录制
                    Log.w(TAG, "Audio focus lost temporarily, not stop recording");
                    hasAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 短暂失去音频焦点但可以降低音量继续录制
                    Log.w(TAG, "Audio focus lost temporarily (can duck), not stop recording");
                    hasAudioFocus = false;
                    break;
            }
        }
    };

    // 私有构造
    private TranslateAudioRecord() {
        // Double-checked on the executor so concurrent first constructions create one executor and
        // look up the AudioManager once.
        if (executor == null) {

            synchronized (lock) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor(TranslateAudioRecord::newThread);

                    // Application context from WowApp, kept beyond any single activity and used
                    // for files, permissions and audio.
                    context = WowApp.getApplication();
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }

    }

    /**
     * 创建录制线程
     */
    private static Thread newThread(Runnable runnable) {
        // Every worker thread gets the same name, TAG plus "Thread".
        return new Thread(runnable, TAG + "Thread");
    }

    /**
     * 录制循环内部方法
     */
    private void recordLoop() {
        // The flags are checked before each read, so a stop, cancel or destroy ends the loop after
        // the current read returns.
        while (recording && expectRecording && audioRecord != null) {
            try {
                // Each read fills at most one minimum-size buffer. At 16000 samples per second and
                // 2 bytes per sample, that is 32000 bytes of PCM per second of audio.
                int bytesRead = audioRecord.read(audioBuffer, 0, audioBuffer.length);

                // Zero or negative results, which are AudioRecord error codes, are skipped without
                // ending the loop.
                if (bytesRead > 0) {
                    // 写入录制文件
                    if (outputStream != null) {
                        outputStream.write(audioBuffer, 0, bytesRead);
                        outputStream.flush();
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "Error reading audio data", e);
                // Any read or write exception ends the loop; the task then decides whether to
                // cancel.
                break;
            }
        }
    }

    /**
     * Releases the recorder and stream, gives up focus and drops the singleton, all under the
     * lock. No callbacks fire and the file stays on disk as raw PCM.
     */
    public static void destroy() {
        synchronized (lock) {
            if (instance != null) {
                instance.releaseResources();
                instance.abandonAudioFocus();
                instance = null;
            }
            if (executor != null) {
                // shutdownNow interrupts the worker and discards queued initializer tasks.
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    /**
     * Returns true without requesting when there is no AudioManager, so recording can still start.
     */
    private boolean requestAudioFocus() {
        if (audioManager == null) {
            Log.w(TAG, "AudioManager is null, skip audio focus request");
            return true;
        }
        try {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            // Asks for full AUDIOFOCUS_GAIN with delayed gain refused, so the result is granted or
            // failed at once. The request is stored so abandonAudioFocus can release the same one.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();

            int result = audioManager.requestAudioFocus(audioFocusRequest);
            // Only AUDIOFOCUS_REQUEST_GRANTED counts; a failed request makes startRecording return
            // null without any callback.
            hasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
            Log.d(TAG, "Audio focus request result: " + result + ", hasFocus: " + hasAudioFocus);
            return hasAudioFocus;
        } catch (Exception e) {
            Log.e(TAG, "Error requesting audio focus", e);
            return false;
        }
    }

    /**
     * Little-endian, as WAV requires. For example 16000 (0x3E80) becomes bytes 80 3E 00 00.
     */
    private byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(value);
        byte[] array = buffer.array();
        bytes[0] = array[0];
        bytes[1] = array[1];
        bytes[2] = array[2];
        bytes[3] = array[3];
        return bytes;
    }

    /**
     * Little-endian two bytes; for example 1 becomes 01 00 and 16 becomes 10 00.
     */
    private byte[] shortToBytes(short value) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(value);
        return buffer.array();
    }

    /**
     * Ends a recording that a new startRecording call replaces, running under the caller's lock.
     * Unlike stopRecording it checks the recorder state before stop and catches failures per step.
     * expectRecording stays true because startRecording has just set it.
     */
    private void stopInternal() {
        // Clearing this first lets the worker's recordLoop exit, freeing the single thread for the
        // next initializer task.
        recording = false;
        // 获取录制文件路径
        String temPath = outputFilePath;
        // 停止录制
        if (audioRecord != null) {
            try {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                }
                audioRecord.release();
            } catch (Exception e) {
                Log.e(TAG, "Error releasing AudioRecord", e);
            }
            audioRecord = null;
        }

        // 关闭文件流
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing file output stream", e);
            }
            outputStream = null;
        }

        audioBuffer = null;
        // 录制结束
        if (temPath != null) {
            // PCM转WAV
            fixWavHeader(temPath);
            Log.d(TAG, "Internal recording stopped, file: " + temPath);
            // 释放音频焦点
            abandonAudioFocus();
            // 回调
            AudioRecordCallback audioRecordCallback = callbacks.get(temPath);
            if (audioRecordCallback != null) {
                audioRecordCallback.onRecordComplete(temPath);
                callbacks.remove(temPath);
            }
        }
    }

    /**
     * Writes the 44-byte header: 12 bytes of RIFF chunk, 24 of fmt chunk and 8 of data chunk
     * header, all little-endian.
     */
    private void writeWavHeader(FileOutputStream fos, long pcmSize) throws IOException {
        // 16000 × 16 × 1 / 8 = 32000 bytes per second.
        long byteRate = SAMPLE_RATE * 16 * 1 / 8; // 采样率 * 位深度 * 声道数 / 8
        long totalAudioLen = pcmSize;
        // RIFF size counts everything after its first 8 bytes. For 32000 bytes of PCM that gives
        // 32036, and the whole file is 32044 bytes.
        long totalDataLen = totalAudioLen + 36; // 文件总长度 - 8字节

        // RIFF/WAVE 头部
        fos.write("RIFF".getBytes()); // ChunkID
        // The (int) casts keep the low 32 bits, matching WAV's 32-bit size fields.
        fos.write(intToBytes((int) totalDataLen)); // ChunkSize
        fos.write("WAVE".getBytes()); // Format

        // fmt 子块
        fos.write("fmt ".getBytes()); // Subchunk1ID
        fos.write(intToBytes(16)); // Subchunk1Size
        fos.write(shortToBytes((short) 1)); // AudioFormat (PCM)
        fos.write(shortToBytes((short) 1)); // NumChannels (单声道)
        fos.write(intToBytes(SAMPLE_RATE)); // SampleRate
        fos.write(intToBytes((int) byteRate)); // ByteRate
        // Block align is channels × bytes per sample = 1 × 2.
        fos.write(shortToBytes((short) 2)); // BlockAlign
        fos.write(shortToBytes((short) 16)); // BitsPerSample

        // data 子块
        fos.write("data".getBytes()); // Subchunk2ID
        fos.write(intToBytes((int) totalAudioLen)); // Subchunk2Size
    }

    /**
     * 释放音频焦点
     */
    private void abandonAudioFocus() {
        // Uses the stored focus request when one exists, otherwise the listener-based call.
        // hasAudioFocus is cleared only when the call does not throw.
        if (audioManager == null) {
            Log.w(TAG, "AudioManager is null, skip audio focus abandon");
            return;
        }
        try {
            if (audioFocusRequest != null) {
                int result = audioManager.abandonAudioFocusRequest(audioFocusRequest);
                Log.d(TAG, "Audio focus abandon result: " + result);
            } else {
                // 兼容旧版本
                int result = audioManager.abandonAudioFocus(audioFocusListener);
                Log.d(TAG, "Audio focus abandon result (legacy): " + result);
            }
            hasAudioFocus = false;
        } catch (Exception e) {
            Log.e(TAG, "Error abandoning audio focus", e);
        }
    }

    /**
     * 修复 WAV 文件头部信息
     *
     * @param pcmFilePath PCM 文件路径
     */
    private void fixWavHeader(String pcmFilePath) {
        // Loads the whole recording into one byte array, then reopens the same file for writing.
        // That truncates it, so the result is header followed by the original bytes, 44 bytes
        // longer.
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            File pcmFile = new File(pcmFilePath);
            long pcmSize = pcmFile.length();

            // An empty file is left as is, with no header.
            if (pcmSize == 0) {
                Log.w(TAG, "PCM file is empty, skip adding header");
                return;
            }

            // 读取所有 PCM 数据
            fis = new FileInputStream(pcmFile);
            byte[] pcmData = new byte[(int) pcmSize];
            fis.read(pcmData);
            fis.close();
            fis = null;

            // 写入 WAV 头部 + 数据
            fos = new FileOutputStream(pcmFile);
            writeWavHeader(fos, pcmSize);
            fos.write(pcmData);
            fos.close();
            fos = null;

        } catch (Exception e) {
            Log.e(TAG, "Error adding WAV header", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Error closing streams", e);
            }
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Same teardown as stopInternal but with no header, no focus release and no callback; the
        // file and any callbacks entry stay in place.
        recording = false;

        if (audioRecord != null) {
            try {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                }
                audioRecord.release();
            } catch (Exception e) {
                Log.e(TAG, "Error releasing AudioRecord", e);
            }
            audioRecord = null;
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing file output stream", e);
            }
            outputStream = null;
        }

        audioBuffer = null;
    }

    /**
     * 创建输出文件
     *
     * @param fileName 文件名（不含路径）
     * @return 创建的文件对象，失败返回 null
     */
    private File createOutputFile(String fileName) {
        // Builds the path files/translate_record/<fileName> and creates the folder if needed. The
        // file itself is created later, when the task opens a FileOutputStream on it.
        try {
            File dir = context.getFilesDir();
            if (dir == null) {
                Log.e(TAG, "Files dir is null");
                return null;
            }
            String filePath = dir.getAbsolutePath() + RECORD_DIR;
            File filesDir = new File(filePath);
            if (!filesDir.exists()) {
                if (!filesDir.mkdirs()) {
                    Log.e(TAG, "Failed to create translate directory");
                    return null;
                }
            }
            File file = new File(filesDir, fileName);
            Log.d(TAG, "Output file created: " + file.getAbsolutePath());
            return file;
        } catch (Exception e) {
            Log.e(TAG, "Error creating output file", e);
            return null;
        }
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     */
    private void deleteFile(String filePath) {
        // Logs the outcome and swallows exceptions, so cancel always goes on to its callback.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    Log.d(TAG, "File deleted successfully: " + filePath);
                } else {
                    Log.w(TAG, "Failed to delete file: " + filePath);
                }
            } else {
                Log.w(TAG, "File does not exist: " + filePath);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error deleting file: " + filePath, e);
        }
    }

    /**
     * 获取单例实例
     */
    public static TranslateAudioRecord getInstance() {
        // Double-checked locking on the volatile instance; the constructor runs at most once per
        // destroy cycle.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TranslateAudioRecord();
                }
            }
        }
        return instance;
    }

    /**
     * Asks for RECORD_AUDIO through the Permission library using the current activity. The outcome
     * is only shown as a toast, and a grant does not restart recording.
     */
    public void requestRecordPermission() {
        Permission.with(WowApp.getCurrentActivity()).request(new String[]{Manifest.permission.RECORD_AUDIO}).setListener(new PermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermissions, Context context) {
                Toast.makeText(WowApp.getCurrentActivity(), "录音权限被拒绝，无法使用录音功能", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(WowApp.getCurrentActivity(), "录音权限已授予", Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    // ==================== 公共API方法 ====================

    /**
     * 开始录制音频，返回录音文件路径，录制结果通过 AudioRecordCallback 回调获取
     * 正在录制时会先停止上一次录制
     */
    public String startRecording(AudioRecordCallback callback) {
        // expectRecording is set before anything else, so a task from an earlier call that has not
        // yet reached its check will also proceed.
        synchronized (lock) {
            expectRecording = true;
            if (recording) {
                Log.w(TAG, "Already recording, stopping previous recording");
                // Any current recording is finished and its callback gets onRecordComplete before
                // the new one is queued.
                stopInternal();
            }

            // 检查录制权限
            if (context != null && !hasRecordPermission()) {
                Log.w(TAG, "Record permission not granted, cancelling recording");
                // The caller gets onRecordError with a null path, since no file name exists yet.
                requestRecordPermission();
                if (callback != null) {
                    callback.onRecordError(null, "Record permission not granted");
                }
                return null;
            }

            // 请求音频焦点
            if (!requestAudioFocus()) {
                Log.e(TAG, "Failed to request audio focus");
                releaseResources();
                return null;
            }

            // 生成文件名
            String fileName = "translate_record_" + System.currentTimeMillis() + ".wav";

            // The single worker runs tasks in order, so this task waits until any previous
            // recordLoop has returned.
            executor.execute(new RecordingInitializerTask(callback, fileName));

            // Returned before the task runs; it matches the path the task will build, but the file
            // only exists once the task has opened it.
            return context.getFilesDir().getAbsolutePath() + RECORD_DIR + "/" + fileName;

        }
    }

    /**
     * 停止录制音频，录制结果仅可从 AudioRecordCallback 回调中获取，重复调用不会重复执行
     */
    public String stopRecording() {
        // Returns the WAV path, or null when nothing is recording or a step throws. If
        // initialization is still pending, clearing expectRecording makes the task abort with
        // onRecordError. Repeat calls take the not-recording branch.
        synchronized (lock) {
            if (!recording) {
                Log.w(TAG, "Not recording");
                expectRecording = false;
                return null;
            }
            recording = false;
            expectRecording = false;
            try {
                // 停止录制
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                // 关闭文件流
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                // 录制结束
                if (outputFilePath == null) {
                    return null;
                }
                // The header is added after the stream is closed, so the rewrite sees every
                // flushed byte.
                fixWavHeader(outputFilePath);
                Log.d(TAG, "Recording stopped, file: " + outputFilePath);
                // 释放音频焦点
                abandonAudioFocus();
                // 回调
                AudioRecordCallback audioRecordCallback = callbacks.get(outputFilePath);
                if (audioRecordCallback != null) {
                    audioRecordCallback.onRecordComplete(outputFilePath);
                }
                callbacks.remove(outputFilePath);
                return outputFilePath;
            } catch (Exception e) {
                Log.e(TAG, "Error stopping recording", e);
                // On failure no callback fires and the callbacks entry is kept.
                releaseResources();
                return null;
            }
        }
    }

    /**
     * 取消录音并删除录音文件，回调 onRecordCancel
     */
    public String cancelRecording() {
        // Mirrors stopRecording but deletes the file instead of adding a header, and reports
        // onRecordCancel. While initialization is pending it only clears expectRecording.
        synchronized (lock) {
            if (!recording) {
                Log.w(TAG, "Not recording");
                expectRecording = false;
                return null;
            }
            recording = false;
            expectRecording = false;
            try {
                // 停止录制
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                // 关闭文件流
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                // 取消需要删除文件
                if (outputFilePath == null) {
                    return null;
                }
                Log.d(TAG, "Cancel recording, deleting file: " + outputFilePath);
                // 释放音频焦点
                abandonAudioFocus();
                // 删除生成的录音文件
                deleteFile(outputFilePath);
                // 回调
                AudioRecordCallback audioRecordCallback = callbacks.get(outputFilePath);
                if (audioRecordCallback != null) {
                    audioRecordCallback.onRecordCancel(outputFilePath);
                }
                callbacks.remove(outputFilePath);
                return outputFilePath;
            } catch (Exception e) {
                Log.e(TAG, "Error canceling recording", e);
                releaseResources();
                return null;
            }
        }
    }

    /**
     * 检查录音权限
     *
     * @return true表示已授权，false表示未授权
     */
    public boolean hasRecordPermission() {
        // With no context the check passes, so recording is attempted anyway.
        if (context == null) {
            Log.w(TAG, "Context is null, skip permission check");
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    // ==================== 状态查询方法 ====================

    public boolean isRecording() {
        // True only between AudioRecord start on the worker and the next stop, cancel or release;
        // a queued or initializing task reads as false.
        return recording;
    }

    /**
     * Runs on the worker: it initializes capture, then keeps the thread in recordLoop for the
     * whole recording. Errors raised before the path is assigned pass the current outputFilePath,
     * which still holds the previous recording's path or null.
     */
    private class RecordingInitializerTask implements Runnable {
        private final AudioRecordCallback callback;
        private String fileName;

        RecordingInitializerTask(AudioRecordCallback callback, String fileName) {
            this.callback = callback;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // Raises the worker to urgent-audio priority so reads keep pace with capture.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                // 检查录音权限
                if (context != null && !hasRecordPermission()) {
                    Log.e(TAG, "No record permission, cannot create AudioRecord");
                    if (callback != null) {
                        callback.onRecordError(outputFilePath, "No record permission");
                    }
                    return;
                }

                // The minimum buffer size chosen by the platform becomes both the AudioRecord
                // buffer and the read chunk.
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
                if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                    Log.e(TAG, "Invalid audio recording parameters");
                    if (callback != null) {
                        callback.onRecordError(outputFilePath, "Invalid audio recording parameters");
                    }
                    return;
                }

                // 创建 AudioRecord
                audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);

                // 检查 AudioRecord 状态
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.e(TAG, "AudioRecord initialization failed");
                    if (callback != null) {
                        callback.onRecordError(outputFilePath, "AudioRecord initialization failed");
                    }
                    return;
                }

                // 初始化音频数据缓冲区
                audioBuffer = new byte[bufferSize];

                // 创建输出文件
                File outputFile = createOutputFile(fileName);
                // Releases the recorder here because this return skips the catch block's
                // releaseResources.
                if (outputFile == null) {
                    Log.e(TAG, "Failed to create output file");
                    audioRecord.release();
                    audioRecord = null;
                    if (callback != null) {
                        callback.onRecordError(outputFilePath, "Failed to create output file");
                    }
                    return;
                }

                // Stop or cancel calls arriving during initialization see recording false and only
                // clear expectRecording; this check turns them into an error callback instead of a
                // recording nobody will stop.
                if (!expectRecording) {
                    Log.e(TAG, "Recording stop or cancel before initialization");
                    audioRecord.release();
                    audioRecord = null;
                    if (callback != null) {
                        callback.onRecordError(outputFilePath,
                                "Recording stop or cancel before initialization");
                    }
                    return;
                }

                // 记录输出文件路径并注册回调
                outputFilePath = outputFile.getAbsolutePath();
                // The callback is registered only for a recording that is about to start, so stop
                // and cancel can find it by path.
                if (callback != null) {
                    callbacks.put(outputFilePath, callback);
                }

                // Creates the file, or truncates an existing one with the same name.
                outputStream = new FileOutputStream(outputFile);

                // 开始录音
                audioRecord.startRecording();
                recording = true;

                Log.d(TAG, "Recording started, file: " + outputFilePath + ", expectRecording: " + expectRecording);

                if (callback != null) {
                    callback.onRecordStart(outputFilePath);
                }

                // 在当前线程循环读取音频数据
                recordLoop();

                // 读取循环结束时，录制未被确认 stop 或 cancel，手动取消一次
                if (recording && !expectRecording) {
                    Log.e(TAG, "expect cancel, file: " + outputFilePath + ", expectRecording: " +
                            expectRecording);
                    // cancelRecording needs recording true to act, so it deletes the file and
                    // reports onRecordCancel for this recording.
                    cancelRecording();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error starting recording", e);
                // Failures after the start, such as opening the stream, release the recorder and
                // stream without any callback, and the file stays on disk.
                releaseResources();
            }
        }
    }

}
