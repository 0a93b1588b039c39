/*
 * Wire protobuf message holding a repeated list of StrStrItem pairs in the field alice. Built
 * through Builder, it always ends with a non-null list.
 */
package com.alipay.bifrost;

import static com.squareup.wire.Message.Label.REPEATED;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * Key/value list that bifrost exchanges with native code (configurations, perf info).
 */
@MpaasClassInfo(BundleName = "android-phone-mobilesdk-amnet", ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilesdk-amnet")
public final class Universal extends Message {
    /**
     * Tag 1 with REPEATED label. It starts as an empty immutable list, so an instance from the
     * no-argument constructor never exposes null.
     */
    @ProtoField(tag = 1, label = REPEATED, messageType = StrStrItem.class)
    public List<StrStrItem> alice = Collections.emptyList();

    public Universal() {
    }

    private Universal(Builder builder) {
        // A builder that never set alice, or set it to null, gives an empty list. Otherwise the
        // builder's list is taken as is.
        alice = builder.alice == null ? Collections.<StrStrItem>emptyList() : builder.alice;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<Universal> {
        public List<StrStrItem> alice;

        public Builder alice(List<StrStrItem> alice) {
            this.alice = alice;
            return this;
        }

        @Override
        public Universal build() {
            return new Universal(this);
        }
    }
}
