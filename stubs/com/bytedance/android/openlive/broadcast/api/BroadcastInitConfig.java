// Stand-in for the Douyin live broadcast SDK's init settings.
package com.bytedance.android.openlive.broadcast.api;

import android.content.Context;

import com.bytedance.android.openlive.broadcast.api.model.BroadcastPrivacyConfig;

public class BroadcastInitConfig {
    public final Context context;
    public final String appId;
    public final String appName;
    public final String versionName;
    public final long versionCode;
    public final boolean pauseWhenAppBackground;
    public final BroadcastPrivacyConfig privacyConfig;
    public final boolean debug;
    public final InitBroadcastListener listener;

    private BroadcastInitConfig(Builder b) {
        context = b.context;
        appId = b.appId;
        appName = b.appName;
        versionName = b.versionName;
        versionCode = b.versionCode;
        pauseWhenAppBackground = b.pauseWhenAppBackground;
        privacyConfig = b.privacyConfig;
        debug = b.debug;
        listener = b.listener;
    }

    public static class Builder {
        private final Context context;
        private final String appId;
        private final String appName;
        private final String versionName;
        private final long versionCode;
        private boolean pauseWhenAppBackground;
        private BroadcastPrivacyConfig privacyConfig;
        private boolean debug;
        private InitBroadcastListener listener;

        public Builder(Context context, String appId, String appName, String versionName, long versionCode) {
            this.context = context;
            this.appId = appId;
            this.appName = appName;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public Builder pauseWhenAppBackground(boolean v) { pauseWhenAppBackground = v; return this; }
        public Builder privacyConfig(BroadcastPrivacyConfig v) { privacyConfig = v; return this; }
        public Builder isDebug(boolean v) { debug = v; return this; }
        public Builder setInitBroadcastListener(InitBroadcastListener v) { listener = v; return this; }

        public BroadcastInitConfig build() {
            return new BroadcastInitConfig(this);
        }
    }
}
