/*
 * Wraps a native gesture recognizer, held as an opaque pointer in one shared instance. create
 * reads a JSON asset into a GestureConfig, passes it to the native library and keeps the returned
 * pointer. processData then feeds three-axis sensor samples to that recognizer, with timestamps
 * converted to UTC milliseconds, and destroy frees it. nativeRecognizerPtr and isInitialized are
 * set together in create and cleared together in destroy, and the process and destroy paths check
 * them before calling native code. Calls go create, then processData any number of times, then
 * destroy; calling create again destroys the previous recognizer first.
 */
package com.alipay.glass.imu;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureRecognizer {
    private static final String TAG = "GestureRecognizer";
    /**
     * Opaque handle returned by nativeCreateRecognizer; 0 means no native recognizer exists.
     */
    private long nativeRecognizerPtr = 0;
    /**
     * Built eagerly, so every caller shares this one instance and the single native recognizer it
     * holds.
     */
    private static final GestureRecognizer instance = new GestureRecognizer();
    private boolean isInitialized = false;

    // 静态初始化块,加载native库
    static {
        // A load failure is only logged; the native methods then throw UnsatisfiedLinkError, which
        // create catches and turns into false.
        try {
            System.loadLibrary("imu");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "无法加载手势识别库: " + e.getMessage());
        }
    }

    // 私有构造函数,防止外部实例化
    private GestureRecognizer() {
    }

    /**
     * 获取单例实例
     */
    public static GestureRecognizer getInstance() {
        return instance;
    }

    /**
     * Maps a timestamp on the SystemClock.elapsedRealtimeNanos clock to UTC milliseconds by adding
     * its offset from now to the current wall time: a sample 5,000,000 ns old gives an offset of
     * -5 ms, so the result is currentTimeMillis() - 5.
     */
    private long getSensorTimeStamp(long systemTimeStamp) {
        // 将系统时间戳转换为UTC毫秒级时间戳
        long currentUtcTimeMillis = System.currentTimeMillis(); // 当前UTC毫秒时间戳
        long timeDiffNanos = systemTimeStamp - SystemClock.elapsedRealtimeNanos(); // 纳秒级时间差
        // Integer division truncates toward zero, so any part of the offset under 1 ms is dropped.
        long timeDiffMillis = timeDiffNanos / 1_000_000; // 转换为毫秒级
        return currentUtcTimeMillis + timeDiffMillis;
    }

    /**
     * 从assets文件夹中解析JSON文件
     */
    private static JSONObject loadJsonFromAssets(Context context, String fileName) {
        // Returns null for a null context, a missing or unreadable asset, or invalid JSON; create
        // handles all three the same way.
        if (context == null) {
            Log.e(TAG, "Context不能为null");
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which JSON accepts because newlines are
                // only whitespace between tokens.
                sb.append(line);
            }
            return new JSONObject(sb.toString());
        } catch (IOException e) {
            Log.e(TAG, "读取配置文件失败: " + e.getMessage());
            return null;
        } catch (JSONException e) {
            Log.e(TAG, "解析JSON失败: " + e.getMessage());
            return null;
        } finally {
            // reader stays null if open fails, so only a wrapped stream is closed here; closing
            // the reader also closes the asset stream beneath it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "关闭流失败: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 初始化识别器
     *
     * @param context 上下文
     */
    public boolean create(Context context, String configFileName) {
        // The earlier native recognizer is freed before its pointer field is overwritten by the
        // new one.
        if (isInitialized) {
            destroy();
        }

        // 从JSON配置文件创建配置
        GestureConfig config;
        JSONObject jsonObject = loadJsonFromAssets(context, configFileName);
        // A failed load returns before any native call and leaves the recognizer uninitialized;
        // any previous one has already been destroyed above.
        if (jsonObject != null) {
            config = GestureConfig.fromJson(jsonObject);
        } else {
            Log.e(TAG, "无法加载配置文件: " + configFileName);
            return false;
        }

        try {
            nativeRecognizerPtr = nativeCreateRecognizer(config);
            // A zero pointer from native code signals failure, and isInitialized records whether
            // the pointer is nonzero.
            isInitialized = (nativeRecognizerPtr != 0);
            if (!isInitialized) {
                Log.e(TAG, "手势识别器创建失败");
            }
            return isInitialized;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "无法调用本地方法: " + e.getMessage());
            return false;
        }
    }

    /**
     * 销毁识别器
     */
    public void destroy() {
        // Does nothing when no recognizer exists, so calls after the first have no effect.
        if (isInitialized && nativeRecognizerPtr != 0) {
            try {
                nativeDestroyRecognizer(nativeRecognizerPtr);
            } catch (Exception e) {
                Log.e(TAG, "销毁识别器时出错: " + e.getMessage());
            } finally {
                nativeRecognizerPtr = 0;
                isInitialized = false;
            }
        }
    }

    /**
     * Frees the native recognizer if this object is garbage collected while still initialized.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            destroy();
        } finally {
            super.finalize();
        }
    }

    /**
     * 获取本地识别器指针
     *
     * @return 本地识别器指针
     */
    public long getNativeRecognizerPtr() {
        // Raw handle; it is 0 before create succeeds and after destroy.
        return nativeRecognizerPtr;
    }

    /**
     * 检查识别器是否已初始化
     *
     * @return 是否已初始化
     */
    public boolean isInitialized() {
        // Checks both fields, matching the guard in processData.
        return isInitialized && nativeRecognizerPtr != 0;
    }

    /**
     * 处理传感器数据
     *
     * @param sensorType 传感器类型
     * @param timestamp  时间戳
     * @param data       传感器数据 [x, y, z]
     * @return 手势识别结果
     */
    public GestureResult processData(int sensorType, long timestamp, float[] data) {
        // Returns null rather than throwing when uninitialized, when data is not exactly three
        // values [x, y, z], or when the call throws an Exception, so callers must null-check every
        // result.
        if (!isInitialized || nativeRecognizerPtr == 0) {
            Log.w(TAG, "识别器未初始化");
            return null;
        }

        if (data == null || data.length != 3) {
            return null;
        }

        try {
            // 将float数组转换为double数组，因为native方法需要double类型
            double[] doubleData = new double[data.length];
            // Widening float to double is exact, so no precision is lost.
            for (int i = 0; i < data.length; i++) {
                doubleData[i] = data[i];
            }
            // timestamp is taken to be on the elapsedRealtimeNanos clock, as getSensorTimeStamp
            // assumes, and reaches native code as UTC milliseconds.
            return nativeProcessData(nativeRecognizerPtr, sensorType, getSensorTimeStamp(timestamp), doubleData);
        } catch (Exception e) {
            Log.e(TAG, "处理数据时出错: " + e.getMessage());
            return null;
        }
    }

    // 本地方法声明

    private native long nativeCreateRecognizer(GestureConfig config);

    /**
     * Must receive a pointer from nativeCreateRecognizer that has not been destroyed yet; destroy
     * keeps this rule by zeroing the field afterwards.
     */
    private native void nativeDestroyRecognizer(long recognizerPtr);

    /**
     * Called from processData with the three axis values as doubles and a UTC millisecond
     * timestamp.
     */
    private native GestureResult nativeProcessData(long recognizerPtr, int sensorType, long timestamp, double[] data);

    /**
     * Holds the tuning values passed to nativeCreateRecognizer; each public field starts at its
     * DEFAULT_ constant, and fromJson overwrites it from the JSON key with the same name.
     */
    public static class GestureConfig {

        /* 需要和native定义一致 */

        /* JSON字段默认值定义 */
        private static final double DEFAULT_SAMPLING_RATE = 100.0;      // 默认采样率100Hz
        private static final int DEFAULT_DETECTION_WINDOW = 100;        // 默认检测窗口100
        private static final double DEFAULT_NOD_PROMINENCE = 10.0;      // 默认点头突出度10
        private static final double DEFAULT_NOD_WIDTH_MIN = 5.0;        // 默认点头最小宽度5
        private static final double DEFAULT_NOD_WIDTH_MAX = 70.0;       // 默认点头最大宽度70
        private static final double DEFAULT_NOD_HEIGHT_MIN = -20.0;     // 默认点头最小高度-20
        private static final double DEFAULT_NOD_HEIGHT_MAX = 90.0;      // 默认点头最大高度90
        private static final double DEFAULT_SHAKE_PROMINENCE = 10.0;    // 默认摇头突出度10
        private static final double DEFAULT_SHAKE_WIDTH_MIN = 5.0;      // 默认摇头最小宽度5
        private static final double DEFAULT_SHAKE_WIDTH_MAX = 50.0;     // 默认摇头最大宽度50
        private static final double DEFAULT_NOD_VEL_PROMINENCE = 80.0;  // 默认点头速度突出度80
        private static final double DEFAULT_NOD_VEL_WIDTH_MIN = 5.0;    // 默认点头速度最小宽度5
        private static final double DEFAULT_NOD_VEL_WIDTH_MAX = 70.0;   // 默认点头速度最大宽度70
        private static final double DEFAULT_NOD_VEL_HEIGHT_MIN = 80.0; // 默认点头速度最小高度80
        private static final double DEFAULT_NOD_VEL_HEIGHT_MAX = 1000.0;// 默认点头速度最大高度1000
        private static final double DEFAULT_SHAKE_VEL_PROMINENCE = 100.0;// 默认摇头速度突出度100
        private static final double DEFAULT_SHAKE_VEL_WIDTH_MIN = 5.0;  // 默认摇头速度最小宽度5
        private static final double DEFAULT_SHAKE_VEL_WIDTH_MAX = 50.0; // 默认摇头速度最大宽度50
        private static final double DEFAULT_SHAKE_VEL_HEIGHT_MIN = 90.0;// 默认摇头速度最小高度90
        private static final double DEFAULT_SHAKE_VEL_HEIGHT_MAX = 1000.0;// 默认摇头速度最大高度1000
        private static final double DEFAULT_ROTATION_ROLL = 0.0;        // 默认翻滚角度0
        private static final double DEFAULT_ROTATION_PITCH = 0.0;       // 默认俯仰角度0
        private static final double DEFAULT_ROTATION_YAW = 0.0;         // 默认偏航角度0
        private static final double DEFAULT_MAHONY_KP = 1.0;           // 默认Mahony算法系数
        private static final double DEFAULT_MAHONY_KI = 0.05;           // 默认Mahony算法系数
        // 采样率
        public double sampling_rate = DEFAULT_SAMPLING_RATE;
        // 检测窗口
        public int detection_window = DEFAULT_DETECTION_WINDOW;
        // 识别点头参数
        public double nod_prominence = DEFAULT_NOD_PROMINENCE;
        public double nod_width_min = DEFAULT_NOD_WIDTH_MIN;
        public double nod_width_max = DEFAULT_NOD_WIDTH_MAX;
        public double nod_height_min = DEFAULT_NOD_HEIGHT_MIN;
        public double nod_height_max = DEFAULT_NOD_HEIGHT_MAX;
        // 识别摇头参数
        public double shake_prominence = DEFAULT_SHAKE_PROMINENCE;
        public double shake_width_min = DEFAULT_SHAKE_WIDTH_MIN;
        public double shake_width_max = DEFAULT_SHAKE_WIDTH_MAX;
        // 识别点头速度参数
        public double nod_vel_prominence = DEFAULT_NOD_VEL_PROMINENCE;
        public double nod_vel_width_min = DEFAULT_NOD_VEL_WIDTH_MIN;
        public double nod_vel_width_max = DEFAULT_NOD_VEL_WIDTH_MAX;
        public double nod_vel_height_min = DEFAULT_NOD_VEL_HEIGHT_MIN;
        public double nod_vel_height_max = DEFAULT_NOD_VEL_HEIGHT_MAX;
        // 识别摇头速度参数
        public double shake_vel_prominence = DEFAULT_SHAKE_VEL_PROMINENCE;
        public double shake_vel_width_min = DEFAULT_SHAKE_VEL_WIDTH_MIN;
        public double shake_vel_width_max = DEFAULT_SHAKE_VEL_WIDTH_MAX;
        public double shake_vel_height_min = DEFAULT_SHAKE_VEL_HEIGHT_MIN;
        public double shake_vel_height_max = DEFAULT_SHAKE_VEL_HEIGHT_MAX;
        // 旋转角度
        public double rotation_roll = DEFAULT_ROTATION_ROLL;
        public double rotation_pitch = DEFAULT_ROTATION_PITCH;
        public double rotation_yaw = DEFAULT_ROTATION_YAW;
        // Mahony算法参数
        public double mahony_kp = DEFAULT_MAHONY_KP;
        public double mahony_ki = DEFAULT_MAHONY_KI;

        /**
         * 从JSON对象创建配置
         * @param jsonObject JSON配置对象
         * @return 配置对象
         */
        public static GestureConfig fromJson(JSONObject jsonObject) {
            // A null object yields an all-default config; create never passes null, because it
            // checks first.
            if (jsonObject == null) {
                return new GestureConfig();
            }

            GestureConfig config = new GestureConfig();
            try {
                // optDouble and optInt return the given default when a key is missing or its value
                // cannot be read as a number, so a partial JSON file overrides only the keys it
                // contains.
                config.sampling_rate = jsonObject.optDouble("sampling_rate", GestureRecognizer.GestureConfig.DEFAULT_SAMPLING_RATE);
                config.detection_window = jsonObject.optInt("detection_window", GestureRecognizer.GestureConfig.DEFAULT_DETECTION_WINDOW);

                config.nod_prominence = jsonObject.optDouble("nod_prominence", GestureRecognizer.GestureConfig.DEFAULT_NOD_PROMINENCE);
                config.nod_width_min = jsonObject.optDouble("nod_width_min", GestureRecognizer.GestureConfig.DEFAULT_NOD_WIDTH_MIN);
                config.nod_width_max = jsonObject.optDouble("nod_width_max", GestureRecognizer.GestureConfig.DEFAULT_NOD_WIDTH_MAX);
                config.nod_height_min = jsonObject.optDouble("nod_height_min", GestureRecognizer.GestureConfig.DEFAULT_NOD_HEIGHT_MIN);
                config.nod_height_max = jsonObject.optDouble("nod_height_max", GestureRecognizer.GestureConfig.DEFAULT_NOD_HEIGHT_MAX);

                config.shake_prominence = jsonObject.optDouble("shake_prominence", GestureRecognizer.GestureConfig.DEFAULT_SHAKE_PROMINENCE);
                config.shake_width_min = jsonObject.optDouble("shake_width_min", GestureRecognizer.GestureConfig.DEFAULT_SHAKE_WIDTH_MIN);
                config.shake_width_max = jsonObject.optDouble("shake_width_max", GestureRecognizer.GestureConfig.DEFAULT_SHAKE_WIDTH_MAX);

                config.nod_vel_prominence = jsonObject.optDouble("nod_vel_prominence", GestureRecognizer.GestureConfig.DEFAULT_NOD_VEL_PROMINENCE);
                config.nod_vel_width_min = jsonObject.optDouble("nod_vel_width_min", GestureRecognizer.GestureConfig.DEFAULT_NOD_VEL_WIDTH_MIN);
                config.nod_vel_width_max = jsonObject.optDouble("nod_vel_width_max", GestureRecognizer.GestureConfig.DEFAULT_NOD_VEL_WIDTH_MAX);
                config.nod_vel_height_min = jsonObject.optDouble("nod_vel_height_min", GestureRecognizer.GestureConfig.DEFAULT_NOD_VEL_HEIGHT_MIN);
                config.nod_vel_height_max = jsonObject.optDouble("nod_vel_height_max", GestureRecognizer.GestureConfig.DEFAULT_NOD_VEL_HEIGHT_MAX);

                config.shake_vel_prominence = jsonObject.optDouble("shake_vel_prominence", GestureRecognizer.GestureConfig.DEFAULT_SHAKE_VEL_PROMINENCE);
                config.shake_vel_width_min = jsonObject.optDouble("shake_vel_width_min", GestureRecognizer.GestureConfig.DEFAULT_SHAKE_VEL_WIDTH_MIN);
                config.shake_vel_width_max = jsonObject.optDouble("shake_vel_width_max", GestureRecognizer.GestureConfig.DEFAULT_SHAKE_VEL_WIDTH_MAX);
                config.shake_vel_height_min = jsonObject.optDouble("shake_vel_height_min", GestureRecognizer.GestureConfig.DEFAULT_SHAKE_VEL_HEIGHT_MIN);
                config.shake_vel_height_max = jsonObject.optDouble("shake_vel_height_max", GestureRecognizer.GestureConfig.DEFAULT_SHAKE_VEL_HEIGHT_MAX);

                config.rotation_roll = jsonObject.optDouble("rotation_roll", GestureRecognizer.GestureConfig.DEFAULT_ROTATION_ROLL);
                config.rotation_pitch = jsonObject.optDouble("rotation_pitch", GestureRecognizer.GestureConfig.DEFAULT_ROTATION_PITCH);
                config.rotation_yaw = jsonObject.optDouble("rotation_yaw", GestureRecognizer.GestureConfig.DEFAULT_ROTATION_YAW);
                config.mahony_kp = jsonObject.optDouble("mahony_kp", GestureRecognizer.GestureConfig.DEFAULT_MAHONY_KP);
                config.mahony_ki = jsonObject.optDouble("mahony_ki", GestureRecognizer.GestureConfig.DEFAULT_MAHONY_KI);
            } catch (Exception e) {
                Log.e(TAG, "解析JSON配置失败: " + e.getMessage());
            }
            return config;
        }
    }
}
