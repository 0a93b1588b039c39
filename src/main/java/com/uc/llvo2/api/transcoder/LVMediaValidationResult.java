package com.uc.llvo2.api.transcoder;

/**
 * Passed to LVTranscoderListener.onStop. All fields are public and mutable.
 */
public class LVMediaValidationResult {
    // 是否有效
    public boolean isValid;
    // 实际宽度
    public int actualWidth;
    // 实际高度
    public int actualHeight;
    // 实际帧率
    public float actualFrameRate;
    // 实际比特率
    public long actualBitrate;
    // 实际时长
    public long actualDurationUs;
    // 文件大小
    public long actualFileSize;
}
