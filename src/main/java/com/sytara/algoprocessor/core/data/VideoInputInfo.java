/*
 * Mutable description of an input video: timestamp, duration, source and output dimensions, type
 * and device strings, and per-camera frame-append limits.
 */
package com.sytara.algoprocessor.core.data;

public class VideoInputInfo {

    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 时长
     */
    public double duration;

    /**
     * 视频宽度
     */
    public int width;

    /**
     * 视频高度
     */
    public int height;

    /**
     * 输出视频宽度
     */
    public int outWidth;

    /**
     * 输出视频高度
     */
    public int outHeight;

    /**
     * 类型
     */
    public String type;

    /**
     * 设备
     */
    public String device;

    /**
     * 前摄支持最大补帧数
     */
    public int frontAppendNum;

    /**
     * 后摄支持最大补帧数
     */
    public int backAppendNum;

    /**
     * Prints every field for logging, quoting the two strings.
     */
    @Override
    public String toString() {
        return "VideoInputInfo{" +
                "timestamp=" + timestamp +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", outWidth=" + outWidth +
                ", outHeight=" + outHeight +
                ", type='" + type + '\'' +
                ", device='" + device + '\'' +
                ", frontAppendNum=" + frontAppendNum +
                ", backAppendNum=" + backAppendNum +
                '}';
    }
}
