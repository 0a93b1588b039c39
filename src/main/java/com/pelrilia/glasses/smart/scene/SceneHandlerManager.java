/*
 * Keeps one handler per scene name and tracks which scene runs now; each handler is made on the
 * scene's first start and reused afterwards. Starting a different scene destroys the running
 * handler first. Recognition requests, audio, play-state changes and common intentions go to the
 * running handler, and when none runs they pass through unchanged. It also holds a registry of
 * agent templates keyed by agent id.
 */
package com.pelrilia.glasses.smart.scene;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.smart.scene.bicycle.bicycleSceneHandler;
import com.pelrilia.glasses.smart.scene.carparking.CarParkingSceneHandler;
import com.pelrilia.glasses.smart.scene.cityguide.CityGuideSceneHandler;
import com.pelrilia.glasses.smart.scene.redpacket.RedPacketHandler;
import com.pelrilia.glasses.smart.scene.template.AgentTemplateBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one handler per scene name (the "scene" of an intent's extInfo) and the scene that runs now.
 * Starting another scene destroys the running one; requests without a running scene pass through.
 */
public class SceneHandlerManager {
    private static final String TAG = "SceneHandlerManager";
    private static volatile SceneHandlerManager instance;
    /**
     * Handlers are never removed, so each scene's listeners are registered only once for the
     * manager's lifetime.
     */
    private final Map<String, BaseSceneHandler> handlers = new HashMap<>();
    private BaseSceneHandler current;
    private String currentScene;
    private final Map<String, AgentTemplateBase> agentTemplates = new HashMap<>();

    public static SceneHandlerManager getInstance() {
        if (instance == null) {
            synchronized (SceneHandlerManager.class) {
                if (instance == null) {
                    instance = new SceneHandlerManager();
                }
            }
        }
        return instance;
    }

    private BaseSceneHandler create(String scene) {
        // A switch on a null String throws NullPointerException, which onSceneStarted rules out
        // before calling.
        switch (scene) {
            case "parkingPay":
                return new CarParkingSceneHandler();
            case "bicycle":
                return new bicycleSceneHandler();
            case "city_guide":
                return new CityGuideSceneHandler();
            case "light_social_red_packet":
                return new RedPacketHandler();
            default:
                return null;
        }
    }

    public synchronized void onSceneStarted(String scene) {
        if (scene == null) {
            return;
        }
        // Restarting the scene that already runs skips the destroy, so the handler's own
        // onSceneStarted returns false and keeps its session id.
        if (current != null && !scene.equals(currentScene)) {
            current.onSceneDestroy();
            current = null;
            currentScene = null;
        }
        BaseSceneHandler handler = handlers.get(scene);
        if (handler == null) {
            handler = create(scene);
            // For an unknown name nothing more changes, but a different running scene has already
            // been destroyed above.
            if (handler == null) {
                Logger.warn(TAG, "unknown scene: " + scene);
                return;
            }
            handlers.put(scene, handler);
            // Listeners are registered right after creation, before the first start.
            handler.initEventListeners();
        }
        current = handler;
        currentScene = scene;
        // Its boolean result is ignored.
        handler.onSceneStarted();
        Logger.info(TAG, "onSceneStarted " + scene);
    }

    public synchronized void onSceneDestroy() {
        if (current != null) {
            current.onSceneDestroy();
            Logger.info(TAG, "onSceneDestroy " + currentScene);
        }
        current = null;
        currentScene = null;
    }

    public boolean preRecongnize(AGSIntent intent) {
        BaseSceneHandler handler = current;
        // With no running scene every request goes on (true).
        return handler == null || handler.preRecongnize(intent);
    }

    public void receiveDenoiseAudio(byte[] audio, String codeName, int sampleType, int sampleRate, int channelCount,
                                    Map extraInfo) {
        // current is copied to a local so the null check and the call use the same handler.
        BaseSceneHandler handler = current;
        if (handler != null) {
            handler.receiveDenoiseAudio(audio, codeName, sampleType, sampleRate, channelCount, extraInfo);
        }
    }

    public void audioPlayStateChanged(int state) {
        BaseSceneHandler handler = current;
        if (handler != null) {
            handler.audioPlayStateChanged(state);
        }
    }

    public void commonIntentionExec(IntentionData data) {
        BaseSceneHandler handler = current;
        if (handler != null) {
            handler.commonIntentionExec(data);
        }
    }

    public synchronized void registerAgentTemplate(String agentId, AgentTemplateBase template) {
        if (template == null) {
            // A null template unregisters the agent id.
            agentTemplates.remove(agentId);
        } else {
            agentTemplates.put(agentId, template);
        }
    }

    public synchronized AgentTemplateBase getAgentTemplate(String agentId) {
        return agentTemplates.get(agentId);
    }
}
