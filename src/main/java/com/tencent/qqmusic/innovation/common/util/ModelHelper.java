/*
 * Reports whether the running device matches a short list of models. It returns true when the
 * device name contains "mx4", and otherwise true when the model string contains any listed entry.
 * isKnownModel and isKnownDevice perform the same checks and logging.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.tencent.qqmusic.innovation.common.logging.MLog;

/**
 * 根据 Build.MODEL 和 Build.DEVICE 判断是否属于已知机型
 */

public class ModelHelper {
    private static final String TAG = "ModelHelper";

    /**
     * Entries are matched as case-sensitive substrings, so "MI" also matches any model containing
     * "MI", such as "MI 2S".
     */
    private static final String[] knownModels = {"SM-G9250", "MI 2S", "LT26i", "GT-I9300", "vivo X5S L", "MI"};

    public static boolean isKnownModel() throws Throwable {
        MLog.i(TAG, "Build.MODEL:" + Build.getMODEL() + " Build" + ".DEVICE:" + android.os.Build.DEVICE);
        if (isMx4Device()) {
            return true;
        }
        // An empty or null model cannot match and returns false.
        if (TextUtils.isEmpty(Build.getMODEL())) {
            return false;
        }

        for (String model : knownModels) {
            if (Build.getMODEL().contains(model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKnownDevice() throws Throwable {
        MLog.i(TAG, "Build.MODEL:" + Build.getMODEL() + " Build.DEVICE:" + android.os.Build.DEVICE);

        if (isMx4Device()) {
            return true;
        }
        if (TextUtils.isEmpty(Build.getMODEL())) {
            return false;
        }

        for (String model : knownModels) {
            if (Build.getMODEL().contains(model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMx4Device() {
        // Checks the device name rather than the model, and the match is case-sensitive.
        if (android.os.Build.DEVICE.contains("mx4")) {
            MLog.r(TAG, "isMx4");
            return true;
        }
        return false;
    }
}
