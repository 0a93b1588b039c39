package com.alipay.api;

import com.alipay.glass.log.Log;

/**
 * Finger detector of the glasses camera. Its engine is a native library that does not exist here
 * (plain stand-in): opening a model fails, so callers skip finger detection, and no frame yields hands.
 */
public class AiGlassDetector {
    private static final String TAG = "AiGlassDetector";
    private static volatile boolean sOpen;

    /** Loads a model for the given backend (0 cpu, 1 dsp); false when the native engine is missing. */
    public static boolean DetectorOpen(int backend, String modelPath, String htpSoPath, String systemSoPath,
                                       String skelSoPath) {
        Log.w(TAG, "DetectorOpen backend=" + backend + " model=" + modelPath + ": no native detector");
        sOpen = false;
        return false;
    }

    /** Null while no model is open. */
    public static DectectorResults DetectorProcess(byte[] data, int stride, int height) {
        if (!sOpen || data == null) {
            return null;
        }
        return new DectectorResults();
    }

    public static void DetectorClose() {
        sOpen = false;
    }
}
