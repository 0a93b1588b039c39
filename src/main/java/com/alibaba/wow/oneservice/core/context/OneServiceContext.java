/*
 * Combines the lifecycle, activity-result and new-intent listener contracts with an id, the
 * current Activity and URL, event emitting and reload.
 */
package com.alibaba.wow.oneservice.core.context;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

public interface OneServiceContext extends ActivityLifeCircleManager, OnActivityResultManager, OnNewIntentManager {

    String getId();

    Activity getCurrentActivity();

    String getCurrentUrl();

    /**
     * Does nothing unless overridden, so only the JSONObject overload has to be implemented.
     */
    default void emitter(String event, Map<String, Object> parameters) {
    }

    void emitter(String event, JSONObject parameters);

    void reload();
}
