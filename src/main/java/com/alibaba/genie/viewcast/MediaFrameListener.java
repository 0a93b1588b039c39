package com.alibaba.genie.viewcast;

/**
 * 媒体帧监听器
 */
public interface MediaFrameListener {
    /**
     * 视频帧回调
     * @param data 视频帧数据
     * @param pts PTS时间戳
     */

    void onVideoFrame(String type, byte[] data, long pts, long timeRecordStr);
    
    /**
     * 音频帧回调
     * @param data 音频帧数据
     * @param pts PTS时间戳
     */
    void onAudioFrame(byte[] data, long pts, long timeRecordStr);
}
