package com.pelrilia.glasses.smart.scene.template;

import com.pelrilia.glasses.services.route.model.intention.IntentionData;

/**
 * A card template that an agent fills on the glasses themselves (GLASSES_MAINLY_GLASSES
 * channel): each intention of the agent updates the template's source data. Registered per
 * agent id in SceneHandlerManager.
 */
public abstract class AgentTemplateBase {

    public abstract void updateSourceData(IntentionData data, String agentId);
}
