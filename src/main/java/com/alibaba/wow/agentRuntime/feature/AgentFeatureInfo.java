/*
 * Holds the state of one named feature as seen from one side, either the app or the device: two
 * version strings and three three-state flags. An instance is built empty with all flags UNKNOWN,
 * filled from an SDK FeatureInfo.SingleInfo, or cloned with copy(). equals compares every field,
 * and toString renders the public fields as JSON through fastjson for logging.
 */
package com.alibaba.wow.agentRuntime.feature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import com.alibaba.ailabs.geniesdk.client.FeatureInfo;
import com.alibaba.fastjson.JSON;

public class AgentFeatureInfo {

    public String name;
    public FeatureSource source;
    public String version;
    public String minVersion;
    /**
     * Whether the other side's version meets this side's minVersion. On the network path
     * FeatureManager computes it; on the SDK path it is copied from the SDK.
     */
    public FeatureCompatible compatibleFromOther;
    public FeatureForceUpdate forceUpdate;
    public FeatureEnable enable;

    /**
     * In each of these enums getValue equals the ordinal, and code indexes values() with ints. YES
     * must stay at 0 and NO at 1, because FeatureManager maps true to 0 and false to 1.
     */
    public enum FeatureSource {
        APP(0),DEV(1);
        private int value = 0;
        FeatureSource(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    public enum FeatureEnable {
        YES(0),NO(1),UNKNOWN(2);
        private int value = 0;
        FeatureEnable(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    public enum FeatureForceUpdate {
        YES(0),NO(1),UNKNOWN(2);
        private int value = 0;
        FeatureForceUpdate(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    public enum FeatureCompatible {
        YES(0),NO(1),UNKNOWN(2);
        private int value = 0;
        FeatureCompatible(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
    /**
     * Name, source and versions stay null, but the flags start at UNKNOWN. equals calls equals on
     * those three fields directly, so they must not be null.
     */
    public AgentFeatureInfo() {
        compatibleFromOther = FeatureCompatible.UNKNOWN;
        forceUpdate = FeatureForceUpdate.UNKNOWN;
        enable = FeatureEnable.UNKNOWN;
    }

    public AgentFeatureInfo(String name, FeatureSource source, FeatureInfo.SingleInfo info) {
        this.name = name;
        this.source = source;
        this.version = info.getVersion();

        this.minVersion = info.getMinVersion();
        // The SDK enum's numeric value is used as an index into these enums, which assumes it uses
        // 0 to 2 in the same order; for example, 2 maps to UNKNOWN.
        this.compatibleFromOther = AgentFeatureInfo.FeatureCompatible.values()[info.getCompatibleFromOther().getValue()];
        this.forceUpdate = AgentFeatureInfo.FeatureForceUpdate.values()[info.getForceUpdate().getValue()];
        this.enable = AgentFeatureInfo.FeatureEnable.values()[info.getEnable().getValue()];
    }

    /**
     * Every field is a string or an enum constant, so the copy can be changed without touching the
     * original.
     */
    public AgentFeatureInfo copy() {
        AgentFeatureInfo agentFeatureInfo = new AgentFeatureInfo();
        agentFeatureInfo.name = name;
        agentFeatureInfo.source = source;
        agentFeatureInfo.version = version;
        agentFeatureInfo.minVersion = minVersion;
        agentFeatureInfo.compatibleFromOther = compatibleFromOther;
        agentFeatureInfo.forceUpdate = forceUpdate;
        agentFeatureInfo.enable = enable;

        return agentFeatureInfo;
    }


    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof AgentFeatureInfo) {
            AgentFeatureInfo compare = (AgentFeatureInfo) obj;
            return Objects.equals(name, compare.name) &&
                    Objects.equals(source, compare.source) &&
                    Objects.equals(version, compare.version) &&
                    Objects.equals(minVersion, compare.minVersion) &&
                    compatibleFromOther.equals(compare.compatibleFromOther) &&
                    forceUpdate.equals(compare.forceUpdate) &&
                    enable.equals(compare.enable);
        }
        // Reached for null or any other type; Object's identity test then yields false.
        return super.equals(obj);
    }

    @NonNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
