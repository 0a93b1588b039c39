package com.alipay.glass.audio;

import android.content.Context;

import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.AlipayGlassV2Sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Audio route of glasses with their own network: packets go straight into this SDK's denoised
 * audio input (as receiveRawData does for packets that come from the glasses).
 */
public class NetworkAudioSender implements AudioDataSender {
    private final Context context;

    public NetworkAudioSender(Context context) {
        this.context = context;
    }

    @Override
    public void sendDenoiseAudio(AudioEncodeEntity entity, boolean arouse) {
        if (entity == null || entity.encodeData == null || entity.encodeData.length == 0) {
            return;
        }
        Map<String, String> params = null;
        if (entity.slice != null && entity.slice.length > 0 && entity.slice[0] != null) {
            params = new HashMap<>();
            params.put("slice", entity.slice[0]);
            if (arouse || entity.arouse) {
                params.put("flowNode", "AROUSE");
            }
        }
        AlipayGlassV2Sdk.receiveDenoiseAudio(entity.encodeData, entity.codec,
                AlipayGlassSdk.AVSampleFormat.AV_SAMPLE_FMT_S16.getSampleType(), entity.sampleRate, entity.channel,
                params);
    }

    @Override
    public String getType() {
        return "network";
    }
}
