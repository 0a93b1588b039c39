package com.alipay.glass.audio;

/**
 * Where recorded or wake-up audio of the glasses goes: straight into the SDK when the glasses have
 * their own network, else over the raw device channel to the phone.
 */
public interface AudioDataSender {
    /** Sends one packet; arouse marks wake-up audio. */
    void sendDenoiseAudio(AudioEncodeEntity entity, boolean arouse);

    /** A short name of the route, for logs. */
    String getType();
}
