/*
 * Writes already-encoded audio and video samples into an MP4 through MediaMuxer, targeting a
 * MediaStore video row under Movies/EvnoTec. startRecording opens the row and the muxer.
 * setVideoFormat and setAudioFormat may arrive in either order, and each one retries
 * tryStartMuxer, which adds the video track and then the audio track and starts the muxer only
 * once both formats are known. Until then writeVideoData and writeAudioData drop samples and
 * report them at a limited rate. stopRecording stops and releases the muxer, writes duration and
 * size into MediaStore, and resets the shared fields so recording can start again.
 */
package evnotec.recorder;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * MP4录制器
 * <p>
 * 职责：
 * - 负责将音视频数据写入MP4文件
 * - 管理MediaMuxer的生命周期
 * - 处理音视频格式设置和同步
 * <p>
 * 设计原则：
 * - 与编码逻辑解耦，专注于MP4文件写入
 * - 提供完整的错误处理和资源管理
 */
public class MP4Recorder {
    private static final String TAG = "Publisher_MP4Recorder";

    /**
     * Opened by startRecording, then released and nulled by stopRecording.
     */
    private MediaMuxer muxer;
    /**
     * Kept from startRecording until stopRecording has finished the MediaStore metadata update.
     */
    private Context context;    

    /**
     * -1 means no track has been added yet. The write methods drop samples while their index is
     * negative.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    /**
     * Set only after both addTrack calls and start() succeed, and the write methods require it.
     */
    private boolean muxerStarted = false;
    private boolean recording = false;

    /**
     * Each format is held until the other also arrives, because every track must be added before
     * the muxer starts.
     */
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    
    /**
     * When MediaStore is used, this holds a relative display path rather than an absolute file
     * path.
     */
    private String outputPath;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Wall-clock start time, later used to compute the DURATION column.
     */
    private long startTimeMs = 0;    
    
    /**
     * Content URI of the inserted video row. The muxer's descriptor and the final metadata update
     * both refer to it.
     */
    private Uri mediaUri;

    /**
     * Drop counters and last-warning times that limit dropped-sample warnings to one every five
     * seconds per stream.
     */
    private long lastVideoWarnTime = 0;
    private long lastAudioWarnTime = 0;
    private int droppedVideoFrames = 0;
    private int droppedAudioFrames = 0;

    /**
     * 检查存储空间是否足够
     * 
     * @return true-空间足够，false-空间不足
     */
    private boolean hasEnoughStorage() {
        try {
            File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            // A null or missing Movies directory counts as insufficient space, so recording does
            // not start.
            if (musicDir == null || !musicDir.exists()) {
                return false;
            }
            
            long availableBytes = musicDir.getUsableSpace();
            // 100 * 1024 * 1024 is 104,857,600 bytes. The log divides by 1024 twice, so 99.9 MB
            // free prints as 99MB.
            long requiredBytes = 100 * 1024 * 1024; // 至少需要100MB
            
            if (availableBytes < requiredBytes) {
                LogUtils.w(TAG, "Insufficient storage space: " + 
                      (availableBytes / 1024 / 1024) + "MB available, " + 
                      (requiredBytes / 1024 / 1024) + "MB required");
                return false;
            }
            
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to check storage space" + e);
            return true; // 检查失败时默认允许录制
        }
    }

