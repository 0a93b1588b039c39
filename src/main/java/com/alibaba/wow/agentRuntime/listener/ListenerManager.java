/*
 * Keeps two listener registries, one for gateway connection status and one for TTS playback
 * status. Registering ignores null and duplicates, judged by equals. Unregistering ignores null,
 * and removing an absent listener has no effect.
 */
package com.alibaba.wow.agentRuntime.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 监听管理器，用于注册 监听回调。来通知其他的模块 的状态。
 */
public class ListenerManager {
    // 网关链接状态监听
    private List<OnGatewayStatusChangedListener> onGatewayStatusChangedListeners = new ArrayList<>();

    // tts 播放音频的状态监听
    private List<OnTtsStatusChangedListener> onTtsStatusChangedListeners = new ArrayList<>();

    /**
     * Returns the internal list itself, not a copy. Notifiers iterate it directly, and changes
     * made through it alter the registry.
     */
    public List<OnGatewayStatusChangedListener> getGatewayStatusChangedListeners() {
        return onGatewayStatusChangedListeners;
    }

    public List<OnTtsStatusChangedListener> getTtsStatusChangedListeners() {
        return onTtsStatusChangedListeners;
    }

    public void registerOnGatewayStatusChangedListener(OnGatewayStatusChangedListener listener) {
        // The contains check makes repeated registration of the same listener a no-op, so each
        // listener is notified at most once per event.
        if (listener != null && !onGatewayStatusChangedListeners.contains(listener)) {
            onGatewayStatusChangedListeners.add(listener);
        }
    }

    public void registerOnTtsStatusChangedListener(OnTtsStatusChangedListener listener) {
        if (listener != null && !onTtsStatusChangedListeners.contains(listener)) {
            onTtsStatusChangedListeners.add(listener);
        }
    }

    public void unregisterOnGatewayStatusChangedListener(OnGatewayStatusChangedListener listener) {
        if (listener != null) {
            onGatewayStatusChangedListeners.remove(listener);
        }
    }

    public void unregisterOnTtsStatusChangedListener(OnTtsStatusChangedListener listener) {
        if (listener != null) {
            onTtsStatusChangedListeners.remove(listener);
        }
    }
}
