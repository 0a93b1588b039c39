/*
 * Copies the audio fields of a route audio chunk into the intention module's audio model,
 * returning null for null input.
 */
package com.pelrilia.glasses.services.route.utils;

import com.pelrilia.glasses.intention.api.AudioIntentData;
import com.pelrilia.glasses.services.route.model.sub.RouteAudioData;

/**
 * Converts route data models to the intention module's models.
 */
public final class ModelConversion {

    private ModelConversion() {
    }

    public static AudioIntentData RouteAudioDataToAudioIntentData(RouteAudioData data) {
        if (data == null) {
            return null;
        }
        AudioIntentData out = new AudioIntentData();
        out.timeMillis = data.timeMillis;
        // The byte array is shared rather than copied, and agentId and extInfo are not carried
        // over.
        out.data = data.data;
        out.codec = data.codec;
        out.sampleRate = data.sampleRate;
        out.channels = data.channels;
        return out;
    }
}
