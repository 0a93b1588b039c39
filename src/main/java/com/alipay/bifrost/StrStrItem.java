/*
 * Wire protobuf message for a single string key and value pair. Universal carries a repeated list
 * of these. Instances are made either empty or through Builder.build, which copies the builder's
 * fields.
 */
package com.alipay.bifrost;

import static com.squareup.wire.Message.Datatype.STRING;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One key/value pair of a Universal message.
 */
@MpaasClassInfo(BundleName = "android-phone-mobilesdk-amnet", ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilesdk-amnet")
public final class StrStrItem extends Message {
    /**
     * Tags 1 and 2 fix the wire positions of key and val, so they must stay unchanged for the
     * native side to decode them.
     */
    @ProtoField(tag = 1, type = STRING)
    public String key;
    @ProtoField(tag = 2, type = STRING)
    public String val;

    public StrStrItem() {
    }

    /**
     * Copies both builder fields and then calls setBuilder, which lets the Wire base class take
     * what else it keeps from the builder.
     */
    private StrStrItem(Builder builder) {
        key = builder.key;
        val = builder.val;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<StrStrItem> {
        public String key;
        public String val;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder val(String val) {
            this.val = val;
            return this;
        }

        @Override
        public StrStrItem build() {
            return new StrStrItem(this);
        }
    }
}
