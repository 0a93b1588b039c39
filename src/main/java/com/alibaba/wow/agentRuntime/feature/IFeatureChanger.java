/*
 * Per-feature change callbacks from FeatureManager; both default to no-ops.
 */
package com.alibaba.wow.agentRuntime.feature;

public interface IFeatureChanger {
   default void onDeviceFeatureChange(String name, AgentFeatureInfo info) {
    }
    default void onAppFeatureChange(String name, AgentFeatureInfo info) {
    }
}