    /**
     * 创建文件模式的 MediaMuxer
     */
    private void createFileMuxer(Context context, String fileName) throws IOException {
        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File appDir = new File(moviesDir, "EvnoTec");
        
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        
        File videoFile = new File(appDir, fileName);
        outputPath = videoFile.getAbsolutePath();
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * 创建 MediaStore 模式的 MediaMuxer (Android 10+)
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void createMediaStoreMuxer(Context context, String fileName) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, 
                Environment.DIRECTORY_MOVIES + "/EvnoTec");
        // The MediaStore date columns hold seconds, so milliseconds are divided by 1000.
        long nowSeconds = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Video.Media.DATE_ADDED, nowSeconds);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, nowSeconds);
        
        Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A null insert result becomes an IOException, so startRecording leaves recording false.
        mediaUri = resolver.insert(collection, values);
        
        if (mediaUri == null) {
            throw new IOException("Failed to create MediaStore entry");
        }
        
        // The muxer writes the file through this descriptor, opened in write mode.
        ParcelFileDescriptor pfd = resolver.openFileDescriptor(mediaUri, "w");
        FileDescriptor fd = pfd.getFileDescriptor();
        muxer = new MediaMuxer(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        
        // Used only for logging and getOutputPath; the actual location is mediaUri.
        outputPath = Environment.DIRECTORY_MOVIES + "/EvnoTec/" + fileName;
    }

    /**
     * 尝试启动MediaMuxer
     * 当视频和音频格式都准备好，且正在录制时，启动MediaMuxer
     */
    private void tryStartMuxer() {
        // MediaMuxer accepts tracks only before start(), so this check stops a second format
        // update from adding tracks to a running or closed muxer.
        if (muxerStarted || !recording || muxer == null) {
            LogUtils.d(TAG, "[MP4] tryStartMuxer skipped: isMuxerStarted=" + muxerStarted 
                    + ", isRecording=" + recording 
                    + ", mediaMuxer=" + (muxer != null));
            return;
        }
        
        LogUtils.d(TAG, "[MP4] tryStartMuxer: videoFormat=" + (videoFormat != null) 
                + ", audioFormat=" + (audioFormat != null));
        
        // Both tracks must exist before start(), so nothing is added until both formats are
        // present. The indices returned by addTrack are kept for the write methods.
        if (videoFormat != null && audioFormat != null) {
            try {
                // 添加视频轨道
                videoTrackIndex = muxer.addTrack(videoFormat);
                // 添加音频轨道
                audioTrackIndex = muxer.addTrack(audioFormat);
                // 启动MediaMuxer
                muxer.start();
                muxerStarted = true;
                LogUtils.i(TAG, "[MP4] MediaMuxer STARTED successfully!");
                LogUtils.i(TAG, "[MP4]   ├─ Video Track Index: " + videoTrackIndex);
                LogUtils.i(TAG, "[MP4]   └─ Audio Track Index: " + audioTrackIndex);
            } catch (Exception e) {
                // On failure muxerStarted stays false, so every later write is dropped and
                // counted.
                LogUtils.e(TAG, "[MP4] Failed to start MediaMuxer: "+ e);
            }
        } else {
            LogUtils.w(TAG, "[MP4] Cannot start muxer yet - waiting for both formats. videoFormat=" 
                    + (videoFormat != null) + ", audioFormat=" + (audioFormat != null));
        }
    }


    /**
     * 更新 MediaStore 的元数据（Android 10+）
     * 在录制完成后调用，更新文件的最终信息
     */
    @SuppressLint("NewApi")
    private void updateMediaStoreMetadata() {
        // Only createMediaStoreMuxer sets mediaUri. stopRecording clears context, so this must run
        // before that reset.
        if (mediaUri == null || context == null) {
            return;
        }
        
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            
            // 计算录制时长
            long duration = System.currentTimeMillis() - startTimeMs;
            // DURATION is in milliseconds of wall time. A stop 90,500 ms after startRecording
            // stores 90500, whatever the sample timestamps say.
            values.put(MediaStore.Video.Media.DURATION, duration);
            
            // 更新视频分辨率信息
            if (videoWidth > 0 && videoHeight > 0) {
                values.put(MediaStore.Video.Media.WIDTH, videoWidth);
                values.put(MediaStore.Video.Media.HEIGHT, videoHeight);
                
                // 保存分辨率字符串（如 "1920x1080"）
                String resolution = videoWidth + "x" + videoHeight;
                values.put(MediaStore.Video.Media.RESOLUTION, resolution);
            }
            
            values.put(MediaStore.Video.Media.IS_PENDING, 0); // 标记文件完成
            
            // A null selection limits the update to the single row at mediaUri.
            resolver.update(mediaUri, values, null, null);
            LogUtils.d(TAG, "Updated MediaStore metadata: " + videoWidth + "x" + videoHeight 
                  + ", duration=" + duration + "ms");
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to update MediaStore metadata"+e);
        }
    }
