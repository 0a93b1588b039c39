package com.alibaba.ailabs.tg.agismaster.agis.ui;

/**
 * States of the genie ball as GenieAssistantUIManager sets them: 0 idle, 1 woken up, 3 listening
 * (ASR text streaming), 4 speaking (TTS of the result), 10 session ending.
 */
public class GenieStatus {
    public static final int IDLE = 0;
    public static final int WAKEUP = 1;
    public static final int ASR = 3;
    public static final int TTS = 4;
    public static final int EXIT = 10;

    public static boolean isASRorTTS(int status) {
        return status == ASR || status == TTS;
    }
}
