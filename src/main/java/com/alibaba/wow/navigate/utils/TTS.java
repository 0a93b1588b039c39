/*
 * Contract for a speech engine: init, speak text, stop, report playback, destroy, take callback.
 */
package com.alibaba.wow.navigate.utils;

public interface TTS {
    void init();

    void playText(String word);

    void stopSpeak();

    boolean isPlaying();

    void destroy();

    void setCallback(ICallBack callback);
}
