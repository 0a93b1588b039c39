package com.pelrilia.glasses.smart.data;

import com.alibaba.fastjson.JSON;

/**
 * Result of an identity check on the glasses (the "verifyiotidentity" JSON of a scene command).
 */
public class verifyIdentity {
    public String standardGlassesRes;
    public Data data = new Data();

    public static class Data {
        public String verifySId;
        public boolean finished;
        public String verifyResultEnum = "";
        public VerifyData verifyData = new VerifyData();
    }

    public static class VerifyData {
        public String broadcastText;
    }

    /** Parses the JSON text; empty text gives an unverified, unfinished result. */
    public static verifyIdentity deserialize(String json) {
        verifyIdentity v = json == null || json.trim().isEmpty() ? null : JSON.parseObject(json, verifyIdentity.class);
        if (v == null) {
            v = new verifyIdentity();
        }
        if (v.data == null) {
            v.data = new Data();
        }
        if (v.data.verifyResultEnum == null) {
            v.data.verifyResultEnum = "";
        }
        if (v.data.verifyData == null) {
            v.data.verifyData = new VerifyData();
        }
        return v;
    }
}
