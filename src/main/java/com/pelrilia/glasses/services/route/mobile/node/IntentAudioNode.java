/*
 * Node that reads audio data from the shared flow map under the audio type's name, converts it and
 * passes it to IntentInterface as denoised audio. exec returns null, and run-data logging is
 * turned off.
 */
package com.pelrilia.glasses.services.route.mobile.node;

import com.pelrilia.glasses.intention.api.IntentInterface;
import com.pelrilia.glasses.services.route.base.Node;
import com.pelrilia.glasses.services.route.model.RouteDataType;
import com.pelrilia.glasses.services.route.model.sub.RouteAudioData;
import com.pelrilia.glasses.services.route.utils.ModelConversion;

import java.util.Map;

/**
 * 音频语义处理节点, 音频数据
 */
public class IntentAudioNode extends Node<RouteAudioData, String> {

    public IntentAudioNode() {
    }

    @Override
    public RouteAudioData prep(Map<String, Object> map) {
        // A missing key yields null. An entry of another type throws ClassCastException.
        return (RouteAudioData) map.get(RouteDataType.AUDIO.getName());
    }

    @Override
    public String exec(RouteAudioData data) {
        IntentInterface.getInstance().receiveDenoiseAudio(ModelConversion.RouteAudioDataToAudioIntentData(data));
        return null;
    }

    @Override
    public boolean isLogRunData() {
        return false;
    }
}
