/*
 * Callback invoked with the file path of each detected system screenshot.
 */
package com.alibaba.wow.statistics.screenshot;

/**
 * 检测到系统界面截图后的事件监听
 */
public interface ScreenshotCaptureListener {

    void onScreenshotCaptured(String path);
}
