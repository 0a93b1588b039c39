// Stand-in for the wire messages of the mPaaS edge-computing SDK (com.alipay.mobile.core.pb), not served by any registry.
package com.alipay.mobile.core.pb;

import static com.squareup.wire.Message.Datatype.BYTES;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/** An edge request: common fields and the data set. */
public final class ATEdgeRequestPB extends Message {
    @ProtoField(tag = 1) public ATEdgeCommonFieldsPB comm;
    @ProtoField(tag = 2, type = BYTES) public ByteString datas;

    public ATEdgeRequestPB() {
    }

    private ATEdgeRequestPB(Builder b) {
        comm = b.comm;
        datas = b.datas;
        setBuilder(b);
    }

    public static final class Builder extends Message.Builder<ATEdgeRequestPB> {
        public ATEdgeCommonFieldsPB comm;
        public ByteString datas;

        public Builder comm(ATEdgeCommonFieldsPB v) { comm = v; return this; }
        public Builder datas(ByteString v) { datas = v; return this; }

        @Override
        public ATEdgeRequestPB build() {
            return new ATEdgeRequestPB(this);
        }
    }
}
