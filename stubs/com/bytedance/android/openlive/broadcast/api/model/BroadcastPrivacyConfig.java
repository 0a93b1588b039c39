// Stand-in for the Douyin live broadcast SDK's privacy settings.
package com.bytedance.android.openlive.broadcast.api.model;

public class BroadcastPrivacyConfig {
    public final boolean canUseMac;
    public final boolean canUseImei;

    private BroadcastPrivacyConfig(boolean canUseMac, boolean canUseImei) {
        this.canUseMac = canUseMac;
        this.canUseImei = canUseImei;
    }

    public static class Builder {
        private boolean canUseMac;
        private boolean canUseImei;

        public Builder isCanUseMac(boolean v) { canUseMac = v; return this; }
        public Builder isCanUseImei(boolean v) { canUseImei = v; return this; }

        public BroadcastPrivacyConfig build() {
            return new BroadcastPrivacyConfig(canUseMac, canUseImei);
        }
    }
}
