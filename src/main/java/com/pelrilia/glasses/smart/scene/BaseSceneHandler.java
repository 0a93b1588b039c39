package com.pelrilia.glasses.smart.scene;

import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;

import java.util.Map;
import java.util.UUID;

/**
 * One smart scene (parking, bicycle, city guide, red packet). The scene manager starts it, hands it
 * the recognition requests and audio of the running scene, and destroys it when another scene
 * starts or the SDK is released.
 */
public abstract class BaseSceneHandler {
    private boolean started;
    /** Id of the running scene session (new on each start), shared with the glasses. */
    protected String sessionId;

    /** Registers the listeners of the scene on the device link. */
    public abstract void initEventListeners();

    /** Starts the scene; false when it is already running. */
    public boolean onSceneStarted() {
        if (started) {
            return false;
        }
        started = true;
        sessionId = UUID.randomUUID().toString();
        return true;
    }

    public void onSceneDestroy() {
        started = false;
        sessionId = null;
    }

    /** Runs before recognition; true lets the request go on to the route manager. */
    public boolean preRecongnize(AGSIntent intent) {
        return true;
    }

    public void receiveDenoiseAudio(byte[] audio, String codeName, int sampleType, int sampleRate, int channelCount,
                                    Map extraInfo) {
    }

    public void audioPlayStateChanged(int state) {
    }

    /** An intention of the common agent while this scene runs. */
    public void commonIntentionExec(IntentionData data) {
    }
}
