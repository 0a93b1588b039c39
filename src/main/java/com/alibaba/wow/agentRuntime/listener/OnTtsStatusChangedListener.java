/*
 * Receives TTS playback status updates, keyed by message id and message type.
 */
package com.alibaba.wow.agentRuntime.listener;

/**
 * @description tts 播放音频监听器
 */
public interface OnTtsStatusChangedListener {
    void onStatusChanged(int messageId, int messageType);
}
