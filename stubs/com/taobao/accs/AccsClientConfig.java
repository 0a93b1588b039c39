// Stand-in for the ACCS push channel SDK (com.taobao.accs): client settings by tag.
package com.taobao.accs;

public class AccsClientConfig {
    private final String tag;
    private final String appKey;
    private final int configEnv;
    private final boolean pullUpEnable;
    private final boolean heartbeatEnable;
    private final String inappHost;
    private final String channelHost;

    private AccsClientConfig(Builder b) {
        tag = b.tag;
        appKey = b.appKey;
        configEnv = b.configEnv;
        pullUpEnable = b.pullUpEnable;
        heartbeatEnable = b.heartbeatEnable;
        inappHost = b.inappHost;
        channelHost = b.channelHost;
    }

    public String getTag() { return tag; }
    public String getAppKey() { return appKey; }
    public int getConfigEnv() { return configEnv; }
    public boolean isPullUpEnable() { return pullUpEnable; }
    public boolean isAccsHeartbeatEnable() { return heartbeatEnable; }
    public String getInappHost() { return inappHost; }
    public String getChannelHost() { return channelHost; }

    public static class Builder {
        private String tag;
        private String appKey;
        private int configEnv;
        private boolean pullUpEnable = true;
        private boolean heartbeatEnable;
        private String inappHost;
        private String channelHost;

        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setAppKey(String appKey) { this.appKey = appKey; return this; }
        public Builder setConfigEnv(int env) { this.configEnv = env; return this; }
        public Builder setPullUpEnable(boolean enable) { this.pullUpEnable = enable; return this; }
        public Builder setAccsHeartbeatEnable(boolean enable) { this.heartbeatEnable = enable; return this; }
        public Builder setInappHost(String host) { this.inappHost = host; return this; }
        public Builder setChannelHost(String host) { this.channelHost = host; return this; }

        public AccsClientConfig build() throws AccsException {
            if (appKey == null || appKey.isEmpty()) {
                throw new AccsException("appKey null");
            }
            return new AccsClientConfig(this);
        }
    }
}
