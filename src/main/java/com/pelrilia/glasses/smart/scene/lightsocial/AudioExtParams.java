package com.pelrilia.glasses.smart.scene.lightsocial;

import java.util.HashMap;

/**
 * Extra parameters added to an audio playback request (AudioPlayManager.setExtParams).
 */
final class AudioExtParams extends HashMap<String, Object> {

    private AudioExtParams() {
    }

    static AudioExtParams create(String key, Object value) {
        AudioExtParams params = new AudioExtParams();
        params.put(key, value);
        return params;
    }
}
