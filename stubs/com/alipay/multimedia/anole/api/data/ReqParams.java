// Stand-in for the streaming media SDK (com.alipay.multimedia.anole): a session connect request.
package com.alipay.multimedia.anole.api.data;

import java.util.HashMap;
import java.util.Map;

public class ReqParams {
    public final String sessionId;
    public final String rtcServer;
    public final String token;
    public final Map<String, String> extra;

    public ReqParams(Builder builder) {
        this.sessionId = builder.sessionId;
        this.rtcServer = builder.rtcServer;
        this.token = builder.token;
        this.extra = builder.extra;
    }

    @Override
    public String toString() {
        return "ReqParams{sessionId=" + sessionId + ", rtcServer=" + rtcServer + ", extra=" + extra + "}";
    }

    public static class Builder {
        private String sessionId;
        private String rtcServer;
        private String token;
        private Map<String, String> extra = new HashMap<>();

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder rtcServer(String rtcServer) {
            this.rtcServer = rtcServer;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder extra(Map<String, String> extra) {
            this.extra = extra;
            return this;
        }
    }
}
