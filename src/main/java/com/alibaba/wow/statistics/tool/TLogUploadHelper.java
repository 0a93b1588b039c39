/*
 * Uploads a titled log entry through TLogUploader, returning true when the call succeeds and false
 * when it throws.
 */
package com.alibaba.wow.statistics.tool;

import com.alibaba.wow.push.tlog.TLogUploader;

import java.lang.reflect.Method;

/**
 * TLog日志上传
 */
public class TLogUploadHelper {

    private TLogUploadHelper() {

    }

    public static boolean upload(String logTitle, String logContent) {
        // 通过反射调用上传接口
        try {
            // Looked up reflectively, so a missing or changed upload signature is caught as a
            // Throwable and reported as false; the result callback is passed as null.
            Method uploadMethod = TLogUploader.class.getDeclaredMethod("upload", String.class, String.class, TLogUploader.Result.class);
            uploadMethod.invoke(null, logTitle, logContent, null);
            return true;
        } catch (Throwable e) {
            StatisticsLog.logError("TLogUploadHelper", "uploadTLog error:" + e.getMessage());
        }
        return false;
    }
}
