// Stand-in for the wire messages of the mPaaS edge-computing SDK (com.alipay.mobile.core.pb), not served by any registry.
package com.alipay.mobile.core.pb;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/** Fields every edge request carries. */
public final class ATEdgeCommonFieldsPB extends Message {
    @ProtoField(tag = 1, type = INT64) public Long timestamp;
    @ProtoField(tag = 2, type = STRING) public String platformId;
    @ProtoField(tag = 3, type = STRING) public String bizType;
    @ProtoField(tag = 4, type = STRING) public String uid;
    @ProtoField(tag = 5, type = STRING) public String utdid;
    @ProtoField(tag = 6, type = STRING) public String clientVersion;
    @ProtoField(tag = 7, type = STRING) public String edgeId;
    @ProtoField(tag = 8, type = STRING) public String sceneCode;
    @ProtoField(tag = 9, type = STRING) public String cloudId;
    @ProtoField(tag = 10, type = STRING) public String md5;
    @ProtoField(tag = 11, type = ENUM) public ResultDirectionPB direction;

    public ATEdgeCommonFieldsPB() {
    }

    private ATEdgeCommonFieldsPB(Builder b) {
        timestamp = b.timestamp; platformId = b.platformId; bizType = b.bizType; uid = b.uid;
        utdid = b.utdid; clientVersion = b.clientVersion; edgeId = b.edgeId; sceneCode = b.sceneCode;
        cloudId = b.cloudId; md5 = b.md5; direction = b.direction;
        setBuilder(b);
    }

    public static final class Builder extends Message.Builder<ATEdgeCommonFieldsPB> {
        public Long timestamp;
        public String platformId, bizType, uid, utdid, clientVersion, edgeId, sceneCode, cloudId, md5;
        public ResultDirectionPB direction;

        public Builder timestamp(Long v) { timestamp = v; return this; }
        public Builder platformId(String v) { platformId = v; return this; }
        public Builder bizType(String v) { bizType = v; return this; }
        public Builder uid(String v) { uid = v; return this; }
        public Builder utdid(String v) { utdid = v; return this; }
        public Builder clientVersion(String v) { clientVersion = v; return this; }
        public Builder edgeId(String v) { edgeId = v; return this; }
        public Builder sceneCode(String v) { sceneCode = v; return this; }
        public Builder cloudId(String v) { cloudId = v; return this; }
        public Builder md5(String v) { md5 = v; return this; }
        public Builder direction(ResultDirectionPB v) { direction = v; return this; }

        @Override
        public ATEdgeCommonFieldsPB build() {
            return new ATEdgeCommonFieldsPB(this);
        }
    }
}