/**
     * 获取输出文件路径
     */
    public String getOutputPath() {
        return outputPath;
    }

    public boolean isMuxerStarted() {
        return muxerStarted;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 设置音频格式
     */
    public void setAudioFormat(MediaFormat format) {
        // Formats that arrive before startRecording are discarded, so the encoder's output format
        // has to be delivered after recording begins.
        if (!recording) {
            return;
        }
        
        this.audioFormat = format;
        tryStartMuxer();
    }

    /**
     * 设置视频格式
     */
    public void setVideoFormat(MediaFormat format) {
        if (!recording) {
            return;
        }
        
        // A null format is stored too, and it keeps the muxer from starting until a non-null one
        // arrives.
        this.videoFormat = format;
        
        // 提取视频分辨率信息
        if (format != null) {
            // Width and height are kept for the WIDTH, HEIGHT and RESOLUTION columns written at
            // stop.
            if (format.containsKey(MediaFormat.KEY_WIDTH)) {
                videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
                videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            }
            LogUtils.d(TAG, "Video format set: " + videoWidth + "x" + videoHeight);

            // 设置视频旋转角度信息
            if (muxer != null && format.containsKey("rotation-degrees")) {
                try {
                    int rotationDegrees = format.getInteger("rotation-degrees");
                    muxer.setOrientationHint(rotationDegrees);
                    LogUtils.d(TAG, "Set orientation hint: " + rotationDegrees);
                } catch (Exception e) {
                    LogUtils.w(TAG, "Failed to set orientation hint"+ e);
                }
            }
        }
        
        tryStartMuxer();
    }

    /**
     * 开始录制（使用MediaStore）
     * 
     * @param context Context对象，用于访问MediaStore
     */
    public void startRecording(Context context) {
        LogUtils.d(TAG, "startRecording: ");
        
        // A repeated call while recording leaves the current file and muxer untouched.
        if (recording) {
            LogUtils.w(TAG, "Already recording");
            return;
        }

        // 检查存储空间
        if (!hasEnoughStorage()) {
            // recording stays false, so later format and data calls are ignored.
            LogUtils.e(TAG, "Insufficient storage space for recording");
            return;
        }

        try {
            this.context = context;
            this.startTimeMs = System.currentTimeMillis();
            
            // The timestamp has one-second resolution, so two starts within the same second
            // request the same display name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(new Date());
            String fileName = "record_" + timeStamp + ".mp4";

            createMediaStoreMuxer(context, fileName);
            // The state flags are set only after the muxer exists, so an IOException from
            // createMediaStoreMuxer leaves the recorder idle.
            recording = true;
            videoTrackIndex = -1;
            audioTrackIndex = -1;
            muxerStarted = false;

            LogUtils.d(TAG, "Recording started, output file: " + outputPath);
        } catch (IOException e) {
            LogUtils.e(TAG, "Failed to start recording"+ e);
            recording = false;
        }
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        
        if (!recording) {
            return;
        }

        try {
            // MediaMuxer.stop applies only to a started muxer. If both formats never arrived, only
            // release runs.
            if (muxerStarted && muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception e) {
                    LogUtils.e(TAG, "Failed to stop MediaMuxer"+ e);
                }
            }
        } finally {
            // The finally block makes release, the metadata update and the reset run whether or
            // not stop succeeded.
            try {
                if (muxer != null) {
                    muxer.release();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "Failed to release MediaMuxer"+ e);
            }

            try {
                // Runs after release so the row describes the finished file. It still needs
                // context, which is cleared below.
                updateMediaStoreMetadata();
            } catch (Exception e) {
                LogUtils.e(TAG, "Failed to update metadata"+ e);
            }
            
            // Returns every field checked by tryStartMuxer and the write methods to the idle
            // state. outputPath is kept for getOutputPath and the final log.
            muxer = null;
            videoTrackIndex = -1;
            audioTrackIndex = -1;
            muxerStarted = false;
            recording = false;
            videoFormat = null;
            audioFormat = null;
            context = null;
            
            LogUtils.d(TAG, "Recording stopped, file saved to: " + outputPath);
        }
    }

    /**
     * 写入音频数据
     * 调用此方法写入已编码的音频数据到MP4文件
     * 
     * @param data 音频数据
     * @param size 数据大小
     * @param pts 时间戳（毫秒）
     * @param flags 编码标志
     */
    public void writeAudioData(byte[] data, int size, int pts, int flags) {
        // The first skipped sample logs at once because lastAudioWarnTime starts at 0. Later drops
        // accumulate and are reported at most every 5000 ms, and the counter resets after each
        // report.
        if (!muxerStarted || !recording || audioTrackIndex < 0 || muxer == null) {
            droppedAudioFrames++;
            long now = System.currentTimeMillis();
            if (now - lastAudioWarnTime > 5000) {
                LogUtils.w(TAG, "[MP4] writeAudioData SKIPPED " + droppedAudioFrames 
                        + " frames! isMuxerStarted=" + muxerStarted 
                        + ", isRecording=" + recording 
                        + ", audioTrackIndex=" + audioTrackIndex);
                lastAudioWarnTime = now;
                droppedAudioFrames = 0;
            }
            return;
        }

        // Checked after the state test, so a bad buffer arriving while idle is counted as a
        // dropped frame.
        if (data == null || size <= 0) {
            LogUtils.w(TAG, "Invalid audio data");
            return;
        }

        try {
            // 创建ByteBuffer来包装数据（不复制）
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, 0, size);
            
            // 填充BufferInfo信息
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            bufferInfo.offset = 0;
            bufferInfo.size = size;
            // pts is in milliseconds. Multiplying by 1000L widens to long, so 3,000,000 ms becomes
            // 3,000,000,000 µs without passing the int limit of 2,147,483,647.
            bufferInfo.presentationTimeUs = pts * 1000L; // 转换为微秒
            bufferInfo.flags = flags;
            
            // 写入到 MediaMuxer
            muxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
        } catch (Exception e) {
            // A failed write is logged and that sample is lost, but recording continues.
            LogUtils.e(TAG, "Failed to write audio data"+e);
        }
    }

    /**
     * 写入视频数据
     * 调用此方法写入已编码的视频数据到MP4文件
     * 
     * @param data 视频数据
     * @param size 数据大小
     * @param pts 时间戳（毫秒）
     * @param flags 编码标志
     */
    public void writeVideoData(byte[] data, int size, int pts, int flags) {
        // Same rate-limited drop reporting as writeAudioData, with its own counter and timer for
        // video.
        if (!muxerStarted || !recording || videoTrackIndex < 0 || muxer == null) {
            droppedVideoFrames++;
            long now = System.currentTimeMillis();
            if (now - lastVideoWarnTime > 5000) {
                LogUtils.w(TAG, "[MP4] writeVideoData SKIPPED " + droppedVideoFrames 
                        + " frames! isMuxerStarted=" + muxerStarted 
                        + ", isRecording=" + recording 
                        + ", videoTrackIndex=" + videoTrackIndex);
                lastVideoWarnTime = now;
                droppedVideoFrames = 0;
            }
            return;
        }

        // Checked after the state test, so a bad buffer arriving while idle is counted as a
        // dropped frame.
        if (data == null || size <= 0) {
            LogUtils.w(TAG, "Invalid video data");
            return;
        }

        try {
            // 创建ByteBuffer来包装数据（不复制）
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, 0, size);
            
            // 填充BufferInfo信息
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            bufferInfo.offset = 0;
            bufferInfo.size = size;
            // Widened to long before scaling, so large millisecond timestamps do not overflow int.
            bufferInfo.presentationTimeUs = pts * 1000L; // 转换为微秒
            bufferInfo.flags = flags;
            
            // 写入到 MediaMuxer
            muxer.writeSampleData(videoTrackIndex, byteBuffer, bufferInfo);
        } catch (Exception e) {
            // A failed write is logged and that frame is lost, but later frames are still written.
            LogUtils.e(TAG, "Failed to write video data"+e);
        }
    }
}
