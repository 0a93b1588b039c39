/*
 * Receives audio playback changes as a string-keyed map of values.
 */
package com.alibaba.wow.service.audioplay;

import java.util.Map;

/**
 * 音频播放监听调用回调方法
 */
public interface AudioPlayListener {

    void onChanged(Map<String, Object> param);
}
