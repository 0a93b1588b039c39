// Stand-in for the wire messages of the mPaaS edge-computing SDK (com.alipay.mobile.core.pb), not served by any registry.
package com.alipay.mobile.core.pb;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/** An edge response: code (1000 is success), message, QPS and cost figures and the data. */
public final class ATEdgeResponsePB extends Message {
    @ProtoField(tag = 1, type = INT32) public Integer code;
    @ProtoField(tag = 2, type = STRING) public String errMsg;
    @ProtoField(tag = 3, type = BYTES) public ByteString datas;
    @ProtoField(tag = 4, type = INT32) public Integer maxQPS;
    @ProtoField(tag = 5, type = INT32) public Integer currentQPS;
    @ProtoField(tag = 6, type = INT64) public Long edgeCost;

    public ATEdgeResponsePB() {
    }

    private ATEdgeResponsePB(Builder b) {
        code = b.code; errMsg = b.errMsg; datas = b.datas; maxQPS = b.maxQPS; currentQPS = b.currentQPS;
        edgeCost = b.edgeCost;
        setBuilder(b);
    }

    public static final class Builder extends Message.Builder<ATEdgeResponsePB> {
        public Integer code, maxQPS, currentQPS;
        public String errMsg;
        public ByteString datas;
        public Long edgeCost;

        public Builder code(Integer v) { code = v; return this; }
        public Builder errMsg(String v) { errMsg = v; return this; }
        public Builder datas(ByteString v) { datas = v; return this; }
        public Builder maxQPS(Integer v) { maxQPS = v; return this; }
        public Builder currentQPS(Integer v) { currentQPS = v; return this; }
        public Builder edgeCost(Long v) { edgeCost = v; return this; }

        @Override
        public ATEdgeResponsePB build() {
            return new ATEdgeResponsePB(this);
        }
    }
}
