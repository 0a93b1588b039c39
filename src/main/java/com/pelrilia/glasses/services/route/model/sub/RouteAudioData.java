package com.pelrilia.glasses.services.route.model.sub;

/**
 * A chunk of denoised audio routed through the audio workflow.
 */
public class RouteAudioData extends BaseData {
    public long timeMillis;
    public byte[] data;
    public String codec;
    public int sampleRate;
    public int channels;
}
