/*
 * Wraps an AgseJni instance so that 16-bit little-endian PCM bytes can go through its Process call
 * and come back as bytes. init must succeed first, and encode returns null until it does. init
 * makes sure a model file exists under the app's files directory, copying it from assets when
 * absent. It then builds the AgseJni with the caller's mic config, stores the mic count and sets
 * the initialized flag. encode, init and release are synchronized on the instance, so release
 * cannot interleave with a running Process call, and init may run again after release.
 */
package com.alipay.glass.audio;

import android.content.Context;

import com.alipay.agse.AgseJni;
import com.alipay.agse.AgseParams;
import com.alipay.glass.log.Log;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.zoloz.common.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AgseEncoder {
    /**
     * Resolves to "rawDta.agse" through getCodeName.
     */
    private static final String TAG = "rawDta." + getCodeName();
    private static final String MODEL_VERSION = "2";

    /**
     * encode refuses to run before init succeeds, and init overwrites this value, so the default 4
     * never reaches Process.
     */
    private int micNum = 4;

    private AgseJni mAgseJni;

    private boolean mInitialized = false;

    /**
     * 将byte[]转换为short[]
     */
    private static short[] bytesToShorts(byte[] bytes) {
        if(bytes == null || bytes.length == 0) {
            return new short[0];
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Integer division drops a trailing odd byte: 7 bytes yield 3 shorts. Little-endian order
        // turns bytes {0x34, 0x12} into 0x1234.
        short[] shorts = new short[bytes.length / 2];
        for(int i = 0; i < shorts.length; i++) {
            shorts[i] = buffer.getShort();
        }
        return shorts;
    }

    public static String getCodeName()
    {
        return "agse";
    }

    private static String getModelDir(Context context) {
        if (context == null) return null;
        // The model directory is <filesDir>/agse, and it returns null when there is no context.
        return context.getFilesDir() + File.separator + getCodeName();
    }
    private static String getModelPath(Context context) {
        // The model file sits at <filesDir>/agse/2/dest_ant_agse.bin. Changing MODEL_VERSION
        // changes the path, so the existence check below fails and the directory is rebuilt.
        return getModelDir(context) + File.separator + MODEL_VERSION + File.separator + "dest_ant_agse.bin";
    }

    /**
     * 从 assets 中加载模型文件到应用内部存储
     *
     * @return 始终返回 true
     */
    private boolean loadModelFromAssets(Context context) {
        String modelDir = getModelDir(context);
        String destPath = getModelPath(context);
        // A file already at the versioned path skips the copy. Otherwise the whole agse directory,
        // including folders for other versions, is removed before the asset is copied in.
        if (Files.exists(Paths.get(destPath))) {
            Log.i(TAG, destPath + " not update");
            return true;
        }

        File dir = new File(modelDir);
        if(dir.exists()) {
            FileUtils.removeFile(dir, true);
        }
        AndroidCameraUtil.copyAsset2File(context, "models/ant_rayneov4_model_v1.2.bin", destPath);

        return true;
    }

    private static byte[] shortsToBytes(short[] shorts) {
        if(shorts == null || shorts.length == 0) {
            return new byte[0];
        }
        // Each short becomes two bytes, low byte first, which mirrors bytesToShorts so even-length
        // input round-trips unchanged.
        ByteBuffer buffer = ByteBuffer.allocate(shorts.length * 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for(short s : shorts) {
            buffer.putShort(s);
        }
        return buffer.array();
    }

    public synchronized byte[] encode(byte pcmData[]) {
        if(!mInitialized) {
            Log.e(TAG, "AgseEncoder not initialized");
            return null;
        }

        if(pcmData == null || pcmData.length == 0) {
            return null;
        }

        try {
            // 调用 JNI Process 方法
            short[] input_shorts = bytesToShorts(pcmData);
            // Every call passes the mic count stored by init along with the whole buffer.
            short[] output_shorts = mAgseJni.Process(micNum, input_shorts);

            // A null from Process, an exception and empty input all reach the caller as null, so a
            // null result does not say which case occurred.
            if(output_shorts == null) {
                Log.w(TAG, "AGSE Process returned null");
                return null;
            }

            // 将 short[] 转换为 byte[] 返回
            byte[] output = shortsToBytes(output_shorts);

            return output;

        } catch (Exception e) {
            Log.e(TAG, "Failed to encode PCM data: " + e.getMessage(), e);
            return null;
        }
    }

    public synchronized boolean init(Context context, int micConfig[], int micNum) {
        // A repeat call returns true without rebuilding and ignores the new micConfig and micNum.
        // To change them, call release first.
        if(mInitialized) {
            Log.w(TAG, "AgseEncoder already initialized");
            return true;
        }

        try {
            // 从 assets 加载模型文件
            boolean result = loadModelFromAssets(context);
            if (!result) {
                Log.e(TAG, "Failed to load AGSE model from assets");
                return false;
            }
            // 初始化 AGSE JNI
            mAgseJni = new AgseJni(micConfig, AgseParams.v4_gain_config, getModelPath(context));
            this.micNum = micNum;
            // The flag is set last, so an exception while building AgseJni leaves the encoder
            // uninitialized and encode refusing input.
            mInitialized = true;
            Log.i(TAG, "AgseEncoder initialized successfully");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to init AgseEncoder: " + e.getMessage(), e);
            return false;
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public synchronized void release() {
        if(mAgseJni != null) {
            try {
                // Errors from Release are only logged. The reference and flag are cleared either
                // way, so init can run again.
                mAgseJni.Release();
            } catch (Exception e) {
                Log.e(TAG, "Failed to release native encoder: " + e.getMessage(), e);
            }
            mAgseJni = null;
        }
        mInitialized = false;
        Log.i(TAG, "AgseEncoder released");
    }
}
