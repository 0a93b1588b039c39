/*
 * Receives live-talk events, each with a GmaRTPEventType, code and message, plus video and audio
 * frames stamped with a pts value.
 */
package com.alibaba.wow.commonservice.gma;

public interface GmaRTPCallback {
    void onEvent(GmaRTPEventType eventType, int code, String msg);

    void onVideoFrame(GmaRTCConfiguration.VideoCodec codecType, byte[] data, long pts);

    void onAudioFrame(byte[] data, long pts);
}
