/*
 * Singleton screenshot listener that, for each detected screenshot, writes a debug log and uploads
 * a TLog entry naming the screen the user was on. The screen is the simple class name of the
 * current activity.
 */
package com.alibaba.wow.statistics.screenshot;

import android.app.Activity;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.statistics.tool.StatisticsLog;
import com.alibaba.wow.statistics.tool.TLogUploadHelper;

public class ScreenshotLogUpload implements ScreenshotCaptureListener {

    private static final ScreenshotLogUpload INSTANCE = new ScreenshotLogUpload();

    private ScreenshotLogUpload() {

    }

    public static ScreenshotLogUpload getInstance() {
        return INSTANCE;
    }

    @Override
    public void onScreenshotCaptured(String path) {
        // Falls back to "WowApp" when there is no current activity, so the message always names
        // some screen.
        String className = "WowApp";
        Activity currentActivity = WowApp.getCurrentActivity();
        if (currentActivity != null) {
            className = currentActivity.getClass().getSimpleName();
        }
        StatisticsLog.logDebug("ScreenshotLogUpload", "截屏日志上报 >> " + className);
        // 上传TLog日志
        String logTitle = "截屏日志上报";
        String logContent = "用户在 " + className + " 触发了截屏操作";
        // The upload result is ignored; TLogUploadHelper catches its own failures and returns
        // false.
        TLogUploadHelper.upload(logTitle, logContent);
    }
}
