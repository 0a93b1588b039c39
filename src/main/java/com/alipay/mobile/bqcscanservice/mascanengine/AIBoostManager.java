/*
 * Finds the xnn native library and prepares the bundled AI models for the MaDecode decoder. init
 * resolves the library path through this class's class loader, then registers four fixed model
 * entries. It then starts a background thread that copies each model file from assets into a
 * "scanSDKModels" folder and, only if every copy yields a path, registers each model with
 * MaDecode.AISetupJ. The xnnPath field and the modelConfigs list are shared with that thread.
 * destroy uninstalls the AI models through MaDecode with no check on whether setup finished.
 */
package com.alipay.mobile.bqcscanservice.mascanengine;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.ma.MaLogger;
import com.alipay.ma.decode.MaDecode;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AIBoostManager {
    public static final String TAG = "AIBoostManager";
    public static final String XNN_SO_NAME = "xnn";

    /**
     * Application-level context taken in the constructor; the setup thread uses it for the asset
     * copies.
     */
    private Context applicationContext;
    /**
     * Appended to by each init call without clearing, so a second init adds the four entries
     * again.
     */
    private final List<ModelConfig> modelConfigs = new ArrayList<>();
    /**
     * Set by initNecessarySo and passed unchanged to every AISetupJ call, even when null.
     */
    private String xnnPath;

    private static class ModelConfig {
        public String modelName;
        public String modelConfig;
        public String modelFileName;
        public String modelPath;
    }

    public AIBoostManager(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * Asks the class loader of clazz where lib<soName> would be loaded from, e.g. "xnn" maps to a
     * libxnn.so path. Returns null for a null context, an empty name, no match, or any thrown
     * error, including a loader that is not a BaseDexClassLoader. A path whose file is missing is
     * still returned and only logged.
     */
    private static String findNativeLibraryPath(Context context, String soName, Class<?> clazz) {
        if(context == null || TextUtils.isEmpty(soName)) {
            return null;
        }

        try {
            String path = null;
            BaseDexClassLoader classLoader = (BaseDexClassLoader) clazz.getClassLoader();
            if(classLoader != null) {
                path = classLoader.findLibrary(soName);
                if(!TextUtils.isEmpty(path)) {
                    if(!new File(path).exists()) {
                        MaLogger.i(TAG, "so not exists");
                    }
                    return path;
                }
            }
        } catch (Throwable t) {
            MaLogger.e(TAG, "findNativeLibraryPath failed", t);
        }
        return null;
    }

    /**
     * Four fixed entries; a modelConfig of "null" is the literal text, not a Java null.
     */
    private void initNecessaryModelConfigs() {
        ModelConfig yolo5TinyConfig = new ModelConfig();
        yolo5TinyConfig.modelFileName = "yolov5_tiny.xnn";
        yolo5TinyConfig.modelName = "yolov5_tiny";
        yolo5TinyConfig.modelConfig = "common:xnnnextgen=1,graysw=0";
        modelConfigs.add(yolo5TinyConfig);

        ModelConfig yolo5TinyConfig2 = new ModelConfig();
        yolo5TinyConfig2.modelFileName = "iotImageEnhance.xnn";
        yolo5TinyConfig2.modelName = "iotImageEnhance";
        yolo5TinyConfig2.modelConfig = "common:cpunum=1,xnnnextgen=1,graysw=0|xNNSec:enginenames=xInt8$";
        modelConfigs.add(yolo5TinyConfig2);

        ModelConfig yolo5TinyConfig3 = new ModelConfig();
        yolo5TinyConfig3.modelFileName = "sr_v20260108.tflite";
        yolo5TinyConfig3.modelName = "SR_TF";
        yolo5TinyConfig3.modelConfig = "null";
        modelConfigs.add(yolo5TinyConfig3);

        ModelConfig yolo5TinyConfig4 = new ModelConfig();
        yolo5TinyConfig4.modelFileName = "detect_v20251021.tflite";
        yolo5TinyConfig4.modelConfig = "null";
        yolo5TinyConfig4.modelName = "DETECT_TF";
        modelConfigs.add(yolo5TinyConfig4);

        // Copying runs off the caller's thread, so init returns before the models are registered.
        new Thread(){
            @Override
            public void run() {
                setEngineConfig(applicationContext);
            }
        }.start();
    }

    /**
     * Order matters: xnnPath must be set before the setup thread reads it for AISetupJ.
     */
    public void init() {
        initNecessarySo();
        initNecessaryModelConfigs();
    }

    private void initNecessarySo() {
        xnnPath = findNativeLibraryPath(applicationContext, XNN_SO_NAME, getClass());
    }

    private void setEngineConfig(Context context) {
        // set model paths
        for (int i = 0; i < modelConfigs.size(); i++) {
            ModelConfig modelConfig = modelConfigs.get(i);
            modelConfig.modelPath = FileUtils.copyFileFromAssets(context, modelConfig.modelFileName, "scanSDKModels");
        }

        // check model paths
        boolean isAllModelPathSet = true;
        // One failed copy (an empty path) stops every model from being registered, including those
        // that copied.
        for (int i = 0; i < modelConfigs.size(); i++) {
            if (TextUtils.isEmpty(modelConfigs.get(i).modelPath)) {
                isAllModelPathSet = false;
                break;
            }
        }

        if(!isAllModelPathSet) {
            return;
        }

        // set engine config
        for (int i = 0; i < modelConfigs.size(); i++) {
            // The model name is uppercased, e.g. "yolov5_tiny" becomes "YOLOV5_TINY", while
            // "SR_TF" stays unchanged.
            MaDecode.AISetupJ(modelConfigs.get(i).modelPath, modelConfigs.get(i).modelConfig, xnnPath, modelConfigs.get(i).modelName.toUpperCase());
        }
    }

    public void destroy() {
        MaDecode.AIUninstall();
    }
}
