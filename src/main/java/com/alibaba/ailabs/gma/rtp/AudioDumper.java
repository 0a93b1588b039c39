/*
 * Saves raw audio payload bytes to a file. startDump opens a new timestamped .aac file under the
 * public Downloads/AudioDump folder and raises the dumping flag. writeAudioData appends and
 * flushes each chunk only while that flag is up and a stream is open. stopDump flushes, closes and
 * drops the stream. The flag is atomic, so isDumping can be read from any thread.
 */
package com.alibaba.ailabs.gma.rtp;

import android.os.Environment;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频数据dump工具
 * 将接收到的音频数据保存到文件中
 */
public class AudioDumper {
    private static final String TAG = "AudioDumper";
    
    private FileOutputStream outputStream;
    private String dumpFilePath;
    private AtomicBoolean dumping = new AtomicBoolean(false);
    
    /**
     * 开始dump
     */
    public void startDump() {
        try {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream constructor throws an IOException, and the catch leaves dumping
            // false.
            File dumpDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AudioDump");
            if (!dumpDir.exists()) {
                dumpDir.mkdirs();
            }
            
            // The name has one-second resolution, so two starts in the same second open the same
            // file, and the second open truncates it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String timestamp = sdf.format(new Date());
            String filename = "audio_" + timestamp + ".aac";
            
            File dumpFile = new File(dumpDir, filename);
            dumpFilePath = dumpFile.getAbsolutePath();
            outputStream = new FileOutputStream(dumpFile);
            dumping.set(true);
            
            LogUtils.i(TAG, "Start dumping audio to: " + dumpFilePath);
        } catch (IOException e) {
            LogUtils.e(TAG, "Failed to start audio dump: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 停止dump
     */
    public void stopDump() {
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
                dumping.set(false);
                LogUtils.i(TAG, "Audio dump completed: " + dumpFilePath);
            } catch (IOException e) {
                LogUtils.e(TAG, "Failed to close audio dump: " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Clearing the stream in finally stops writeAudioData even when close throws and
                // dumping is left set, because it also checks for a null stream.
                outputStream = null;
            }
        }
    }
    
    /**
     * 写入音频数据
     */
    public void writeAudioData(byte[] data) {
        if (!dumping.get() || outputStream == null || data == null) {
            return;
        }
        
        try {
            outputStream.write(data);
            // Flushing each chunk keeps the file current if stopDump is never reached.
            outputStream.flush();
        } catch (IOException e) {
            LogUtils.e(TAG, "Failed to dump audio data: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 获取dump文件路径
     */
    public String getDumpFilePath() {
        return dumpFilePath;
    }
    
    /**
     * 是否正在dump
     */
    public boolean isDumping() {
        return dumping.get();
    }
}
