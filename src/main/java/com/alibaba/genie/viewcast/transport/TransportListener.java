package com.alibaba.genie.viewcast.transport;

/**
 * Callbacks registered with native through TransportImpl.setTransportListener; RtpPlayActivity
 * registers its LinkManager.
 */
public interface TransportListener {
    /// @brief 连接事件回调
    /// @param peerIp 连接的目标设备IP地址
    void onConnectEvent(String peerIp);

    /// @brief 断开连接事件回调
    /// @param status 断连状态
    /// @param statusStr 断连信息
    void onDisConnectEvent(int status, String statusStr);

    /// @brief 视频帧回调
    /// @param codecType 编码类型
    /// @param videoData 视频数据
    /// @param idrFrame 是否关键帧
    /// @param timestamp 时间戳
    void onVideoFrame(String codecType, byte[] videoData, boolean idrFrame, long timestamp );

    /// @brief 音频帧回调
    /// @param audioData 音频数据
    /// @param timestamp 时间戳
    void onAudioFrame(byte[] audioData, long timestamp );

    /// @brief 关键帧请求（FIR）回调
    void onFullIntraRequest(int ssrc, int firCount, long feedbackType);

    void onFeedbackCC(int frameId);
}
